package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.adapter.MessageListAdapter;
import com.obnerel.www.ui.fragment.MsgFragment;
import com.obnerel.www.util.MessageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * 消息：楼书小助手的对话（菜单、点菜单收到图文、空回复不发、文字回复）；楼书上的留言出现在消息页，
 * 点开进留言对话并回复，再在消息页左滑删除
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    private static final String OWNER = "3001";
    private static final String VISITOR = "3002";

    private Backend backend;
    private Messages messages;
    private String bookId;

    /** A plain host for the message tab, as MainActivity shows it in its content frame. */
    public static class Host extends BaseFragmentActivity {
        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListener() {
        }
    }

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
        app.setUser(new User(OWNER, "李经纪", ""));
        ReflectionHelpers.setField(app, "apiInfo", null);
        app.refreshApi();
        await(() -> app.getApiUrl() != null && app.getApiUrl().getSystem_push_list() != null
                && app.getApiUrl().getSystem_push_list().endsWith("user_id=" + OWNER));
    }

    @After
    public void tearDown() {
        backend.stop();
        AppContext.getAppContext().logout();
    }

    @Test
    public void assistantMenuAndReplies() {
        MessageUtil.loadSystemMenus();
        await(() -> AppContext.getAppContext().getCache().contains("cache_message_detail_menu" + OWNER));
        Intent intent = new Intent().putExtra("param_message_type", "system");
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.lv_message_detail);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("楼书小助手", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // the menu bar shows the three menus (each followed by a divider); 积分说明 sends its article
        LinearLayout menus = (LinearLayout) chat.findViewById(R.id.ll_menu);
        await(() -> menus.getChildCount() == 6);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rly_menu_menu).getVisibility());
        menus.getChildAt(2).performClick();
        await(() -> messages.systemHistory.get(OWNER).size() == 2);
        assertEquals("积分怎么用", messages.systemHistory.get(OWNER).get(1).get("niName"));

        // back to typing: an empty reply is not sent, a written one is
        chat.findViewById(R.id.iv_menu_menu).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rly_reply).getVisibility());
        chat.findViewById(R.id.btn_reply).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.et_reply)).setText("积分能换什么？");
        chat.findViewById(R.id.btn_reply).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(3, messages.systemHistory.get(OWNER).size());
        assertEquals("积分能换什么？", messages.systemHistory.get(OWNER).get(2).get("outline"));
    }

    @Test
    public void commentMessageThreadAndDelete() {
        backend.nearby.comment(VISITOR, bookId, "0", "多少钱一平？");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(android.R.id.content, MsgFragment.class);
        ShadowLooper.idleMainLooper();
        RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.mRecyclerView);
        MessageListAdapter adapter = (MessageListAdapter) recyclerView.getAdapter();
        await(() -> adapter.getItems().size() == 1);
        layOut(host);
        View row = recyclerView.getChildAt(1);
        assertEquals("王先生", ((TextView) row.findViewById(R.id.tv_message_name)).getText().toString());
        assertEquals("多少钱一平？", ((TextView) row.findViewById(R.id.tv_system_helper_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_point).getVisibility());

        // the row opens the thread, under the book it is about; the owner answers
        row.findViewById(R.id.root_view).performClick();
        Intent toThread = shadowOf(host).getNextStartedActivity();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, toThread).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.lv_message_detail);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((EditText) chat.findViewById(R.id.et_reply)).setText("两万一平");
        chat.findViewById(R.id.btn_reply).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(2, backend.nearby.comments.size());
        assertEquals(VISITOR, String.valueOf(backend.nearby.comments.get(1).get("reply_id")));

        // swiping the row away deletes it through its del_url
        row.findViewById(R.id.item_contact_delete).performClick();
        await(() -> adapter.getItems().isEmpty());
        assertTrue(messages.deletedThreads.get(OWNER).containsKey(toThread.getStringExtra("param_key_id")));
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    private static Map<String, Object> user(String userId, String nickname) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("nickname", nickname);
        user.put("headImgUrl", "");
        return user;
    }

    /** Lets the main thread and the backend run until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
