package backend;

import static backend.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.HaoWanActivity;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.housebook.AllLoushuListActivity;
import com.obnerel.www.ui.activity.housebook.PosterActivity;
import com.obnerel.www.ui.activity.template.FriendsPeituActivity;
import com.obnerel.www.ui.activity.template.H5LoushuViewerActivity;
import com.obnerel.www.ui.activity.template.H5PostCardsViewerActivity;
import com.obnerel.www.ui.activity.template.SharePhotoActivity;
import com.obnerel.www.ui.activity.template.ShareTemplateActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab's jobs through the app's own screens against the backend stand-in: the home tab
 * (banner, menu, 查看全部, pull-to-refresh), a template category opened and a template exchanged,
 * greeting cards, the H5 containers' bridges, sharing, the 好玩 tools, the poster library and the
 * 朋友圈配图 text pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures are drawn, decoded and saved to the gallery
public class HomeJobTest {

    private Backend backend;
    private final AppRunner app = new AppRunner();

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        app.close();
        backend.stop();
    }

    /**
     * The home tab: the banner's and a menu item's actions go through the Router, a menu item
     * without one opens its page, "查看全部" opens the category (a card there opens its page), and
     * a pull reloads what the server now holds.
     */
    @Test
    public void homeTabBannerMenuViewAllAndPullToRefresh() {
        backend.catalog.categories.get(1).keyId = 586;   // the 海报 row of the kind whose cards open a web page
        Activity main = startHomeTab(logIn("3201"));
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mBanner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Activity list = app.settle();
        assertEquals(AllLoushuListActivity.class, list.getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("拓客楼书", "翠湖花园", "学府里")));
        list.finish();

        clickMenu(main, "帮助");
        Activity page = app.settle();
        assertEquals(TemplateWebViewActivity.class, page.getClass());
        assertEquals(Backend.API_HOST + "?gop=app&app=zixun&key_id=1", page.getIntent().getStringExtra("h5url"));
        page.finish();
        app.settle();

        RecyclerView rows = main.findViewById(R.id.mRecyclerView);
        rows.getChildAt(1).findViewById(R.id.tv_all).performClick();
        list = app.settle();
        assertEquals(AllLoushuListActivity.class, list.getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("海报", "开盘海报", "特价房海报")));
        ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        assertEquals(TemplateWebViewActivity.class, app.settle().getClass());
        app.top().finish();
        list.finish();
        app.settle();

        backend.catalog.categories.get(0).templates.remove(0);
        pull(main.findViewById(R.id.mSwipeRefreshView));
        app.settle();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("查看全部2套模板") && !texts.contains("翠湖花园"));
    }

    /** 好玩 from the home menu: the tools the server lists, a tool opens with the user's id and is counted. */
    @Test
    public void haowanToolsFromMenu() {
        Map<String, Object> user = logIn("3202");
        Activity main = startHomeTab(user);
        clickMenu(main, "好玩");
        Activity haowan = app.settle();
        assertEquals(HaoWanActivity.class, haowan.getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("好玩", "房源资源", "实用工具")));

        RecyclerView groups = haowan.findViewById(R.id.mRecyclerView);
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.llContent)).getChildAt(0).performClick();
        Activity page = app.settle();
        assertEquals(TemplateWebViewActivity.class, page.getClass());
        assertTrue(page.getIntent().getStringExtra("h5url").endsWith("tool_id=201&user_id=" + user.get("user_id_pwd")));
        waitUntil(() -> backend.home.toolViews.getOrDefault("201", 0) == 1);

        // pulls after a group has lost its tools show that group without them
        ((List<?>) backend.home.toolGroups.get(0).get("_child")).clear();
        View refresh = haowan.findViewById(R.id.mSwipeRefreshView);
        for (int i = 0; i < 2; i++) {
            pull(refresh);
            AppRunner.waitUntil(() -> groups.getTranslationY() == 0, 20, 25);
        }
        assertEquals(0, ((ViewGroup) groups.getChildAt(0).findViewById(R.id.llContent)).getChildCount());
        // logged out, a pull asks for nothing and the list springs back
        AppContext.getAppContext().logout();
        pull(refresh);
        app.waitFor(1000);
        assertEquals(0f, groups.getTranslationY(), 0f);
    }

    /**
     * The poster job: browse the 速销海报 templates, open one in the H5 container (the view is
     * counted), let the page ask through the JS bridge to share it, and share it to WeChat (the
     * share and its texts are recorded).
     */
    @Test
    public void browseOpenAndSharePoster() throws Exception {
        User user = new User();
        user.setUserId("1000");
        user.setUser_id_pwd("pwd1000");
        AppContext.getAppContext().setUser(user);
        AppContext.getAppContext().refreshApi();
        waitUntil(() -> AppContext.getAppContext().getApiUrl().getHaibao_share_weixin() != null);

        // Router "haibao" opens the category with the menu's address
        AllLoushuListActivity list = Robolectric.buildActivity(AllLoushuListActivity.class, new Intent()
                .putExtra("h5url", Backend.API_HOST + "?gop=app&app=haibao&act=template")
                .putExtra("title", "速销海报")
                .putExtra("param_key_id", 584)).setup().get();
        RecyclerView grid = list.findViewById(R.id.mRecyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        AppRunner.layOut(grid);
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TemplateWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("h5url").contains("template_id=58401"));
        waitUntil(() -> backend.home.viewsOf("58401") == 1);

        // the page asks to share: the container fetches the share fields from it, the page answers
        TemplateWebViewActivity page = Robolectric.buildActivity(TemplateWebViewActivity.class, opened).setup().get();
        WebView webView = page.webView;
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app_web_view://loupan_share"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.AndroidJs.loupanToShare("));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(", $('#template_id').val());"));
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidJs");
        call(bridge, "loupanToShare", "http://www.housebook.example/?haibao=58401", Catalog.CDN + "templates/58401.png",
                "首付30万起", "开盘海报", "58401");
        Intent shareIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareTemplateActivity.class.getName(), shareIntent.getComponent().getClassName());

        ShareTemplateActivity shareScreen = Robolectric.buildActivity(ShareTemplateActivity.class, shareIntent).setup().get();
        shareScreen.findViewById(R.id.tv_wxchat).performClick();
        waitUntil(() -> backend.home.shares.size() == 1 && backend.home.shareSettings.containsKey("58401"));
        Map<String, String> recorded = backend.home.shares.get(0);
        assertEquals("haibao_share_weixin", recorded.get("field"));
        assertEquals("58401", recorded.get("id"));
        assertEquals("1000", recorded.get("user_id"));
        assertEquals("开盘海报", backend.home.shareSettings.get("58401").get("share_title"));
    }

    /**
     * A template that costs points, opened from its category (the view is counted): when the page
     * reports the exchange, the category list and the home tab mark it 已兑换.
     */
    @Test
    public void exchangedTemplateMarkedInListAndHomeTab() {
        backend.catalog.categories.get(0).templates.get(0).put("jifen", "10");
        Activity main = startHomeTab(logIn("3203"));
        clickMenu(main, "楼书");
        Activity list = app.settle();
        assertEquals(AllLoushuListActivity.class, list.getClass());
        assertTrue(app.texts().contains("10积分"));
        ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        TemplateWebViewActivity page = (TemplateWebViewActivity) app.settle();
        waitUntil(() -> backend.home.viewsOf("58301") == 1);

        WebView webView = page.webView;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app_web_view://duiHuan_succeeful");
        page.finish();
        app.settle();
        assertTrue(app.texts().contains("已兑换"));
        list.finish();
        app.settle();
        assertTrue(app.texts().contains("已兑换"));
    }

    /**
     * 微信问候: a card opens in the card viewer at its place among the category's cards; sharing it
     * to WeChat makes its picture (counted) and records the share.
     */
    @Test
    public void greetingCardOpenedAndSharedToWechat() {
        Activity main = startHomeTab(logIn("3204"));
        clickMenu(main, "微信问候");
        Activity list = app.settle();
        ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getChildAt(1).performClick();
        Activity viewer = app.settle();
        assertEquals(H5PostCardsViewerActivity.class, viewer.getClass());
        assertEquals(1, ((H5PostCardsViewerActivity) viewer).viewPager.getCurrentItem());
        waitUntil(() -> backend.home.viewsOf("58502") == 1);

        viewer.findViewById(R.id.tv_share).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_wxchat).performClick();
        waitUntil(() -> backend.home.shares.size() == 1);
        assertEquals("postcards_share_weixin", backend.home.shares.get(0).get("field"));
        assertEquals("58502", backend.home.shares.get(0).get("id"));
        waitUntil(() -> backend.home.created.getOrDefault("postcards_create/58502", 0) == 1);
    }

    /**
     * The H5 container's bridge, called as the page calls it: a photo picked from the album is
     * handed to the page, the poster is saved to the gallery and shared as a picture (the share
     * recorded), and a page action goes through the Router.
     */
    @Test
    public void templatePageBridgeCommands() throws Exception {
        Activity main = startHomeTab(logIn("3205"));
        clickMenu(main, "帮助");
        TemplateWebViewActivity page = (TemplateWebViewActivity) app.settle();
        WebView webView = page.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidJs");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(client.shouldOverrideUrlLoading(webView, "app_web_view://upload_img"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Catalog.picture("photo.png"));
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:get_img_url('data:image/png;base64,"));

        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        client.shouldOverrideUrlLoading(webView, "app_web_view://webview_save_image");
        call(bridge, "haowan_jietu", Catalog.CDN + "templates/58401.png");
        waitUntil(() -> "javascript:webview_save_success();".equals(shadowOf(webView).getLastLoadedUrl()));
        String saved = shadowOf(AppContext.getAppContext().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA);
        assertTrue(saved, new File(saved).length() > 0);
        assertEquals("image/jpeg", shadowOf(AppContext.getAppContext().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        client.shouldOverrideUrlLoading(webView, "app_web_view://haibao_share");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.AndroidJs.loupanToEdit("));
        call(bridge, "loupanToEdit", Backend.API_HOST + "?gop=app&app=haibao&act=create&template_id=58401", "58401");
        Activity photoShare = app.settle();
        assertEquals(SharePhotoActivity.class, photoShare.getClass());
        photoShare.findViewById(R.id.tv_friends).performClick();
        waitUntil(() -> backend.home.shares.size() == 1);
        assertEquals("haibao_share_moments", backend.home.shares.get(0).get("field"));
        assertEquals("58401", backend.home.shares.get(0).get("id"));
        photoShare.finish();
        app.settle();

        client.shouldOverrideUrlLoading(webView, "app_web_view://webview_ShareView&&title=t&&desc=d&&img=i&&url=" + Backend.API_HOST);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wxchat).isShown());   // the page's share pop-up
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        waitUntil(() -> backend.home.shares.size() == 2);
        assertEquals("link", backend.home.shares.get(1).get("channel"));

        call(bridge, "onAction", "haowan");
        assertEquals(HaoWanActivity.class, app.settle().getClass());
        assertTrue(page.isFinishing());
    }

    /**
     * A house book in the H5 viewer, opened as the push list opens it: edit and done switch the
     * page's mode, and share takes the page's share fields to the share screen.
     */
    @Test
    public void houseBookViewerEditAndShare() throws Exception {
        logIn("3206");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5LoushuViewerActivity.class)
                .putExtra("params_housebook_id", "77");
        Activity viewer = app.start(intent);
        WebView webView = viewer.findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("act=view&loushu_id=77&user_id=pwd3206"));

        viewer.findViewById(R.id.floating_button).performClick();
        assertEquals("javascript:loushu_editor();", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tv_done).getVisibility());
        app.waitFor(700);   // the buttons drop a second tap within 600 ms
        viewer.findViewById(R.id.tv_done).performClick();
        assertEquals("javascript:loushu_view();", shadowOf(webView).getLastLoadedUrl());

        // a photo taken for the page's upload reaches the page, its file still there
        Uri[][] chosen = {null};
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_cameo).performClick();
        Intent capture = shadowOf(viewer).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(Catalog.picture("photo.png"));
        }
        shadowOf(viewer).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(new File(chosen[0][0].getPath()).length() > 0);
        // a photo not taken, or the album, which this page doesn't offer, answers the page with nothing
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_cameo).performClick();
        shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
        chosen[0] = new Uri[0];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        assertNull(chosen[0]);

        app.waitFor(700);
        viewer.findViewById(R.id.tv_share).performClick();
        app.waitFor(2000);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.AndroidJs.toShare("));
        // while the page has no return URL the app asks it again, ten times at most
        for (int i = 0; i < 10; i++) {
            call(shadowOf(webView).getJavascriptInterface("AndroidJs"), "toShare", "", "", "", "", "");
        }
        webView.loadUrl("about:blank");
        app.waitFor(1500);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        viewer.findViewById(R.id.tv_share).performClick();
        app.waitFor(2000);
        call(shadowOf(webView).getJavascriptInterface("AndroidJs"), "toShare", "http://www.housebook.example/?loushu_id=77",
                Catalog.CDN + "books/77.png", "南北通透", "翠湖花园3室", "http://www.housebook.example/?act=view");
        Activity share = app.settle();
        assertEquals(ShareTemplateActivity.class, share.getClass());
        assertEquals("翠湖花园3室", ((TextView) share.findViewById(R.id.et_share_title)).getText().toString());
        assertEquals("南北通透", ((TextView) share.findViewById(R.id.et_share_content)).getText().toString());
    }

    /**
     * Sharing a house book from its page: an empty title is refused; with the title edited, the
     * SMS share is recorded with it, and copying the link puts it on the clipboard (recorded too).
     */
    @Test
    public void houseBookSharedBySmsAndLinkWithEditedTitle() throws Exception {
        Activity main = startHomeTab(logIn("3207"));
        clickMenu(main, "帮助");
        TemplateWebViewActivity page = (TemplateWebViewActivity) app.settle();
        WebView webView = page.webView;
        // a photo not taken answers the page's file chooser with nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri[][] chosen = {new Uri[0]};
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_cameo).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app_web_view://loushu_share");
        app.waitFor(2000);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.AndroidJs.loushuToShare("));
        call(shadowOf(webView).getJavascriptInterface("AndroidJs"), "loushuToShare", "http://www.housebook.example/?loushu_id=88",
                Catalog.CDN + "books/88.png", "地铁口精装两房", "滨江一号", "", "88");
        Activity share = app.settle();
        assertEquals(ShareTemplateActivity.class, share.getClass());

        TextView title = share.findViewById(R.id.et_share_title);
        title.performClick();   // a tap clears the title
        share.findViewById(R.id.tv_sms).performClick();
        assertEquals("请输入分享标题", ShadowToast.getTextOfLatestToast());
        title.setText("滨江一号 两房");
        app.waitFor(700);   // the buttons drop a second tap within 600 ms
        share.findViewById(R.id.tv_sms).performClick();
        waitUntil(() -> backend.home.shares.size() == 1 && backend.home.shareSettings.containsKey("88"));
        assertEquals("loushu_share_sms", backend.home.shares.get(0).get("field"));
        assertEquals("滨江一号 两房", backend.home.shareSettings.get("88").get("share_title"));
        assertEquals("地铁口精装两房", backend.home.shareSettings.get("88").get("share_desc"));

        app.waitFor(700);
        share.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.housebook.example/?loushu_id=88", clipboard.getText().toString());
        waitUntil(() -> backend.home.shares.size() == 2);
        assertEquals("loushu_share_link", backend.home.shares.get(1).get("field"));
        assertEquals("88", backend.home.shares.get(1).get("id"));
    }

    /**
     * The poster library by group, as the poster screen shows it: the server's groups and
     * templates; a template opens in the H5 container.
     */
    @Test
    public void posterLibraryByGroupOpensTemplate() {
        Activity main = startHomeTab(logIn("3208"));
        Activity posters = app.start(new Intent(main, PosterActivity.class));
        waitUntil(() -> app.texts().containsAll(Arrays.asList("海报", "开盘海报", "特价房海报")));
        RecyclerView grid = posters.findViewById(R.id.rv_main);
        grid.getChildAt(1).performClick();
        Activity page = app.settle();
        assertEquals(TemplateWebViewActivity.class, page.getClass());
        assertTrue(page.getIntent().getStringExtra("h5url").endsWith("template_id=58402"));
    }

    /**
     * 朋友圈配图 from the user's own words, as the library's custom group opens it: another style
     * redraws it, save puts the picture in the gallery and counts it as made.
     */
    @Test
    public void friendsTextPictureSaved() {
        logIn("3209");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity peitu = app.start(new Intent(RuntimeEnvironment.getApplication(), FriendsPeituActivity.class)
                .putExtra("name", "好房"));
        ImageView preview = peitu.findViewById(R.id.iv_peitu);
        Drawable first = preview.getDrawable();
        ((RadioButton) peitu.findViewById(R.id.rb_peitu3)).setChecked(true);
        assertTrue(preview.getDrawable() != first);

        peitu.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "loushu").listFiles();
        assertTrue(saved.length == 1 && saved[0].length() > 0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        waitUntil(() -> backend.home.created.getOrDefault("dazibao_create/0", 0) == 1);
    }

    /** Calls a method of the page's JS interface as the page would. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** A user the backend knows, logged in on the device, with the URL table loaded. */
    private Map<String, Object> logIn(String userId) {
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("user_id", userId);
        stored.put("user_id_pwd", "pwd" + userId);
        stored.put("nickname", "经纪人" + userId);
        stored.put("jifen_alert", "0");
        stored.put("jifen_level_alert", "0");
        backend.accounts.users.put(userId, stored);
        AppContext.getAppContext().setUser(new Gson().fromJson(new Gson().toJson(stored), User.class));
        AppContext.getAppContext().refreshApi();
        waitUntil(() -> AppContext.getAppContext().getApiUrl().getHaowan() != null);
        return stored;
    }

    /** A later start of the app (the tour was seen, location allowed): the home tab once the start screen closes. */
    private Activity startHomeTab(Map<String, Object> user) {
        Activity main = app.startMain();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static void clickMenu(Activity main, String name) {
        GridView menu = main.findViewById(R.id.gvMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (name.equals(((TextView) menu.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** A finger pulling down from the top of the view. */
    private static void pull(View view) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, 240, 100 + 60 * Math.min(i, 10), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
