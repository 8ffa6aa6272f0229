/*
 * Shows one conversation by hosting a ChatFragment under a title bar. The intent's extras are
 * passed to the fragment unchanged. The fragment is registered with EventHub for as long as the
 * activity lives, so the fragment can change titleView.
 */
package com.obnerel.www.easemob.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.core.event.EventHub;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ui.fragment.ChatFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 和一个好友聊天：标题栏显示对方的名字，下面是 ChatFragment。
 * 参数 userId 是对方的环信用户名（即 EaseConstant.EXTRA_USER_ID），toChatUserName 是标题里显示的名字。
 */
public class ChatAcitivity extends EmobBaseActiivity {

    /**
     * 标题；对方资料更新后 ChatFragment 把它改成对方的昵称
     */
    public TextView titleView;
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Shows whatever name the launcher passed; if the extra is missing, the title is empty
        // until the fragment updates it.
        titleView.setText(getIntent().getStringExtra("toChatUserName"));
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so it is reused instead of being added a second time.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            // 界面参数原样交给 ChatFragment：userId 即它要的 EXTRA_USER_ID
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }
        // ChatFragment 订阅 EaseUserEvent 更新标题
        EventHub.register(chatFragment);
    }

    @Override
    protected void onDestroy() {
        EventHub.unregister(chatFragment);
        super.onDestroy();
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
