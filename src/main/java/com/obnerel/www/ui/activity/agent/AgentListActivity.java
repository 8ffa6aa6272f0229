/*
 * Shows the locally stored chat contacts as a sorted list, and lets the user open a contact's
 * detail screen or go to the add-client screen. The BaseActivity hooks split the setup:
 * beforeInitView sets the layout, initView binds the widgets and builds the RecyclerView and
 * adapter, initData reads contacts from ObneRelHelper into the users list, and initListener wires
 * the clicks. initData and initListener both use the adapter, so they must run after initView. The
 * item click indexes the same users list that the adapter was given. A connection listener is
 * registered with EMClient in initListener and removed again in onDestroy.
 */
package com.obnerel.www.ui.activity.agent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.ui.activity.clinet.AddCustomActivity;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.adapter.AgentListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class AgentListActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton;
    private RecyclerView agentList;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    private AgentListAdapter adapter;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private List<EaseUser> users;
    private ImageView addClientButton;

    /**
     * Set to true only when the server drops the connection because the user was removed or logged
     * in on another device. Those two cases skip onDisconnectNotice.
     */
    protected boolean conflict;
    /**
     * Listens for connection state changes of the chat server
     */
    protected EMConnectionListener  connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // These two error codes are treated as account conflicts and only raise the flag. Any
            // other error counts as an ordinary disconnect.
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                conflict = true;
            } else {
                // The hook is posted to the UI thread, so subclasses can touch views whatever
                // thread delivers the SDK callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onDisconnectNotice();
                    }
                });
            }
        }

        @Override
        public void onConnected() {
            // Posts to the UI thread for the same reason as the disconnect path.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onConnectSuccess();
                }
            });
        }

        ;
    };
    /**
     * notified when disconnected from server
     */
    protected void onDisconnectNotice() {
    }
    /**
     * 链接服务器成功
     */
    protected void onConnectSuccess() {
    }
    /**
     * Creates the only adapter instance. initData and initListener call methods on it, so they
     * fail with a null adapter if this has not run.
     */
    private void initRecyclerView() {
        agentList.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        adapter = new AgentListAdapter(this);
        agentList.setItemAnimator(new FadeInAnimator());
        agentList.setLayoutManager(layoutManager);
        agentList.setAdapter(adapter);
    }
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_agentlist);
    }

    @Override
    protected void initData() {
        // A fresh list on each call, so running initData again does not duplicate contacts.
        users = new ArrayList<>();
        Map<String, EaseUser> robotuser = ObneRelHelper.getInstance().getContactList();
        logger.d("获得好友数量:"+robotuser.size());

        // The empty view is decided from the map size before the loop. An empty map shows the
        // message and leaves the adapter with an empty list.
        if(robotuser.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // 将本地好友列表全部取出并记录下来
        for (Map.Entry<String,EaseUser> entry : robotuser.entrySet()) {
            ObneRelHelper.getInstance().getUserInfo(entry.getKey());
            EaseUser user = entry.getValue();
            // Fills in the initial letter that the comparator below reads. This must happen for
            // every user before sorting.
            EaseCommonUtils.setUserInitialLetter(user);
            users.add(entry.getValue());
            logger.d(entry.getValue());
        }
        // Orders users by initial letter, with "#" always last, and by nick within one letter. For
        // example, letters B, #, A give A, B, #, and two nicks "Zhao" and "Zhang" under Z sort as
        // Zhang then Zhao by String.compareTo.
        Collections.sort(users, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                    return lhs.getNick().compareTo(rhs.getNick());
                }else{
                    // Reached only when the letters differ. A "#" on either side wins here before
                    // the plain letter comparison below.
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                }
                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
            }
        });
        // The adapter receives the same list instance that the click handler reads. That keeps
        // adapter positions and users indexes in step.
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();


    }

    @Override
    protected void initListener() {
        addClientButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Paired with removeConnectionListener in onDestroy, so the SDK does not keep calling into
        // a destroyed activity.
        EMClient.getInstance().addConnectionListener(connectionListener);
        adapter.setOnItemClickListener(new AgentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AgentListActivity.this,FriendsDetailActivity.class);
                // The contact's username is passed as "userId", with the same extras
                // AddCustomActivity uses when opening FriendsDetailActivity.
                intent.putExtra("userId", users.get(position).getUsername());
                intent.putExtra("param_to_activity","添加好友");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewById(R.id.action_back);
        agentList = (RecyclerView) findViewById(R.id.rcv_agentList);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        addClientButton = (ImageView) findViewById(R.id.iv_addClient);
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addClient:
                startActivity(new Intent(this, AddCustomActivity.class));
                break;
            case R.id.action_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When restored state carries isConflict set to true, the superclass onCreate is not
        // called at all. Otherwise creation proceeds normally.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the superclass teardown.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking needs onPause and onResume called in pairs for each activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
