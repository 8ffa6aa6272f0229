/*
 * Runs two activities under Robolectric by building them directly from an intent rather than
 * reaching them through the app. The web view test starts WebViewActivity with h5url, title and
 * isTitle extras. It feeds the page's WebViewClient an upload_img link, picks a freshly written
 * JPEG through the album dialog, and checks that the page is sent a javascript: call to
 * get_img_url. It then checks that the page's WebChromeClient file chooser is answered with null
 * when the camera is cancelled. The guide test moves StartGuideActivity's pager to its last page
 * and clicks that page's image, expecting the activity to finish.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obnerel.www.R;
import com.obnerel.www.ui.activity.StartGuideActivity;
import com.obnerel.www.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 没有入口的旧页面照它们的代码运行：网页的 upload_img 链接选图后把图片交给页面的 get_img_url；
 * 引导页在最后一页点图关闭
 */
@RunWith(RobolectricTestRunner.class)
public class RestJobTest {

    @Test
    public void webViewPageGetsThePickedPicture() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and external storage are granted on the shadow application before the activity is
        // built, so the dialog's buttons run as on a device where both are already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("h5url", "http://www.appsite.example/?app=loushu&act=edit")
                .putExtra("title", "编辑楼书").putExtra("isTitle", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://www.appsite.example/?app=loushu&act=edit", shadowOf(webView).getLastLoadedUrl());

        // A true return means the activity handles the upload_img link itself instead of letting
        // the WebView navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "http://www.appsite.example/app_web_view/upload_img"));
        // The album button is found on the most recently shown dialog, so this step depends on the
        // link having just opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        // Taking the request off the shadow's queue yields the exact intent that receiveResult
        // must be given back to route the result to this activity.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        File picked = new File(app.getCacheDir(), "room.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Any decodable image works here; the 40x30 size only keeps the file small.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Only the prefix is checked; the data URL is labelled image/png even though the picked
        // file was a JPEG.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:get_img_url('data:image/png;base64,"));

        // the page's own file chooser: a photo not taken answers it with nothing
        Uri[][] chosen = {new Uri[0]};
        // The callback stores what the chooser receives, and null file chooser params are passed.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_cameo).performClick();
        // A cancelled result carries no data intent at all.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void startGuideClosesOnTheLastPage() {
        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_start_guide);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((ViewGroup) guide.findViewById(R.id.ll_dots)).getChildAt(0).isSelected());
        // Index 3 is the last of the four pages counted above.
        pager.setCurrentItem(3);
        View lastImage = null;
        // The pager's children are not in page order and it keeps only nearby pages, so the last
        // page's image is found by the drawable resource it was created from.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.iv_guide);
            if (shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() == R.drawable.bg_start_guide_four) {
                lastImage = image;
            }
        }
        // If no child matched, lastImage is still null and this click fails the test.
        lastImage.performClick();
        assertTrue(guide.isFinishing());
    }
}
