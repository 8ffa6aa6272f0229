/*
 * Shows one user's profile header and that user's list of houses, with pull-to-refresh. A refresh
 * calls loadUser; only a successful reply with a non-empty list renders the header from its first
 * entry and then calls loadHouses(0). That call fetches up to 100 houses, clears and refills the
 * adapter and toggles the empty view. The fetched user is kept in a field that the share and call
 * buttons depend on. The spinner is stopped directly on a user failure or an unusable user reply,
 * and otherwise when the house request completes.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.event.extend.OnSingleItemClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.NumberUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ui.activity.ContactActivity;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.UserList;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.adapter.LoushuListAdapter;
import com.obnerel.www.ui.widget.RatingBarView;
import com.obnerel.www.ui.widget.ShareDialog;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import ui.SwipeRefreshView;

/**
 * 口袋列表页
 */
public class LoushuListActivity extends BaseActivity implements SwipeRefreshView.OnRefreshListener {
    private ImageView portraitView;
    private ImageView sexView;
    private ImageView shareView;
    private RatingBarView ratingBar;
    private TextView nameView;
    private TextView areaView;
    private TextView workAgeView;
    private TextView backView;
    private TextView callView;
    private TextView contactView;
    private SwipeRefreshView refreshLayout;
    private ListView listView;
    private LoushuListAdapter adapter;
    private View emptyView;
    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Taken from the "userId" intent extra in beforeInitView and sent with both the user request
     * and the house request.
     */
    private String userId;
    private ShareDialog shareDialog;
    /**
     * Null until loadUser succeeds; the call button checks it as well as share.
     */
    private User user;

    /**
     * Shows the empty view when the adapter has no rows and hides it otherwise. The visibility
     * checks only skip setting a value that is already in place.
     */
    private void refreshEmptyView() {
        if (adapter.getCount() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An offset of 0 means a fresh load that clears the adapter first; any other offset appends.
     * The page size is fixed at 100, and this class only ever passes 0.
     */
    private void loadHouses(final int offset) {
        ServiceGenerator.createService(UserModule.class).getLoushuPage(userId, offset, 100)
                .enqueue(new CallbackHandler<HouseListData>() {
                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(HouseListData houseListData) {
                        // A null list leaves the rows as they were, but the empty view is checked
                        // again either way.
                        if (houseListData.getList() != null) {
                            if (offset == 0) adapter.clear();
                            appendHouses(houseListData);
                        }
                        refreshEmptyView();
                    }
                });
    }

    private void appendHouses(HouseListData results) {
        // Rows are appended, so a fresh load relies on the clear done for offset 0.
        adapter.addAll(results.getList());
        adapter.notifyDataSetChanged();
    }

    private void showUserInfo(User user) {
        PhotoLoader.loadPlaceholderUrl(getAppContext(), R.drawable.ic_default_user_pic, user.getHeadImgUrl(), portraitView);
        // The level arrives as text and is converted with NumberUtils.toInt for the star rating.
        ratingBar.setRating(NumberUtils.toInt(user.getLevel()));
        nameView.setText(user.getNikeName());
        areaView.setText(user.getArea());
        workAgeView.setText(user.getWorkAge());
        // Example: sex "0" shows the boy icon, while "1", any other value or null shows the girl
        // icon, since the literal is on the left of equals.
        sexView.setImageResource(("0".equals(user.getSex())) ? R.drawable.ic_boy : R.drawable.ic_girl);
    }

    private void loadUser() {
        ServiceGenerator.createService(UserModule.class)
                .getUserInfo(userId).enqueue(new CallbackHandler<UserList>() {
            @Override
            public void onFailure(String error) {
                logger.e("onFailure:" + error);
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(UserList userDTO) {
                // Only a successful response with a non-empty list counts; the first entry is taken
                // as this user, and houses load only after it.
                if (userDTO != null && userDTO.getList() != null && !userDTO.getList().isEmpty() && userDTO.isSuccess()) {
                    logger.d("userDTO:" + userDTO.getList().toString());
                    // The first entry is cast to User, so the list must hold User objects.
                    user = (User) userDTO.getList().get(0);
                    showUserInfo(user);
                    loadHouses(0);
                } else {
                    // No house request follows in this branch, so the spinner has to be stopped
                    // here.
                    refreshLayout.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_loushu_list);
        // userId must be read before initData calls onRefresh, since both requests send it.
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
    }

    @Override
    protected void initData() {
        // Starts the same load that a swipe does, then posts setRefreshing so the spinner shows
        // once setup has returned.
        onRefresh();
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initListener() {
        // One shared listener dispatches all four buttons by view id.
        backView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        callView.setOnClickListener(clickListener);
        contactView.setOnClickListener(clickListener);

        // The item listener has an empty body, so tapping a house does nothing.
        listView.setOnItemClickListener(itemClickListener);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewById(R.id.action_back);
        shareView = (ImageView) findViewById(R.id.iv_share);
        portraitView = (ImageView) findViewById(R.id.iv_user_portrait);
        sexView = (ImageView) findViewById(R.id.iv_sex);
        ratingBar = (RatingBarView) findViewById(R.id.rating_bar);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        areaView = (TextView) findViewById(R.id.tv_main_area);
        workAgeView = (TextView) findViewById(R.id.et_work_age);
        callView = (TextView) findViewById(R.id.tv_call);
        contactView = (TextView) findViewById(R.id.tv_contact);
        listView = (ListView) findViewById(R.id.xRecyclerView);
        refreshLayout = (SwipeRefreshView) findViewById(R.id.srv_houselist);
        emptyView = findViewById(R.id.empty_view);
        // The adapter is attached here, before any request can add rows to it.
        adapter = new LoushuListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        loadUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private OnSingleItemClickListener itemClickListener = new OnSingleItemClickListener() {
        @Override
        public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.action_back:
                    finish();
                    break;
                case R.id.iv_share:
                    // 用户信息尚未加载时无法分享
                    if (user == null) break;
                    // The dialog is created on the first share and reused afterwards.
                    if (shareDialog == null) shareDialog = new ShareDialog(LoushuListActivity.this, R.style.dialog);
                    String shareTitle = user.getNikeName() + "的口袋楼书";
                    String shareContent = "擅长区域：" + user.getArea();
                    String shareImg = user.getHeadImgUrl();
                    // The share URL argument receives the user's id, and "center" is passed as the
                    // last argument.
                    String shareUrl = user.getUserId();
                    shareDialog.setShareContent(shareTitle, shareContent, shareImg, shareUrl, "center");
                    shareDialog.show();
                    shareDialog.setCanceledOnTouchOutside(false);
                    shareDialog.showAtGravity(Gravity.BOTTOM);
                    shareDialog.fitWidthToDisplay();
                    break;
                case R.id.tv_call:
                    if (user != null) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_contact:
                    startActivity(new Intent(getAppContext(), ContactActivity.class));
                    break;
            }
        }
    };

}
