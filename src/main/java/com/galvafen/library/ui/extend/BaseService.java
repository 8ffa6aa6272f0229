/*
 * Base service that registers itself with EventHub when created and unregisters when destroyed,
 * before the superclass teardown.
 */
package com.galvafen.library.ui.extend;

import android.app.Service;

import com.galvafen.library.core.event.EventHub;

/**
 * Service 基类：存活期间注册在 EventHub 上
 */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EventHub.register(this);
    }

    @Override
    public void onDestroy() {
        EventHub.unregister(this);
        super.onDestroy();
    }
}
