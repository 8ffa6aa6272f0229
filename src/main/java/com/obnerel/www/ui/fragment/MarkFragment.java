/*
 * Builds a home header with a grid of menu icons and an image banner inside a collapsing app bar,
 * and places a scrolling list fragment below it. initView must run first: it finds the views, sets
 * the static appBar and installs MarkScrollViewFragmnet with page 4. initData then creates the
 * grid adapter, takes the disk cache and starts the menu and banner loads. Online, each load posts
 * to the server, writes a non-empty result to the disk cache and then shows it by reading it back
 * from that cache; offline it reads the cache directly. Each display ends in adjustHeights, which
 * sizes the app bar to the icon count and to whether the banner has content.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.core.cache.CacheTarget;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.BannerInfo;
import com.obnerel.www.entity.MainMenu;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.widget.FlyBanner;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarkFragment extends BaseFragment {
	public Logger logger = LoggerFactory.getLogger(this.getClass()
			.getSimpleName());
	private FlyBanner banner;
	private GridView menuGrid;
	private CollapsingToolbarLayout collapsingToolbar;
	/**
	 * Static so MarkScrollViewFragmnet can read it when building its scroll listener; it holds the
	 * app bar of the instance whose initView ran last.
	 */
	public static AppBarLayout appBar;
	private MenuAdapter menuAdapter;
	private Cache cache;

	/**
	 * A logged-in user's id is added to the request only when isLoggedIn is true. A successful
	 * reply with an empty list changes nothing, so the grid and heights stay as they were. A
	 * failed request falls back to the cached menu.
	 */
	private void loadMenu() {

		if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
			showMenuFromCache("cache_main_menu");
		} else {

			HashMap<String, String> params = new HashMap<>();
			if (AppContext.getAppContext().isLoggedIn()) {
				params.put("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
			}
			OkHttpUtils.post("http://www.homesite.example/?gop=app_2&app=index&act=index_menu", params,
					new OkHttpUtils.ResultCallback<MainMenu>() {

						@Override
						public void onSuccess(MainMenu response) {
							if (CollectionUtils.isNotEmpty(response.getList())) {
								cache.putAsync("cache_main_menu",
										response.getList());
								// Showing through the cache lets the online and offline paths
								// share showMenuFromCache.
								showMenuFromCache("cache_main_menu");
							}
						}

						@Override
						public void onFailure(Request request, Exception e) {
							showMenuFromCache("cache_main_menu");

						}
					});
		}
	}

	/**
	 * The cached value is cast to a list of IconInfo. Only a non-empty list replaces the adapter's
	 * icons, but heights are recomputed either way.
	 */
	private void showMenuFromCache(String cache_name) {
		cache.getAsync(cache_name, new CacheTarget() {

			@Override
			public void onLoaded(Object classModel) {
				showMenu((ArrayList<MainMenu.IconInfo>) classModel);
			}

			public void showMenu(ArrayList<MainMenu.IconInfo> classModel) {
				if (CollectionUtils.isNotEmpty(classModel)) {
					menuAdapter.icons = classModel;
					menuAdapter.notifyDataSetChanged();
				}
				adjustHeights();
			}
		});
	}

	/**
	 * Unlike loadMenu, user_id is always sent, as an empty string when there is no login user. A
	 * failed request does not read the cache; it only recomputes heights.
	 */
	private void loadBanner() {

		if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
			showBannerFromCache("cache_main_banner");
		} else {
			String user_id = "";
			if (AppContext.getAppContext().getLoginUser() != null) {
				user_id += AppContext.getAppContext().getLoginUser().getUser_id_pwd();
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("user_id", user_id);

			OkHttpUtils.post("http://www.homesite.example/?JAqK28hxkXCBHlELsMJWnuncx6wuBqFKCs1Vyr1J4zgD%2FQptBJOH8n7qkuiYIuwioHWItletZA8%2FS9o4ZmvEVsG1vuONbGi1HGIgEw", params,
					new OkHttpUtils.ResultCallback<BannerInfo>() {

						@Override
						public void onSuccess(BannerInfo response) {
							List<BannerInfo.Banner> banners = response.getList();
							if (CollectionUtils.isNotEmpty(banners)) {
								cache.putAsync("cache_main_banner",
										banners);
								showBannerFromCache("cache_main_banner");
							}
						}

						@Override
						public void onFailure(Request request, Exception e) {
							adjustHeights();
						}
					});
		}
	}

	private void showBannerFromCache(String cache_name) {
		cache.getAsync(cache_name, new CacheTarget() {

			@Override
			public void onLoaded(Object classModel) {
				showBanner((List<BannerInfo.Banner>) classModel);
			}

			// The click listener captures classModel, so a tapped position indexes the same list
			// the image URLs came from.
			public void showBanner(final List<BannerInfo.Banner> classModel) {
				if (CollectionUtils.isNotEmpty(classModel)) {
					List<String> urls = new ArrayList<>();
					for (BannerInfo.Banner item : classModel) {
						urls.add(item.getImage());
					}
					// The banner is cleared before the new URL list is set.
					banner.setImagesUrl(null);
					banner.setImagesUrl(urls);
					banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {

						@Override
						public void onItemClick(int position) {
							// A guest is sent to LoginActivity with request code 666 instead of
							// following the banner.
							if (!AppContext.getAppContext().isLoggedIn()) {
								startActivityForResult(new Intent(getActivity(),
										LoginActivity.class), 666);
							} else {
								BannerInfo.Banner banner = classModel.get(position);
								Intent i = new Intent();
								if (StringUtils
										.isNotEmpty(banner.getAction())) {
									// 启动指定action的activity
									Router.navigate(banner.getAction(),
											banner.getUrl(),
											banner.getError_url());

								} else {
									// Without an action, only URLs starting with "http" open in
									// the web view, with a fade; any other URL does nothing.
									if (banner.getUrl().startsWith("http")) {
										i.setClass(getActivity(),
												TemplateWebViewActivity.class);
										i.putExtra("h5url", banner.getUrl());
										startActivity(i);
										getActivity()
												.overridePendingTransition(
														R.anim.abc_fade_in,
														R.anim.abc_fade_out);
									}
								}

							}
						}
					});
				}
				adjustHeights();
			}
		});

	}

	/**
	 * Returns early when detached, because dpToPx needs the activity. The banner adds 170 dp
	 * whenever it has any child. The icon count picks the base: 0 gives 0 dp, 1 to 4 give 80 dp,
	 * and more than 4 give 160 dp. For example, 6 icons with a banner give 160 + 170 = 330 dp, and
	 * 3 icons without a banner give 80 dp.
	 */
	private void adjustHeights() {
		if (getActivity() == null) {
			return;
		}
		int extra = 0;
		if (banner.getChildCount() > 0) {
			extra = 170;
		}
		int size = menuAdapter.getCount();
		CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBar
				.getLayoutParams();
		AppBarLayout.LayoutParams toolBarParams = (AppBarLayout.LayoutParams) collapsingToolbar
				.getLayoutParams();
		RelativeLayout.LayoutParams bannerParams = (android.widget.RelativeLayout.LayoutParams) banner
				.getLayoutParams();
		int height = 0;
		if (size == 0)
			height = AndroidUtils.dpToPx(getActivity(), 0 + extra);

		else if (size <= 4)
			height = AndroidUtils.dpToPx(getActivity(), 80 + extra);
		else
			height = AndroidUtils.dpToPx(getActivity(), 160 + extra);

		// The collapsing toolbar gets the same height as the app bar, while the banner gets only
		// the 170 dp share.
		appBarParams.height = height;
		toolBarParams.height = appBarParams.height;
		bannerParams.height = AndroidUtils.dpToPx(getActivity(), extra);
		banner.setLayoutParams(bannerParams);
		collapsingToolbar.setLayoutParams(toolBarParams);
		appBar.setLayoutParams(appBarParams);
		appBar.requestLayout();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_mark;
	}

	/**
	 * An event tagged "GroupInfoUpdate" with code 4 reruns initData, which replaces the grid
	 * adapter and reloads both menu and banner.
	 */
	@Subscribe
	public void groupUpdate(BaseEvent event) {
		if (event.getTag().equals("GroupInfoUpdate")) {
			if (event.getCode() == 4) {
				initData();
			}
		}
	}

	@Override
	protected void initData() {

		// Each call builds a fresh, empty adapter, so the grid stays empty until the cache read
		// fills it.
		menuAdapter = new MenuAdapter();
		menuGrid.setAdapter(menuAdapter);
		cache = AppContext.getAppContext().getDiskCache();

		loadMenu();
		loadBanner();
	}

	@Override
	protected void initListener() {
		// A tapped icon is looked up in adapter.icons by position. An icon with an action goes
		// through Router.navigate; otherwise its URL opens in a web view.
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainMenu.IconInfo icon = menuAdapter.icons.get(position);
				if (StringUtils.isNotEmpty(icon.getAction())) {
					Router.navigate(icon.getAction(), icon.getUrl(),
							icon.getError_url());
				} else {
					Router.openWebView(getActivity(), icon.getUrl());
				}
			}
		});
	}

	/**
	 * Uses getView, so it needs the fragment's view to exist. commitAllowingStateLoss lets the
	 * child list fragment be installed even after the activity state has been saved.
	 */
	@Override
	protected void initView() {
		menuGrid = (GridView) getView().findViewById(R.id.gvMenu);
		appBar = (AppBarLayout) getView().findViewById(R.id.mAppbar);
		banner = (FlyBanner) getView().findViewById(R.id.mBanner);
		banner.setPointsIsVisible(true);
		collapsingToolbar = (CollapsingToolbarLayout) getView().findViewById(
				R.id.mCollapsingToolbarLayout);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.mFrameLayout,
						MarkScrollViewFragmnet
								.newInstance(4)).commitAllowingStateLoss();
	}

	/**
	 * icons is replaced as a whole by showMenuFromCache. getView inflates a new row on every call
	 * instead of reusing convertView, then loads the image through PhotoLoader and sets the name.
	 */
	class MenuAdapter extends BaseAdapter {

		public ArrayList<MainMenu.IconInfo> icons = new ArrayList<>();

		public MenuAdapter() {

		}

		public MainMenu.IconInfo getIcon(int position) {
			return icons.get(position);
		}

		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return getIcon(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MainMenu.IconInfo icon = icons.get(position);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_mark_menu, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			PhotoLoader.loadUrl(getContext(), icon.getImages(), ivIcon);
			tvName.setText(icon.getNiName());

			return view;
		}
	}

}
