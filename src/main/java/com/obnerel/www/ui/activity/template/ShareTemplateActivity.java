/*
 * Lets the user edit a title, description and picture received through the launch intent, then
 * share them as a link to one of four targets or copy the link to the clipboard. initData reads
 * the extras and normalizes the image URL. It then starts a bitmap load whose layout callback
 * snapshots the shown image into a local file held in shareImageFile, and displays the image. A
 * dialog lets the user replace the picture from the camera or a cropping gallery picker; both
 * paths also write shareImageFile. Each share validates the two text fields and hands a
 * target-specific bean to ShareHelper. It then records the share locally and in analytics, and
 * posts the texts plus the image file, as a hex string, to the server.
 */
package com.obnerel.www.ui.activity.template;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.bean.ShortMessageShare;
import com.galvafen.opensdk.bean.SinaWeiboShare;
import com.galvafen.opensdk.bean.WechatShare;
import com.galvafen.opensdk.share.ShareHelper;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.ApiInfo;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.ui.activity.CameraActivity;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ShareUtil;
import com.jph.takephoto.model.TResult;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 分享楼书模版
 */
public class ShareTemplateActivity extends CameraActivity implements ReplacePictureListener {
    private Logger log = LoggerFactory.getLogger(ShareTemplateActivity.class);

    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView shareImageView;
    private TextView contentCountView;
    private TextView wechatButton;
    private TextView momentsButton;
    private TextView weiboButton;
    private TextView smsButton;
    private TextView copyButton;
    private TextView saveHintView;
    private View backView;

    private ApiInfo.ApiUrlBean apiUrlBean;
    /**
     * Link appended to the shared text and copied by the copy button; taken from the share_url
     * extra in initData.
     */
    private String shareUrl;
    private String shareImageUrl;
    /**
     * Local image path for the microblog and SMS shares; filled from shareImageFile the first time
     * either share runs, and once non-empty it is reused as is.
     */
    private String shareImagePath;
    /**
     * Local picture file, written by the snapshot callback, the camera, the gallery pick and the
     * rotate/resize steps; null until one of these succeeds. Its bytes go into the server share
     * record.
     */
    private File shareImageFile;
    private String module;
    private String templateId;

    private ReplacePictureDialog replacePictureDialog;
    /**
     * Set once loadShareImage shows a local file; onDestroy deletes shareImageFile only when this
     * is true.
     */
    private boolean hasLocalImage = false;

    /**
     * One listener routes every button; the four share buttons pass their own view id to shareTo,
     * which picks the target by that id.
     */
    private OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.action_back:
                    //activity返回时隐藏键盘
                    AndroidUtils.forceHideSoftKeyBoard(getWindow());
                    // The same result code as onBackPressed.
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                case R.id.ic_share_image:
                    checkCameraPermissionAndShow();
                    break;
                case R.id.tv_wxchat:
                    shareTo(R.id.tv_wxchat);
                    break;
                case R.id.tv_friends:
                    shareTo(R.id.tv_friends);
                    break;
                case R.id.tv_weibo:
                    shareTo(R.id.tv_weibo);
                    break;
                case R.id.tv_sms:
                    shareTo(R.id.tv_sms);
                    break;
                case R.id.tv_copy:
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies only the link, not the title or content, and needs no validation,
                    // unlike the share buttons.
                    cm.setText(shareUrl);
                    MobclickAgent.onEvent(ShareTemplateActivity.this, getResources().getString(R.string.umeng_sharecopylink));
                    UIHelper.toastMessage(getAppContext(), "复制链接");
                    ShareUtil.getInstance().recordShare(module, "link", templateId);
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the length of the whole field rather than of the change, e.g. 12 characters
            // display as "12/140".
            contentCountView.setText(contentEdit.getText().toString().length() + "/140");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Callbacks from the share platform only log the outcome; the recording in the shareTo methods
     * does not wait for them, so a cancelled share is still counted.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            log.i("onComplete " + platform.getName());

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            log.i("onError " + platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            log.i("onCancel " + platform.getName());
        }
    };

    /**
     * 分享至
     */
    private void shareTo(int resId) {
        // When either field is empty, nothing is shared or posted; validateShareInput has already
        // shown the toast.
        if (validateShareInput()) {
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();

            switch (resId) {
                case R.id.tv_wxchat: //微信
                    shareToWechat(title, content);
                    break;
                case R.id.tv_friends: //朋友圈
                    shareToMoments(title, content);
                    break;
                case R.id.tv_weibo: //微博
                    shareToWeibo(title, content);
                    break;
                case R.id.tv_sms: //短信
                    shareToSms(title, content);
                    break;
                default:
                    break;
            }

            // 分享记录
            HashMap<String, String> params = new HashMap<>();
            // The server record is posted for any resId that passed validation, after the platform
            // call has been issued.
            params.put("loushu_id", templateId);
            params.put("share_title", title);
            params.put("share_desc", content);
            // The picture is sent as a hex string of the whole file, or as an empty string while
            // no local file exists, e.g. before the snapshot callback has run.
            params.put("share_image", shareImageFile == null ? "" : ImageUtil.fileToHexString(shareImageFile));

            // The result is only logged; a failed post does not affect the share or the screen.
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_share_set(),
                    params, new OkHttpUtils.ResultCallback<BaseMsg>() {
                        @Override
                        public void onResponse(BaseMsg response) {
                            log.d(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            log.e("分享统计失败：" + e);
                        }
                    });


        }
    }

    /**
     * 删除图片文件
     */
    private void deleteImageFile(File imageFule) {
        // A null or missing file is ignored; the library path check runs as a second guard before
        // deletion.
        if (imageFule != null && imageFule.exists()) {
            String filePath = imageFule.getAbsolutePath();
            if (FileUtils.checkFilePathExists(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        }
    }

    /**
     * The chat and moments shares send the remote image URL, while the microblog and SMS shares
     * send a local file path.
     */
    private void shareToWechat(String title, String content) {
        WechatShare shareData = new WechatShare();
        shareData.setTitle(title);
        shareData.setTitleUrl(shareUrl);
        shareData.setContent(content);
        shareData.setImageUrl(shareImageUrl);

        ShareHelper.shareWechat(this, shareData, platformActionListener);
        log.d(shareData);
        ShareUtil.getInstance().recordShare(module, "weixin", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2wechat));
    }

    private void shareToMoments(String title, String content) {
        WechatShare shareData = new WechatShare();
        shareData.setTitle(title);
        shareData.setTitleUrl(shareUrl);
        shareData.setContent(content);
        shareData.setImageUrl(shareImageUrl);

        // Same bean as the chat share; only the ShareHelper call, the record label and the
        // analytics event differ.
        ShareHelper.shareWechatMoments(this, shareData, platformActionListener);
        log.d(shareData);
        ShareUtil.getInstance().recordShare(module, "moments", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2moment));
    }

    private void shareToWeibo(String title, String content) {
        //  内容+网页
        SinaWeiboShare shareData = new SinaWeiboShare();
        // Content and link are joined with no separator, e.g. content "abc" and link "L" give
        // "abcL"; the title is not sent to this target.
        shareData.setContent(content + shareUrl);

        //  分享图片
        if (StringUtils.isEmpty(shareImagePath)) {
            if (shareImageFile != null) {
                shareImagePath = shareImageFile.getAbsolutePath();
            } else {
                shareImagePath = "";
            }
        }
        shareData.setImagePath(shareImagePath);

        ShareHelper.shareSinaWeibo(this, shareData, platformActionListener);
        log.d(shareData);
        ShareUtil.getInstance().recordShare(module, "weibo", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2weibo));
    }

    private void shareToSms(String title, String content) {
        //  标题+内容+网页
        ShortMessageShare shareData = new ShortMessageShare();
        shareData.setTitle(title);
        // The SMS body is content plus link; the title travels separately in the bean.
        shareData.setText(content + shareUrl);

        //  分享图片
        if (StringUtils.isEmpty(shareImagePath)) {
            if (shareImageFile != null) {
                shareImagePath = shareImageFile.getAbsolutePath();
            } else {
                shareImagePath = "";
            }
        }
        shareData.setImagePath(shareImagePath);

        ShareHelper.shareShortMessage(this, shareData, platformActionListener);
        log.d(shareData);
        ShareUtil.getInstance().recordShare(module, "sms", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2sms));
    }

    /**
     * 检测输入
     */
    private boolean validateShareInput() {
        // Checks the title first, so when both fields are empty only the title toast appears.
        boolean state = false;
        if (StringUtils.isEmpty(titleEdit.getText().toString())) {
            UIHelper.toastMessage(getAppContext(), "请输入分享标题");
        } else if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            UIHelper.toastMessage(getAppContext(), "请输入分享内容");
        } else {
            state = true;
        }

        return state;
    }

    /**
     * 加载分享图片
     */
    private void loadShareImage() {
        // With no local file it falls back to the remote URL. A file path goes through the same
        // PhotoLoader call and marks the image as local, so onDestroy will delete it.
        if (shareImageFile == null) {
            //网络加载图片
            PhotoLoader.loadUrl(this, shareImageUrl, shareImageView);
        } else {
            //本地加载图片
            log.d("设置图片：" + shareImageFile.getAbsolutePath());
            PhotoLoader.loadUrl(this, shareImageFile.getAbsolutePath(), shareImageView);
            hasLocalImage = true;
        }
    }

    private void showReplaceDialog() {
        // Built once with this activity as its ReplacePictureListener, then reused;
        // setCancelable(false) stops back presses and outside taps from closing it.
        if (replacePictureDialog == null) {
            replacePictureDialog = new ReplacePictureDialog(this, this);
        }
        replacePictureDialog.setCancelable(false);
        replacePictureDialog.show();
    }

    public void checkCameraPermissionAndShow() {
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 634);
            } else {
                // 已有权限
                showReplaceDialog();
            }
        } else {
            showReplaceDialog();
        }
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_share_template);
    }

    @Override
    public void openCamera() {
        // Holds the target file returned before any photo exists; onActivityResult checks that it
        // exists before using it.
        shareImageFile = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // Gallery pick with crop; the chosen image arrives in takeSuccess.
        getTakePhoto().onPickFromGalleryWithCrop(ImageUtil.getImageUri(),
                ImageUtil.createCropOptions());
    }

    @Override
    protected void initData() {
        apiUrlBean = AppContext.getAppContext().getApiUrl();
        Intent intent = getIntent();
        // These locals shadow the fields of the same name; the fields are assigned only after the
        // URL has been normalized.
        String shareImageUrl = intent.getStringExtra("share_img");
        String shareTitle = intent.getStringExtra("share_title");
        String shareDesc = intent.getStringExtra("share_desc");
        String shareUrl = intent.getStringExtra("share_url");
        module = getIntent().getStringExtra("module");
        templateId = getIntent().getStringExtra("template_id");//电子楼书id
        // Defaults to true, so the save hint stays visible unless the caller passes false.
        boolean saveImageHint = getIntent().getBooleanExtra("save_hint", true);

        if (!saveImageHint) {
            //隐藏保存图片提示
            saveHintView.setVisibility(View.INVISIBLE);
        }

        // Concatenating with "" turns a missing extra into the text "null".
        titleEdit.setText("" + shareTitle);
        contentEdit.setText("" + shareDesc);
        // Any value lacking an http or https scheme is treated as relative and prefixed with a
        // fixed host.
        if (!shareImageUrl.startsWith("http://") && !shareImageUrl.startsWith("https://")) {
            shareImageUrl = "http://www.share-host.example/" + shareImageUrl;
        }

        log.d("share_img:" + shareImageUrl);

        /**
         * 获取分享图片路径
         */
        BitmapImageViewTarget bitmapTarget = new BitmapImageViewTarget(shareImageView) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                shareImageView.setImageBitmap(resource);

                shareImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The drawing cache is enabled only around the capture and disabled
                        // afterwards.
                        shareImageView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = shareImageView.getDrawingCache();
                        //保存文件
                        shareImageFile = PhotoUtil.saveBitmap(bitmap, PhotoUtil.createPhotoPath());
                        if (shareImageFile != null) {
                            log.d("file:  " + FileUtils.getFileSize(shareImageFile.getAbsolutePath()));
                        }

                        shareImageView.setDrawingCacheEnabled(false);
                    }
                });
            }
        };

        // The same URL is loaded twice: here into the snapshot target and again for display in
        // loadShareImage.
        PhotoLoader.loadBitmap(this, shareImageUrl, bitmapTarget);

        this.shareImageUrl = shareImageUrl;
        this.shareUrl = shareUrl;
        loadShareImage();

        log.e("share_title:" + shareTitle);
        log.e("share_url:" + shareUrl);
        log.e("share_img:" + shareImageUrl);
        log.e("share_desc:" + shareDesc);
        log.e("template_id:" + templateId);
    }

    @Override
    protected void initListener() {
        shareImageView.setOnClickListener(singleClickListener);
        contentEdit.addTextChangedListener(contentTextWatcher);
        wechatButton.setOnClickListener(singleClickListener);
        momentsButton.setOnClickListener(singleClickListener);
        weiboButton.setOnClickListener(singleClickListener);
        smsButton.setOnClickListener(singleClickListener);
        copyButton.setOnClickListener(singleClickListener);
        backView.setOnClickListener(singleClickListener);

        // Tapping the title clears it completely, so the user retypes it from scratch.
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setText("");
            }
        });
    }

    @Override
    protected void initView() {
        titleEdit = (EditText) findViewById(R.id.et_share_title);
        contentEdit = (EditText) findViewById(R.id.et_share_content);
        shareImageView = (ImageView) findViewById(R.id.ic_share_image);
        contentCountView = (TextView) findViewById(R.id.tv_content_count);
        wechatButton = (TextView) findViewById(R.id.tv_wxchat);
        momentsButton = (TextView) findViewById(R.id.tv_friends);
        weiboButton = (TextView) findViewById(R.id.tv_weibo);
        smsButton = (TextView) findViewById(R.id.tv_sms);
        copyButton = (TextView) findViewById(R.id.tv_copy);
        saveHintView = (TextView) findViewById(R.id.tv_save_hint);
        backView = findViewById(R.id.action_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is rotated, re-saved and resized but not displayed here; only the crop
        // result calls loadShareImage.
        switch (requestCode) {
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (shareImageFile != null && shareImageFile.exists()) {
                        log.d("原始图片：" + shareImageFile.getAbsolutePath());

                        // Each step yields a new file and reassigns shareImageFile: the camera
                        // file, then a rotated copy, then a copy resized with 720 passed to
                        // PhotoUtil.
                        Bitmap tempBitmap = PhotoUtil.loadRotatedBitmap(shareImageFile.getAbsolutePath());
                        shareImageFile = PhotoUtil.saveBitmap(tempBitmap, PhotoUtil.createPhotoPath());
                        log.d("旋转后图片：" + shareImageFile.getAbsolutePath());

                        shareImageFile = PhotoUtil.resizeImage(this, shareImageFile, 720);
                        log.d("剪切后图片：" + shareImageFile.getAbsolutePath());

                    }
                }
                break;
            case PhotoUtil.REQUEST_CROP:
                if (shareImageFile != null && shareImageFile.exists()) {
                    loadShareImage();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {//点击返回键的时候隐藏键盘
        // Sets RESULT_OK without data, whereas the on-screen back button also attaches an empty
        // Intent.
        setResult(RESULT_OK);
        AndroidUtils.forceHideSoftKeyBoard(getWindow());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a file that loadShareImage displayed as local is deleted; a snapshot never passed
        // through it stays on disk.
        if (shareImageFile != null && hasLocalImage) {
            deleteImageFile(shareImageFile);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 634:
                //处理回调
                try {
                    // grantResults can be empty when the permission request is interrupted; the
                    // catch keeps that case from crashing.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        UIHelper.toastMessage(this, "授权成功");
                        showReplaceDialog();
                    } else {
                        UIHelper.toastMessage(this, "授权失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String imagePath = result.getImage().getOriginalPath();
        // The picked image becomes shareImageFile and is shown as local, so onDestroy will delete
        // that path.
        shareImageFile = new File(imagePath);
        loadShareImage();
    }
}
