/*
 * Drives the Me tab and the screens reached from it under Robolectric against a Backend started
 * fresh for each test. Each test seeds accounts, points, posters, books, keeps, likes and comments
 * straight into the backend's maps, then checks what the screens show and what those maps hold
 * afterwards. A test logs a user into AppContext through logIn, which turns the seeded map into a
 * User with Gson and waits until refreshApi has produced URLs carrying that user's id. Screens are
 * then either reached through AppRunner starting MainActivity, or built one at a time with
 * Robolectric.buildActivity from the intents the previous screen started. stopBackend stops the
 * backend and logs out, so no test inherits another test's user.
 */
package backend;

import static backend.AppRunner.layOut;
import static backend.AppRunner.receiveSmsCode;
import static backend.AppRunner.tap;
import static backend.AppRunner.texts;
import static backend.AppRunner.type;
import static backend.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.FullScreenActivity;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.activity.person.AboutMeActivity;
import com.obnerel.www.ui.activity.person.CommentDetailActivity;
import com.obnerel.www.ui.activity.person.HelpActivity;
import com.obnerel.www.ui.activity.person.JiFenActivity;
import com.obnerel.www.ui.activity.person.LoushuListActivity;
import com.obnerel.www.ui.activity.person.MyCollectionActivity;
import com.obnerel.www.ui.activity.person.MyPhoneNum2Activity;
import com.obnerel.www.ui.activity.person.ProtocolActivity;
import com.obnerel.www.ui.activity.person.RegisterActivity;
import com.obnerel.www.ui.activity.person.SystemSettingActivity;
import com.obnerel.www.ui.activity.person.UpdateUserInfoActivity;
import com.obnerel.www.ui.activity.person.UserSettingActivity;
import com.obnerel.www.ui.activity.person.ZanListActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.adapter.CommentDetailAdapter;
import com.obnerel.www.ui.adapter.HouseBookListAdapter;
import com.obnerel.www.ui.fragment.MarkFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The Me tab and the screens around it, through the app's own screens against the backend
 * stand-in: the tab shows the user's points, posters and books, and the nickname edited from the
 * profile screen after returning; the phone (an empty or malformed one refused) and the avatar;
 * settings (help, about, clear cache, log out); the collection; who liked a book and their page;
 * the comments on a book; points with a redeemed template and the history; last week's points
 * and the level-up card after start.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest {

    /**
     * Account ids used as keys in backend.accounts.users and matched in URL suffixes such as
     * "user_id=3001".
     */
    private static final String ME = "3001";
    private static final String OTHER = "3002";

    /**
     * Replaced before every test by startBackend, so seeded data never leaks between tests.
     */
    private Backend backend;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clears the user each test set on AppContext, since AppContext outlives a single test.
        AppContext.getAppContext().logout();
    }

    @Test
    public void meTabShowsPointsAndPostersAndTheEditedNickname() {
        // Built inline rather than with account(), so this map has neither jifen_alert nor
        // jifen_level_alert.
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("user_id", ME);
        stored.put("user_id_pwd", "pwd" + ME);
        stored.put("phone", "13900001111");
        stored.put("nickname", "王经纪");
        stored.put("headImgUrl", "");
        stored.put("money", "0.00");
        // The same map instance goes into the backend, so later server-side edits such as the
        // nickname save can be read back from stored.
        backend.accounts.users.put(ME, stored);
        backend.me.award(ME, "3", 0, "完善个人资料");
        Map<String, String> poster = new LinkedHashMap<>();
        poster.put("niName", "开盘海报");
        poster.put("address", "滨江路1号");
        backend.me.addPoster(ME, poster);
        Map<String, String> book = new LinkedHashMap<>();
        book.put("niName", "滨江一号");
        backend.nearby.addBook(ME, book);

        // Serialising the map to JSON and back with Gson gives a new User filled from the same
        // keys the backend holds.
        AppContext.getAppContext().setUser(new Gson().fromJson(new Gson().toJson(stored), User.class));
        AppContext.getAppContext().refreshApi();
        // Polls at most 200 times, idling 25 ms of main looper each time (about 5 s in all), until
        // refreshApi has filled user_center; unlike logIn it does not check the id suffix.
        for (int i = 0; i < 200 && AppContext.getAppContext().getApiUrl().getUser_center() == null; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        // a later start of the app (the tour was seen), location allowed; the start screen closes after 3 s
        AppRunner runner = new AppRunner();
        Activity main = runner.startMain();
        main.findViewById(R.id.item_me).performClick();
        runner.settle();
        // "20" is the point total the tab is expected to show after the one award seeded above.
        assertTrue(runner.texts().containsAll(Arrays.asList("王经纪", "20", "开盘海报")));
        main.findViewById(R.id.rb_loushu).performClick();
        runner.settle();
        assertTrue(runner.texts().contains("滨江一号"));
        // 删除 on the book's row deletes it
        ListView rows = (ListView) main.findViewById(R.id.mRefreshListView);
        // Selecting the last row and laying out makes the list create the child views that hold
        // the row's delete button.
        rows.setSelection(rows.getCount() - 1);
        layOut(main);
        View delete = null;
        // Takes the first child that has an item_delete view; if none has one, delete stays null
        // and the click below throws.
        for (int i = 0; i < rows.getChildCount() && delete == null; i++) {
            delete = rows.getChildAt(i).findViewById(R.id.item_delete);
        }
        delete.performClick();
        // First waits for the backend to drop the book, then for the tab to refresh without it,
        // since the list updates only after the request returns.
        waitUntil(() -> backend.nearby.books.isEmpty());
        waitUntil(() -> !runner.texts().contains("滨江一号"));

        // 我的信息 → 我的昵称 → save a new one
        main.findViewById(R.id.rly_header).performClick();
        // peek rather than get, so the intent stays queued for runner.settle and can later be
        // handed back to main as the request that receives the result.
        Intent settingIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity setting = runner.settle();
        assertEquals(UserSettingActivity.class, setting.getClass());
        setting.findViewById(R.id.rly_user_name).performClick();
        Activity edit = runner.settle();
        assertEquals(UpdateUserInfoActivity.class, edit.getClass());
        ((TextView) edit.findViewById(R.id.et_main_name)).setText("李经纪");
        edit.findViewById(R.id.action_save).performClick();
        // Saving is asynchronous, so up to 20 settle rounds run until the edit screen finishes
        // itself.
        for (int i = 0; i < 20 && !edit.isFinishing(); i++) {
            runner.settle();
        }
        // The save request is expected to write into the very map seeded above, which is why it is
        // read here.
        assertEquals("李经纪", stored.get("nickname"));

        setting.onBackPressed();
        runner.settle();
        // Delivers the RESULT_OK the settings screen returns, which makes main reload and show the
        // new nickname.
        shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, null);
        runner.settle();
        assertTrue(runner.texts().contains("李经纪"));
    }

    @Test
    public void phoneIsBoundWithItsCodesAndAnEmptyOrMalformedOneIsRefused() {
        // logIn registers the account and waits until URLs carry this user's id before any screen
        // is built.
        Map<String, Object> stored = logIn(ME, "王经纪", "13900001111");
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)).setup().get();
        tap(setting.findViewById(R.id.rly_phone_num));
        // The phone screen is built by hand from the intent the settings screen started for a
        // result, so the result can be fed back later.
        ShadowActivity.IntentForResult toPhone = shadowOf(setting).getNextStartedActivityForResult();
        MyPhoneNum2Activity phone = Robolectric.buildActivity(MyPhoneNum2Activity.class, toPhone.intent).setup().get();
        assertEquals("你已绑定手机号:13900001111", text(phone, R.id.tv_phone));
        // btn_phone switches the screen from showing the bound number to entering a new one.
        tap(phone.findViewById(R.id.btn_phone));
        TextView number = (TextView) phone.findViewById(R.id.et_phone_num);
        // An empty number and a seven-digit one must both be refused, at "send code" and at submit
        // alike.
        for (String wrong : new String[]{"", "1390000"}) {
            number.setText(wrong);
            // Reset first, so showedToast can only match a toast raised by this tap.
            ShadowToast.reset();
            tap(phone.findViewById(R.id.tv_send));
            assertTrue(ShadowToast.showedToast("请输入正确的手机号码"));
            ((TextView) phone.findViewById(R.id.et_sms_num)).setText("123456");
            tap(phone.findViewById(R.id.btn_titleRight));
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(phone.isFinishing());
        // No SMS code was issued for the short number and the stored phone did not change, so
        // neither refusal reached the backend.
        assertEquals(null, backend.accounts.smsCodeOf("1390000"));
        assertEquals("13900001111", stored.get("phone"));

        // a full number brings its picture code, which the SMS request carries
        number.setText("13700002222");
        // Typing a full number makes the app request a picture code; the test reads that code back
        // from the backend to fill it in.
        waitUntil(() -> backend.accounts.pictureCodeOf("13700002222") != null);
        ((TextView) phone.findViewById(R.id.et_code)).setText(backend.accounts.pictureCodeOf("13700002222"));
        tap(phone.findViewById(R.id.tv_send));
        waitUntil(() -> backend.accounts.smsCodeOf("13700002222") != null);
        ((TextView) phone.findViewById(R.id.et_sms_num)).setText(backend.accounts.smsCodeOf("13700002222"));
        tap(phone.findViewById(R.id.btn_titleRight));
        waitUntil(phone::isFinishing);
        assertEquals("13700002222", stored.get("phone"));
        // Passes the phone screen's own result code back to settings, which then shows the new
        // number.
        shadowOf(setting).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), null);
        assertEquals("13700002222", text(setting, R.id.tv_phone));
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws IOException {
        Map<String, Object> stored = logIn(ME, "王经纪", "13900001111");
        // Granted up front, so opening the album proceeds without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)).setup().get();
        tap(setting.findViewById(R.id.iv_user_portrait));
        // Tapping the portrait shows a dialog whose album button starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40×30 PNG is written into the cache dir and returned as the picked image.
        File picture = new File(setting.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload stores a URL under "avatar/3001/" in the backend account.
        waitUntil(() -> String.valueOf(stored.get("headImgUrl")).contains("avatar/" + ME + "/"));
        // The app's own user then gets that URL followed by a "?" query.
        waitUntil(() -> AppContext.getAppContext().getLoginUser().getHeadImgUrl().startsWith(stored.get("headImgUrl") + "?"));
    }

    @Test
    public void settingsShowHelpClearTheCacheAndLogOut() {
        logIn(ME, "王经纪", "13900001111");
        AppRunner runner = new AppRunner();
        Activity main = runner.startMain();
        main.findViewById(R.id.item_me).performClick();
        runner.settle();
        main.findViewById(R.id.iv_System_Setting).performClick();
        Activity settings = runner.settle();
        assertEquals(SystemSettingActivity.class, settings.getClass());

        // 使用帮助: the list the server keeps, each opening its page
        tap(settings.findViewById(R.id.rly_using_help));
        Activity help = runner.settle();
        assertEquals(HelpActivity.class, help.getClass());
        ListView helpList = (ListView) help.findViewById(R.id.mListView);
        // Waits until the help list has as many rows as backend.me.help holds, so every entry
        // arrived.
        waitUntil(() -> helpList.getAdapter() != null && helpList.getAdapter().getCount() == backend.me.help.size());
        layOut(help);
        assertTrue(runner.texts().contains("附近功能使用帮助"));
        // The fourth visible row is expected to open a page whose h5url carries
        // app=zixun&key_id=5.
        helpList.getChildAt(3).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(TemplateWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("h5url").contains("app=zixun&key_id=5"));
        help.finish();
        runner.settle();

        // 关于我们 → 用户使用协议
        tap(settings.findViewById(R.id.rly_about_me));
        Activity about = runner.settle();
        assertEquals(AboutMeActivity.class, about.getClass());
        assertTrue(runner.texts().contains("3.3.0"));
        tap(about.findViewById(R.id.lly_agreement));
        assertEquals(ProtocolActivity.class, runner.settle().getClass());
        // top() is the protocol screen; it and the about screen are closed so settings is on top
        // again for the next taps.
        runner.top().finish();
        about.finish();
        runner.settle();

        // 清除缓存
        AppContext.getAppContext().getDiskCache().put("cached", "value");
        tap(settings.findViewById(R.id.rly_clear_cache));
        waitUntil(() -> !AppContext.getAppContext().getDiskCache().contains("cached"));

        // 退出登录, confirmed, leaves the user logged out on the home tab
        tap(settings.findViewById(R.id.btn_logout));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets 1100 ms pass on the runner before checking that the user is gone and main is back
        // on top.
        runner.waitFor(1100);
        assertFalse(AppContext.getAppContext().isLoggedIn());
        assertEquals(main, runner.top());
        assertTrue(((MainActivity) main).getCurrentFragment() instanceof MarkFragment);
    }

    @Test
    public void collectionPagesAndRemovesAKeptBook() throws Exception {
        // the app has read its URL constants before this user logs in
        Class.forName(APIConstants.class.getName());
        logIn(ME, "王经纪", "13900001111");
        backend.accounts.users.put(OTHER, account(OTHER, "李经纪", "13800002222"));
        String first = null;
        // Twelve books owned by OTHER, each kept by ME at a time whose minute is i, so book 12 is
        // the latest kept and book 1 the oldest.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> book = new HashMap<>();
            book.put("niName", "楼盘" + i);
            String id = backend.nearby.addBook(OTHER, book);
            backend.nearby.keeps.computeIfAbsent(id, k -> new ConcurrentHashMap<>())
                    .put(ME, String.format("2024-01-01 10:%02d:00", i));
            first = first == null ? id : first;
        }
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rly_favourite));
        Intent toCollection = shadowOf(settings).getNextStartedActivity();
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, toCollection).setup().get();
        RecyclerView list = (RecyclerView) collection.findViewById(R.id.lv_collection);
        HouseBookListAdapter adapter = (HouseBookListAdapter) list.getAdapter();
        // The first page holds 10 items, latest keep first, so 楼盘12 comes at index 0.
        waitUntil(() -> adapter.getItems().size() == 10);
        assertEquals("楼盘12", adapter.getItems().get(0).getNiName());
        // a book's reads open who read it, asked as this user
        list.getChildAt(0).findViewById(R.id.ll_reads).performClick();
        // The reads link is built with the logged-in user's id at its end.
        assertTrue(shadowOf(collection).getNextStartedActivity().getStringExtra("h5url").endsWith("&user_id=" + ME));

        // scrolled to its end, the list asks for the next page, which follows the first
        list.scrollToPosition(adapter.getItemCount() - 1);
        layOut(collection);
        waitUntil(() -> adapter.getItems().size() == 12);
        assertEquals("楼盘1", adapter.getItems().get(11).getNiName());

        // 删除 takes the book out of the collection
        list.scrollToPosition(0);
        layOut(collection);
        // After scrolling back, child 0 is again the first item's row.
        list.getChildAt(0).findViewById(R.id.item_contact_delete).performClick();
        waitUntil(() -> adapter.getItems().size() == 11);
        // Of the 12 keep maps, only the deleted book's no longer holds ME, leaving 12 − 1 = 11.
        assertEquals(11, backend.nearby.keeps.values().stream().filter(by -> by.containsKey(ME)).count());
    }

    @Test
    public void whoLikedMyBookAndTheirPage() {
        logIn(ME, "王经纪", "13900001111");
        Map<String, Object> fan = account(OTHER, "李经纪", "13800002222");
        fan.put("area", "滨江");
        backend.accounts.users.put(OTHER, fan);
        Map<String, String> fields = new HashMap<>();
        fields.put("niName", "翠湖花园");
        String mine = backend.nearby.addBook(ME, fields);
        fields.put("niName", "李家的楼盘");
        backend.nearby.addBook(OTHER, fields);
        // OTHER becomes the only liker of ME's book.
        backend.nearby.likes.computeIfAbsent(mine, k -> new ConcurrentHashMap<>()).put(OTHER, "2024-01-01 10:00:00");

        ZanListActivity zans = Robolectric.buildActivity(ZanListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZanListActivity.class).putExtra("loushuId", mine)).setup().get();
        ListView list = (ListView) zans.findViewById(R.id.lv_collection);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        layOut(zans);
        assertEquals("李经纪", text(list.getChildAt(0), R.id.tv_user_name));
        // A tap on the single liker's row opens that user's page, which is built by hand from the
        // started intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toPage = shadowOf(zans).getNextStartedActivity();
        LoushuListActivity page = Robolectric.buildActivity(LoushuListActivity.class, toPage).setup().get();
        ListView books = (ListView) page.findViewById(R.id.xRecyclerView);
        // OTHER owns exactly one book, so the page lists one row.
        waitUntil(() -> books.getAdapter().getCount() == 1);
        assertEquals("李经纪", text(page, R.id.tv_user_name));
        assertEquals("滨江", text(page, R.id.tv_main_area));
        layOut(page);
        assertEquals("李家的楼盘", text(books.getChildAt(0), R.id.tv_name));
        tap(page.findViewById(R.id.tv_call));
        // The call button dials the liker's stored phone number.
        assertEquals(Uri.parse("tel:13800002222"), shadowOf(page).getNextStartedActivity().getData());
        // 分享 → 复制链接 puts the link of their shop on the clipboard
        tap(page.findViewById(R.id.iv_share));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is expected to end with the liker's id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("user_id=" + OTHER));
        // 加载更多 gets the whole list again, each liker once
        backend.nearby.likes.get(mine).put(ME, "2024-01-02 10:00:00");
        zans.onLoadMore();
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void commentsOnMyBookOpenTheirThread() {
        logIn(ME, "王经纪", "13900001111");
        backend.accounts.users.put(OTHER, account(OTHER, "李经纪", "13800002222"));
        Map<String, String> fields = new HashMap<>();
        fields.put("niName", "翠湖花园");
        String mine = backend.nearby.addBook(ME, fields);
        fields.put("niName", "另一本");
        String other = backend.nearby.addBook(ME, fields);
        // One comment on each of ME's two books; the screen is opened for the first book only, so
        // exactly one row is expected.
        backend.nearby.comment(OTHER, mine, "", "还有房吗？");
        backend.nearby.comment(OTHER, other, "", "别的楼书");

        CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                        .putExtra("bookId", mine).putExtra("bookName", "翠湖花园")).setup().get();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.mRecyclerView);
        // Checks the item count first, so the adapter's items are read only once data has arrived.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && ((CommentDetailAdapter) list.getAdapter()).getItems().size() == 1);
        layOut(comments);
        assertEquals("翠湖花园", text(comments.findViewById(R.id.include_bar), R.id.tv_title));
        View row = list.getChildAt(0);
        assertEquals("李经纪", text(row, R.id.tv_message_name));
        assertEquals("还有房吗？", text(row, R.id.tv_system_helper_content));
        row.findViewById(R.id.root_view).performClick();
        Intent toThread = shadowOf(comments).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), toThread.getComponent().getClassName());
        AppRunner runner = new AppRunner();
        // The thread is started in a fresh AppRunner, whose texts() then include the comment.
        runner.start(toThread);
        waitUntil(() -> runner.texts().contains("还有房吗？"));
    }

    @Test
    public void pointsRedeemATemplateAndShowTheHistory() {
        Map<String, Object> stored = account(ME, "王经纪", "13900001111");
        backend.accounts.users.put(ME, stored);
        backend.me.award(ME, "3", 0, "完善个人资料");
        logIn(stored);
        // Takes the first template of the first category whose module is haibao and changes its
        // price in the backend's catalog to 15 points.
        Map<String, Object> template = backend.catalog.categories.stream().filter(c -> c.module.equals("haibao"))
                .findFirst().get().templates.get(0);
        template.put("jifen", "15");

        ActivityController<JiFenActivity> controller = Robolectric.buildActivity(JiFenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JiFenActivity.class)).setup();
        JiFenActivity jifen = controller.get();
        assertEquals("20", text(jifen, R.id.tv_jifen));
        RecyclerView templates = (RecyclerView) jifen.findViewById(R.id.mRecyclerView);
        waitUntil(() -> templates.getAdapter().getItemCount() > 2);
        layOut(jifen);
        // The child at index 1 is expected to be the card of that template.
        View card = templates.getChildAt(1);
        assertEquals(template.get("niName"), text(card, R.id.tv_title));
        assertEquals("15积分", text(card, R.id.tv_jifen));
        assertEquals("兑换", text(card, R.id.tv_conversion));

        // 兑换 opens the template's page, where the points are spent; back on the list it shows 已兑换
        card.findViewById(R.id.tv_conversion).performClick();
        Intent toPage = shadowOf(jifen).getNextStartedActivity();
        assertEquals(TemplateWebViewActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals(template.get("web_view_url"), toPage.getStringExtra("h5url"));
        // The activity is stopped while the backend spends the points, as the template page would,
        // then restarted so it refetches the list.
        controller.pause().stop();
        assertTrue(backend.me.exchange(ME, String.valueOf(template.get("template_id"))));
        controller.restart().resume();
        // Layout runs on every poll, because the rebound card is only measured after the adapter
        // refreshes.
        waitUntil(() -> {
            layOut(jifen);
            return "已兑换".equals(text(templates.getChildAt(1), R.id.tv_conversion));
        });

        // 积分明细: the spending and the earning, latest first, with today's totals
        ((RadioButton) jifen.findViewById(R.id.rb_detail)).setChecked(true);
        ShadowLooper.idleMainLooper();
        RecyclerView history = (RecyclerView) jifen.findViewById(R.id.mRecyclerView);
        waitUntil(() -> history.getAdapter().getItemCount() >= 3);
        waitUntil(() -> {
            layOut(jifen);
            return texts(jifen).contains("使用15积分");
        });
        List<String> texts = texts(jifen);
        assertTrue(texts.contains("今天已获+20积分"));
        // Latest first, so the −15 spending must come before the +20 earning.
        assertTrue(texts.indexOf("-15") >= 0 && texts.indexOf("-15") < texts.indexOf("+20"));
    }

    @Test
    public void lastWeeksPointsAndTheLevelUpCardShowAfterStart() {
        Map<String, Object> stored = account(ME, "王经纪", "13900001111");
        backend.accounts.users.put(ME, stored);
        // The first award's ledger entries are moved back one week, so only the later award of
        // kind "2" counts as earned this week.
        backend.me.award(ME, "3", 120, "完善个人资料");
        LocalDateTime lastWeek = LocalDateTime.now().minusWeeks(1);
        for (Map<String, Object> entry : backend.me.ledger.get(ME)) {
            entry.put("time", lastWeek);
        }
        backend.me.award(ME, "2", 200, "分享楼书");
        // logged in on the SMS screen, the app loads the profile the card reads
        EMClient.getInstance().logout(true);
        // Login starts from the SMS screen, so the app fetches the profile from the backend
        // instead of using a seeded User.
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("客户", "登录")).setup().get();
        receiveSmsCode(login, backend, "13900001111");
        type(login, R.id.et_sms_num, backend.accounts.smsCodeOf("13900001111"));
        login.findViewById(R.id.btn_submit).performClick();
        // The seeded map set jifen_alert to "0"; waiting for "1" shows the login loaded the
        // profile the backend produces.
        waitUntil(() -> "1".equals(AppContext.getAppContext().getLoginUser().getJifen_alert()));

        AppRunner runner = new AppRunner();
        runner.startMain();
        // Returns the top activity once 2600 ms have passed after start.
        Activity card = runner.waitFor(2600);
        assertEquals(FullScreenActivity.class, card.getClass());
        assertTrue(runner.texts().containsAll(Arrays.asList("你上周累计获得130积分", "区域排名第1名")));
        // Tapping rl_toast turns the card from the weekly summary to the level-up view.
        card.findViewById(R.id.rl_toast).performClick();
        assertTrue(runner.texts().containsAll(Arrays.asList("获得“资深经纪人”称号", "赠送20积分", "3")));
        card.findViewById(R.id.icu_jifen).performClick();
        // icu_jifen closes the card.
        assertTrue(card.isFinishing());
    }

    // ---- helpers ----

    private static Map<String, Object> account(String userId, String nickname, String phone) {
        // A LinkedHashMap with the fields the app's User is read from; both alert flags start at
        // "0".
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("user_id_pwd", "pwd" + userId);
        user.put("phone", phone);
        user.put("nickname", nickname);
        user.put("headImgUrl", "");
        user.put("money", "0.00");
        user.put("jifen_alert", "0");
        user.put("jifen_level_alert", "0");
        return user;
    }

    /** Registers a user with the backend and logs them in with the URL table carrying their id. */
    private Map<String, Object> logIn(String userId, String nickname, String phone) {
        Map<String, Object> stored = account(userId, nickname, phone);
        backend.accounts.users.put(userId, stored);
        // The map put in users is the one returned, so the caller sees whatever the backend later
        // writes into it.
        logIn(stored);
        return stored;
    }

    private void logIn(Map<String, Object> stored) {
        AppContext app = AppContext.getAppContext();
        app.setUser(new Gson().fromJson(new Gson().toJson(stored), User.class));
        app.refreshApi();
        // Also requires the id suffix, so a URL table left from an earlier user cannot satisfy the
        // wait.
        waitUntil(() -> app.getApiUrl().getUser_center() != null
                && app.getApiUrl().getUser_center().endsWith("user_id=" + stored.get("user_id")));
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
