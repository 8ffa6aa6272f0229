/*
 * Drives the video screens end to end against a local Backend started for each test. setUp signs
 * in user "7" and points VCamera's cache at a fresh temporary directory; tearDown clears that path
 * and stops the backend. One test records through MediaRecorderActivity, uploads from
 * VideoPlayerActivity, then plays, renames and deletes the cloud entry from VideoListActivity.
 * Another deletes the recorded file before uploading and expects an error toast and no binding
 * screen. A third seeds a poster and checks that binding a house source through the opened page
 * sets the video on it. spinUntil waits on asynchronous work between steps.
 */
package com.obnerel.www.video;

import static backend.AppRunner.spinUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.template.TemplateActivity;
import com.obnerel.www.ui.adapter.HouseSourceListAdapter;
import com.tencent.upload.task.Dentry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import backend.AppRunner;
import backend.Backend;
import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;

/**
 * 视频：录制后出现在列表里，上传（带进度）后转到关联房源，播放、改名和删除云端的那一条；
 * 上传失败时提示；关联房源打开的海报页把视频记到海报上
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    /**
     * A new backend is started per test; the poster test reaches its me field to seed data.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // User id "7" is the path segment that appears in every expected cloud URL and in the
        // stored file path below.
        AppContext.getAppContext().setUser(new User("7", "经纪人", ""));
        // The list takes a path with "_" for an uploaded video, and Robolectric's data dirs have one.
        File videos = new File(System.getProperty("java.io.tmpdir"), "videos" + System.nanoTime());
        assertFalse(videos.getAbsolutePath().contains("_"));
        VCamera.setVideoCachePath(videos.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Resetting the cache path keeps later tests from reading this test's directory.
        VCamera.setVideoCachePath(null);
        backend.stop();
    }

    @Test
    public void recordUploadRenameAndDelete() {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        VideoListAdapter adapter = (VideoListAdapter) recycler.getAdapter();
        // The list must first show its empty view, which confirms the initial load has finished
        // before recording.
        spinUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // 录制：录像机把视频和封面交回列表
        list.findViewById(R.id.tvNewVideo).performClick();
        ShadowActivity.IntentForResult toRecorder = shadowOf(list).getNextStartedActivityForResult();
        // The recorder is only created; by then it has already started the player and set its own
        // result, which the next lines read.
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, toRecorder.intent).create().get();
        Intent toPlayer = shadowOf(recorder).getNextStartedActivity();
        shadowOf(list).receiveResult(toRecorder.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // Exactly one entry, the local recording, is expected after the result is handed back.
        spinUntil(() -> adapter.getItems().size() == 1);
        Dentry local = adapter.getItems().get(0);
        assertEquals(toPlayer.getStringExtra("video_uri"), local.accessUrl);
        assertEquals(0x1a7, local.eauth);

        // 上传：封面和视频进入云端，然后打开关联房源
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        // Draining the player's queue here means peekNextStartedActivity below turns non-null only
        // once the upload starts the binding screen.
        while (shadowOf(player).getNextStartedActivity() != null) {
            // the recorder's start is still queued
        }
        player.findViewById(R.id.tv_upload).performClick();
        spinUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent toBinding = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoBingHouseActivity.class.getName(), toBinding.getComponent().getClassName());
        // For a recording named 1500000000123.mp4, the expected URLs end in 7/1500000000123.mp4
        // and 7/cover/1500000000123.jpg.
        String name = new File(local.accessUrl).getName();
        assertEquals("http://housevideo.video.cloud.example/7/" + name, toBinding.getStringExtra("CHECKURL"));
        assertEquals("http://housevideo.video.cloud.example/7/cover/" + name.replace("mp4", "jpg"),
                toBinding.getStringExtra("CHECKCOVER"));
        // The backend keeps uploads under the app's files directory at upload/housevideo/7/ plus
        // the file name.
        File stored = new File(list.getFilesDir(), "upload/housevideo/7/" + name);
        assertTrue(stored.isFile());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must have reached 100 before the binding screen starts.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar)).getProgress());

        // 列表里只剩云端那一条，点开播放的是本机上传过的那份；改名
        list.onRefresh();
        // After refresh the local entry is gone and the single remaining entry has an http
        // accessUrl, meaning it is the cloud copy.
        spinUntil(() -> adapter.getItems().size() == 1 && adapter.getItems().get(0).accessUrl.startsWith("http"));
        layout(recycler);
        View cell = recycler.findViewHolderForAdapterPosition(0).itemView;
        // opened by the listing composer for a result, a tap hands the video and its cover back
        shadowOf(list).setCallingActivity(new ComponentName(list, TemplateActivity.class));
        cell.findViewById(R.id.iv_cover).performClick();
        assertEquals(toBinding.getStringExtra("CHECKCOVER"), shadowOf(list).getResultIntent().getStringExtra("params_images"));
        assertEquals(toBinding.getStringExtra("CHECKURL"), shadowOf(list).getResultIntent().getStringExtra("params_h5_url"));
        // With no calling activity, the same tap opens the player for a result.
        shadowOf(list).setCallingActivity(null);
        cell.findViewById(R.id.iv_cover).performClick();
        Intent toPlay = shadowOf(list).getNextStartedActivityForResult().intent;
        VideoPlayerActivity playing = Robolectric.buildActivity(VideoPlayerActivity.class, toPlay).setup().get();
        VideoView screen = (VideoView) playing.findViewById(R.id.videoview);
        // The player is expected to play the local file with "_" before its name, e.g.
        // videos123/1500000000123.mp4 becomes videos123/_1500000000123.mp4; this is why setUp
        // rejects a directory path containing "_".
        spinUntil(() -> new File(local.accessUrl.replace(name, "_" + name)).getPath().equals(shadowOf(screen).getVideoPath()));
        cell.findViewById(R.id.tv_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_text)).setText("样板间");
        rename.findViewById(R.id.btn_complete).performClick();
        list.onRefresh();
        // The new name appears only after a refresh reloads the list from the backend.
        spinUntil(() -> adapter.getItems().size() == 1 && "样板间".equals(adapter.getItems().get(0).name));

        // 删除：长按进入选择，选中后删除并确认
        layout(recycler);
        cell = recycler.findViewHolderForAdapterPosition(0).itemView;
        cell.findViewById(R.id.iv_cover).performLongClick();
        // The long press enters selection mode, so the list is laid out again and the current cell
        // is clicked to select it.
        layout(recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cover).performClick();
        TextView action = (TextView) list.findViewById(R.id.action_enter);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm.findViewById(R.id.btn_complete));
        confirm.findViewById(R.id.btn_complete).performClick();
        // The stored file must be gone as soon as the confirm click returns, with no waiting.
        assertFalse(stored.exists());
        list.onRefresh();
        spinUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedUploadIsReported() {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        list.findViewById(R.id.tvNewVideo).performClick();
        Intent toRecorder = shadowOf(list).getNextStartedActivityForResult().intent;
        // The recorder's result is never handed to the list; only its player intent is used.
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, toRecorder).create().get();
        Intent toPlayer = shadowOf(recorder).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        // 录好的视频文件在上传前没了
        File video = new File(toPlayer.getStringExtra("video_uri"));
        assertTrue(video.delete());

        player.findViewById(R.id.tv_upload).performClick();
        // The wait ends on a toast containing " msg:", which is then required to name the missing
        // file's path.
        spinUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(" msg:"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(video.getPath()));
        // The progress dialog must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(list.getFilesDir(), "upload/housevideo/7/" + video.getName()).exists());
        // Every queued start, including the recorder's earlier one, is drained, and none may open
        // the binding screen.
        while (shadowOf(player).peekNextStartedActivity() != null) {
            assertFalse(VideoBingHouseActivity.class.getName().equals(
                    shadowOf(player).getNextStartedActivity().getComponent().getClassName()));
        }
    }

    @Test
    public void bindingAttachesTheVideoToAPoster() throws Exception {
        Map<String, String> fields = new HashMap<>();
        fields.put("niName", "开盘海报");
        // The poster has one field, niName, and belongs to user "7".
        backend.me.addPoster("7", fields);
        AppContext.getAppContext().refreshApi();
        // Waiting for a non-null poster list address ensures the refreshed API settings have
        // loaded before the binding screen uses them.
        spinUntil(() -> AppContext.getAppContext().getApiUrl().getHaibao_list() != null);

        String video = "http://housevideo.video.cloud.example/7/1500000000123.mp4";
        String cover = "http://housevideo.video.cloud.example/7/cover/1500000000123.jpg";
        // The extras match those the player sends after an upload.
        Intent toBinding = new Intent().putExtra("CHECKURL", video).putExtra("CHECKCOVER", cover);
        VideoBingHouseActivity binding = Robolectric.buildActivity(VideoBingHouseActivity.class, toBinding).setup().get();
        ListView houses = (ListView) binding.findViewById(R.id.mRefreshListView);
        // Rows beyond the header count mean at least one house source has loaded.
        spinUntil(() -> houses.getAdapter() != null && houses.getAdapter().getCount() > houses.getHeaderViewsCount());
        // Because the list has header views, its adapter is a HeaderViewListAdapter, and the house
        // adapter is unwrapped from it.
        HouseSourceListAdapter adapter = (HouseSourceListAdapter) ((HeaderViewListAdapter) houses.getAdapter()).getWrappedAdapter();
        // binding a row asks for no redraw, which would bind the rows again and again
        int[] redraws = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        adapter.getView(0, null, houses).findViewById(R.id.iv_check).performClick();
        // Building the row and clicking its check together must notify observers exactly once.
        assertEquals(1, redraws[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirm button's work, including the activity start read
        // next, run before continuing.
        ShadowLooper.idleMainLooper();

        // 网页打开带 video、cover 的海报页，由它完成关联
        String page = shadowOf(binding).getNextStartedActivity().getStringExtra("h5url");
        // Requesting the page the activity would open, with a plain HTTP GET, must succeed against
        // the backend.
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        binding.refreshData();
        // After reload the single house source must carry the uploaded video's URL.
        spinUntil(() -> adapter.getCount() == 1 && video.equals(((HouseSourceData) adapter.getItem(0)).getVideo()));
    }

    /**
     * Pending main-thread work is run first, then AppRunner lays the list out, so view holders
     * exist for findViewHolderForAdapterPosition.
     */
    private static void layout(RecyclerView recycler) {
        ShadowLooper.idleMainLooper();
        AppRunner.layOut(recycler);
    }
}
