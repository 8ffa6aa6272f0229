/*
 * Lists the chat contacts held by the helper and opens a broker's detail screen when one of them
 * is tapped. onCreate builds the contact list fragment, finds the header views, asks the helper to
 * sync every stored username, wires the listeners, and then gives the same contact map to the
 * fragment before committing it into the container. A tapped contact is first looked up by
 * username through FriendsUtil, and the detail screen receives the user id of the first search
 * result.
 */
package com.obnerel.www.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.ui.activity.EmobBaseActiivity;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.ui.activity.clinet.AddCustomActivity;
import com.obnerel.www.util.FriendsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

public class BrokerListActivity extends EmobBaseActiivity implements View.OnClickListener{

	private TextView backView;
	private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	private EaseContactListFragment contactListFragment;
	private ImageView addClientView;
	/**
	 * Read once when the activity object is constructed, so it holds whatever the helper had at
	 * that moment; onCreate both syncs these keys and passes this same map to the fragment.
	 */
	private Map<String, EaseUser> contactsMap = ObneRelHelper.getInstance().getContactList();

	/**
	 * 对每个联系人用户名调用环信助手的同步
     */
	private void syncContacts() {
		// Makes one syncContact call per username key; an empty map makes no calls.
		Iterator<String> iterator = contactsMap.keySet().iterator();
			while (iterator.hasNext()){
				ObneRelHelper.getInstance().syncContact(iterator.next());
			}
	}

	private void initListeners() {
		backView.setOnClickListener(this);
		addClientView.setOnClickListener(this);
		contactListFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {
			@Override
			public void onListItemClicked(EaseUser easeUser) {
				Log.e("获得环信的用户名----》",easeUser.toString());
				// Only a successful search opens the detail screen; completion and failure do
				// nothing.
				FriendsUtil.searchFriend("", easeUser.getUsername(), new FriendsUtil.CallBackSearchFriend() {
					@Override
					public void onComplete() {
					}

					@Override
					public void onSuccess(RecommendData recommendData) {
						Intent intent = new Intent(BrokerListActivity.this,FriendsDetailActivity.class);
						// The detail screen reads userId to run its own search; only the first
						// entry of the result list is used here.
						intent.putExtra("userId",recommendData.getRecommedInfoList().get(0).getUserId());
						// This label is not the one the detail screen checks to set its add-friend
						// flag, so that flag stays false.
						intent.putExtra("param_to_activity","我的好友");
						startActivity(intent);
					}

					@Override
					public void onFailure(String message) {
					}
				});
			}
		});
	}

	void initViews() {
		backView = (TextView) findViewById(R.id.action_back);
		addClientView = (ImageView) findViewById(R.id.iv_addClient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_back:
				AndroidUtils.forceHideSoftKeyBoard(getWindow());
				finish();
				break;
			case R.id.iv_addClient:
				Intent intent = new Intent(this,AddCustomActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// The fragment must exist before initListeners attaches the item listener to it, and
		// initViews must run before initListeners so the back and add views are not null when
		// their click listeners are set.
		contactListFragment = new EaseContactListFragment();
			initViews();
			syncContacts();
			initListeners();
			// Intent extras and the contact map are set before the commit so the fragment already
			// has them when it is attached.
			contactListFragment.setArguments(getIntent().getExtras());
			contactListFragment.setContactsMap(contactsMap);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, contactListFragment).commit();
			logger.d("contacntsMap" + contactsMap);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
