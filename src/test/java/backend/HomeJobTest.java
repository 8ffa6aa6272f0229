package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.housebook.AllLoushuListActivity;
import com.obnerel.www.ui.activity.template.ShareTemplateActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The poster job through the app's own screens against the backend stand-in: browse the 速销海报
 * templates, open one in the H5 container (the view is counted), let the page ask through the JS
 * bridge to share it, and share it to WeChat (the share and its texts are recorded).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    private Backend backend;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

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
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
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
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidJs");
        Method share = bridge.getClass().getMethod("loupanToShare",
                String.class, String.class, String.class, String.class, String.class);
        share.setAccessible(true);
        share.invoke(bridge, "http://www.housebook.example/?haibao=58401", Catalog.CDN + "templates/58401.png",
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

    /** Lets the main thread and the backend run until the condition holds (10 s at most). */
    private static void waitUntil(BooleanSupplier condition) {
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
