/*
 * Shows one fragment at a time in a container and keeps one instance per fragment class, tagged
 * with the class name. It switches by hiding and showing instead of replacing. currentFragment
 * records the visible one and starts out null after a recreation, so the first switch then hides
 * any fragment still visible in that container.
 */
package com.galvafen.library.ui.extend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器里切换显示多个 Fragment 的界面：每个类只创建一个实例，切换时隐藏当前的
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    private Fragment currentFragment;

    /**
     * 在 containerId 中显示 clazz 的实例（没有时创建），之后它就是 getCurrentFragment
     */
    public void showFragment(int containerId, Class<? extends Fragment> clazz) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = clazz.getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            for (Fragment f : manager.getFragments()) {
                if (f != null && f != fragment && f.getId() == containerId && !f.isHidden()) {
                    transaction.hide(f);
                }
            }
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(this, tag);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Running the transaction at once makes a newly added fragment findable by its tag on the
        // very next call.
        manager.executePendingTransactions();
        currentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
