/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.ui.EaseContactListFragment:
 * a title bar over the contact list, sorted by initial letter ("#" last) and nickname. It shows
 * the map given to setContactsMap(), or, without one, the logged-in user's IM contacts (profiles
 * through EaseUserUtils.getUserInfo), which it then follows as contacts come and go; users in the
 * current user's blacklist are left out. A tap goes to the EaseContactListItemClickListener. The views are built in code (no resources).
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseContactList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends EaseBaseFragment {

    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);
    }

    protected EaseTitleBar titleBar;
    /** holds the contact list; subclasses may add views over it (a loading view, say) */
    protected FrameLayout contentContainer;
    protected EaseContactList contactListLayout;
    protected ListView listView;
    /** the users shown, in order; contactListLayout.refresh() redraws after changes to it */
    protected List<EaseUser> contactList = new ArrayList<EaseUser>();
    protected Map<String, EaseUser> contactsMap;
    /** free for subclasses (the user a context menu was opened on) */
    protected EaseUser toBeProcessUser;
    protected String toBeProcessUsername;
    protected EaseContactListItemClickListener listItemClickListener;

    private final EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactAdded(String username) {
            followContacts();
        }

        @Override
        public void onContactDeleted(String username) {
            followContacts();
        }

        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onFriendRequestAccepted(String username) {
        }

        @Override
        public void onFriendRequestDeclined(String username) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(context);
        contactListLayout = new EaseContactList(context);
        contentContainer.addView(contactListLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        listView = contactListLayout.getListView();
        return root;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("通讯录");
    }

    @Override
    protected void setUpView() {
        loadContactList();
        contactListLayout.init(contactList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = listView.getItemAtPosition(position);
                if (item instanceof EaseUser && listItemClickListener != null) {
                    listItemClickListener.onListItemClicked((EaseUser) item);
                }
            }
        });
        EMClient.getInstance().contactManager().addContactListener(contactListener);
    }

    /** Reloads contactList from the contacts map (or the IM contacts) and redraws. */
    public void refresh() {
        loadContactList();
        if (contactListLayout != null) {
            contactListLayout.refresh();
        }
    }

    /** The users to show, by username; null shows the logged-in user's IM contacts. */
    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /** Blocks username (EMContactManager.addUserToBlackList), drops them from the list and toasts the outcome. */
    protected void moveToBlacklist(String username) {
        String text;
        try {
            EMClient.getInstance().contactManager().addUserToBlackList(username, false);
            refresh();
            text = "已移入黑名单";
        } catch (HyphenateException e) {
            text = "移入黑名单失败: " + e.getDescription();
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Fills contactList (the same list object), without blocked users, and sorts it. */
    protected void loadContactList() {
        List<EaseUser> users = new ArrayList<EaseUser>();
        Map<String, EaseUser> map = contactsMap;
        if (map != null) {
            synchronized (map) {
                users.addAll(map.values());
            }
        } else {
            try {
                for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
                    users.add(EaseUserUtils.getUserInfo(username));
                }
            } catch (HyphenateException e) {
                // nobody logged in: no contacts
            }
        }
        List<String> blocked = EMClient.getInstance().contactManager().getBlackListUsernames();
        contactList.clear();
        for (EaseUser user : users) {
            if (user != null && !blocked.contains(user.getUsername())) {
                EaseCommonUtils.setUserInitialLetter(user);
                contactList.add(user);
            }
        }
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                String la = a.getInitialLetter();
                String lb = b.getInitialLetter();
                if (!la.equals(lb)) {
                    if ("#".equals(la)) {
                        return 1;
                    }
                    if ("#".equals(lb)) {
                        return -1;
                    }
                    return la.compareTo(lb);
                }
                return String.valueOf(a.getNick()).compareTo(String.valueOf(b.getNick()));
            }
        });
    }

    private void followContacts() {
        if (contactsMap != null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().contactManager().removeContactListener(contactListener);
        super.onDestroyView();
    }
}
