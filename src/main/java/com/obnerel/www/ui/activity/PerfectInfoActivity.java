/*
 * Collects a nickname, phone number and area, plus an optional cropped portrait, and submits them
 * as an update to the logged-in user. The complete button and the keyboard Done action both check
 * the fields and the phone format. They then call startUpload when a portrait file exists, or
 * submitInfo directly otherwise. The upload path fetches a token, uploads photoFile, stores the
 * resulting URL in headImgUrl and then calls submitInfo, so photoFile and headImgUrl are state
 * shared by the photo and submit flows. When the register or account login screen starts it, back
 * navigation is disabled.
 */
package com.obnerel.www.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.SysImageInfo;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.UploadToken;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.PhotoModule;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.housebook.SelectPhotoActivity;
import com.obnerel.www.ui.activity.person.RegisterActivity;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;

/**
 * Desc:个人信息完善界面
 */
public class PerfectInfoActivity extends BaseActivity implements TextWatcher,
        TextView.OnEditorActionListener, ReplacePictureListener {

    Logger logger = LoggerFactory.getLogger(PerfectInfoActivity.class);
    private RelativeLayout photoLayout;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText areaEdit;
    private Button completeButton;
    private View backView;
    private ImageView portraitView;
    private TextView loginTextView;
    /**
     * Cleared by readIntentParams when the register or login screen started this activity; the
     * back view is then hidden and both back paths do nothing.
     */
    private boolean allowBack = true;
    /**
     * Stays null unless readIntentParams found a register or login caller; it is written to
     * AppContext before each submit.
     */
    User user = null;
    private ReplacePictureDialog replaceDialog;
    /**
     * Shared by the portrait area, the complete button and the back view; the view id picks the
     * action.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.rly_edit_profile_photo:
                    showReplaceDialog();
                    break;
                case R.id.btn_complete:
                    // Because && short-circuits, isPhoneValid runs only when all fields have text,
                    // so an empty form never shows the phone toast.
                    if (isFormFilled() && isPhoneValid()) {
                        if (user != null){
                            AppContext.getAppContext().setUser(user);
                        }
                        // Without a portrait file, submitInfo sends an empty head image URL unless
                        // an earlier successful upload already set headImgUrl.
                        if (photoFile != null && photoFile.exists()){
                            startUpload();
                        } else {
                            submitInfo();
                        }
                    }
                    break;
                case R.id.action_back:
                    exitIfAllowed();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * photoFile is replaced first by a compressed copy saved to a new image file, then by the file
     * cropImage returns for size 720; a path that does not exist leaves photoFile unchanged.
     */
    private void cropSysImage(SysImageInfo info) {
        String path = info.getPath();
        //1.将手机存储的图片复制到本应用私有目录
        if (FileUtils.checkFilePathExists(path)) {
            photoFile = PhotoUtil.saveBitmap(PhotoUtil.compressImage(path), PhotoUtil.createImageFile());
            //2.剪切拷贝的图片
            photoFile = PhotoUtil.cropImage(this, Uri.parse("file:///" + photoFile.getPath()), 720);
        }
    }

    /**
     * The cropped file is kept so it can be uploaded; it is deleted once the upload succeeds.
     */
    private void showPortrait(File photoFile) {
        PhotoLoader.loadUncached(getAppContext(), R.drawable.ic_user_login, photoFile.getAbsolutePath(), portraitView);
        // Hides the login hint once a portrait is shown.
        if (loginTextView.getVisibility() == View.VISIBLE)
            loginTextView.setVisibility(View.GONE);
    }

    /**
     * Set by the camera, album and crop flows, read by both submit paths and the upload, and
     * deleted after a successful upload.
     */
    File photoFile;
    /**
     * Stays null until an upload succeeds; buildUser writes an empty string in that case.
     */
    String headImgUrl = null;

    /**
     * The upload key comes from HouseBookUtil.generateKey(), and the completion handler rebuilds
     * the public URL from the key it receives back.
     */
    final void uploadFile(final File f, final String token) {
        String key = HouseBookUtil.generateKey();
        uploadManager.put(f, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success the URL is the base URL followed by the returned key, so key abc
                // gives the base plus abc; the file is deleted before submitInfo starts the
                // profile update.
                if (info.isOK()) {
                    String baseUrl = "http://images.example/";
                    headImgUrl = baseUrl + key;
                    deleteTempFile(f);
                    submitInfo();
                } else {
                    UIHelper.toastMessageMiddle(getAppContext(), "上传头像失败，请重新上传");
                    logger.e("error: " + info.error);
                }
                // Hides the loading dialog that startUpload showed, on both branches.
                UIHelper.hideMaterLoading();
            }
        }, new UploadOptions(null, null, true, null, null));
    }

    /**
     * Deletes only when the File is non-null and exists and FileUtils also reports the path
     * present; a null or missing file is ignored.
     */
    private void deleteTempFile(File photoFile) {
        if (photoFile != null && photoFile.exists()) {
            String path = photoFile.getAbsolutePath();
            if (FileUtils.checkFilePathExists(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * Only a caller that passes the register or account login class name in param_to_activity
     * supplies a user and locks back navigation; any other or missing name keeps allowBack true
     * and user null.
     */
    private void readIntentParams() {
        String class_name = getIntent().getStringExtra("param_to_activity");//启动本activity的类名
        if (StringUtils.equals(class_name, RegisterActivity.class.getName()) || StringUtils.equals(class_name, AccountLoginActivity.class.getName())) {
            user = (User) getIntent().getSerializableExtra("params_user_info");
            logger.d("mUser:" + user.toString());
            allowBack = false;
        }
    }

    /**
     * Checks lengths only, so a field holding only spaces counts as filled.
     */
    final boolean isFormFilled() {
        return nameEdit.length() > 0 && phoneEdit.length() > 0 && areaEdit.length() > 0;
    }

    /**
     * Shows a toast when the check fails, so callers need no message of their own; the format rule
     * lives in StringUtils.isPhoneNumberValid.
     */
    final boolean isPhoneValid() {
        if (StringUtils.isPhoneNumberValid(phoneEdit.getText().toString())) {
            return true;
        } else {
            UIHelper.toastMessageMiddle(getAppContext(), "请输入正确的手机号码");
            return false;
        }
    }

    /**
     * Creates the dialog once and reuses it; this activity is both its context and its listener,
     * receiving openCamera or openAlbum.
     */
    final void showReplaceDialog() {
        if (replaceDialog == null) {
            replaceDialog = new ReplacePictureDialog(this, this);
        }
        replaceDialog.show();
    }

    /**
     * Shows loading, builds the user from the form and sends updateUser; onFinish hides the
     * loading whatever the outcome.
     */
    final void submitInfo() {
        UIHelper.showMaterLoading(this, "正在提交信息，请稍后...");
        completeButton.setBackgroundResource(isFormFilled() ? R.drawable.selector_btn_login_orange : R.drawable.selector_btn_register);
        final User user = buildUser();
        ServiceGenerator.createService(UserModule.class)
                .updateUser(user)
                .enqueue(new CallbackHandler<RawData>() {
                    @Override
                    public void onFinish() {
                        UIHelper.hideMaterLoading();
                    }

                    @Override
                    public void onFailure(String error) {
                        // A network failure clears the user that the submit path stored in
                        // AppContext before the request.
                        logger.e("onFailure:" + error);
                        AppContext.getAppContext().setUser(null);
                    }

                    @Override
                    public void onSuccess(RawData data) {
                        // Only status success marks the user new, stores it, returns RESULT_OK and
                        // closes; status error shows the server message and clears the stored
                        // user; a null body or any other status changes nothing.
                        if (data != null) {
                            if (StringUtils.equals(data.getStatus(), "success")) {
                                user.setNew(true);
                                AppContext.getAppContext().setUser(user);
                                setResult(RESULT_OK);
                                finish();
                            } else if (StringUtils.equals(data.getStatus(), "error")) {
                                // Appending an empty string turns a null message into the text
                                // null before it reaches the toast.
                                UIHelper.toastMessageMiddle(getAppContext(), data.getMessage() + "");
                                AppContext.getAppContext().setUser(null);
                            }
                        }
                    }
                });
    }

    /**
     * Fills the login user from AppContext with the three field texts and the head image URL,
     * using an empty string when no upload has set headImgUrl.
     */
    private User buildUser() {
        User user = AppContext.getAppContext().getLoginUser();
        user.setNikeName(nameEdit.getText().toString() + "");
        user.setPhone(phoneEdit.getText().toString() + "");
        user.setArea(areaEdit.getText().toString() + "");
        if (StringUtils.isNotEmpty(headImgUrl)) {
            user.setHeadImgUrl(headImgUrl + "");
        } else {
            user.setHeadImgUrl("");
        }
        return user;
    }

    /**
     * Picks the orange style when all three fields have text and the register style otherwise;
     * runs after every text change.
     */
    private void updateButtonState() {
        completeButton.setBackgroundResource(isFormFilled() ? R.drawable.selector_btn_login_orange : R.drawable.selector_btn_register);
    }

    final void exitIfAllowed() {
        if (allowBack) finish();
    }

    /**
     * One manager is reused for every portrait upload from this screen.
     */
    private UploadManager uploadManager = new UploadManager();

    final void startUpload() {
        // The loading shown here is hidden by the token failure callback or by the upload
        // completion handler.
        UIHelper.showMaterLoading(this, "正在上传，请稍后...");
        requestUploadToken();
    }

    private void requestUploadToken() {
        ServiceGenerator.createService(PhotoModule.class)
                .getUploadToken()
                .enqueue(new CallbackHandler<UploadToken>() {
                    @Override
                    public void onFailure(String error) {
                        logger.e("error:" + error);
                        UIHelper.hideMaterLoading();
                        UIHelper.toastMessageMiddle(getAppContext(), "上传头像失败，请重新上传");
                    }

                    @Override
                    public void onSuccess(UploadToken data) {
                        // A token is used only when the body is non-null and its status is
                        // success.
                        if (data != null && StringUtils.equals(data.getStatus(), "success")) {
                            uploadFile(photoFile, data.getData().getUpToken());
                        } else {
                            // Builds a readable message for a null body, since calling
                            // data.getMessage() would throw there.
                            String msg = data == null ? "responses body is null" : data.getMessage();
                            logger.e("get upload token fail: " + msg);
                            UIHelper.toastMessage(AppContext.getAppContext(), msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void openCamera() {
        // The returned file is kept in photoFile, which the REQUEST_TAKE_PHOTO branch of
        // onActivityResult reads back.
        photoFile = PhotoUtil.takePhoto(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    @Override
    public void openAlbum() {
        // Request code 2 is matched by the album branch of onActivityResult, which reads a
        // SysImageInfo from the user_photo extra.
        startActivityForResult(new Intent(this, SelectPhotoActivity.class).putExtra("user_photo", "true"), 2);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_perfect_account_info);
        // allowBack must be decided before initView reads it to hide the back view.
        readIntentParams();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        photoLayout.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        // All three fields share this activity as watcher, so the button style follows every edit;
        // only the area field handles the Done action.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        areaEdit.addTextChangedListener(this);
        areaEdit.setOnEditorActionListener(this);
    }

    @Override
    protected void initView() {
        photoLayout = (RelativeLayout) findViewById(R.id.rly_edit_profile_photo);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        areaEdit = (EditText) findViewById(R.id.et_area);
        completeButton = (Button) findViewById(R.id.btn_complete);
        portraitView = (ImageView) findViewById(R.id.iv_user_portrait);
        loginTextView = (TextView) findViewById(R.id.tv_login);
        backView = findViewById(R.id.action_back);
        // Depends on allowBack, so the launch parameters must already be parsed.
        if (!allowBack) backView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Camera flow decodes the shot, deletes the original, saves a copy in app
                    // storage, crops it at 720 and deletes the intermediate copy; photoFile ends
                    // up as the file cropImage returns.
                    if (photoFile != null && photoFile.exists()) {
                        Bitmap bm = PhotoUtil.decodeBitmap(photoFile.getAbsolutePath());
                        deleteTempFile(photoFile);
                        //2.保存图片到本应用私有目录
                        File fileSaved = PhotoUtil.saveBitmap(bm, PhotoUtil.createImageFile());
                        //3.剪切图片
                        photoFile = PhotoUtil.cropImage(PerfectInfoActivity.this, Uri.parse("file:///" + fileSaved.getPath()), 720);
                        //4.删除中间存储图片的文件
                        deleteTempFile(fileSaved);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Album flow reads the picked image info, which cropSysImage copies and crops.
                    SysImageInfo info = (SysImageInfo) data.getSerializableExtra("user_photo");
                    cropSysImage(info);
                }
                break;
            case PhotoUtil.REQUEST_CROP:
                // Shows the portrait whenever photoFile exists, without checking resultCode.
                if (photoFile != null && photoFile.exists()) {
                    showPortrait(photoFile);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the back view: it closes only when allowBack is true.
        exitIfAllowed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the watchers that initListener added.
        nameEdit.removeTextChangedListener(this);
        phoneEdit.removeTextChangedListener(this);
        areaEdit.removeTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits exactly like the complete button and consumes the event even when
        // validation fails; other actions return false so default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isFormFilled() && isPhoneValid()) {
                if (user != null)
                    AppContext.getAppContext().setUser(user);
                if (photoFile != null && photoFile.exists()) {
                    startUpload();
                } else {
                    submitInfo();
                }
            }
            return true;
        } else return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics session covers only the time this
        // screen is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
