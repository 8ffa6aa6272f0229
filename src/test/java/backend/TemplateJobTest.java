/*
 * Drives the house-listing form TemplateActivity under Robolectric through an AppRunner. It checks
 * that a selling-point tag is shown, adds one photo from the album and one from the camera, gives
 * a photo a room tag and removes it, and checks that adding a video starts VideoListActivity for a
 * result. Dialog buttons are reached through ShadowDialog.getLatestDialog, and started activities
 * and their results through the form's shadow, so each step must follow the click that opens its
 * dialog. The llPhoto row is counted after each step.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.www.R;
import com.obnerel.www.ui.activity.template.TemplateActivity;
import com.obnerel.www.video.VideoListActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的房源（Router "myhouseresources"）：卖点标签；相册加一张照片（拍照打开相机），照片标上
 * 房间，再删掉；添加视频打开我的视频
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the camera's photo is decoded to go into the gallery
    public void photosWithRoomTagsSellingPointsAndVideo() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity starts, so any check the form makes at
        // startup or in the photo steps already sees it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner runner = new AppRunner();
        // start returns the launched activity, which is cast so its views and shadow can be
        // reached directly.
        TemplateActivity form = (TemplateActivity) runner.start(new Intent(app, TemplateActivity.class));
        assertTrue(runner.texts().contains("精装修"));
        LinearLayout photos = (LinearLayout) form.findViewById(R.id.llPhoto);

        // 相册：选中的图片排在“添加照片”之前
        form.findViewById(R.id.addPhoto).performClick();
        // getLatestDialog is the chooser that the addPhoto click just opened; its album button
        // must start an activity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        // getNextStartedActivityForResult consumes the queued start, so the later camera and video
        // starts are each read fresh.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real JPEG is written so the returned file URI points to content that can be decoded.
        File picked = picture(new File(app.getCacheDir(), "picked.jpg"));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Two children, the new picture and then addPhoto at index 1, so pictures go in before the
        // add button.
        assertEquals(2, photos.getChildCount());
        assertEquals(R.id.addPhoto, photos.getChildAt(1).getId());

        // 拍照打开相机，照片写入给它的文件，回来后存入图库，排在“添加照片”之前
        form.findViewById(R.id.addPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_cameo).performClick();
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is the file URI the form hands to the camera; the test writes the picture
        // at that path and then reports RESULT_OK with no data intent, so the form has to read the
        // photo from the path it chose.
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));
        picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        // Three children: two photos and the add button.
        assertEquals(3, photos.getChildCount());

        // 照片的标签展开房间标签，选“主卧”；再删掉这张
        TextView tab = (TextView) photos.getChildAt(0).findViewById(R.id.tvTab);
        // Clicking a photo's tvTab must make the shared mTabLayout of room tags visible; clicking
        // its child 1 writes that tag's text into the same tab.
        tab.performClick();
        TagFlowLayout rooms = (TagFlowLayout) form.findViewById(R.id.mTabLayout);
        assertEquals(View.VISIBLE, rooms.getVisibility());
        rooms.getChildAt(1).performClick();
        assertEquals("主卧", tab.getText().toString());
        // ivClose removes the first photo's view, leaving one photo and the add button.
        photos.getChildAt(0).findViewById(R.id.ivClose).performClick();
        assertEquals(2, photos.getChildCount());

        // Only the component class name of the started intent is compared.
        form.findViewById(R.id.ivAddVideo).performClick();
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
        runner.close();
    }

    /**
     * Creates parent folders, writes a 40 by 30 ARGB bitmap as JPEG at quality 90 into file and
     * returns the same file; the NATIVE graphics mode makes the compressed bytes a real image.
     */
    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
