/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.MediaRecorderActivity (not
 * served by the registries this build uses; the app calls its obfuscated member names). No camera
 * is opened: as soon as it is created it "records" as a device would, writing <millis>.mp4 (a
 * placeholder holding only an MP4 header, no frames) and its cover <millis>.jpg (a grey picture of
 * the configured size) into VCamera.b(), sets MediaRecorderBase to the configured size, then starts
 * the activity named by the "over_activity_name" extra with "video_uri" (the video's path) and
 * "video_screenshot" (the cover's path), returns RESULT_OK with the same extras and finishes. It
 * reads its settings from the "media_recorder_config_key" extra (a MediaRecorderConfig). If the
 * files cannot be written it returns RESULT_CANCELED.
 */
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import mabeijianxi.camera.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaRecorderActivity extends Activity {

    /**
     * Extra of a video's title. The app puts a video's name under EXTRA_VIDEO_NAME for the player
     * and reads the player's title back under it, while the player reads and returns the title
     * under VIDEO_TITLE, so the two keys are one.
     */
    public static final String VIDEO_TITLE = "video_title";
    public static final String EXTRA_VIDEO_NAME = VIDEO_TITLE;

    private static final String OVER_ACTIVITY_NAME = "over_activity_name";
    private static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    private static final String VIDEO_URI = "video_uri";
    private static final String VIDEO_SCREENSHOT = "video_screenshot";

    /** An MP4 "ftyp" box and an empty "mdat" box: a file players recognise, without any frames. */
    private static final byte[] PLACEHOLDER_MP4 = {
            0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
            0, 0, 0, 8, 'm', 'd', 'a', 't'};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaRecorderConfig config = (MediaRecorderConfig) getIntent().getSerializableExtra(MEDIA_RECORDER_CONFIG_KEY);
        int width = config != null ? config.getVideoWidth() : MediaRecorderBase.b;
        int height = config != null ? config.getVideoHeight() : MediaRecorderBase.a;

        String name = String.valueOf(System.currentTimeMillis());
        File dir = new File(VCamera.b()); // b() creates the folder
        File video = new File(dir, name + ".mp4");
        File cover = new File(dir, name + ".jpg");
        try {
            write(video, PLACEHOLDER_MP4);
            writeCover(cover, width, height);
        } catch (IOException e) {
            video.delete();
            cover.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        MediaRecorderBase.b = width;
        MediaRecorderBase.a = height;

        Intent result = new Intent()
                .putExtra(VIDEO_URI, video.getAbsolutePath())
                .putExtra(VIDEO_SCREENSHOT, cover.getAbsolutePath());
        String overActivity = getIntent().getStringExtra(OVER_ACTIVITY_NAME);
        if (overActivity != null && overActivity.length() > 0) {
            startActivity(new Intent(result).setClassName(this, overActivity));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static void writeCover(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                throw new IOException("cover not written");
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
