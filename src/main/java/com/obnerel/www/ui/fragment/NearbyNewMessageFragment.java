/*
 * Shows the latest nearby messages in a list. A bus event replaces the list's contents, and a book
 * update event clears them. The instance initializer builds the click listener at construction.
 * initView then routes the adapter's row clicks to it, and initListener also sets it on the
 * ListView. A click opens the house data screen with that item's loushu_id. initData hands this
 * fragment to the host, so the host must be NearbyNewMessageActivity.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvafen.library.core.event.extend.OnSingleItemClickListener;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.dto.MessageDTO;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.event.BookUpdateEvent;
import com.obnerel.www.ui.activity.nearby.HousebookDataActivity;
import com.obnerel.www.ui.activity.nearby.NearbyNewMessageActivity;
import com.obnerel.www.ui.adapter.NearbyNewMessageAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近最新消息
 */

public class NearbyNewMessageFragment extends BaseFragment {
    private static String titleText = "最新消息";
    private ListView listView;
    private NearbyNewMessageAdapter adapter;
    private final Logger logger = LoggerFactory.getLogger(NearbyNewMessageFragment.class);
    /**
     * This same list object is passed to the adapter, so it is changed in place and never
     * reassigned.
     */
    List<CommentData> messages = new ArrayList<>();

    private OnSingleItemClickListener itemClickListener;

    public static String getTitle() {
        return titleText;
    }

    /**
     * 接收最新消息,替换列表数据
     */
    @Subscribe
    public void OnNearbyMessage(MessageDTO messageDTO) {
        // Old items are dropped before the event's data is added, so the list shows only the
        // latest batch.
        if (CollectionUtils.isNotEmpty(messages)) {
            messages.clear();
        }
        messages.addAll(messageDTO.getData());
        adapter.notifyDataSetChanged();
    }


    public void clearMessages() {
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_nearby_new_message;
    }

    @Override
    protected void initData() {
        ((NearbyNewMessageActivity)getActivity()).setNearbyNewMessageFragment(this);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initView() {
        listView = (ListView) getView().findViewById(R.id.lv_new_message);
        adapter = new NearbyNewMessageAdapter(getContext(), messages);
        // The rows take the clicks themselves, so they are handed on to the list's listener.
        adapter.setListener(new NearbyNewMessageAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position is passed as both the position and the id.
                itemClickListener.onItemClick(listView, view, position, position);
            }
        });
        listView.setAdapter(adapter);
    }

    {
        // Runs at construction, before initView and initListener, so itemClickListener is already
        // set when they pass it on.
        itemClickListener = new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messages, the same list the adapter shows.
                String houseId = messages.get(position).getLoushu_id();
                Intent intent = new Intent(getContext(), HousebookDataActivity.class);
                intent.putExtra("param_message_house_id", houseId);
                startActivity(intent);
            }
        };
    }

    /**
     * 书籍更新后,清空数据
     */
    @Subscribe
    public void onBookUpdateEvent(BookUpdateEvent bookUpdateEvent4NearbyFragmentUpdate){
        // The adapter is null until initView has run, so an event arriving earlier is ignored.
        if (adapter != null)
            clearMessages();
    }
}
