package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocalServer;
import com.galvafen.library.Config;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.easemob.ui.activity.ChatAcitivity;
import com.obnerel.www.easemob.ui.activity.ContactActivity;
import com.obnerel.www.easemob.ui.activity.ConvesationListActivity;
import com.obnerel.www.easemob.ui.activity.NewFriendsMsgActivity;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.agent.AgentListActivity;
import com.obnerel.www.ui.activity.clinet.AddCustomActivity;
import com.obnerel.www.ui.activity.clinet.AuthenticationActivity;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The friends job through the app's own screens against the backend and IM stand-ins: one broker
 * finds another by phone and sends a friend request; the other accepts it among the new friend
 * requests and writes to them; the first sees the conversation unread in the friend messages and
 * opens the chat from there. My friends (the message tab's title button) and contacts open a
 * friend's broker page and the chat; a broker's page calls, chats, shares the card and asks to be
 * friends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

    private static final String PASSWORD = "YOUR_IM_PASSWORD";
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        // reset() drops every IM listener: register the app's again, as AppContext does at start
        EMLocalServer.reset();
        ObneRelHelper.getInstance().init();
        addBroker("1001", "13800000001", "李经纪");
        addBroker("1002", "13800000002", "王经纪");
    }

    @After
    public void stop() {
        // the helper keeps the last user's contacts in memory until a logout
        logOut();
        backend.stop();
    }

    @Test
    public void requestAcceptChatAndReadTheConversation() {
        // 王经纪 finds 李经纪 by phone and asks to be friends, having had the message tab open before
        logIn("1002");
        AppRunner earlier = new AppRunner();
        earlier.startMain().findViewById(R.id.item_message).performClick();
        earlier.settle();
        earlier.close();
        AddCustomActivity addCustom = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        RecyclerView results = (RecyclerView) addCustom.findViewById(R.id.rcv_recommed);
        // the recommendations: every broker
        waitUntil(() -> results.getAdapter().getItemCount() == 2);
        ((TextView) addCustom.findViewById(R.id.et_searchcontent)).setText("13800000001");
        addCustom.findViewById(R.id.tv_addcustom_search).performClick();
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        View row = results.getChildAt(0);
        assertEquals("李经纪", ((TextView) row.findViewById(R.id.tv_agentName)).getText().toString());
        // the row opens the broker page
        row.findViewById(R.id.root_recommed).performClick();
        Intent page = shadowOf(addCustom).getNextStartedActivity();
        assertEquals(FriendsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", page.getStringExtra("userId"));
        row.findViewById(R.id.tv_addFriend).performClick();
        Intent ask = shadowOf(addCustom).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), ask.getComponent().getClassName());

        AuthenticationActivity authentication = Robolectric.buildActivity(AuthenticationActivity.class, ask).setup().get();
        ((TextView) authentication.findViewById(R.id.et_askcontent)).setText("一起合作吧");
        authentication.findViewById(R.id.tv_authentication_send).performClick();
        assertTrue(authentication.isFinishing());
        logOut();

        // 李经纪 logs in, finds the request among the new friends and accepts it
        logIn("1001");
        NewFriendsMsgActivity requests = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        RecyclerView requestList = (RecyclerView) requests.findViewById(R.id.rcv_invite);
        waitUntil(() -> requestList.getChildCount() == 1 && "王经纪".equals(
                ((TextView) requestList.getChildAt(0).findViewById(R.id.tv_inviteMessage_name)).getText().toString()));
        View request = requestList.getChildAt(0);
        assertEquals("一起合作吧", ((TextView) request.findViewById(R.id.tv_inviteMessage_content)).getText().toString());
        request.findViewById(R.id.tv_agree).performClick();
        waitUntil(() -> requestList.getChildAt(0).findViewById(R.id.tv_agreed).getVisibility() == View.VISIBLE);
        assertTrue(ObneRelHelper.getInstance().getContactList().containsKey("1002"));
        assertTrue(ObneRelDBManager.getInstance().containsUser("1002"));

        // and writes to 王经纪
        ChatAcitivity chat = Robolectric.buildActivity(ChatAcitivity.class, new Intent()
                .putExtra("userId", "1002").putExtra("toChatUserName", "王经纪")).setup().get();
        assertEquals("王经纪", chat.titleView.getText().toString());
        ((TextView) chat.getWindow().getDecorView().findViewWithTag(EaseChatFragment.TAG_INPUT)).setText("你好");
        chat.getWindow().getDecorView().findViewWithTag(EaseChatFragment.TAG_SEND).performClick();
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("1002").getAllMsgCount());
        logOut();

        // 王经纪 sees the unread conversation with 李经纪 and opens it
        logIn("1002");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("1001");
        assertEquals(1, conversation.getUnreadMsgCount());
        ConvesationListActivity conversations = Robolectric.buildActivity(ConvesationListActivity.class).setup().get();
        RecyclerView conversationList = (RecyclerView) conversations.findViewById(R.id.rcv_conversation);
        waitUntil(() -> conversationList.getChildCount() == 1
                && "李经纪".equals(((TextView) conversationList.getChildAt(0).findViewById(R.id.tv_message_name)).getText().toString()));
        View conversationRow = conversationList.getChildAt(0);
        assertEquals("你好", ((TextView) conversationRow.findViewById(R.id.tv_system_helper_content)).getText().toString());
        assertEquals(View.VISIBLE, conversationRow.findViewById(R.id.iv_red_point).getVisibility());
        conversationRow.findViewById(R.id.root_view).performClick();
        Intent open = shadowOf(conversations).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ChatAcitivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("userId"));
        Robolectric.buildActivity(ChatAcitivity.class, open).setup();
        assertEquals(0, conversation.getUnreadMsgCount());
    }

    @Test
    public void myFriendsAndContactsOpenTheBrokerPageAndTheChat() throws Exception {
        befriend("1002", "1001");
        Map<String, String> book = new HashMap<>();
        book.put("niName", "翠湖花园");
        backend.nearby.addBook("1001", book);
        logIn("1002");

        // a later start of the app: 消息, then the title button lists my friends
        Config.putString("start_guide_key", "false");
        AppRunner app = new AppRunner();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity main = app.waitFor(3500);
        main.findViewById(R.id.item_message).performClick();
        app.settle();
        main.findViewById(R.id.tv_share).performClick();
        Activity friends = app.settle();
        assertEquals(AgentListActivity.class, friends.getClass());
        RecyclerView friendList = (RecyclerView) friends.findViewById(R.id.rcv_agentList);
        waitUntil(() -> friendList.getChildCount() == 1);
        assertEquals("李经纪", ((TextView) friendList.getChildAt(0).findViewById(R.id.tv_agent_name)).getText().toString());

        // a friend opens their broker page with their books
        friendList.getChildAt(0).findViewById(R.id.root_agent_cont).performClick();
        Activity page = app.settle();
        assertEquals(FriendsDetailActivity.class, page.getClass());
        RecyclerView books = (RecyclerView) page.findViewById(R.id.lv_houselist);
        waitUntil(() -> books.getChildCount() > 1 && "李经纪".contentEquals(((TextView) page.findViewById(R.id.tv_user_name)).getText()));
        assertEquals("翠湖花园", ((TextView) books.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_detail_addCustom).getVisibility());
        app.close();

        // the contacts (LoushuListActivity's 联系 button) list the friend; a tap opens the chat
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ListView contactList = listIn(contacts.findViewById(R.id.container));
        waitUntil(() -> contactList.getAdapter().getCount() == 2);
        contactList.performItemClick(null, 1, 0);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatAcitivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("userId"));
        assertEquals("李经纪", chat.getStringExtra("toChatUserName"));
    }

    @Test
    public void brokerPageCallsChatsSharesAndAddsAFriend() {
        // the page as the nearby feed opens it from a broker's avatar
        logIn("1002");
        // for a broker the server no longer finds, the portrait and share say the details are missing
        FriendsDetailActivity gone = Robolectric.buildActivity(FriendsDetailActivity.class,
                new Intent().putExtra("userId", "1999")).setup().get();
        gone.findViewById(R.id.iv_user_portrait).performClick();
        gone.findViewById(R.id.iv_share).performClick();
        assertEquals("该经纪人信息不全", ShadowToast.getTextOfLatestToast());
        Intent intent = new Intent().putExtra("userId", "1001").putExtra("param_to_activity", "添加好友");
        FriendsDetailActivity page = Robolectric.buildActivity(FriendsDetailActivity.class, intent).setup().get();
        waitUntil(() -> "李经纪".contentEquals(((TextView) page.findViewById(R.id.tv_user_name)).getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_detail_addCustom).getVisibility());

        page.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatAcitivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("userId"));
        assertEquals("李经纪", chat.getStringExtra("toChatUserName"));

        // calling asks for the permission first, then confirms the number
        page.findViewById(R.id.tv_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("13800000001", shadowOf(confirm).getMessage().toString().trim());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // the card's link carries the broker's id
        page.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("user_id=1001"));

        // adding a friend asks with a message; once sent, the page closes
        page.findViewById(R.id.tv_detail_addCustom).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals("1001", ask.intent.getStringExtra("userId"));
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    /** A registered broker on the backend with an IM account of the same name. */
    private void addBroker(String userId, String phone, String nickname) throws Exception {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("phone", phone);
        user.put("nickname", nickname);
        user.put("headImgUrl", "");
        user.put("is_agent", 0);
        user.put("user_id_pwd", "pwd" + userId);
        user.put("jifen_alert", "0");
        user.put("jifen_level_alert", "0");
        backend.accounts.users.put(userId, user);
        EMClient.getInstance().createAccount(userId, PASSWORD);
    }

    /** What the login screens do once the backend has accepted the user: store them, log in to the IM. */
    private void logIn(String userId) {
        Gson gson = new Gson();
        AppContext.getAppContext().setUser(gson.fromJson(gson.toJson(backend.accounts.user(userId)), User.class));
        ObneRelDBManager.getInstance().closeDatabase();
        ObneRelHelper.getInstance().setCurrentUserName(userId);
        EMClient.getInstance().login(userId, PASSWORD, null);
        ObneRelHelper.getInstance().getUserProfileManager().loadCurrentUserInfo();
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
    }

    /** Two brokers become friends through the IM: one asks, the other accepts. */
    private void befriend(String asking, String accepting) throws Exception {
        logIn(asking);
        EMClient.getInstance().contactManager().addContact(accepting, "");
        logOut();
        logIn(accepting);
        EMClient.getInstance().contactManager().acceptInvitation(asking);
        logOut();
    }

    private void logOut() {
        ObneRelHelper.getInstance().logout(true, null);
        AppContext.getAppContext().logout();
    }

    /** The list a view holds (EaseUI's contact list builds its views in code). */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Lets the main thread and the backend run until the condition holds (10 s at most); the app's
     * clock moves on a frame's worth (20 ms) a round, so that lists lay out their rows.
     */
    private static void waitUntil(BooleanSupplier condition) {
        AppRunner.waitUntil(condition, 20, 25);
    }
}
