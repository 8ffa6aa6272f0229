/*
 * Chat screen built on the library's EaseChatFragment. It hides the library title bar, sets up the
 * conversation and message list for chats that are not rooms, and updates the host activity's
 * title with the partner's nickname when user info events arrive.
 */
package com.obnerel.www.easemob.ui.fragment;

import android.util.Log;
import android.view.View;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.obnerel.www.easemob.ui.activity.ChatAcitivity;
import com.obnerel.www.event.EaseUserEvent;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * 聊天页面
 */
public class ChatFragment extends EaseChatFragment {

    /**
     * 用户信息更新后刷新标题中的昵称
     * @param event 用户信息更新事件
     */
    @Subscribe
    public void onEvent(EaseUserEvent event) {
        Map users = event.getUsers();
        Log.d("ChatFragment更新头像昵称", "onEvent: " + users);

        // Reacts only when the updated users include the current partner; the host must be a
        // ChatAcitivity, since its titleView is written directly.
        if (users.get(toChatUsername) != null) {
            ((ChatAcitivity) getActivity()).titleView.setText(EaseUserUtils.getUserInfo(toChatUsername).getNick());


        }


    }

    @Override
    protected void setUpView() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        // 3 为聊天室类型
        if (chatType != 3) {
            onConversationInit();
            onMessageListInit();
        }

        setRefreshLayoutListener();

        // If a forward_msg_id argument is present, that message is forwarded once the view is set
        // up.
        String forwardMsgId = getArguments().getString("forward_msg_id");
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
    }
}
