/*
 * Contact list screen on top of EaseContactListFragment. It adds a header of entry rows, a loading
 * indicator, a long-press menu for deleting or blacklisting a contact, and opens a chat on tap.
 * Contacts come from ObneRelHelper's in-memory map, copied when it is a Hashtable, and are passed
 * to the base class in both setUpView and refresh. setUpView registers three sync listeners with
 * the helper; each posts back to the UI thread to hide loading and refresh, and onDestroy
 * unregisters them. refresh also toggles the unread mark on the application header row from the
 * invite message table.
 */
package com.obnerel.www.easemob.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.galvafen.library.common.UIHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.util.EMLog;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.InviteMessgeDao;
import com.obnerel.www.easemob.db.UserDao;
import com.obnerel.www.easemob.ui.activity.ChatAcitivity;
import com.obnerel.www.ui.widget.ContactItemView;

import java.util.Hashtable;
import java.util.Map;

public class ContactListFragment extends EaseContactListFragment {
    private static final String TAG = ContactListFragment.class.getSimpleName();
    /**
     * These listeners are created and registered in setUpView and removed in onDestroy.
     */
    private ContactSyncListener contactSyncListener;
    private BlackListSyncListener blackListSyncListener;
    private ContactInfoSyncListener contactInfoSyncListener;
    private ContactItemView applicationView;
    private InviteMessgeDao inviteDao;
    /**
     * Added in initView; it is hidden once a contact or contact info sync reports back.
     */
    private View loadingView;

    /**
     * 删除好友
     */
    public void deleteContact(final EaseUser tobeDeleteUser) {
        String deletingText = getResources().getString(R.string.deleting);
        final String deleteFailedText = getResources().getString(R.string.Delete_failed);
        final Activity activity = getActivity();
        // The dialog cannot be closed by tapping outside, and both outcomes dismiss it on the UI
        // thread.
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(deletingText);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The server call and database work run on a new thread, and results come back through
        // runOnUiThread because the list and the dialog must be touched on the main thread.
        new Thread(new Runnable() {
                public void run() {
                    try {
                        // Steps run in order: server, local database, the helper's in-memory map,
                        // then the UI. An exception at any step skips the rest, so a failed server
                        // call leaves local data untouched.
                        EMClient.getInstance().contactManager().deleteContact(tobeDeleteUser.getUsername());
                        // 删除db和内存中此用户的数据
                        UserDao dao = new UserDao(activity);
                        dao.deleteContact(tobeDeleteUser.getUsername());
                        ObneRelHelper.getInstance().getContactList().remove(tobeDeleteUser.getUsername());
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                contactList.remove(tobeDeleteUser);
                                contactListLayout.refresh();

                            }
                        });
                    } catch (final Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                // The toast text is the localized failure text with the exception
                                // message appended directly.
                                UIHelper.toastMessage(activity, deleteFailedText + e.getMessage());
                            }
                        });
                    }
                }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();

        // Inflated without a parent and added as a list header, so it scrolls with the contacts
        // and shifts item positions by one.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.em_contact_header, null);
        HeaderItemClickListener clickListener = new HeaderItemClickListener();
        //申请与通知
        applicationView = (ContactItemView)headerView.findViewById(R.id.application_item);
        applicationView.setOnClickListener(clickListener);
        //群聊
        headerView.findViewById(R.id.group_item).setOnClickListener(clickListener);
        //聊天室
        headerView.findViewById(R.id.chat_room_item).setOnClickListener(clickListener);
        //机器人
        headerView.findViewById(R.id.robot_item).setOnClickListener(clickListener);
        listView.addHeaderView(headerView);

        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.em_layout_loading_data, null);
        // Sits in the content container; setUpView and the sync listeners decide its visibility.
        contentContainer.addView(loadingView);

        // Registering the list enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Relies on toBeProcessUser, which onCreateContextMenu sets for the long-pressed row.
        // Contact deletion continues on a background thread, while the invite messages are removed
        // right away whether or not that deletion later succeeds.
        if (item.getItemId() == R.id.delete_contact) {
            try {
                // 删除此联系人
                deleteContact(toBeProcessUser);
                // 删除相关的邀请消息
                InviteMessgeDao dao = new InviteMessgeDao(getActivity());
                dao.deleteMessage(toBeProcessUser.getUsername());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        else if(item.getItemId() == R.id.add_to_blacklist){
            // Uses the username captured together with the user when the menu was built.
            moveToBlacklist(toBeProcessUsername);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        android.widget.AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (android.widget.AdapterView.AdapterContextMenuInfo) menuInfo;
        // The position is resolved through listView itself, whose adapter accounts for the header
        // row, so the item matches the pressed row.
        toBeProcessUser = (EaseUser) listView.getItemAtPosition(adapterContextMenuInfo.position);
        toBeProcessUsername = toBeProcessUser.getUsername();
        getActivity().getMenuInflater().inflate(R.menu.em_context_contact_list, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the helper so it stops calling back into this fragment
        // after destruction.
        if(contactSyncListener != null){
            ObneRelHelper.getInstance().removeSyncContactListener(contactSyncListener);
            contactSyncListener = null;
        }

        if(blackListSyncListener != null){
            ObneRelHelper.getInstance().removeSyncBlackListListener(blackListSyncListener);
        }
        
        if(contactInfoSyncListener != null){
        	ObneRelHelper.getInstance().getUserProfileManager().removeSyncContactInfoListener(contactInfoSyncListener);
        }
        
    }

    @Override
    public void refresh() {
        Map<String, EaseUser> contacts = ObneRelHelper.getInstance().getContactList();
        // Cloning a Hashtable gives a shallow copy, so later changes to the helper's map do not
        // alter what the list shows until the next refresh.
        if(contacts instanceof Hashtable<?, ?>){
        	contacts = (Map<String, EaseUser>) ((Hashtable<String, EaseUser>)contacts).clone();
        }
        setContactsMap(contacts);
        super.refresh();

        // The invite DAO is created on the first refresh and reused afterwards.
        if (inviteDao == null) {
            inviteDao = new InviteMessgeDao(getActivity());
        }
        // Any unread invite, for example a count of 1, shows the mark; zero hides it.
        if (inviteDao.getUnreadMessagesCount() > 0) {
            applicationView.showUnreadMark();
        } else {
            applicationView.hideUnreadMark();
        }
    }

    @Override
    protected void setUpView() {
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // Same snapshot as in refresh, handed to the base class before super.setUpView runs.
        Map<String, EaseUser> contacts = ObneRelHelper.getInstance().getContactList();
        if(contacts instanceof Hashtable<?, ?>){
            contacts = (Map<String, EaseUser>) ((Hashtable<String, EaseUser>)contacts).clone();
        }
        setContactsMap(contacts);
        super.setUpView();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseUser user = (EaseUser)listView.getItemAtPosition(position);
                String username = user.getUsername();
                String nickname = user.getNickname();
                // Opens a chat with the username as userId. The nickname is joined to an empty
                // string, so a null nickname arrives as the text "null".
                startActivity(new Intent(getActivity(), ChatAcitivity.class).putExtra("userId",username).putExtra("toChatUserName",""+nickname));




            }
        });

        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contactSyncListener = new ContactSyncListener();
        ObneRelHelper.getInstance().addSyncContactListener(contactSyncListener);
        
        blackListSyncListener = new BlackListSyncListener();
        ObneRelHelper.getInstance().addSyncBlackListListener(blackListSyncListener);
        
        contactInfoSyncListener = new ContactInfoSyncListener();
        ObneRelHelper.getInstance().getUserProfileManager().addSyncContactInfoListener(contactInfoSyncListener);
        
        // Loading shows only while a sync is running; when contacts are neither synced nor
        // syncing, the view keeps its inflated visibility.
        if(ObneRelHelper.getInstance().isContactsSynced()){
        	loadingView.setVisibility(View.GONE);
        }else if(ObneRelHelper.getInstance().isSyncingContacts()){
        	loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success it hides loading and refreshes; on failure it hides loading and shows a toast
     * without refreshing.
     */
    class ContactSyncListener implements ObneRelHelper.DataSyncListener{
        @Override
        public void onSync(final boolean success) {
            EMLog.d(TAG, "on contact list sync success:" + success);
            // Work is posted to the UI thread because it touches views and resources, whatever
            // thread onSync is called on.
            getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(success){
                            	loadingView.setVisibility(View.GONE);
                                refresh();
                            }else{
                                String syncFailedText = getResources().getString(R.string.get_failed_please_check);
                                UIHelper.toastMessage(getActivity(), syncFailedText);
                            	loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Refreshes after every blacklist sync, whatever the outcome.
     */
    class BlackListSyncListener implements ObneRelHelper.DataSyncListener{

        @Override
        public void onSync(boolean success) {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    refresh();
                }
            });
        }
        
    }
    
    /**
     * Always hides loading, but refreshes only when the contact info sync succeeded.
     */
    class ContactInfoSyncListener implements ObneRelHelper.DataSyncListener{

		@Override
		public void onSync(final boolean success) {
		    EMLog.d(TAG, "on contactinfo list sync success:" + success);
		    getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    if(success){
                        refresh();
                    }
                }
            });
		}
    	
    }


    /**
     * 头部条目点击监听
     */
    protected class HeaderItemClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

}
