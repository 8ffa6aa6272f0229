package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.easemob.ui.activity.ChatAcitivity;
import com.obnerel.www.easemob.ui.activity.ConvesationListActivity;
import com.obnerel.www.easemob.ui.activity.NewFriendsMsgActivity;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.clinet.AddCustomActivity;
import com.obnerel.www.ui.activity.clinet.AuthenticationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The friends job through the app's own screens against the backend and IM stand-ins: one broker
 * finds another by phone and sends a friend request; the other accepts it among the new friend
 * requests and writes to them; the first sees the conversation unread in the friend messages and
 * opens the chat from there.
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
        backend.stop();
    }

    @Test
    public void requestAcceptChatAndReadTheConversation() {
        // 王经纪 finds 李经纪 by phone and asks to be friends
        logIn("1002");
        AddCustomActivity addCustom = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        RecyclerView results = (RecyclerView) addCustom.findViewById(R.id.rcv_recommed);
        // the recommendations: every broker
        waitUntil(() -> results.getAdapter().getItemCount() == 2);
        ((TextView) addCustom.findViewById(R.id.et_searchcontent)).setText("13800000001");
        addCustom.findViewById(R.id.tv_addcustom_search).performClick();
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        View row = results.getChildAt(0);
        assertEquals("李经纪", ((TextView) row.findViewById(R.id.tv_agentName)).getText().toString());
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
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_agreed).getVisibility());
        assertTrue(ObneRelHelper.getInstance().getContactList().containsKey("1002"));
        assertTrue(ObneRelDBManager.getInstance().containsUser("1002"));

        // and writes to 王经纪
        Activity chat = Robolectric.buildActivity(ChatAcitivity.class, new Intent()
                .putExtra("userId", "1002").putExtra("toChatUserName", "王经纪")).setup().get();
        assertEquals("王经纪", ((ChatAcitivity) chat).titleView.getText().toString());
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

    /** A registered broker on the backend with an IM account of the same name. */
    private void addBroker(String userId, String phone, String nickname) throws Exception {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("phone", phone);
        user.put("nickname", nickname);
        user.put("headImgUrl", "");
        user.put("is_agent", 0);
        backend.accounts.users.put(userId, user);
        EMClient.getInstance().createAccount(userId, PASSWORD);
    }

    /** What the login screens do once the backend has accepted the user: store them, log in to the IM. */
    private void logIn(String userId) {
        User user = new User();
        user.setUserId(userId);
        user.setNikeName((String) backend.accounts.user(userId).get("nickname"));
        AppContext.getAppContext().setUser(user);
        ObneRelDBManager.getInstance().closeDatabase();
        ObneRelHelper.getInstance().setCurrentUserName(userId);
        EMClient.getInstance().login(userId, PASSWORD, null);
        ObneRelHelper.getInstance().getUserProfileManager().loadCurrentUserInfo();
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
    }

    private void logOut() {
        ObneRelHelper.getInstance().logout(true, null);
        AppContext.getAppContext().logout();
    }

    /** Lets the main thread and the backend run until the condition holds (10 s at most). */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // a frame's worth of time, so that lists lay out their rows
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
