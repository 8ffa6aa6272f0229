/*
 * Lists every chat conversation from EMClient in a RecyclerView and shows an empty-state text when
 * there are none. The views are looked up in initView, and initData then attaches the adapter to
 * the RecyclerView found there. Because loadConversations runs in onResume, the list is read again
 * each time the screen comes back into view.
 */
package com.obnerel.www.easemob.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ui.adapter.ConversationListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友消息：和好友的会话，最近的在前，有未读的显示红点；点一个会话进入聊天。
 * 每次回到这里都重新读取，读过的会话不再显示红点。
 */
public class ConvesationListActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private RecyclerView conversationList;
    private TextView emptyView;
    private ConversationListAdapter adapter;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.em_activity_conversation_list);
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewById(R.id.action_back);
        // initData uses this view, so initView must have run before it.
        conversationList = (RecyclerView) findViewById(R.id.rcv_conversation);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * 会话在 onResume 里读取
     */
    @Override
    protected void initData() {
        adapter = new ConversationListAdapter(this);
        conversationList.setLayoutManager(new LinearLayoutManager(this));
        conversationList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    private void loadConversations() {
        // Copies the values of the chat manager's conversation map into a new list before handing
        // them to the adapter.
        List<EMConversation> conversations =
                new ArrayList<EMConversation>(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.setConversations(conversations);
        // With no conversations, the empty text is shown.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so there is a single case.
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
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
        // Assumes initData has already set the adapter; each resume rebuilds the list from the
        // chat manager.
        loadConversations();
        MobclickAgent.onResume(this);
    }
}
