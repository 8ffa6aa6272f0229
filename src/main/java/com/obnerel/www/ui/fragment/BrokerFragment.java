/*
 * Shows a vertical list in the client layout. initView finds the RecyclerView, and
 * setupRecyclerView gives it a linear layout manager and a fade-in item animator. Data loading and
 * listeners are left empty, and no adapter is set.
 */
package com.obnerel.www.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvafen.library.ui.extend.BaseFragment;
import com.obnerel.www.R;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class BrokerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_client;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcv_client);
        setupRecyclerView();
    }
    /**
     * With setHasFixedSize(false), adapter changes may alter the list's own size.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcv_client);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setLayoutManager(layoutManager);
    }
}
