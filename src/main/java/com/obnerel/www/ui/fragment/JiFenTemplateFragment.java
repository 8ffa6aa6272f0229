/*
 * Shows a three-column grid filled from the JIFenInfo returned by a POST to the configured jifen
 * template URL. initView builds the grid and its adapter. initData runs again on every resume, so
 * the data is fetched again each time the fragment returns to the foreground.
 */
package com.obnerel.www.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvafen.library.ui.extend.BaseFragment;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.JIFenInfo;
import com.obnerel.www.ui.adapter.JiFenTemplateAdapter;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;

public class JiFenTemplateFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private JiFenTemplateAdapter adapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_recyclerview;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.mRecyclerView);
        setupRecyclerView();
    }

    @Override
    protected void initData() {
        String url = AppContext.getAppContext().getApiUrl().getJifen_template();
        // The POST sends an empty Param array, so the request carries no extra parameters. A null
        // result or an error leaves the adapter's current content unchanged.
        OkHttpUtils.post(url, new OkHttpUtils.ResultCallback<JIFenInfo>() {
            @Override
            public void onResponse(JIFenInfo jiFenInfo) {
                if (jiFenInfo != null) {
                    adapter.setInfo(jiFenInfo);
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, new OkHttpUtils.Param[0]);
    }

    @Override
    protected void initListener() {

    }

    private void setupRecyclerView(){
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // When the view is rebuilt, the existing adapter is kept with its data and refreshed, not
        // replaced. The data then stays on screen until the next response arrives.
        if(adapter==null){
            adapter = new JiFenTemplateAdapter(getActivity());
        }else{
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on initView having created the adapter first, because the response callback
        // writes into it.
        initData();
    }
}
