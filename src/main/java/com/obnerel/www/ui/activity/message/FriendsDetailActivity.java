/*
 * Shows one broker's profile header and the list of houses they publish, with actions to call,
 * chat, add or share that broker. Everything depends on the userId extra: initData searches for
 * the broker to fill the friend field and the header, then triggers onRefresh, which clears the
 * adapter and requests page 0 through UserModule.getLoushuPage with a page size of 1000. The
 * header buttons all read the shared friend field and show a toast instead while it is null.
 * Calling goes through a runtime permission request and a confirmation dialog before ACTION_CALL
 * is sent.
 */
package com.obnerel.www.ui.activity.message;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.easeui.domain.EaseUser;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.ui.activity.ChatAcitivity;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.entity.RecommedInfo;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.clinet.AuthenticationActivity;
import com.obnerel.www.ui.adapter.HouseBookListAdapter;
import com.obnerel.www.ui.dialog.BottomDialog;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.ui.widget.ShareDialog;
import com.obnerel.www.ui.widget.SwipyAppBarScrollListener;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import ui.SwipeRefreshView;

public class FriendsDetailActivity extends BaseActivity implements View.OnClickListener,BaseRecyclerViewAdapter.OnLoadMoreListener,SwipeRefreshView.OnRefreshListener{

	/**
	 * Links the permission request made by the call button to the branch in
	 * onRequestPermissionsResult that resumes the call.
	 */
	private static final int CALL_PHONE_REQUEST_CODE = 808;

	private TextView backView;
	private ImageView printView;
	private ImageView shareView;
	private ImageView settingView;
	private View titleBar;
	private LinearLayout emptyView;
	private AppBarLayout appBarLayout;
	private SwipeRefreshView refreshView;
	private LinearLayoutManager layoutManager;
	private HouseBookListAdapter adapter;
	private RecyclerView houseListView;
	private String userId;
	private ImageView userPortraitView,sexView;
	private PageData pageData;
	private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	private TextView userNameView,areaView,workAgeView,addCustomView,callView,chatView;
	private BottomDialog bottomDialog;
	private ShareDialog shareDialog;
	private final String saveLabel = "保存",editLabel = "编辑";
	/**
	 * Starts null; it is filled from the friend extra and later replaced by the search result, so
	 * it can change while the screen is open.
	 */
	private RecommedInfo friend = null;
	private boolean isAddFriend = false;
	private String fromActivity;

	private void setupViews() {
		titleBar = findViewById(R.id.rly_title_bar);
		backView = (TextView) findViewById(R.id.action_back);
		shareView = (ImageView) findViewById(R.id.iv_share);
		settingView = (ImageView) findViewById(R.id.iv_setting);
		settingView.setVisibility(View.GONE);
		backView.setVisibility(View.VISIBLE);
		houseListView = (RecyclerView) findViewById(R.id.lv_houselist);
		houseListView.setHasFixedSize(false);
		layoutManager = new LinearLayoutManager(this);
		// The adapter is created here, so initListener can attach its load-more listener only
		// after initView has run.
		adapter = new HouseBookListAdapter(this,0);
		bindUserViews(this);
		houseListView.setItemAnimator(new FadeInAnimator());
		houseListView.setLayoutManager(layoutManager);
		houseListView.setAdapter(adapter);
	}

	/**
	 * Page 0 replaces the adapter contents and higher pages append to them. When the response list
	 * is null the items stay as they were, but the empty view is still updated. Completion and
	 * failure both stop the refresh spinner.
	 */
	private void loadHouseList(final int page) {
		ServiceGenerator.createService(UserModule.class)
				.getLoushuPage(userId,page, 1000)
				.enqueue(new CallbackHandler<HouseListData>() {
					@Override
					public void onComplete() {
						refreshView.onRefreshComplete();
					}

					@Override
					public void onSuccess(HouseListData houseListData) {
						if (houseListData.getList() != null) {
							if (page == 0) {
								adapter.getItems().clear();
							}
							showHouses(houseListData);
						}
						updateEmptyView();
					}

					@Override
					public void onFailure(String message) {
						refreshView.onRefreshComplete();
					}
				});
	}

	private void bindUserViews(Activity activity) {
		userPortraitView = (ImageView) activity.findViewById(R.id.iv_user_portrait);
		printView = (ImageView) activity.findViewById(R.id.iv_print);
		printView.setVisibility(View.GONE);
		sexView = (ImageView) activity.findViewById(R.id.iv_sex);
		userNameView = (TextView) activity.findViewById(R.id.tv_user_name);
		areaView = (TextView) activity.findViewById(R.id.tv_main_area);
		workAgeView = (TextView) activity.findViewById(R.id.et_work_age);
		addCustomView = (TextView) activity.findViewById(R.id.tv_detail_addCustom);
		callView = (TextView) activity.findViewById(R.id.tv_call);
		chatView = (TextView) activity.findViewById(R.id.tv_chat);
	}

	private void showHouses(HouseListData houseListData) {
		for (HouseSourceData house : houseListData.getList()) {
			// Concatenating with an empty string turns the _image value into text for setImage.
			house.setImage("" + house.get_image());
			// addTime is first normalised by DateUtil.toDateString, then parsed and written back
			// with the slash formatter, replacing the raw value before the items reach the
			// adapter.
			String addTime = DateUtil.toDateString(house.getAddTime());
			house.setAddTime(DateTime.FORMATTER_SLASH.format(DateTime.parseFor(addTime)));
		}
		adapter.addItems(houseListData.getList());
		refreshView.onRefreshComplete();
	}

	private void showFriendInfo(String username) {
		// The add button is shown only when the given name is not already a key in the helper's
		// contact list; both callers pass a user id, and the lookup uses it as the key.
		EaseUser user = ObneRelHelper.getInstance().getContactList().get(username);
		addCustomView.setVisibility(user==null? View.VISIBLE:View.GONE);
		// Cleared first so that a sex value other than "1" or "2", or a null one, leaves no icon
		// from an earlier call.
		sexView.setImageResource(0);
		// friend must already be set here: one caller assigns it just before the call and the
		// other checks it for null.
		if(friend.getSex()!=null){
			if(friend.getSex().equals("1")){
				sexView.setImageResource(R.drawable.ic_boy);
			}
			if(friend.getSex().equals("2")){
				sexView.setImageResource(R.drawable.ic_girl);
			}
		}
		userNameView.setText(friend.getNickName());
		areaView.setText(friend.getArea());
		workAgeView.setText(friend.getWork_age());
		PhotoLoader.loadPlaceholderUrl(getAppContext(), R.drawable.ic_default_user_pic,
				friend.getHeadimgurl(), userPortraitView);
	}

	private void updateEmptyView() {
		// Visibility is written only when it differs from the target state; in every case the
		// spinner is stopped.
		if(adapter.getItemCount() > 0){
			if(emptyView.getVisibility() == View.VISIBLE){
				emptyView.setVisibility(View.GONE);
			}
		}else {
			if(emptyView.getVisibility() == View.GONE){
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		refreshView.onRefreshComplete();
	}

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_friends_detail);
	}

	@Override
	protected void initData() {
		// Both this and friend are optional extras.
		fromActivity = getIntent().getStringExtra("param_to_activity");
		friend = (RecommedInfo) getIntent().getSerializableExtra("friend");
		userId = getIntent().getStringExtra("userId");
		// Without a userId nothing is searched or loaded, and a friend extra is not shown either.
		if (userId != null) {
			FriendsUtil.searchFriend("", userId, new FriendsUtil.CallBackSearchFriend() {
				@Override
				public void onComplete() {

				}

				@Override
				public void onSuccess(RecommendData recommendData) {
					// The search runs asynchronously, so the header may first show the friend
					// extra below and then be redrawn with the first search result.
					friend = recommendData.getRecommedInfoList().get(0);
					showFriendInfo(userId);
				}

				@Override
				public void onFailure(String message) {

				}
			});
			// isAddFriend is set only when the caller passed exactly this label.
			if ("添加好友".equals(fromActivity)) {
				isAddFriend = true;
			}
			if (friend != null) {
				showFriendInfo(friend.getUserId());
			}
			// Starts the first load once the view is laid out, after showing the spinner, since
			// setRefreshing before layout may not display.
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing(true);
					onRefresh();
				}
			});
		}
	}

	@Override
	protected void initListener() {
		adapter.setOnLoadMoreListener(this);
		backView.setOnClickListener(this);
		userPortraitView.setOnClickListener(this);
		callView.setOnClickListener(this);
		chatView.setOnClickListener(this);
		addCustomView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		refreshView.setOnRefreshListener(this);
		houseListView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout,
				refreshView,houseListView));
	}

	@Override
	protected void initView() {
		refreshView = (SwipeRefreshView) findViewById(R.id.srv_houselist);
		appBarLayout = (AppBarLayout) findViewById(R.id.mAppbar);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		setupViews();
	}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	logger.d("resultCode-------------------------"+resultCode);
	// Request code 0 is the one used by the add button's startActivityForResult, so a RESULT_OK
	// from that screen also closes this one.
	if(resultCode == RESULT_OK && requestCode==0) {
		finish();
	}			
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_back:
				AndroidUtils.forceHideSoftKeyBoard(getWindow());
				onBackPressed();
				break;
			case R.id.iv_user_portrait:
				// Each action checks friend first, because it stays null until an extra or a
				// search result supplies it.
				if (friend == null) {
					UIHelper.toastMessage(this, "该经纪人信息不全");
					break;
				}
				// The enlarged portrait is shown in a plain dialog, and tapping the image cancels
				// it.
				final AlertDialog dialog=new AlertDialog.Builder (this).create ();
				ImageView imageView=new ImageView(this);
				imageView.setBackgroundColor(Color.TRANSPARENT);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams (
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				imageView.setLayoutParams(layoutParams);
				PhotoLoader.loadUrl(getAppContext(), friend.getHeadimgurl(), imageView);
				dialog.setView (imageView);
				dialog.show ();
				imageView.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						dialog.cancel ();
					}});
				break;
			case R.id.tv_call:
				if (friend == null) {
					UIHelper.toastMessage(this, "该经纪人信息不全");
				}else {
					if(friend.getPhone()==null){
						UIHelper.toastMessage(this,"该经纪人未登记手机号");
					}else {
						if (bottomDialog == null) {
							bottomDialog = new BottomDialog(this);
						}
						// From Android 6.0 onward CALL_PHONE must be granted at runtime. When the
						// permission is missing, the call resumes from onRequestPermissionsResult;
						// older versions grant it at install time, so the call goes ahead
						// directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
							if (checkPermission != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},CALL_PHONE_REQUEST_CODE);
							} else {
								callPhone(friend.getPhone());
							}
						} else {
							callPhone(friend.getPhone());
						}
					}
				}
				break;
			case R.id.tv_detail_addCustom:
				if (friend == null) {
					UIHelper.toastMessage(this, "该经纪人信息不全");
				} else {
					if (friend.getUserId()==null) {
						UIHelper.toastMessage(this, "该经纪人信息不全");
					}else {
						Intent addCustom = new Intent(this, AuthenticationActivity.class);
						addCustom.putExtra("userId",friend.getUserId());
						startActivityForResult(addCustom, 0);
					}
				}
				break;
			case R.id.tv_chat:
				if (friend == null) {
					UIHelper.toastMessage(this, "该经纪人信息不全");
				} else {
					// Chat needs a nickname because it is passed as the chat target name, together
					// with the user id.
					if (friend.getNickName()==null) {
						UIHelper.toastMessage(this, "该经纪人信息不全");
					}else {
						Intent sendMessage = new Intent(this, ChatAcitivity.class);
						sendMessage.putExtra("toChatUserName",friend.getNickName());
						sendMessage.putExtra("userId",friend.getUserId());
						startActivity(sendMessage);
					}
				}
				break;
			case R.id.iv_share:
				AndroidUtils.forceHideSoftKeyBoard(getWindow());
				// The dialog is built once and reused on later taps; it is created even before the
				// friend check below.
				if(shareDialog == null){
					shareDialog =
							new ShareDialog(this,R.style.dialog);
				}
				if (friend == null) {
					UIHelper.toastMessage(this, "该经纪人信息不全");
					break;
				}
				// Title and text are built from the nickname and area; the image comes from
				// get_headimgurl, not from the getHeadimgurl used for the portrait.
				String title = friend.getNickName()+"又有笋盘啦！";
				String text = "您身边的明星房产经纪人！主打商圈："+friend.getArea();
				String imageUrl = friend.get_headimgurl();
				// The friend's user id is passed as the share content's user id.
				String friendUserId = friend.getUserId();
				shareDialog.setShareContent(title,text,imageUrl,friendUserId,"center");
				// The dialog is shown first, then positioned at the bottom and stretched to the
				// display width.
				shareDialog.show();
				shareDialog.setCanceledOnTouchOutside(false);
				shareDialog.showAtGravity(Gravity.BOTTOM);
				shareDialog.fitWidthToDisplay();
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadMore() {
		// Loads the next page only when pageData reports a next page beyond the current one; for
		// example, page 2 with next 3 loads page 3. Otherwise the footer is hidden and the
		// end-of-list message is shown.
		if (pageData != null && pageData.getNext() > pageData.getPage()) {
			loadHouseList(pageData.getPage() + 1);
		} else {
			adapter.hideLoadMoreFooter();
			UIHelper.toastMessage(this, R.string.loading_over);
			refreshView.onRefreshComplete();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		// With no network the spinner is stopped at once and no request is sent.
		if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
			UIHelper.toastMessage(this, "请检查网络");
			refreshView.onRefreshComplete();
		} else {
			// Old items are cleared and the list is notified before the page-0 request, so stale
			// houses are not shown while it loads; loadHouseList clears the items again when page
			// 0 arrives.
			if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
			}
			loadHouseList(0);
		}
	}

	/*
	* 拨打电话的功能实现
	* */
	private void callPhone(final String phone){

		// Confirms the number before dialling. The dialog cannot be dismissed by the back key or
		// by tapping outside it, only by its two buttons.
		AlertDialog.Builder builder=new AlertDialog.Builder (new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog));
		builder.setMessage("                     "+phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse ("tel:" + phone);
				Intent intent = new Intent ();
				intent.setAction (Intent.ACTION_CALL);
				intent.setData (uri);
				intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				// The call is started from the application context, which is not an Activity, so
				// FLAG_ACTIVITY_NEW_TASK is required for startActivity to accept the intent.
				AppContext.getAppContext ().startActivity (intent);			}});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}});
		AlertDialog dialog=builder.create ();
		dialog.setCancelable (false);
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case CALL_PHONE_REQUEST_CODE:
				// grantResults can be empty if the request was interrupted, so its length is
				// checked before the first result is read; on a grant, the confirmation dialog for
				// friend's phone is shown.
				if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
					callPhone(friend.getPhone());
					UIHelper.toastMessage(this, "授权成功");
				}else{
					UIHelper.toastMessage(this, "授权失败");
				}
				break;
			default:
				// Other request codes are handled by the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
