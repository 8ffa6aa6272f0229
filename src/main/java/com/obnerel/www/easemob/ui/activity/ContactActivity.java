/*
 * Hosts a single ContactListFragment and reports page visibility to MobclickAgent while it is
 * shown.
 */
package com.obnerel.www.easemob.ui.activity;

import android.os.Bundle;

import com.obnerel.www.R;
import com.obnerel.www.easemob.ui.fragment.ContactListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 通讯录：放一个 ContactListFragment（好友列表，点好友开始聊天，长按删除或拉黑）
 */
public class ContactActivity extends EmobBaseActiivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_contact);
        // When savedInstanceState is present, the fragment manager restores the fragment itself;
        // adding another would stack two lists in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ContactListFragment()).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
