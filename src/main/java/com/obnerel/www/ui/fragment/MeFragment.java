/*
 * Drives a profile screen: a RefreshListView whose first header rows show the logged-in user's
 * details and a tab bar, and whose body lists either 海报 or 楼书 entries through one shared
 * MeAdapter. A refresh clears both cached lists, posts the user-center request, and chains the 海报
 * request into the 楼书 request, so the pull-to-refresh indicator is stopped only when the second
 * request finishes. Tab clicks set isTabDefault and then refill the adapter from the matching
 * cached list for both the inline and the floating tab bars, restoring the scroll position that
 * onScroll last saved for that tab. A one-shot ignoreScroll flag keeps the scroll callback caused
 * by that restore from overwriting the saved position.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.UserInfo;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.person.HelpActivity;
import com.obnerel.www.ui.activity.person.JiFenActivity;
import com.obnerel.www.ui.activity.person.SystemSettingActivity;
import com.obnerel.www.ui.activity.person.UserSettingActivity;
import com.obnerel.www.ui.adapter.MeAdapter;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.RefreshListView;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameText;

    /**
     * Tagged with the runtime class's simple name, so a subclass logs under its own name.
     */
    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private TextView levelStartText;
    private TextView levelEndText;
    private ImageView systemSettingIcon;
    private ContentLoadingProgressBar levelProgressBar;
    private RelativeLayout getMoneyLayout;
    private ImageView userSettingIcon;
    private ImageView helpIcon;
    private ImageView portraitView;
    private RelativeLayout jifenLayout;
    private TextView certifiedText;
    private RefreshListView listView;
    private LinearLayout tabLayout;
    private TextView moneyText;
    private TextView jifenText;
    private TextView makeIntegralText;
    private TextView makeMoneyText;
    private TextView actorText;

    /**
     * Static, so these references are shared by every instance of the fragment and are rebound
     * each time initItemViews runs.
     */
    private static TextView haibaoTab,loushuTab;  //海报 与 楼书

    private RelativeLayout titleLayout;
    private View profileHeader;

    /**
     * Per-tab first visible row and that row's top offset, written by onScroll for the selected
     * tab and read back by switchTab when that tab is shown again.
     */
    private int haibaoPosition,loushuPosition;
    private int haibaoOffset,loushuOffset;
    //切换tab后忽略一次滚动回调
    private boolean ignoreScroll = false;
    /**
     * Besides the tab styling, this flag decides which list each load callback pushes into the
     * adapter.
     */
    private boolean isTabDefault = true; //是否选中海报
    private View headerView; //个人信息的头部
    /**
     * Cached results of the last 海报 and 楼书 requests; refreshData nulls both, and tab switches
     * refill the adapter from them without a new request.
     */
    private List<HouseSourceData> sourceDataList;
    private ArrayList<HouseSourceData> loushuList;
    /**
     * Second list header holding the balances and the inline tab bar; its top edge decides in
     * onScroll whether the title bar shows.
     */
    private View meItemView;
    private MeAdapter adapter;
    private static TextView haibaoFloatTab;
    private static TextView loushuFloatTab;
    private static LinearLayout floatTabBar; //悬浮的bar

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_me;
    }

    //接收组更新
    @Subscribe
    public void groupUpdate(BaseEvent event) {
        if (AppContext.getAppContext().isLoggedIn()) {
            // Only reacts while logged in; a GroupInfoUpdate event with code 4 reloads the header
            // background from the group's image URL, provided a group exists and the header has
            // been inflated.
            if (event.getTag().equals("GroupInfoUpdate") && event.getCode() == 4 && AppContext.getAppContext().getLoginUser().getGroupInfo() != null && headerView != null) {
                //更新背景图
                PhotoLoader.loadBackground(getActivity(),AppContext.getAppContext().getLoginUser().getGroupInfo().getUser_background(),headerView);
            } else if (event.getTag().equals("GroupInfoUpdate") && AppContext.getAppContext().getLoginUser() == null && headerView != null){
                // Falls back to the bundled background when the tag matches but no login user is
                // held.
                headerView.setBackgroundResource(R.drawable.bg_me);
            }
        }
    }

    //加载Header
    private View initHeaderViews(View headerView) {
        // Caches header child views into fields that loadUserInfo, updateUserView and initListener
        // use later; the passed view is returned as is.
        profileHeader = headerView.findViewById(R.id.rly_header);
        systemSettingIcon = (ImageView) headerView.findViewById(R.id.iv_System_Setting);
        userSettingIcon = (ImageView) headerView.findViewById(R.id.iv_User_Setting);
        helpIcon = (ImageView) headerView.findViewById(R.id.iv_Help);
        portraitView = (ImageView) headerView.findViewById(R.id.iv_user_portrait);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        levelStartText = (TextView) headerView.findViewById(R.id.tv_level_start);
        levelEndText = (TextView) headerView.findViewById(R.id.tv_level_end);
        certifiedText = (TextView) headerView.findViewById(R.id.tv_certified);
        levelProgressBar = (ContentLoadingProgressBar) headerView.findViewById(R.id.mProgressBar);
        actorText = (TextView) headerView.findViewById(R.id.tv_actor);
        // Fixed starting value until loadUserInfo replaces it with the server's ratio.
        levelProgressBar.setProgress(80);

        // Needs a login user to exist; the background goes onto the headerView field, which
        // initView assigns before calling this method.
        if (AppContext.getAppContext().getLoginUser().getGroupInfo() != null){
            PhotoLoader.loadBackground(getActivity(),AppContext.getAppContext().getLoginUser().getGroupInfo().getUser_background(),MeFragment.this.headerView);
        }

        return headerView;
    }

    //切换Tab
    private synchronized void switchTab(TextView haibaoTab,TextView loushuTab) {

        Drawable sltDrawable = getResources().getDrawable(R.drawable.nav_line_red);

        // Set before the list is refilled, so the scroll callback triggered by setSelection is
        // skipped instead of being recorded as the new position of the tab being shown.
        ignoreScroll = true;
        // isTabDefault must already hold the wanted tab; onClick sets it before each call.
        if (isTabDefault) { //选中海报

            haibaoTab.setTextColor(Color.RED);
            haibaoTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, sltDrawable);

            loushuTab.setTextColor(Color.BLACK);
            loushuTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            //清空原先的数据,防止重复添加了
            adapter.data = null;

            //设置为海报数据
            adapter.addData(sourceDataList,0);
            logger.d("海报数据："+sourceDataList);
            // Restores the saved row; e.g. if onScroll stored position 5 with top -40, the list
            // jumps to row 5 and, when a laid-out child exists at index 5, that child is moved to
            // top -40.
            listView.setSelection(haibaoPosition);

            final View v = listView.getChildAt(haibaoPosition);
            if (v != null) {
                v.setTop(haibaoOffset);
            }

        } else { //选中楼书

            haibaoTab.setTextColor(Color.BLACK);
            haibaoTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            loushuTab.setTextColor(Color.RED);
            loushuTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, sltDrawable);

            //清空原先的数据
            adapter.data = null;

            adapter.addData(loushuList,1); //添加楼书数据
            logger.d("楼书数据："+loushuList);

            // Same restore as for 海报, using the 楼书 position and offset saved by onScroll.
            listView.setSelection(loushuPosition);

            final View v = listView.getChildAt(loushuPosition);

            if (v != null) {
                v.setTop(loushuOffset);
            }
        }
    }

    /**
     * Binds the balance fields and the inline tabs of the second header; because haibaoTab and
     * loushuTab are static, this rebinding replaces them for every instance.
     */
    private View initItemViews(View view) {
        makeIntegralText = (TextView) view.findViewById(R.id.tv_make_integral);
        getMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_get_money);
        jifenLayout = (RelativeLayout) view.findViewById(R.id.rl_jifen);
        makeMoneyText = (TextView) view.findViewById(R.id.tv_make_money);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        jifenText = (TextView) view.findViewById(R.id.tv_jifen);
        tabLayout = (LinearLayout) view.findViewById(R.id.rg_item);
        haibaoTab = (TextView) view.findViewById(R.id.rb_haibao);
        loushuTab = (TextView) view.findViewById(R.id.rb_loushu);

        return view;
    }

    //加载adapter
    private void initListAdapter() {
        // Must run once the root view exists, since it looks the list up through getView(); an
        // adapter kept from an earlier view creation is reused and only notified.
        listView = (RefreshListView)getView().findViewById(R.id.mRefreshListView);
        if (adapter == null){
            adapter = new MeAdapter(getActivity());
        }else {
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);
    }

    private void loadUserInfo(){
        // Skipped entirely when logged out, so the header keeps whatever it showed before.
        if (AppContext.getAppContext().isLoggedIn()){
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getUser_center(),new OkHttpUtils.ResultCallback<UserInfo>() {
                @Override
                public void onResponse(UserInfo userInfo) {
                    if(userInfo!=null){
                        try {
                            // Copies the listed server fields onto the cached login user rather
                            // than replacing it, so fields the response does not carry keep their
                            // local values, then stores the user back through setUser.
                            User serverUser= userInfo.getUser();
                            User user= AppContext.getAppContext().getLoginUser();
                            user.setHeadImgUrl(serverUser.getHeadImgUrl());
                            user.setNikeName(serverUser.getNikeName());
                            user.setAgent_auth(serverUser.getAgent_auth());
                            user.setJifen(serverUser.getJifen());
                            user.setJifen_day_jia(serverUser.getJifen_day_jia());
                            user.setJifen_day_jian(serverUser.getJifen_day_jian());
                            user.setMoney(serverUser.getMoney());
                            user.set_level(serverUser.get_level());
                            user.setNext_level(serverUser.getNext_level());
                            user.setNext_ratio(serverUser.getNext_ratio());
                            AppContext.getAppContext().setUser(user);
                            // updateUserView reads the freshly stored user for portrait and
                            // nickname; the other header fields are filled from serverUser
                            // directly.
                            updateUserView();
                            jifenText.setText(""+serverUser.getJifen());
                            moneyText.setText(""+serverUser.getMoney());
                            // Level id and level name are written only when the server sends a
                            // level object.
                            if(serverUser.get_level()!=null){
                                levelStartText.setText(""+serverUser.get_level().getLevel_id());
                                actorText.setText(""+serverUser.get_level().getNiName());
                            }
                            levelEndText.setText(""+serverUser.getNext_level());
                            // An is_agent value of 0 shows the unverified label and styling; any
                            // other value shows the verified one.
                            if(serverUser.getIs_agent()==0){
                                certifiedText.setText("未认证");
                                certifiedText.setTextColor(Color.parseColor("#da5838"));
                                certifiedText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_orange_grey));
                            }else {
                                certifiedText.setText("已认证");
                                certifiedText.setTextColor(Color.parseColor("#FF4422"));
                                certifiedText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_orange_yellow));
                            }
                            // Converts the ratio through its string form; e.g. a ratio of 0.35
                            // becomes 35 on the bar, and a non-numeric ratio throws
                            // NumberFormatException, caught below, leaving the bar unchanged.
                            levelProgressBar.setProgress((int) (Double.parseDouble(serverUser.getNext_ratio()+"")*100));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void onError(Request request, Exception e) {
                    // Logs only; the header keeps its previous values.
                    logger.d("item数据错误·········"+e.toString());
                }
            }, new OkHttpUtils.Param[0]);
        }

    }

    //获取海报数据
    private void loadHaibaoList(){
        HashMap<String, String> params = new HashMap<>();
        // Asks for up to 1000 entries in one page; loadMore in initListener is empty, so no
        // further pages are requested.
        params.put("pagesize", "1000");

        OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getHaibao_list(), params, new OkHttpUtils.ResultCallback<HouseListData>() {
            @Override
            public void onResponse(HouseListData houseListData) {
                logger.d("海报数据："+houseListData);
                // A null or empty response leaves sourceDataList null, as refreshData set it, but
                // the chain still goes on to the 楼书 request below.
                if (houseListData !=null && CollectionUtils.isNotEmpty(houseListData.getList())){
                    logger.d("海报数据："+"·········"+houseListData.toString());
                    if (adapter == null){
                        adapter = new MeAdapter(getActivity());
                    }
                    sourceDataList = houseListData.getList();

                    for (HouseSourceData data:sourceDataList){
                        // Rewrites each addTime in place: DateUtil turns the raw value into a
                        // date-time string, which is parsed back and formatted with the slash
                        // formatter, so the adapter and later tab switches see the reformatted
                        // value.
                        String time = DateUtil.toDateTimeString(data.getAddTime());
                        data.setAddTime(DateTime.FORMATTER_SLASH.format(DateTime.parseFor(time)));
                    }

                    listView.setAdapter(adapter);
                    // Pushed into the adapter only when the 海报 tab is selected; otherwise the list
                    // is just cached for a later tab switch.
                    if (isTabDefault){
                        adapter.addData(sourceDataList,0);
                        logger.d("添加海报数据");
                    }
                }
                // Called on both the success and the error path, so the 楼书 request and the end of
                // the refresh indicator follow either way.
                loadLoushuList();
            }

            @Override
            public void onError(Request request, Exception e) {
                logger.d("initData------haibao数据错误:"+e.toString());
                loadLoushuList();
            }
        });
    }

    //获取楼书数据
    private void loadLoushuList(){
        HashMap<String, String> params = new HashMap<>();
        params.put("pagesize", "1000");
        OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_list(), params, new OkHttpUtils.ResultCallback<HouseListData>() {
            @Override
            public void onResponse(HouseListData houseListData) {
                // Mirrors the 海报 handling: empty or null responses leave loushuList null and only
                // the refresh indicator is stopped.
                if (houseListData != null && CollectionUtils.isNotEmpty(houseListData.getList())){
                    if (adapter == null){
                        adapter = new MeAdapter(getActivity());
                    }
                    loushuList = houseListData.getList();

                    for (HouseSourceData data:loushuList){
                        String time = DateUtil.toDateTimeString(data.getAddTime());
                        data.setAddTime(DateTime.FORMATTER_SLASH.format(DateTime.parseFor(time)));
                    }

                    listView.setAdapter(adapter);
                    // Pushed into the adapter only when the 楼书 tab is selected; otherwise cached
                    // for a later switch.
                    if (!isTabDefault){
                        adapter.addData(loushuList,1);
                    }
                }
                // Ends the refresh state started by initData or a pull; this request is last in
                // the chain, so the indicator spans both list requests.
                listView.onRefreshCompleted();
            }

            @Override
            public void onError(Request request, Exception e) {
                logger.d("initData------楼书数据出错："+":"+e.toString());
                listView.onRefreshCompleted();
            }
        });
    }

    @Override
    protected void initData() {


        // Shows the refresh indicator before loading; loadLoushuList clears it when the chain
        // ends.
        listView.setRefreinging(true);
        refreshData();
    }

    //刷新数据
    public void refreshData(){
        //刷新数据

        logger.d("请求刷新·········");

        // Both caches are cleared first, so a tab switch made while the requests are in flight
        // works with null lists until the responses arrive.
        sourceDataList = null;
        loushuList = null;
        // The user-center and 海报 requests are started together and do not wait for each other.
        loadUserInfo();
        loadHaibaoList();

    }

    /**
     * Refreshes only the header figures, leaving the list data and the refresh indicator
     * untouched.
     */
    public void reloadUserInfo(){
        loadUserInfo();
    }

    //更新User信息
    public void updateUserView(){
        // Needs a logged-in user; the portrait is loaded with the login icon as its placeholder.
        User user = AppContext.getAppContext().getLoginUser();
        //显示用户信息
        PhotoLoader.loadPlaceholderUrl(getActivity(), R.drawable.ic_user_login, user.getHeadImgUrl(), portraitView);

        // An empty nickname leaves the previously shown name in place.
        if (StringUtils.isNotEmpty(user.getNikeName())) {
            nameText.setText(user.getNikeName());
        }
    }

    @Override
    protected void initListener() {
        // Needs initView and both header bindings to have run, since every view used here was
        // looked up there.
        systemSettingIcon.setOnClickListener(this);
        userSettingIcon.setOnClickListener(this);
        profileHeader.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        systemSettingIcon.setOnClickListener(this);
        makeIntegralText.setOnClickListener(this);
        getMoneyLayout.setOnClickListener(this);
        haibaoTab.setOnClickListener(this);
        haibaoFloatTab.setOnClickListener(this);
        loushuTab.setOnClickListener(this);
        loushuFloatTab.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        jifenLayout.setOnClickListener(this);
        // These two targets are looked up in the fragment root, not in the inflated headers.
        getView().findViewById(R.id.civ_head).setOnClickListener(this);
        getView().findViewById(R.id.mBanner).setOnClickListener(this);

        // A pull reruns the full refresh; load-more does nothing because each list arrives in a
        // single 1000-item page.
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void loadMore(RefreshListView refreshListView) {

            }

            @Override
            public void pullDownRefresh(RefreshListView refreshListView) {
                refreshData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当滚动到头部时，隐藏标题栏
                final int convert = -meItemView.getHeight() + titleLayout.getHeight();
                if (meItemView.getTop() > convert && firstVisibleItem <= 3) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                //这个参数用于控制不处理滚动监听，这样切换tab的时候就可以让选中的和options同步了
                if (ignoreScroll || absListView == null) {
                    ignoreScroll = false;
                    return;
                }
                // Otherwise stores, for the selected tab, the first visible row and the top of the
                // child at that index, or 0 when no such child is laid out.
                if (isTabDefault) { //海报
                    haibaoPosition = firstVisibleItem;
                    final View v = absListView.getChildAt(firstVisibleItem);
                    haibaoOffset = (v == null) ? 0 : v.getTop();
                }else {
                    loushuPosition = firstVisibleItem;
                    final View v = absListView.getChildAt(firstVisibleItem);
                    loushuOffset = (v == null) ? 0 : v.getTop();
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Closes any swiped-open rows on each touch; returning false lets the list still
                // handle the touch for scrolling and clicks.
                adapter.closeSwipeItems();
                return false;
            }
        });

    }

    @Override
    protected void initView() {
        // The floating tab views are found in the fragment root; initListener attaches click
        // listeners to them, so this must run first.
        titleLayout = (RelativeLayout) getView().findViewById(R.id.ll_title);
        floatTabBar = (LinearLayout) getView().findViewById(R.id.rg_item_float);
        haibaoFloatTab = (TextView) getView().findViewById(R.id.rb_haibao_float);
        loushuFloatTab = (TextView) getView().findViewById(R.id.rb_loushu_float);

        // Inflated without a parent; headerView must be assigned before initHeaderViews, which
        // loads the group background into this field.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_me_header,null);
        initHeaderViews(headerView);

        meItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_me,null);
        initItemViews(meItemView);

        initListAdapter();

        // Resulting row order: profile header, then the refresh view, then the balances-and-tabs
        // row, followed by the adapter's items.
        listView.addHeaderView(headerView);
        listView.addRefreshView();
        listView.addHeaderView(meItemView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on every result, whatever the request or result code, including returns from
        // the user settings screen started with code 556.
        super.onActivityResult(requestCode, resultCode, data);
        //重新刷新信息
        refreshData();
    }

    @Override
    public void onClick(View view) {
        // The four header targets open user settings for a result, so coming back triggers
        // onActivityResult and a full refresh.
        switch (view.getId()) {
            case R.id.iv_user_portrait:
            case R.id.mBanner:
            case R.id.rly_header:
            case R.id.civ_head:
                //用户设置
                Intent intent = new Intent(getActivity(), UserSettingActivity.class);
                startActivityForResult(intent, 556);
                break;
            case R.id.rb_haibao_float:
            case R.id.rb_haibao:
                // Sets the wanted tab before switching, then restyles both the inline and the
                // floating bars; each of the two switchTab calls also clears and refills the
                // adapter with the same list.
                isTabDefault = true;
                switchTab(haibaoTab,loushuTab);
                switchTab(haibaoFloatTab,loushuFloatTab);
                break;
            case R.id.rb_loushu_float:
            case R.id.rb_loushu:
                isTabDefault = false;
                switchTab(haibaoTab,loushuTab);
                switchTab(haibaoFloatTab,loushuFloatTab);
                break;
            case R.id.rl_jifen:
            case R.id.tv_make_integral:
                //积分方案
                startActivity(new Intent(getActivity(), JiFenActivity.class));
                break;
            case R.id.rl_get_money:
                // Navigates only when the share URL is configured; otherwise the tap does nothing.
                if(!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getAd_share())){
                    Router.navigate("shang_jin_fang_yuan", "", "");
                }

                break;
            case R.id.iv_System_Setting:
                //跳转系统设置
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                break;
            case R.id.iv_Help:
                //跳转帮助
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }
}
