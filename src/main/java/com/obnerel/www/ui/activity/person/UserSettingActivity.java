/*
 * Profile screen that shows the logged-in user's fields and lets each one be changed. Text fields
 * go to UpdateUserInfoActivity, and the sex, phone, area and work-age rows open their own screens,
 * all with request code 0. A RESULT_OK from any of them, or from the login screen, makes
 * onActivityResult reload every view from the login user. The portrait asks for the camera
 * permission on Android 6.0 and up when it is not yet granted, then opens ReplacePictureDialog,
 * which calls back into openCamera or openAlbum. The picked image is cropped square and
 * takeSuccess uploads it. A successful upload stores the new head image URL on the user, refreshes
 * the views and deletes the local file.
 */
package com.obnerel.www.ui.activity.person;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.UploadData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BackFromBgEvent;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.CameraActivity;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 我的信息页面
 */
public class UserSettingActivity extends CameraActivity implements ReplacePictureListener{
    private ImageView portraitView;
    private RelativeLayout nameLayout, sexLayout, phoneLayout, areaLayout,
            workAgeLayout, authLayout, companyLayout, storeLayout, bindingLayout;

    private TextView nameView, sexView, phoneView, areaView, workAgeView, backView, companyView, storeView;
    /**
     * Prefixed to the nickname label passed to the editor.
     */
    private static String myLabel = "我的";
    private boolean firstLaunch = true;
    /**
     * Created on first use in showReplaceDialog and reused afterwards; this activity serves as
     * both its context and its listener.
     */
    private ReplacePictureDialog pictureDialog;
    /**
     * Set only by the 666 branch of onActivityResult, which replaces it with the compressed copy;
     * uploadPhoto sends whatever it holds.
     */
    private File photoFile;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 设置监听事件
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                // The back button goes through onBackPressed, so the RESULT_OK set there also
                // applies to this tap.
                case R.id.action_back:
                    // 返回
                    onBackPressed();
                    break;
                case R.id.rly_user_name:
                    // The current nickname is joined to an empty string, so a null nickname
                    // reaches the editor as the text null.
                    startUpdateInfo(myLabel + "昵称", "" + AppContext.getAppContext().getLoginUser().getNikeName(),
                            "nickname");
                    break;
                case R.id.iv_user_portrait:
                    //更换头像
                    if (AppContext.getAppContext().isLoggedIn()) {
                        // Runtime permission checks apply only from API 23; older versions grant
                        // the permission at install time, so the dialog opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
                            if (ContextCompat.checkSelfPermission(UserSettingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // The answer comes back in onRequestPermissionsResult under the
                                // same request code 333, which opens the dialog when the
                                // permission is granted.
                                ActivityCompat.requestPermissions(UserSettingActivity.this, new String[]{Manifest.permission.CAMERA}, 333);
                            } else {
                                showReplaceDialog();
                            }
                        } else {
                            showReplaceDialog();
                        }
                    } else {
                        // A logged-out user is sent to LoginActivity, and a RESULT_OK back under
                        // code 333 reloads the profile.
                        startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), 333);
                    }
                    break;
                case R.id.rly_sex:
                    // 更改性别
                    if (AppContext.getAppContext().isLoggedIn()){
                        // Each edit screen uses request code 0, which onActivityResult handles
                        // together with 333.
                        startActivityForResult(new Intent(getBaseContext(), MySexActivity.class), 0);
                    }
                    break;
                case R.id.rly_phone_num:
                    // 更改手机号
                    if (AppContext.getAppContext().isLoggedIn()){
                        startActivityForResult(new Intent(getBaseContext(), MyPhoneNum2Activity.class), 0);
                    }
                    break;
                case R.id.rly_main_area:
                    // 更改主营区域
                    if (AppContext.getAppContext().isLoggedIn()){
                        startActivityForResult(new Intent(getBaseContext(), MyArea2Activity.class), 0);
                    }
                    break;
                case R.id.rly_work_age:
                    // 更改从业时间
                    if (AppContext.getAppContext().isLoggedIn()){
                        startActivityForResult(new Intent(getBaseContext(), MyWorkAgeActivity.class), 0);
                    }
                    break;
                case R.id.rly_clear_cache:
                    // 清除缓冲
                    UIHelper.showMaterLoading(UserSettingActivity.this,"正在清除缓存");
                    // The loading dialog stays up until the clearing finishes on the pool thread.
                    Tasks.runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            AppContext.getAppContext().clearCache();
                            // Hiding the dialog and showing the toast are posted back through the
                            // main handler because view work must happen on the UI thread.
                            Tasks.handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    UIHelper.hideMaterLoading();
                                    UIHelper.toastMessage(getBaseContext(),"清理成功");
                                }
                            });
                        }
                    });
                    break;
                case R.id.rly_company:
                    // 更改公司名称
                    startUpdateInfo("公司名称", "" + AppContext.getAppContext().getLoginUser().getCompany(),
                            "company");
                    break;
                case R.id.rly_store:
                    // 更改门店名称
                    startUpdateInfo("门店名称", "" + AppContext.getAppContext().getLoginUser().getStore(),
                            "store");
                    break;
                case R.id.rly_renzhen:
                    // 打开认证
                    String authUrl = ""+AppContext.getAppContext().getLoginUser().getAgent_auth();
                    Router.openWebView(UserSettingActivity.this, authUrl);
                    break;
                case R.id.rly_group_bing:
                    // 打开绑定页面
                    Router.openWebView(UserSettingActivity.this, AppContext.getAppContext().getApiUrl().getUser_binding_filiale());
                    break;
            }
        }
    };

    /**
     * 根据用户信息刷新界面
     */
    private void refreshUserInfo(User user) {
        logger.e("设置用户头像---->" + user.getHeadImgUrl());
        String headUrl = user.getHeadImgUrl();
        PhotoLoader.loadCircle(getAppContext(), R.drawable.ic_user_login, headUrl == null || headUrl.startsWith("http://") || headUrl.startsWith("https://") ? headUrl : "http://www.server.example/" + headUrl, portraitView);
        nameView.setText("" + user.getNikeName());
        // The sex text defaults to 男 and changes only for code 2 (女); code 1 sets 男 again, and
        // null or any other code keeps the default.
        sexView.setText("男");
        if (user.getSex() != null) {
            if (user.getSex().equals("1")) {
                sexView.setText("男");
            }
            if (user.getSex().equals("2")) {
                sexView.setText("女");
            }

        }
        phoneView.setText("" + user.getPhone());
        // Region and area are joined with a hyphen, and a null part shows as the text null.
        areaView.setText(user.getRegion() + "-" + user.getArea());
        workAgeView.setText("" + user.getWorkAge());
        companyView.setText("" + user.getCompany());
        storeView.setText("" + user.getStore());
    }

    /**
     * 更新用户个人头像
     */
    private void uploadPortrait(final File file) {
        // The user object is taken before the request, so the callback changes the same instance
        // that setUser then stores.
        final User user = AppContext.getAppContext().getLoginUser();
        // ImageUtil.toImagePart wraps the file as an image part, which is sent along with the user
        // id.
        ServiceGenerator.createService(UserModule.class).uploadHeadImage(AppContext.getAppContext().getLoginUser().getUserId(), ImageUtil.toImagePart(file))
                .enqueue(new CallbackHandler<UploadData>() {
            @Override
            public void onFinish() {
                // Hides the loading dialog shown by uploadPhoto; the takeSuccess path shows no
                // dialog before calling in.
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(UploadData uploadData) {
                if (uploadData.isSuccess()) {
                    UIHelper.toastMessage(AppContext.getAppContext(), uploadData.getMsg());
                    long timeMillis = SystemClock.currentThreadTimeMillis();
                    // A query string holding the currentThreadTimeMillis value is appended, so the
                    // stored URL changes with each upload, for example head.jpg?48213.
                    user.setHeadImgUrl(uploadData.getHeadimgurl() + "?" + timeMillis);
                    logger.d("更换头像：" + uploadData.getHeadimgurl());
                    AppContext.getAppContext().setUser(user);
                    // Success, rejection and failure each delete the local file, so the upload
                    // source does not stay on disk after the response.
                    discardPhoto(file);
                    refreshUserInfo(user);
                } else {
                    UIHelper.toastMessageMiddle(getBaseContext(), "" + uploadData.getError());
                    deleteCacheFile(file);
                }
            }

            @Override
            public void onFailure(String error) {
                logger.e("error:" + error);
                UIHelper.toastMessageMiddle(getBaseContext(), "上传头像失败，请重新上传");
                deleteCacheFile(file);
            }
        });
    }

    /**
     * The three extras are the label, the current value and the field key that
     * UpdateUserInfoActivity reads in its initView; nothing starts while logged out.
     */
    private void startUpdateInfo(String label, String value, String key) {
        if (AppContext.getAppContext().isLoggedIn()) {
            Intent updateIntent = new Intent(getBaseContext(), UpdateUserInfoActivity.class);
            updateIntent.putExtra("客户", label);
            updateIntent.putExtra("params_user_info", value);
            updateIntent.putExtra("param_key_id", key);
            startActivityForResult(updateIntent, 0);
        }
    }

    private void showReplaceDialog() {
        if (pictureDialog == null) {
            pictureDialog = new ReplacePictureDialog(this, this);
        }
        pictureDialog.show();
    }


    private void discardPhoto(File file) {
        deleteCacheFile(file);
    }

    /**
     * A null file is ignored; the path is checked again through FileUtils before it is deleted.
     */
    private void deleteCacheFile(File file) {
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            if (FileUtils.checkFilePathExists(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    private void uploadPhoto() {
        UIHelper.showMaterLoading(this, "正在上传，请稍后...");
        logger.e("待上传的文件" + photoFile);
        uploadPortrait(photoFile);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.fragment_me_setting);
    }

    @Override
    public void openCamera() {
        // A 1:1 crop is requested on the captured image, written to ImageUtil.getImageUri, and the
        // result arrives in takeSuccess.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        getTakePhoto().onPickFromCaptureWithCrop(ImageUtil.getImageUri(), cropOptions);

    }

    @Override
    public void openAlbum() {
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        // Uses the same square crop as openCamera, but the source is picked from the gallery.
        getTakePhoto().onPickFromGalleryWithCrop(ImageUtil.getImageUri(), cropOptions);
    }

    @Override
    protected void initData() {
        refreshUserInfo(AppContext.getAppContext().getLoginUser());
    }

    @Override
    protected void initListener() {
        portraitView.setOnClickListener(clickListener);
        authLayout.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        sexLayout.setOnClickListener(clickListener);
        phoneLayout.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        workAgeLayout.setOnClickListener(clickListener);
        companyLayout.setOnClickListener(clickListener);
        storeLayout.setOnClickListener(clickListener);
        bindingLayout.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        firstLaunch = false;
        portraitView = (ImageView) findViewById(R.id.iv_user_portrait);
        nameLayout = (RelativeLayout) findViewById(R.id.rly_user_name);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        sexLayout = (RelativeLayout) findViewById(R.id.rly_sex);
        sexView = (TextView) findViewById(R.id.tv_user_sex);
        phoneLayout = (RelativeLayout) findViewById(R.id.rly_phone_num);
        companyLayout = (RelativeLayout) findViewById(R.id.rly_company);
        storeLayout = (RelativeLayout) findViewById(R.id.rly_store);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        companyView = (TextView) findViewById(R.id.tv_company_name);
        storeView = (TextView) findViewById(R.id.tv_store_name);
        areaLayout = (RelativeLayout) findViewById(R.id.rly_main_area);
        areaView = (TextView) findViewById(R.id.tv_main_area);
        workAgeLayout = (RelativeLayout) findViewById(R.id.rly_work_age);
        workAgeView = (TextView) findViewById(R.id.et_work_age);
        authLayout = (RelativeLayout) findViewById(R.id.rly_renzhen);
        bindingLayout = (RelativeLayout) findViewById(R.id.rly_group_bing);
        backView = (TextView) findViewById(R.id.action_back);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so CameraActivity can handle the results of its own photo requests.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 0 from the edit screens and 333 from login share one refresh; a cancelled
            // screen leaves the views as they are.
            case 0: //用户信息发生变化
            case 333:
                if (resultCode == RESULT_OK) {
                    refreshUserInfo(AppContext.getAppContext().getLoginUser());
                }
                break;
            case 666:// 处理并压缩照片
                int SCALE = 720;
                logger.d("run 1:");
                logger.d("data:" + data + "resultCode:" + resultCode);
                // This runs only with RESULT_OK and an existing photoFile. The image is decoded,
                // the original deleted and the bitmap saved to a new path. That copy is compressed
                // with 720 passed as the scale, and the uncompressed temp copy is deleted, leaving
                // photoFile on the compressed file.
                if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
                    logger.d("run 2:");
                    Bitmap bitmap = PhotoUtil.decodeFile(photoFile.getAbsolutePath());
                    deleteCacheFile(photoFile);
                    File tempFile = PhotoUtil.saveBitmap(bitmap, PhotoUtil.getPhotoPath());
                    photoFile = PhotoUtil.compressImage(this, tempFile, SCALE);
                    deleteCacheFile(tempFile);
                }
                break;
            case PhotoUtil.REQUEST_CROP:// 上传照片
                // Uploads whenever photoFile exists, whatever the crop result code.
                if (photoFile != null && photoFile.exists()) {
                    uploadPhoto();
                }
                break;
        }
    }

    /**
     * Otto delivers each posted BackFromBgEvent here, and the views are reloaded from the current
     * login user.
     */
    @Subscribe
    public void onBackFromBgEvent(BackFromBgEvent event) {
        refreshUserInfo(AppContext.getAppContext().getLoginUser());
    }

    @Override
    public void onBackPressed() {
        // super is not called, and the caller always receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 333:
                // An empty grantResults array, as for an interrupted request, is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    UIHelper.toastMessage(this, "授权成功");
                    showReplaceDialog();
                } else {
                    // Permission Denied
                    UIHelper.toastMessage(this, "授权失败");
                }
                break;
            default:
                // Other request codes are left to the superclass.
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
        // After the superclass handles the result, the file at getOriginalPath is uploaded
        // directly, without the compression step of onActivityResult.
        super.takeSuccess(result);
        uploadPortrait(new File(result.getImage().getOriginalPath()));
    }
}
