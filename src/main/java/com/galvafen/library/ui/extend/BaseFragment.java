/*
 * Base fragment that inflates the layout from getLayoutResourceId and runs the set-up hooks once
 * its view exists. It registers with EventHub in onCreate and unregisters in onDestroy. Its
 * registration therefore spans the fragment's whole life rather than its view's, and the view may
 * be destroyed and recreated in between.
 */
package com.galvafen.library.ui.extend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.library.core.event.EventHub;

/**
 * Fragment 基类：onCreateView 填充 getLayoutResourceId 的布局，视图创建后依次调用
 * beforeInitView、initView、initData、initListener（此时 getView 可用）；存活期间注册在 EventHub 上
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventHub.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beforeInitView();
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutResourceId();

    protected void beforeInitView() {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        EventHub.unregister(this);
        super.onDestroy();
    }
}
