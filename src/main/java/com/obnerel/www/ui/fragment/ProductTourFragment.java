/*
 * Builds one page of a welcome tour whose layout resource id is passed in through the arguments.
 * Only the page that uses welcome_fragment04 reacts to input: tapping its heading opens
 * MainActivity and finishes the host activity with a fade.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvafen.library.ui.extend.BaseFragment;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.ui.activity.MainActivity;

public class ProductTourFragment extends BaseFragment {

    /**
     * index is stored as a layout resource id under "layoutid" and read back in
     * getLayoutResourceId and initListener.
     */
    public static ProductTourFragment newInstance(int index) {
        ProductTourFragment fragment = new ProductTourFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutid",index);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutResourceId() {
        // Without the argument this returns -1, which is not a valid layout id.
        return getArguments().getInt("layoutid",-1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        if(getArguments().getInt("layoutid",-1)== R.layout.welcome_fragment04) {
            getView().findViewById(R.id.heading).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AppContext.getAppContext(), MainActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            });
        }
    }

    @Override
    protected void initView() {

    }

}
