/*
 * Shows the logged-in user's profile header above a vertical list of that user's house listings,
 * with pull-to-refresh and an empty-state view. initView finds the refresh view, app bar and empty
 * view, then calls setupRecyclerView, which builds the list and calls bindViews to find the header
 * views and read the user id. initData fills the header from the login user in AppContext and
 * starts a refresh. onRefresh clears the list and requests page 0, and the loadHouseList callback
 * reformats each item's add time, appends the items and toggles the empty view. Header clicks open
 * settings, sharing, the dialer or the agent list.
 */
package com.obnerel.www.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.agent.AgentListActivity;
import com.obnerel.www.ui.activity.person.SystemSettingActivity;
import com.obnerel.www.ui.activity.person.UserSettingActivity;
import com.obnerel.www.ui.adapter.HouseBookListAdapter;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.ui.widget.RatingBarView;
import com.obnerel.www.ui.widget.ShareDialog;
import com.obnerel.www.ui.widget.SwipyAppBarScrollListener;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import ui.SwipeRefreshView;

public class OldMeFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnLoadMoreListener, SwipeRefreshView.OnRefreshListener {
    private ImageView sexImage, userPortrait;
    private ImageView settingButton, shareButton;
    private TextView userName, mainArea, callButton, workAge, chatButton;
    private RatingBarView ratingBar;
    private RecyclerView houseListView;
    private HouseBookListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ShareDialog shareDialog;
    private PageData pageData;
    private RelativeLayout headerLayout;
    private FrameLayout promptLayout;
    private SwipeRefreshView refreshView;
    private AppBarLayout appBar;
    private View emptyView;
    /**
     * Id of the logged-in user, captured in bindViews and sent with every page request in
     * loadHouseList.
     */
    private String userId;

    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * initListener uses adapter and houseListView, so it depends on this method having created
     * them first.
     */
    private void setupRecyclerView() {

        houseListView = (RecyclerView) getView().findViewById(R.id.lv_houselist);
        houseListView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new HouseBookListAdapter(getContext(),1);
        // bindViews also captures userId, so the header views and the request id are ready once
        // the list is set up.
        bindViews(getView());

        houseListView.setItemAnimator(new FadeInAnimator());
        houseListView.setLayoutManager(layoutManager);
        houseListView.setAdapter(adapter);

    }

    /**
     * Requests one page of the user's listings asynchronously. onError does nothing, so a failed
     * request leaves the current items as they are, and onFinish stops the refresh spinner.
     */
    private void loadHouseList(int page) {
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        // The page size is 1000, so a single call normally returns the whole list. onLoadMore
        // reads pageData, which is never assigned in this class, so a load-more before it is set
        // treats the list as complete.
        userModule.getLoushuPage(this.userId, page, 1000).enqueue(new CallbackHandler<HouseListData>() {
            @Override
            public void onSuccess(HouseListData data) {
                // A null list skips both the append and updateEmptyView, so the empty view keeps
                // its previous state.
                if (data.getList() != null) {
                    //清空adapter里的内容
                    if (page == 0) {
                        // Page 0 replaces the list and any higher page appends after the existing
                        // items; onRefresh has usually cleared the list already, and this repeats
                        // the clear for the response.
                        adapter.getItems().clear();
                    }
                    addHouses(data);
                }
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onFinish() {
                refreshView.onRefreshComplete();
            }
        });
    }
    /**
     * settingButton and shareButton come from getView() and the rest from the view argument;
     * setupRecyclerView passes getView(), so all of them come from the same view tree.
     */
    private void bindViews(View view) {
        userId = AppContext.getAppContext().getLoginUser().getUserId();
        this.settingButton = (ImageView) getView().findViewById(R.id.iv_setting);
        this.shareButton = (ImageView) getView().findViewById(R.id.iv_share);
        this.headerLayout = (RelativeLayout) view.findViewById(R.id.ll_header);
        this.promptLayout = (FrameLayout) view.findViewById(R.id.fl_prompt);
        this.userPortrait = (ImageView) view.findViewById(R.id.iv_user_portrait);
        this.sexImage = (ImageView) view.findViewById(R.id.iv_sex);
        this.ratingBar = (RatingBarView) view.findViewById(R.id.rating_bar);
        this.userName = (TextView) view.findViewById(R.id.tv_user_name);
        this.mainArea = (TextView) view.findViewById(R.id.tv_main_area);
        this.workAge = (TextView) view.findViewById(R.id.et_work_age);
        this.callButton = (TextView) view.findViewById(R.id.tv_call);
        this.chatButton = (TextView) view.findViewById(R.id.tv_chat);
    }

    /**
     * Rewrites each item's addTime in place before the adapter sees it. The raw value goes through
     * DateUtil.toDateTimeString, is parsed back with DateTime.parseFor and is formatted with
     * FORMATTER_SLASH, so the adapter only receives the slash format.
     */
    private void addHouses(HouseListData data) {

        for (HouseSourceData item : data.getList()) {
            String addTime = DateUtil.toDateTimeString(item.getAddTime());

            item.setAddTime(DateTime.FORMATTER_SLASH.format(DateTime.parseFor(addTime)));
        }
        adapter.addItems(data.getList());
        // Runs after every append, so the empty view hides as soon as the first items arrive.
        updateEmptyView();
    }

    /**
     * 显示或隐藏默认页面
     */
    private void updateEmptyView() {
        // Visibility changes only from the opposite state, so an empty view left INVISIBLE is
        // never touched here.
        if (adapter.getItems().size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) emptyView.setVisibility(View.GONE);
        } else {
            if (emptyView.getVisibility() == View.GONE) emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header from a User. It is called from initData and again when the user-setting
     * screen returns RESULT_OK.
     */
    public void showUser(User user) {
        String userPortraitUrl = user.getHeadImgUrl();
        if (userPortraitUrl != null) {
            // A relative path gets the fixed host prefix, so "avatar/a.png" becomes the host
            // string followed by "avatar/a.png". A null URL skips loading, and the portrait keeps
            // what it already showed.
            if (!userPortraitUrl.startsWith("http://")) {
                userPortraitUrl = "http://www.property-app.example/" + userPortraitUrl;
            }
            PhotoLoader.loadPlaceholderUrl(getAppContext(), R.drawable.ic_user_login, userPortraitUrl, this.userPortrait);

        }
        logger.d("设置用户头像---->" + user.getHeadImgUrl());
        // Concatenating with "" turns a null name into the text "null" instead of throwing. Area
        // and work age below behave the same way.
        this.userName.setText("" + user.getNikeName());
        // The boy icon is the default and stays for a null sex or any value other than "2". Only
        // "2" switches to the girl icon.
        this.sexImage.setImageResource(R.drawable.ic_boy);
        if(user.getSex() != null){
            if (user.getSex().equals("1")) {
                this.sexImage.setImageResource(R.drawable.ic_boy);
            }
            if (user.getSex().equals("2")) {
                this.sexImage.setImageResource(R.drawable.ic_girl);
            }
        }


        this.mainArea.setText("" + user.getArea());
        this.workAge.setText("" + user.getWorkAge());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_friends_detail;
    }

    @Override
    protected void initData() {
        showUser(AppContext.getAppContext().getLoginUser());
        // post defers the spinner and the first load to the view's message queue, so they run
        // after the current UI work instead of inside initData.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * One listener is shared by every header button and dispatches on the clicked view's id.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_setting:
                    // Request code 856 has no branch in onActivityResult, so returning from system
                    // settings does not repaint the header.
                    startActivityForResult(new Intent(getActivity(), SystemSettingActivity.class), 856);
                    break;
                case R.id.iv_share:
                    // The dialog is created once and reused. Its share text is rebuilt from the
                    // current login user on each tap, so a renamed user shares the new name.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(getActivity(), R.style.dialog);
                    }
                    String title = AppContext.getAppContext().getLoginUser().getNikeName() + "又有笋盘啦！";
                    String content = "您身边的明星房产经纪人！主打商圈：" + AppContext.getAppContext().getLoginUser().getArea();
                    String imgUrl = AppContext.getAppContext().getLoginUser().getHeadImgUrl();
                    String userId = AppContext.getAppContext().getLoginUser().getUserId();
                    shareDialog.setShareContent(title, content, imgUrl, userId, "center");
                    shareDialog.show();
                    shareDialog.setCanceledOnTouchOutside(false);
                    shareDialog.showAtGravity(Gravity.BOTTOM);
                    shareDialog.fitWidthToDisplay();
                    break;
                case R.id.ll_header:
                    // The user-setting screen scales up from the header's top-left position,
                    // starting at zero size. Request code 2 is the one that onActivityResult
                    // handles.
                    ActivityOptionsCompat options1 = ActivityOptionsCompat.makeScaleUpAnimation(
                            headerLayout, (int) headerLayout.getX(), (int) headerLayout.getY(), 0, 0);
                    startActivityForResult(new Intent(getActivity(), UserSettingActivity.class), 2, options1.toBundle());
                    break;
                case R.id.tv_call:
                    // ACTION_DIAL opens the dialer with the login user's phone number filled in.
                    // The user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppContext.getAppContext().getLoginUser().getPhone()));
                    startActivity(intent);
                    break;
                case R.id.tv_chat:
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), AgentListActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    protected void initListener() {
        settingButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        headerLayout.setOnClickListener(clickListener);
        callButton.setOnClickListener(clickListener);
        refreshView.setOnRefreshListener(this);
        chatButton.setOnClickListener(clickListener);
        // The listener returns false, so the RecyclerView still handles scrolling and clicks; the
        // listener only closes rows that were swiped open.
        houseListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // startY is a local variable that nothing reads.
                    case MotionEvent.ACTION_DOWN:
                        float startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The condition is false only when getY() is exactly -20. For example, y =
                        // 50 gives -50, which is below 20, so almost every move closes any opened
                        // item.
                        if (0 - event.getY() > 20 || 0 - event.getY() < 20) {
                            adapter.closeOpenedItems();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        adapter.setOnLoadMoreListener(this);
        houseListView.addOnScrollListener(new SwipyAppBarScrollListener(appBar, refreshView, houseListView));
    }

    /**
     * The refresh view, app bar and empty view must be found here before setupRecyclerView runs,
     * because loadHouseList, updateEmptyView and initListener all use them.
     */
    @Override
    protected void initView() {
        refreshView = (SwipeRefreshView) getView().findViewById(R.id.srv_houselist);
        appBar = (AppBarLayout) getView().findViewById(R.id.mAppbar);
        emptyView = getView().findViewById(R.id.empty_view);
        refreshView.setEnabled(true);
        setupRecyclerView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 2 with RESULT_OK repaints the header, re-reading the login user from
        // AppContext.
        if (Activity.RESULT_OK == resultCode && 2 == requestCode) {
            showUser(AppContext.getAppContext().getLoginUser());
        }

    }

    @Override
    public void onLoadMore() {
        // Example: page 0 with next 1 loads page 1. When next is not greater than page, the list
        // counts as finished, the footer is hidden and a toast says so.
        if (pageData != null && pageData.getNext()>pageData.getPage()) {
            loadHouseList(pageData.getPage() + 1);
        } else {
            adapter.hideLoadMoreFooter();
            UIHelper.toastMessage(getContext(),R.string.loading_over);
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the current items stay and the spinner stops at once. Otherwise the
        // list is cleared immediately, so the old rows disappear while page 0 loads.
        if(NetworkUtils.getNetworkType(getAppContext())==NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(getActivity(), "请检查网络");
            refreshView.onRefreshComplete();
        }
        else {
            if (adapter!= null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
            loadHouseList(0);
        }

    }
}
