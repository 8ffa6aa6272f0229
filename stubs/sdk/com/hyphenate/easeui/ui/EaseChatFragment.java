/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.ui.EaseChatFragment: the chat
 * screen with one user (arguments EaseConstant.EXTRA_USER_ID, EXTRA_CHAT_TYPE). Shows the
 * conversation's messages (sent ones on the right, received ones on the left) and marks them read,
 * each time it resumes and when new ones arrive while it is resumed, and sends the text typed in
 * its input box. The views are built in code (no resources); tests find them by tag: TAG_LIST,
 * TAG_INPUT, TAG_SEND.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the chat screen is built in code and shows all of the conversation's messages at
 * once. Its input row only sends plain text, unlike the UI kit's fragment, whose input menu also
 * offers voice, emoji and extra items.
 */
public class EaseChatFragment extends EaseBaseFragment {

    public static final String TAG_LIST = "ease_chat_list";
    public static final String TAG_INPUT = "ease_chat_input";
    public static final String TAG_SEND = "ease_chat_send";

    protected Bundle fragmentArgs;
    protected int chatType = EaseConstant.CHATTYPE_SINGLE;
    /** the user chatted with */
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected EditText inputView;
    protected Button sendButton;
    /** null until the two users have exchanged a message */
    protected EMConversation conversation;
    /** the messages shown, oldest first */
    protected final List<EMMessage> messages = new ArrayList<EMMessage>();

    private MessageAdapter messageAdapter;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> received) {
            boolean forThisChat = false;
            for (EMMessage message : received) {
                if (toChatUsername != null && toChatUsername.equals(message.getUserName())) {
                    forThisChat = true;
                }
            }
            if (forThisChat) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showAndMarkRead();
                    }
                });
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
            // Nothing else in this stub reads chatType, so every chat behaves as a one-to-one
            // chat; the UI kit's fragment uses this value to also handle group and chat-room
            // chats.
            chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new EaseTitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setTag(TAG_LIST);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputView = new EditText(context);
        inputView.setTag(TAG_INPUT);
        inputView.setMaxLines(4);
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setTag(TAG_SEND);
        sendButton.setText("发送");
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Titles the screen with the other user's nickname and wires the back arrow and the send button. */
    @Override
    protected void initView() {
        titleBar.setTitle(toChatUsername == null ? "" : EaseUserUtils.getUserInfo(toChatUsername).getNick());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                if (text.trim().length() == 0) {
                    return;
                }
                sendTextMessage(text);
                inputView.setText("");
            }
        });
    }

    @Override
    protected void setUpView() {
        onConversationInit();
        onMessageListInit();
        setRefreshLayoutListener();
    }

    /**
     * Looks up the conversation with toChatUsername. Its messages are shown and marked read in
     * onResume, which follows before the screen is drawn.
     */
    protected void onConversationInit() {
        conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
    }

    /** Binds the message list; onResume fills it. */
    protected void onMessageListInit() {
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter();
        }
        listView.setAdapter(messageAdapter);
    }

    /** Pulling the list down ends at once: every message is already shown. */
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In this stub, pulling down only ends the refresh; the UI kit's fragment loads
                // the next page of older messages from the local store here.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /** Sends the text of the current user's message msgId to toChatUsername; unknown ids do nothing. */
    protected void forwardMessage(String forwardMsgId) {
        EMMessage message = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        // Only text messages are forwarded in this stub; the UI kit's fragment also forwards image
        // messages.
        if (message != null && message.getBody() instanceof EMTextMessageBody) {
            sendTextMessage(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }

    /** Sends content to toChatUsername and shows it. */
    protected void sendTextMessage(String content) {
        if (toChatUsername == null) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessageList();
    }

    /** Reloads the shown messages from the conversation and scrolls to the last one. */
    protected void refreshMessageList() {
        if (conversation == null && toChatUsername != null) {
            conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        }
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            if (!messages.isEmpty()) {
                listView.setSelection(messages.size() - 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        showAndMarkRead();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** Reloads the shown messages and marks the conversation's messages read. */
    private void showAndMarkRead() {
        refreshMessageList();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(parent.getContext());
            EMMessage message = getItem(position);
            row.setText(message.describeContents());
            row.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
            return row;
        }

        private TextView newRow(Context context) {
            TextView row = new TextView(context);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
            row.setPadding(2 * pad, pad, 2 * pad, pad);
            return row;
        }
    }
}
