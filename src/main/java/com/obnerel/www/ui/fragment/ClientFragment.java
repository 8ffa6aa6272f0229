/*
 * Lists the logged-in user's clients and links to the agent and conversation screens. initView
 * binds the views and creates the ContactAdapter, and initListener attaches click handlers that
 * read from that adapter. initData requests the client list through MessageModule and fills the
 * adapter on success. Customers later posted as a CustomEvent on the Otto bus are appended to the
 * same adapter.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ui.activity.ConvesationListActivity;
import com.obnerel.www.entity.CustomList;
import com.obnerel.www.event.CustomEvent;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.ui.activity.agent.AgentListActivity;
import com.obnerel.www.ui.activity.clinet.CustomDetailActivity;
import com.obnerel.www.ui.adapter.ContactAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

/**
 * 客户列表
 */
public class ClientFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView agentButton,conversationButton;
    private LinearLayoutManager layoutManager;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Built once per fragment instance at construction, before any view exists.
     */
    private MessageModule messageModule = ServiceGenerator.createService(MessageModule.class);
    private ContactAdapter adapter;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_client;
    }

    @Override
    protected void initData() {
        // Without a logged-in user nothing is requested, and the list keeps whatever the adapter
        // held when it was created.
        String userId;
        if (AppContext.getAppContext().getLoginUser() != null) {
            userId = AppContext.getAppContext().getLoginUser().getUserId();
            String appKey = "YOUR_APP_KEY";
            messageModule.getClientList(appKey, userId).enqueue(new CallbackHandler<CustomList>() {
                @Override
                public void onSuccess(CustomList customList) {
                    logger.e(customList.toString());
                    adapter.setCustoms(customList.getCustomList());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        // The clicked row's customer is looked up by position in the adapter's current list. It is
        // cast to Serializable and sent to the detail screen together with status "LOOK".
        adapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("status", "LOOK");
                intent.putExtra("custom", (Serializable) adapter.getCustoms().get(position));
                intent.setClass(getActivity(), CustomDetailActivity.class);
                startActivity(intent);
            }
        });
        agentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AgentListActivity.class));
            }
        });
        conversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ConvesationListActivity.class));
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcv_client);
        agentButton = (TextView) getView().findViewById(R.id.tv_agent);
        conversationButton = (TextView) getView().findViewById(R.id.tv_conversationList);
        setupRecyclerView();
    }

    /**
     * Creates the adapter that initData, initListener and addCustom all use, so those calls need
     * this to have run first.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ContactAdapter(getActivity());
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the Otto bus for each posted CustomEvent while this object is registered. The
     * event's customers are added to the existing list instead of replacing it.
     */
    @Subscribe
    public void addCustom(CustomEvent event) {
        logger.e(event.getCustomList());
        adapter.addCustoms(event.getCustomList());
    }
}
