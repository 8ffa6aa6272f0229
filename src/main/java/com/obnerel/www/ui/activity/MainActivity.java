package com.obnerel.www.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.galvafen.library.AppManager;
import com.galvafen.library.Config;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.EMCallBack;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.event.BackFromBgEvent;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.event.UpdateMessageListEvent;
import com.obnerel.www.ui.fragment.MarkFragment;
import com.obnerel.www.ui.fragment.MeFragment;
import com.obnerel.www.ui.fragment.MsgFragment;
import com.obnerel.www.ui.fragment.NearbyFragment;
import com.obnerel.www.ui.widget.MenuItemView;
import com.obnerel.www.ui.widget.RedDotViewHelper;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主界面：四个tab界面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final Logger            logger        = LoggerFactory.getLogger(MainActivity.class);
    private       long              lastBackPressTime;

    private       boolean           editMode      = false;

    public static MenuItemView      housebookListItem,  
                                    messageItem, 
                                    dynamicItem, 
                                    meItem;

    private TextView                redDotView;
    // 声明网络状态变化接收器
    public  ConnectionChangeReceiver connectionReceiver;


    public interface OnEditBookListener {
        void onEditModeChanged(boolean editMode);
    }


    public interface OnDeleteBookListener {
        void onDeleteBook();
    }


    public interface OnAddBookListener {
        void onAddBook();
    }


    public interface OnRecommendHousebook {
        void onRecommendHousebook();
    }


    private OnRecommendHousebook recommendHousebookListener;

    private OnEditBookListener   editBookListener;

    private OnAddBookListener    addBookListener;

    private OnDeleteBookListener deleteBookListener;

    private View contentView;               // fly_content
    private View menuLayout;                // layout_main_menu
    private View deleteView;                // rly_delete

    private FrameLayout promptLayout;

    // switch TAB
    private Class  homeFragmentClass = MarkFragment.class;

    private Class  meFragmentClass   = MeFragment.class;

    /**
     * Shows the forced-logout notice, then clears the in-memory cache and signs out of the chat
     * service. The app-level logout and the notification clearing run only in the success
     * callback; on error the user stays signed in locally.
     */
    public static void showForceLogoutDialog(final Context context) {
        new MaterialDialog.Builder(context).content(context.getString(R.string.force_logout)).negativeText("确定").negativeColorRes(R.color.bg_orange_32)
                .autoDismiss(false).cancelable(true).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).show();
        // The cache is cleared right away, before the chat sign-out result arrives.
        AppContext.getAppContext().getMemoryCache().clear();
        ObneRelHelper.getInstance().logout(false, new EMCallBack() {//注销环信
            @Override
            public void onSuccess() {
                JPushInterface.clearAllNotifications(AppContext.getAppContext());
                AppContext.getAppContext().logout();
                System.out.println("强制退出环信----------------->");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
        if (!AppContext.getAppContext().isLoggedIn()) {
        }
    }


    @Override
    protected void beforeInitView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);
    }


    @Override
    protected void initView() {
        // 接口地址表：未登录时微信登录等也要用到
        AppContext.getAppContext().refreshApi();
        // An empty stored value means this is the first launch. That launch only opens the product
        // tour and marks the key, so the location, receiver and push extras below run only on later
        // launches; the views that initData and initListener use are looked up on every launch.
        contentView = findViewById(R.id.fly_content);
        deleteView = findViewById(R.id.rly_delete);
        promptLayout = (FrameLayout) findViewById(R.id.fl_prompt);
        initMenuItems();
        if (StringUtils.isEmpty(Config.getString("start_guide_key"))) {
            startActivity(new Intent(this, ProductTour3Activity.class));
            Config.putString("start_guide_key", "false");
        } else {
            startActivity(new Intent(this, StartActivity.class));

            //定位权限处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int fineLocationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseLocationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (fineLocationCheck != PackageManager.PERMISSION_GRANTED || coarseLocationCheck != PackageManager.PERMISSION_GRANTED) {
                    // Request code 808 is matched in onRequestPermissionsResult, which starts
                    // locating once the permission is granted.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 808);
                    // The receiver registration and intent-extra handling run here as well,
                    // since returning skips the code below for this call.
                    registerConnectionReceiver();   //网络连接状态实时监测
                    handleIntentExtras();           //处理推送跳转
                    return;
                } else {
                    initLocation();
                }
            } else {
                initLocation();
            }

            // Registered here and unregistered in onDestroy only when the field is non-null, so
            // the two stay paired.
            registerConnectionReceiver();   //网络连接状态实时监测
            handleIntentExtras();           //处理推送跳转
        }
    }

    @Override
    protected void doFromBg() {
        super.doFromBg();
        EventHub.post(new BackFromBgEvent());
    }


    @Override
    protected void initData() {
        showFragment(R.id.fly_content, homeFragmentClass);
        // The first guide image is shown only while its key is unset; tapping it chains to the
        // next prompt.
        showGuidePrompt("prompt_one_key1", promptLayout, R.drawable.prompt_01);
        // 用户已登录且需要积分提醒时，延时打开全屏页
        if (AppContext.getAppContext().isLoggedIn() && (StringUtils.equals(AppContext.getAppContext().getLoginUser().getJifen_alert(), "1")
                || StringUtils.equals(AppContext.getAppContext().getLoginUser().getJifen_level_alert(), "1"))) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, FullScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }
            }, 2500);
        }
    }


    @Override
    protected void initListener() {
        housebookListItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        dynamicItem.setOnClickListener(this);
        meItem.setOnClickListener(this);
    }


    /**
     * 注册网络监听
     */
    private void registerConnectionReceiver() {
        // Listens for the system connectivity broadcast; onReceive then checks the mobile and
        // Wi-Fi states.
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionReceiver, connectivityFilter);
    }


    // 处理推送跳转
    private void handleIntentExtras() {
        // 强制退出选项
        if (getIntent().getStringExtra("show_force_logout_dialog") != null
                && StringUtils.equals(getIntent().getStringExtra("show_force_logout_dialog"), "show")) {
            showForceLogoutDialog(this);
        }

        // The account-conflict dialog is shown only when the launch flags equal
        // FLAG_ACTIVITY_NEW_TASK exactly, not when it is merely one of several flags set.
        if (getIntent().getBooleanExtra("conflict", false) && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            // 显示帐号在别处登录的dialog
            showForceLogoutDialog(this);
        }

        // 处理jpush的intentExtra跳转
        Intent intent = getIntent();
        String typeFromPage = intent.getStringExtra("type_from_page");
        String h5Url = intent.getStringExtra("h5url");
        // The router is called when either the page type or the H5 url is present; the other one
        // may be null.
        if (StringUtils.isNotEmpty(typeFromPage) || StringUtils.isNotEmpty(h5Url)) {
            Router.navigate(typeFromPage, h5Url, null);
        }

        // 处理在线客服
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            // The user's nickname is passed as the consult source label; the "" + prefix turns a
            // null nickname into the text "null" rather than failing.
            Unicorn.openServiceActivity(this, "楼书小秘书",  new ConsultSource("Android客户端", "楼书小秘书", "" + AppContext.getAppContext().getLoginUser().getNikeName()));
        }
        // Replacing the intent drops the extras, so the dialogs and jumps above are not repeated
        // if this runs again for the same launch.
        setIntent(new Intent());
    }


    // 初始化底部菜单
    private void initMenuItems() {
        menuLayout = findViewById(R.id.layout_main_menu);

        housebookListItem = (MenuItemView) findViewById(R.id.item_housebook_list);
        // bind takes the selected icon, then the unselected icon, then the label.
        housebookListItem.bind(R.drawable.ic_make_on, R.drawable.ic_make_off, "制作");

        messageItem = (MenuItemView) findViewById(R.id.item_message);
        messageItem.bind(R.drawable.ic_message_enable, R.drawable.ic_message_disable, "消息");

        dynamicItem = (MenuItemView) findViewById(R.id.item_dynamic);
        dynamicItem.bind(R.drawable.ic_nearby_enable, R.drawable.ic_nearby_disable, "附近");

        meItem = (MenuItemView) findViewById(R.id.item_me);
        // Only the message tab keeps its red dot, which updateMessageRedPoint drives; the other three are
        // hidden below.
        redDotView = (TextView) messageItem.findViewById(R.id.red_dot_view);
        new RedDotViewHelper(this, redDotView, R.layout.view_red_dot);
        meItem.bind(R.drawable.ic_me_enable, R.drawable.ic_me_disable, "我的");

        housebookListItem.setStatus(true);  //默认被选择的规划条目
        housebookListItem.findViewById(R.id.red_dot_view).setVisibility(View.GONE);
        meItem.findViewById(R.id.red_dot_view).setVisibility(View.GONE);
        dynamicItem.findViewById(R.id.red_dot_view).setVisibility(View.GONE);
    }


    // 选择某项tab
    private void selectMenuItem(MenuItemView menuItemView) {
        // Every tab is deselected first so exactly one tab ends up selected, including when the
        // current tab is picked again.
        housebookListItem.setStatus(false);
        messageItem.setStatus(false);
        dynamicItem.setStatus(false);
        meItem.setStatus(false);
        menuItemView.setStatus(true);
    }


    @Override
    protected void onDestroy() {
        // The location client is stopped before the activity goes away; it may already be stopped
        // after a successful fix.
        if (null != locationClient) {
            locationClient.stop();
        }

        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        super.onDestroy();
    }


    // 检测网络状态
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A toast appears only when the mobile network info exists and neither mobile nor
            // Wi-Fi is connected.
            if (mobNetInfo != null && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                UIHelper.toastMessage(context, "请检查网络");
            }
        }
    }


    // 未登录时跳转登录页
    public void requireLogin() {
        // Request code 666; onActivityResult has no case for it, so the login result itself is not
        // acted on here.
        if (!AppContext.getAppContext().isLoggedIn())
            startActivityForResult(new Intent(this, LoginActivity.class), 666);
    }


    // 定位相关的
    LocationClient locationClient;

    public MyLocationListener locationListener = new MyLocationListener();


    // 定位
    public void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // A scan interval of 30000 ms asks for a new fix every 30 seconds until the listener stops
        // the client.
        option.setScanSpan(30000);
        option.setAddrType("all");
        locationClient.setLocOption(option);
    }


    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location.getLocType() == BDLocation.TypeGpsLocation  || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                AppContext.getAppContext().updateLocation(location);
                locationClient.unRegisterLocationListener(locationListener);
                locationClient.stop();
                locationListener = null;
                return;
            }

            // Any other result type is only written to the debug log; the 256 passed in is just
            // the starting buffer capacity.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());

            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe()); // 位置语义化信息
            List<Poi> list = location.getPoiList(); // POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            logger.d("BaiduLocationApiDem:" + sb.toString());
        }
    }


    /**
     * Edit mode swaps the bottom menu for the delete bar and re-anchors the content above
     * whichever bar is visible.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        menuLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, editMode ? deleteView.getId() : menuLayout.getId());
        contentView.setLayoutParams(layoutParams);

        // An edit listener must be set before this is called.
        editBookListener.onEditModeChanged(editMode);
    }


    public void setAddBookListener(OnAddBookListener addBookListener) {
        this.addBookListener = addBookListener;
    }


    public void setDeleteBookListener(OnDeleteBookListener deleteBookListener) {
        this.deleteBookListener = deleteBookListener;
    }


    public void setEditBookListener(OnEditBookListener onEditBookListener) {
        this.editBookListener = onEditBookListener;
    }


    public interface OnMenuGoneAndVisible{
    }

    /**
     * A guide image is shown once per key: an empty stored value shows it and then stores "false".
     * Tapping it hides it and shows the next prompt in the shared prompt layout.
     */
    public void showGuidePrompt(String key, final View frameLayout,@DrawableRes int id) {

        if (StringUtils.isEmpty(Config.getString(key))) {
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setBackgroundResource(id);

            Config.putString(key, "false");
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.setVisibility(View.GONE);
                    UIHelper.showPrompt("prompt_one_key6", promptLayout, R.drawable.prompt_06);
                }
            });
        } else {
            frameLayout.setVisibility(View.GONE);

        }

    }

    private  MainActivity.OnMenuGoneAndVisible menuVisibilityListener = new MainActivity.OnMenuGoneAndVisible(){
    };


    public int systemUnreadCount;

    public int chatUnreadCount;

    public int friendRequestUnreadCount;


    /**
     * The badge shows the sum of all three counters; for example 2 system + 3 chat + 1 apply shows
     * 6, and a total of 0 hides it.
     */
    public void updateMessageRedPoint() {
        int count = chatUnreadCount + friendRequestUnreadCount;
        int countAll = systemUnreadCount + count;
        redDotView.setVisibility(countAll == 0 ? View.GONE : View.VISIBLE);
        // The text is still set when the badge is hidden, so it always holds the current total.
        redDotView.setText(countAll + "");
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume once a client exists and no fix has been taken yet; before permission
        // is granted the client is still null.
        if(locationClient != null && locationListener != null) {
            locationClient.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A second back press within 2000 ms of the first exits the app; otherwise the time is
            // recorded and a hint toast is shown.
            if ((currentTime - lastBackPressTime) > 2000) {
                UIHelper.toastMessage(MainActivity.this, "再按一次退出程序");
                lastBackPressTime = currentTime;
            } else {
                // Cancels the hint toast so it does not stay on screen after the app exits.
                UIHelper.toast.cancel();
                AppManager.getInstance().AppExit(AppContext.getAppContext());
            }
            return true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_housebook_list:   // 制作
                selectMenuItem(housebookListItem);
                showFragment(R.id.fly_content, homeFragmentClass);
                getWindow().setBackgroundDrawableResource(R.color.white);

                break;
            case R.id.item_message:     // 消息
                // The message, nearby and me tabs need a signed-in user; otherwise the login page
                // opens and the selected tab stays unchanged.
                if (!AppContext.getAppContext().isLoggedIn()) {
                    requireLogin();
                } else {
                    selectMenuItem(messageItem);
                    showFragment(R.id.fly_content, MsgFragment.class);
                    getWindow().setBackgroundDrawableResource(R.color.white);
                    UIHelper.showPrompt("prompt_one_key2", promptLayout, R.drawable.prompt_02);
                }
                break;
            case R.id.item_dynamic:         // 附近
                if (!AppContext.getAppContext().isLoggedIn()) {
                    requireLogin();
                } else {
                    selectMenuItem(dynamicItem);
                    showFragment(R.id.fly_content, NearbyFragment.class);
                    recommendHousebookListener = (NearbyFragment) getCurrentFragment();
                    getWindow().setBackgroundDrawableResource(R.color.white);
                    // 通知附近页初始化评论
                    EventHub.post(new BaseEvent(NearbyFragment.class.getName(), 4, "initCommentNew"));

                }
                break;

            case R.id.item_me:     // 我的
                if (!AppContext.getAppContext().isLoggedIn()) {
                    requireLogin();
                } else {
                    selectMenuItem(meItem);
                    showFragment(R.id.fly_content, meFragmentClass);
                    // The cast relies on showFragment having just made the me fragment current.
                    MeFragment meFragment = (MeFragment) getCurrentFragment();
                    getWindow().setBackgroundDrawableResource(R.color.bg_grey_f0);
                    String tag = "prompt_one_key3" + AppContext.getAppContext().getLoginUser().getUserId();
                    meFragment.reloadUserInfo();
                }
                break;
            case R.id.rly_delete:
                deleteBookListener.onDeleteBook();
                break;
            case R.id.btn_titleLeft:
                if (!AppContext.getAppContext().isLoggedIn())
                    requireLogin();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 9 and 111 call their listeners only on RESULT_OK. Code 556 refreshes
            // the me fragment whatever the result and expects it to be the current fragment.
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    recommendHousebookListener.onRecommendHousebook();
                }
                break;
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    addBookListener.onAddBook();
                }
                break;
            case 556:
                MeFragment meFragment = (MeFragment) getCurrentFragment();
                meFragment.refreshData();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The shared toast is cancelled and cleared on pause so it does not show over other
        // screens; the back-press exit path also cancels it.
        if (null != UIHelper.toast) {
            UIHelper.toast.cancel();
            UIHelper.toast = null;
        }
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 808:
                // Only the first grant result is checked, which is fine location as ordered in the
                // request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                    UIHelper.toastMessage(MainActivity.this, "授权成功");
                } else {
                    UIHelper.toastMessage(MainActivity.this, "授权失败");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * 接收更新消息列表的事件
     * @param event
     */
    @Subscribe
    public void onUpdateMsgListEvent(UpdateMessageListEvent event) {
        // An unread update switches to the message list only when it is not already showing.
        if (!(getCurrentFragment() instanceof MsgFragment) && event.getUnread()) {
            showFragment(R.id.fly_content, MsgFragment.class);
        }
    }


    @Subscribe
    public void setGroupInfo(BaseEvent event) {
        // Only a "GroupInfoUpdate" event with code 0 triggers the app-level refresh.
        if (event.getTag().equals("GroupInfoUpdate") && event.getCode() == 0) {
            AppContext.getAppContext().refreshApi();
        }
    }
}
