/*
 * Inflates fragment_xtext_view and keeps a reference to its XTextView. It loads no data and
 * registers no listeners.
 */
package com.obnerel.www.ui.fragment;

import com.galvafen.library.ui.extend.BaseFragment;
import com.obnerel.www.R;

import ui.XTextView;

public class XTextViewFragment extends BaseFragment{

    private XTextView textView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_xtext_view;
    }

    @Override
    protected void initView() {
        textView=(XTextView)getView().findViewById(R.id.xtext_view);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
