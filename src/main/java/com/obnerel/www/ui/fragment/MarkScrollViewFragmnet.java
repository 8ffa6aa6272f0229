/*
 * Shows a pull-to-refresh list of grouped entries below MarkFragment's header. initView wires the
 * RecyclerView and adapter. initData posts to the server and stores a non-empty reply in the disk
 * cache under "cache_main". loadCache then fills the adapter from that cache entry; it is also
 * used offline, before the request, and when the request fails. A pull to refresh or a
 * "GroupInfoUpdate" event with code 4 reruns initData, and a "jifen" event marks matching entries
 * as exchanged.
 */
package com.obnerel.www.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.core.cache.CacheTarget;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.MainInfo;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.adapter.MainRecyclerViewAdapter;
import com.obnerel.www.ui.widget.SwipyAppBarScrollListener;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import ui.SwipeRefreshView;

public class MarkScrollViewFragmnet extends BaseFragment implements
		SwipeRefreshView.OnRefreshListener {
	public Logger logger = LoggerFactory.getLogger(this.getClass()
			.getSimpleName());
	private RecyclerView recyclerView;
	private MainRecyclerViewAdapter adapter;
	private SwipeRefreshView swipeRefresh;
	private int pageType;
	private Cache cache;

	/**
	 * MarkFragment passes 4 as the page.
	 */
	public static MarkScrollViewFragmnet newInstance(int page) {
		MarkScrollViewFragmnet fragment = new MarkScrollViewFragmnet();
		fragment.pageType = page;
		return fragment;
	}

	/** 初始化RecyclerView */
	private void initRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		if (adapter == null) {
			adapter = new MainRecyclerViewAdapter(getActivity());
		} else {
			adapter.notifyDataSetChanged();
		}
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Only a non-empty cached list replaces the items and ends the refresh indicator; an empty
	 * entry leaves the list untouched.
	 */
	private void loadCache() {

		cache.getAsync("cache_main", new CacheTarget() {

			@Override
			public void onLoaded(Object classModel) {
				showCache((List<MainInfo.ClassIfiedInfo>) classModel);
			}

			public void showCache(List<MainInfo.ClassIfiedInfo> classModel) {
				if (CollectionUtils.isNotEmpty(classModel)) {
					if (CollectionUtils.isNotEmpty(adapter.getItems())) {
						adapter.getItems().clear();
					}
					adapter.setConfig(0, "", 0);
					adapter.getItems().clear();
					adapter.addItems(classModel);
					swipeRefresh.onRefreshComplete();
				}
			}
		});
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_recyclerview;
	}

	@Override
	protected void initData() {

		cache = AppContext.getAppContext().getDiskCache();
		// Offline, the cache is shown at once, but the request below is still sent.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			loadCache();
		}

		HashMap<String, String> params = new HashMap<>();
		User user = AppContext.getAppContext().getLoginUser();
		params.put("user_id", user!= null ? user.getUser_id_pwd() : "");

		OkHttpUtils.post("http://www.homesite.example/?gop=app_2&act=index2", params,
				new OkHttpUtils.ResultCallback<MainInfo>() {

					@Override
					public void onSuccess(MainInfo response) {
						// The indicator is stopped first, so it ends even when the reply carries
						// no data.
						swipeRefresh.onRefreshComplete();

						if (null != response) {
							List<MainInfo.ClassIfiedInfo> data = response
									.getData();
							if (CollectionUtils.isNotEmpty(data)) {
								if (CollectionUtils.isNotEmpty(adapter
										.getItems())) {
									adapter.getItems().clear();
								}
								adapter.setConfig(0, "", 0);
								cache.putAsync("cache_main", data);
								loadCache();
							}
						}
					}

					@Override
					public void onFailure(Request request, Exception e) {
						swipeRefresh.onRefreshComplete();
						loadCache();

					}
				});
	}

	@Override
	protected void initListener() {
		swipeRefresh.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		recyclerView = (RecyclerView) getView()
				.findViewById(R.id.mRecyclerView);
		swipeRefresh = (SwipeRefreshView) getView().findViewById(
				R.id.mSwipeRefreshView);
		initRecyclerView();

		// Relies on MarkFragment.appBar already being set, which MarkFragment's initView does
		// before it adds this fragment.
		SwipyAppBarScrollListener scrollListener = new SwipyAppBarScrollListener(
				MarkFragment.appBar, swipeRefresh, recyclerView);

	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * For "jifen" with non-empty text, every group is scanned. Any item whose template id equals
	 * the text gets is_exchange -1. The position notified is the group's index: a match in the
	 * third group refreshes position 2.
	 */
	@Subscribe
	public void jifenChange(BaseEvent event) {
		if (event.getTag().equals("GroupInfoUpdate")) {
			if (event.getCode() == 4) {
				initData();
			}
		} else if (event.getTag().equals("jifen")) {
			if (StringUtils.isNotEmpty(event.getText())) {
				int pos = 0;
				for (MainInfo.ClassIfiedInfo item : adapter.getItems()) {
					for (MainInfo.ClassIfiedInfo.ItemList item_ : item.getList()) {
						if (item_.getTemplate_id().equals(event.getText())) {
							item_.setIs_exchange(-1);
							adapter.notifyItemChanged(pos);
						}
					}
					pos++;
				}
			}
		}
	}

}
