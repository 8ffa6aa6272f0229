/*
 * Plays a local or remote video in a view sized to the recording aspect ratio, lets the user
 * rename it and tick an agreement box, and then uploads it or forwards its URL to
 * VideoBingHouseActivity. onCreate reads the intent extras, sizes the view, registers this
 * activity as every click and MediaPlayer listener, and calls loadVideo, which may swap an http
 * path for a matching local file. onPrepared fills in the duration and size labels and hides the
 * loading view, and onInfo reacts to rendering and buffering events. onPause and onResume share
 * the resumeOnReturn flag. The back button hands the list position, path and title back to the
 * caller as the result.
 */
package com.obnerel.www.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.ui.dialog.DownLoadProgressDailog;

import java.text.DecimalFormat;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.MediaRecorderBase;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.util.DeviceUtils;
import mabeijianxi.camera.views.SurfaceVideoView;

/**
 * Because this activity is the listener for all its own views, onClick dispatches on the view id.
 */
public class VideoPlayerActivity extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, SurfaceVideoView.OnPlayStateListener {

    /**
     * onCreate reads the video name extra under this key; a non-empty name overrides the
     * screenshot extra as the source of coverPath.
     */
    public static String extraNameKey;
    private SurfaceVideoView videoView;
    private View playStatusView, loadingView;
    private TextView uploadButton, backButton, durationView, sizeView, titleView;
    /**
     * videoPath is replaced by the uploaded URL after a successful upload, so later back presses
     * and upload clicks see the remote path.
     */
    private String videoPath, videoName, coverPath, defaultTitle;
    private View dealLayout;

    /**
     * Set in onPause only when videoView.e() was true at that moment; onResume clears it, so the
     * restart in onResume happens once per pause.
     */
    private boolean resumeOnReturn;
    private CheckedTextView checkBox;
    /**
     * Holds -1 when the "param_list" extra is missing; in that case the back result carries no
     * extras.
     */
    private int listPosition;

    private boolean addMode;

    /**
     * A path that does not start with "http" goes straight to the view. For an http path the local
     * video list is fetched through a callback, and the first entry containing the URL's last
     * segment is played instead. For example, a URL ending in /v/abc.mp4 gives "abc.mp4", so a
     * local /x/abc.mp4 would be chosen. A null or empty list, or no match, falls back to the
     * remote path.
     */
    private void loadVideo(String path) {
        if (!path.startsWith("http")) {
            videoView.setVideoPath(path);
        } else {
            // Prefer a locally stored copy of a remote video when one exists
            VideoManager.init(this).listLocalVideos(VCamera.b(), new VideoManager.LocalDirListener() {
                @Override
                public void onResult(List<String> videoList) {
                    if (videoList == null || videoList.size() <= 0) {
                        videoView.setVideoPath(path);
                        return;
                    }
                    String file = path.split("[/]")[path.split("[/]").length - 1];
                    for (String name : videoList) {
                        if (name.contains(file)) {
                            videoView.setVideoPath(name);
                            return;
                        }
                    }
                    videoView.setVideoPath(path);
                }
            });
        }
    }

    /**
     * Returns the default display's width in pixels; onCreate derives the player height from it.
     */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The edit field is prefilled with the current title unless it still equals the fixed literal.
     * The cursor is then placed at the end and the keyboard is shown. On completion the typed
     * text, even if empty, is stored under videoPath's last path segment together with coverPath,
     * and it becomes the title.
     */
    public void showRenameDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_text);
        if (!titleView.getText().equals("快来给这段视频起个名字吧！")) {
            editText.setText(titleView.getText().toString());
        }
        TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        TextView completeButton = (TextView) view.findViewById(R.id.btn_complete);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .show();
        editText.setSelection(editText.getText().length());
        AndroidUtils.showSoftKeyBoardForView(VideoPlayerActivity.this, editText);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = videoPath.split("[/]")[videoPath.split("[/]").length - 1];
                VideoManager.init(VideoPlayerActivity.this).updateVideoInfo(key, coverPath, editText.getText().toString());
                titleView.setText(editText.getText().toString());
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Play-state callback from the view: the status overlay is hidden while playing and shown
     * otherwise.
     */
    @Override
    public void a(boolean playing) {
        playStatusView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    /**
     * Volume keys are also handed to videoView.a, but every key still reaches super, so the
     * default volume handling runs as well.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                videoView.a(this, e);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The opened page's query carries the logged-in user's id value, so getLoginUser must
            // not return null here.
            case R.id.tv_deal:
                Router.openWebView(this, "http://www.agreement.example/?gop=app_2&app=zixun&key_id=13&user_id=" + AppContext.getInstance().getLoginUser().getUser_id_pwd());
                break;

            // Nothing happens without the agreement tick except a toast. A path that is already
            // remote skips the upload and forwards the existing URL and cover. A local path is
            // uploaded with the current title text, and the returned URLs are forwarded.
            case R.id.tv_upload:
                if (checkBox.isChecked()) {
                    if (videoPath.startsWith("http")) {
                        Log.d("VideoPlayerActivity", "mVideoPath: " + videoPath);
                        Intent intent = new Intent(this, VideoBingHouseActivity.class);
                        intent.putExtra("CHECKURL", videoPath);
                        intent.putExtra("CHECKCOVER", coverPath);
                        startActivity(intent);
                    } else {
                        final DownLoadProgressDailog progressDialog = new DownLoadProgressDailog(this);
                        Log.d("VideoPlayerActivity", "mVideoPath: " + videoPath + "    #mCoverPath:" + coverPath +  "  #" + titleView.getText().toString());
                        VideoManager.init(this).startUpload(videoPath, coverPath, titleView.getText().toString(), new VideoManager.UpLoadTaskListener() {
                            @Override
                            public void onStart() {
                                progressDialog.setTitle("正在上传...");
                                progressDialog.show();
                            }

                            @Override
                            public void onProgress(long current, long count) {
                                progressDialog.setTotalSize(count);
                                // Used only for the log line. For example, current 512 and count
                                // 2048 give 51200 / 2048f = 25.0, logged as 25.
                                long s = (long) (current * 100 / (count * 1f));
                                Log.e("VideoUpload", "上传进度: " + s + "%");
                                progressDialog.setDownloadedSize(current);
                            }

                            @Override
                            public void onSucceed(String url, String coverUrl) {
                                progressDialog.dismiss();
                                // Storing the URL means a second upload click takes the http
                                // branch and forwards the URL without uploading again.
                                videoPath = url;
                                Intent intent = new Intent(VideoPlayerActivity.this, VideoBingHouseActivity.class);
                                intent.putExtra("CHECKURL", url);
                                intent.putExtra("CHECKCOVER", coverUrl);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailed() {
                                // A failure only closes the dialog; the user gets no message.
                                progressDialog.dismiss();
                            }
                        });
                    }
                } else {
                    UIHelper.toastMessage(this,"请阅读并勾选签署协议");
                }
                break;


            // Toggles the check state and the left drawable together. setBounds is required
            // because setCompoundDrawables uses the drawable's bounds as set, unlike the
            // WithIntrinsicBounds variant.
            case R.id.fl_deal:
                if (checkBox.isChecked()) {
                    checkBox.setCompoundDrawables(null, null, null, null);
                    checkBox.setChecked(false);
                } else {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_video_checkbox_enter);
                    nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());
                    checkBox.setCompoundDrawables(nav_up, null, null, null);
                    checkBox.setChecked(true);
                }
                break;

            // The result is always RESULT_OK, and the path, list position and trimmed title are
            // added only when the activity was opened with a list position.
            case R.id.action_back:
                Intent intent = new Intent(this, VideoListActivity.class);
                if (listPosition != -1) {
                    intent.putExtra("param_list", listPosition);
                    intent.putExtra("video_uri", videoPath);
                    intent.putExtra(MediaRecorderActivity.VIDEO_TITLE, titleView.getText().toString().trim());
                }
                setResult(RESULT_OK, intent);
                finish();
                break;

            // Tapping the video calls d() when e() reports true and c() otherwise.
            case R.id.videoview:
                if (videoView.e()) {
                    videoView.d();
                } else {
                    videoView.c();
                }
                break;

            case R.id.tv_video_title:
                showRenameDialog();
                break;
        }
    }

    /**
     * Skipped while finishing so the view is not touched during teardown.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isFinishing()) {
            videoView.b();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        videoPath = getIntent().getStringExtra("video_uri");
        videoName = getIntent().getStringExtra(extraNameKey);
        coverPath = getIntent().getStringExtra("video_screenshot");
        defaultTitle = getIntent().getStringExtra(MediaRecorderActivity.VIDEO_TITLE);
        listPosition = getIntent().getIntExtra("param_list", -1);
        addMode = getIntent().getBooleanExtra("ADD", false);
        if (StringUtils.isNotEmpty(videoName)) {
            // For example, "clip.mp4" becomes "clip.jpg"; String.replace swaps every occurrence of
            // ".mp4", not only the suffix.
            coverPath = videoName.replace(".mp4", ".jpg");
        }

        // When this check finishes the activity, setContentView never runs and videoView stays
        // null, which is why onDestroy, onPause and onResume test it for null.
        if (mabeijianxi.camera.util.StringUtils.a(videoPath)) {
            finish();
        } else {
            Log.d("VideoPlayerActivity____", "mVideoPath: " + videoPath + "    #mCoverPath:" + coverPath);

            setContentView(R.layout.activity_video_player);


            videoView = (SurfaceVideoView) findViewById(R.id.videoview);
            checkBox = (CheckedTextView) findViewById(R.id.ctv_check);
            dealLayout = findViewById(R.id.fl_deal);
            uploadButton = (TextView) findViewById(R.id.tv_upload);
            durationView = (TextView) findViewById(R.id.tvVideoTime);
            sizeView = (TextView) findViewById(R.id.tvVideoSize);
            titleView = (TextView) findViewById(R.id.tv_video_title);
            backButton = (TextView) findViewById(R.id.action_back);


            findViewById(R.id.tv_deal).setOnClickListener(this);
            // The box starts checked, so upload works without touching the agreement row.
            checkBox.setChecked(true);

            // Scale the player height to the recording aspect ratio
            int videowidth = MediaRecorderBase.b;
            int videoheight = MediaRecorderBase.a;
            float scale = (float) videowidth / videoheight;
            int w = getScreenWidth(this);
            int h = (int) (w / scale);
            videoView.getLayoutParams().height = h;
            videoView.requestLayout();

            playStatusView = findViewById(R.id.play_status);
            loadingView = findViewById(R.id.loading);

            uploadButton.setOnClickListener(this);
            titleView.setOnClickListener(this);
            dealLayout.setOnClickListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnPlayStateListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnClickListener(this);
            videoView.setOnInfoListener(this);
            backButton.setOnClickListener(this);
            videoView.setOnCompletionListener(this);
            if (mabeijianxi.camera.util.StringUtils.b(defaultTitle)) {
                titleView.setText(defaultTitle);
            }
            findViewById(R.id.root).setOnClickListener(this);

            // Called last, after all listeners are registered, so the prepared, error and info
            // callbacks are in place before loading starts.
            loadVideo(videoPath);
        }
    }


    /**
     * The field is nulled after f() so that late callbacks which check for null leave the released
     * view alone.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.f();
            videoView = null;
        }
        super.onDestroy();
    }


    /**
     * Only logs the error. Returning false makes MediaPlayer call the completion listener, so
     * onCompletion runs next.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!isFinishing()) {
            Log.e("VideoPlayActivity", "onError: " + what + "   extra:" + extra);
        }
        return false;
    }

    /**
     * On rendering start, the view's background is cleared through setBackground or the older
     * setBackgroundDrawable, depending on DeviceUtils.c(). Buffering start and end call d() and
     * c() respectively unless the activity is finishing. False is returned in all cases.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.c()) {
                    videoView.setBackground(null);
                } else {
                    videoView.setBackgroundDrawable(null);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    videoView.d();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    videoView.c();
                }
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.e()) {
            resumeOnReturn = true;
            videoView.d();
        }

    }

    /**
     * The duration is shown in whole seconds by integer division, for example 15800 ms as 15. The
     * size arrives asynchronously in bytes and is shown in megabytes with two decimals. For
     * example, 5452595 bytes gives "5.20", and 524288 bytes gives ".50", which the leading-zero
     * check turns into "0.50".
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.setVolume(SurfaceVideoView.a(this));
        videoView.c();
        durationView.setText("视频时长：" +  videoView.getDuration() / 1000 + "秒");
        VideoUtils.fetchVideoSize(videoPath, new VideoUtils.VideoSizeListener() {
            @Override
            public void onSizeReceived(float size) {
                DecimalFormat df = new DecimalFormat(".00");
                String text = df.format(size / 1024f / 1024f);
                if (text.startsWith(".")) {
                    text = "0" + text;
                }
                sizeView.setText("视频大小：" + text + "M");
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Acts only after onPause set the flag; g() then selects between b() and c().
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && resumeOnReturn) {
            resumeOnReturn = false;
            if (videoView.g()) {
                videoView.b();
            } else {
                videoView.c();
            }

        }
    }

}
