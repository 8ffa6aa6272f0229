/*
 * Shows the received friend requests in a list, fills in each sender's nickname from the helper's
 * user info, and marks every stored request read once the list is loaded. The base activity's
 * hooks set the layout, build the views, load the data and wire the listeners. Tapping a row
 * accepts that request on a background thread, writes AGREED to the database, then updates the
 * in-memory message and redraws on the UI thread. A user-info event fills the nicknames again in
 * the adapter's list and redraws it.
 */
package com.obnerel.www.easemob.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.InviteMessgeDao;
import com.obnerel.www.easemob.domain.InviteMessage;
import com.obnerel.www.easemob.ui.adapter.AddFriendAdapter;
import com.obnerel.www.event.EaseUserEvent;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新的好友：收到的好友申请，新的在前，点"同意"加为好友。打开后所有申请都算看过。
 */
public class NewFriendsMsgActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private RecyclerView inviteList;
    private TextView emptyView;
    private AddFriendAdapter adapter;
    private InviteMessgeDao inviteDao;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.em_activity_new_friends_msg);
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewById(R.id.action_back);
        inviteList = (RecyclerView) findViewById(R.id.rcv_invite);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        adapter = new AddFriendAdapter(this);
        inviteList.setLayoutManager(new LinearLayoutManager(this));
        inviteList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        inviteDao = new InviteMessgeDao(this);
        List<InviteMessage> messages = inviteDao.getMessagesList();
        fillNicknames(messages);
        adapter.setInviteMessages(messages);
        // The empty hint shows only when the DAO returned no requests: zero messages gives
        // VISIBLE, one or more gives GONE.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        // Runs after the list has been read, so opening the screen counts every stored request as
        // seen.
        inviteDao.markAllMessagesRead();
    }

    /**
     * 昵称不存库，取申请人已知的资料
     */
    private void fillNicknames(List<InviteMessage> messages) {
        for (InviteMessage message : messages) {
            // Overwrites the nickname with whatever the helper knows for the sender's id; the
            // event handler calls this again to replace it with newer data.
            message.setNickname(ObneRelHelper.getInstance().getUserInfo(message.getFrom()).getNickname());
        }
    }

    /**
     * 申请人的资料从服务器取到后显示昵称
     */
    @Subscribe
    public void onEaseUserEvent(EaseUserEvent event) {
        // Works on the adapter's own list, so the redrawn rows show the refreshed names.
        fillNicknames(adapter.inviteMessages);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        adapter.setClickListener(new AddFriendAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position indexes the adapter's list directly, so the tapped row and the
                // accepted message match only while that list is unchanged.
                acceptInvitation(adapter.inviteMessages.get(position));
            }
        });
    }

    /**
     * 同意申请：双方成为好友，这条申请记为已同意，列表随之刷新；失败时提示原因，状态不变。
     * 同意要等服务器答复，放在子线程里做
     */
    private void acceptInvitation(final InviteMessage message) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().contactManager().acceptInvitation(message.getFrom());
                    // Reached only after the server call returned; if it throws, the stored status
                    // is left as it was.
                    inviteDao.updateMessageStatus(message.getId(), InviteMessage.InviteMesageStatus.AGREED);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The in-memory message is changed on the UI thread, where the adapter
                            // reads it while binding rows.
                            message.setStatus(InviteMessage.InviteMesageStatus.AGREED);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The failure toast is the string resource followed by the exception's
                            // description.
                            UIHelper.toastMessage(NewFriendsMsgActivity.this, getString(R.string.friends_accept_failed) + e.getDescription());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with the activity's own lifecycle calls.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
