/*
 * Drives the message screens under Robolectric against a fresh Backend. setUp seeds an owner and a
 * visitor, gives the owner one book, logs the owner in and waits for the push-list URL to carry
 * the owner's id. One test works inside the assistant chat, built directly, and checks that each
 * reply lands in messages.systemHistory. The other starts MainActivity through AppRunner and walks
 * the message tab, a JPush broadcast, customer service, a comment thread and deleting the row.
 * tearDown stops the backend and logs out.
 */
package backend;

import static backend.AppRunner.layOut;
import static backend.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.library.Config;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.ChatsData;
import com.obnerel.www.entity.User;
import com.obnerel.www.jpush.JPushReceiver;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.clinet.CustomDetailActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.adapter.MessageListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息：楼书小助手的对话（菜单、点菜单收到图文、空回复不发、文字回复、从图库发图）；从主界面进消息页：
 * 广告与各入口、楼书上的留言、系统推送的红点与角标、客服，点开留言进对话并回复，再左滑删除
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    private static final String OWNER = "3001";
    private static final String VISITOR = "3002";

    private Backend backend;
    /**
     * Shortcut to backend.messages, whose per-user histories and deleted threads the tests
     * inspect.
     */
    private Messages messages;
    /**
     * Id of the owner's book that the visitor comments on.
     */
    private String bookId;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        messages = backend.messages;
        backend.accounts.users.put(OWNER, user(OWNER, "李经纪"));
        backend.accounts.users.put(VISITOR, user(VISITOR, "王先生"));
        Map<String, String> book = new HashMap<>();
        book.put("niName", "翠湖花园");
        book.put("maidian", "南北通透,近地铁");
        bookId = backend.nearby.addBook(OWNER, book);
        AppContext app = AppContext.getAppContext();
        User owner = new User(OWNER, "李经纪", "");
        owner.setUser_id_pwd("pwd" + OWNER);
        app.setUser(owner);
        // Sets the private apiInfo field to null before refreshApi; the wait below then requires
        // getApiUrl to be non-null and its push-list URL to end with this owner's id.
        ReflectionHelpers.setField(app, "apiInfo", null);
        app.refreshApi();
        waitUntil(() -> app.getApiUrl() != null && app.getApiUrl().getSystem_push_list() != null
                && app.getApiUrl().getSystem_push_list().endsWith("user_id=" + OWNER));
    }

    @After
    public void tearDown() {
        backend.stop();
        AppContext.getAppContext().logout();
    }

    @Test
    public void assistantMenuAndReplies() throws IOException {
        // what logging in loads: the assistant's menus among them
        AppContext.getAppContext().loadMessageCache();
        // The menus are read from the cache under a key ending in the user id, so the chat is
        // built only after it appears.
        waitUntil(() -> AppContext.getAppContext().getCache().contains("cache_message_detail_menu" + OWNER));
        Intent intent = new Intent().putExtra("param_message_type", "system");
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.lv_message_detail);
        // The assistant chat opens with a single message.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("楼书小助手", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // the menu bar shows the three menus (each followed by a divider); 积分说明 sends its article
        LinearLayout menus = (LinearLayout) chat.findViewById(R.id.ll_menu);
        // Three menus, each followed by a divider, make six children; index 2 is therefore the
        // second menu.
        waitUntil(() -> menus.getChildCount() == 6);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rly_menu_menu).getVisibility());
        menus.getChildAt(2).performClick();
        // The tapped menu's article becomes the second history entry, under niName.
        waitUntil(() -> messages.systemHistory.get(OWNER).size() == 2);
        assertEquals("积分怎么用", messages.systemHistory.get(OWNER).get(1).get("niName"));

        // back to typing: an empty reply is not sent, a written one is
        chat.findViewById(R.id.iv_menu_menu).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rly_reply).getVisibility());
        // Tapping reply with an empty field adds no row: after idling, the list still holds 1.
        chat.findViewById(R.id.btn_reply).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.et_reply)).setText("积分能换什么？");
        chat.findViewById(R.id.btn_reply).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The written reply is the third history entry, carried in outline.
        assertEquals(3, messages.systemHistory.get(OWNER).size());
        assertEquals("积分能换什么？", messages.systemHistory.get(OWNER).get(2).get("outline"));

        // a picture picked from the gallery goes to the assistant too
        File picture = new File(chat.getCacheDir(), "reply.png");
        // An 8×8 PNG in the cache dir serves as the picked picture.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.iv_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture is sent as a fourth history entry with sort "image", and the list grows to 3
        // rows.
        waitUntil(() -> messages.systemHistory.get(OWNER).size() == 4);
        assertEquals("image", messages.systemHistory.get(OWNER).get(3).get("sort"));
        assertEquals(3, list.getAdapter().getCount());
        // its row shows the picture from the copy that was sent
        ChatsData.ChatsDataDetails sent = (ChatsData.ChatsDataDetails) list.getAdapter().getItem(2);
        // The row's image URI points at a file that exists on disk.
        assertTrue(new File(Uri.parse(sent.getImage()).getPath()).exists());
    }

    @Test
    public void messageTabRowsBadgeThreadAndDelete() {
        // The visitor's comment on the owner's book becomes the tab's single message row.
        backend.nearby.comment(VISITOR, bookId, "0", "多少钱一平？");
        // a later start of the app (the tour was seen); the start screen closes after 3 s
        Config.putString("start_guide_key", "false");
        AppRunner runner = new AppRunner();
        runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits 3500 ms, past the start screen's 3 s, and then takes MainActivity from the top.
        MainActivity main = (MainActivity) runner.waitFor(3500);
        main.findViewById(R.id.item_message).performClick();
        runner.settle();
        View tab = main.getCurrentFragment().getView();
        RecyclerView recyclerView = (RecyclerView) tab.findViewById(R.id.mRecyclerView);
        MessageListAdapter adapter = (MessageListAdapter) recyclerView.getAdapter();
        waitUntil(() -> adapter.getItems().size() == 1);
        waitUntil(() -> tab.findViewById(R.id.prl_banner).getVisibility() == View.VISIBLE);
        layOut(main);
        assertTrue(runner.texts().containsAll(Arrays.asList("邀请经纪人，赚积分", "楼书小助手")));
        // The child at index 1 is expected to be the comment row.
        View row = recyclerView.getChildAt(1);
        assertEquals("王先生", ((TextView) row.findViewById(R.id.tv_message_name)).getText().toString());
        assertEquals("多少钱一平？", ((TextView) row.findViewById(R.id.tv_system_helper_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_point).getVisibility());

        // a system push lights the assistant's dot and the tab badge; opening the assistant clears them
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"system_push\":\"1\"}")
                .putExtra(JPushInterface.EXTRA_ALERT, "本月活动：模板限时免费");
        // onReceive is called directly with the notification intent; no broadcast is dispatched.
        new JPushReceiver().onReceive(main, push);
        View systemDot = tab.findViewById(R.id.prl_system_helper).findViewById(R.id.red_dot_view);
        // The tab badge lives inside the item_message view of the bottom bar.
        TextView badge = (TextView) main.findViewById(R.id.item_message).findViewById(R.id.red_dot_view);
        assertEquals(View.VISIBLE, systemDot.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        tab.findViewById(R.id.prl_system_helper).performClick();
        assertEquals(MessageDetailActivity.class, runner.settle().getClass());
        // Opening the assistant hides the tab badge.
        assertEquals(View.GONE, badge.getVisibility());
        runner.top().finish();
        runner.settle();

        // customer service opens with the user's details
        tab.findViewById(R.id.prl_service).performClick();
        Activity service = runner.settle();
        // The list of texts is passed as the failure message, so a failing run shows what the
        // screen held.
        assertTrue(runner.texts().toString(), runner.texts().containsAll(Arrays.asList("楼书小秘书", "账号: " + OWNER)));
        service.finish();
        runner.settle();

        // the row opens the thread, under the book it is about; the owner answers
        row.findViewById(R.id.root_view).performClick();
        Activity chat = runner.settle();
        Intent toThread = chat.getIntent();
        ListView list = (ListView) chat.findViewById(R.id.lv_message_detail);
        // The thread is expected to open with 2 items before the owner answers.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((EditText) chat.findViewById(R.id.et_reply)).setText("两万一平");
        chat.findViewById(R.id.btn_reply).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The owner's answer is stored as a second comment whose reply_id is the visitor, the
        // author of the first.
        assertEquals(2, backend.nearby.comments.size());
        assertEquals(VISITOR, String.valueOf(backend.nearby.comments.get(1).get("reply_id")));
        // the title button shows who left the comment
        chat.findViewById(R.id.btn_titleRight).performClick();
        Activity custom = runner.settle();
        assertEquals(CustomDetailActivity.class, custom.getClass());
        waitUntil(() -> ((TextView) custom.findViewById(R.id.tv_custom_name)).getText().toString().equals("王先生"));
        custom.finish();
        runner.settle();
        chat.finish();
        runner.settle();

        // swiping the row away deletes it through its del_url
        row.findViewById(R.id.item_contact_delete).performClick();
        waitUntil(() -> adapter.getItems().isEmpty());
        // The delete is recorded under the thread's param_key_id, taken from the intent that
        // opened it.
        assertTrue(messages.deletedThreads.get(OWNER).containsKey(toThread.getStringExtra("param_key_id")));
        runner.close();
    }

    private static Map<String, Object> user(String userId, String nickname) {
        // Only id, nickname and an empty avatar are seeded for these accounts.
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("nickname", nickname);
        user.put("headImgUrl", "");
        return user;
    }
}
