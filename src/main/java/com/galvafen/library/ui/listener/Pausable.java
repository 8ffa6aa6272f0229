/*
 * Callback pair for objects that stop and restart work with their screen.
 */
package com.galvafen.library.ui.listener;

/**
 * 跟随界面暂停与恢复的对象
 */
public interface Pausable {

    void onPause();

    void onResume();
}
