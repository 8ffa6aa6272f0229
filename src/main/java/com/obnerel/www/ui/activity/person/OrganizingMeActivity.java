/*
 * Screen where a user launched from the register or account login screen completes a profile:
 * nickname, sex, region, business area, work age and a portrait. The user object comes from the
 * launching intent and is edited in place. Text watchers recolor the complete button as the four
 * text fields change, while pickers and the sex icons fill in the other values. A portrait goes
 * from camera capture to a scaled copy, and is then uploaded through AvatarUploadCallback, which
 * writes the returned URL back onto the same user. Submitting validates the form, copies it into
 * the user and posts it. On status "1" it stores the user app-wide, logs into the chat service and
 * finishes with RESULT_OK.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.AccountLoginActivity;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.ui.widget.datepicker.AreaPickerView;
import com.obnerel.www.ui.widget.datepicker.WorkAgePickerView;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 完善个人信息
 */
public class OrganizingMeActivity extends BaseActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener,TextView.OnEditorActionListener,ReplacePictureListener{
    /**
     * Package-visible so AvatarUploadCallback can log upload failures through it.
     */
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Package-visible together with editHeadView so AvatarUploadCallback can show the uploaded
     * portrait and hide the edit prompt.
     */
    ImageView portraitView;     //头像
    TextView editHeadView; //编辑头像
    private TextView workAgeView;  //工作年限
    private ImageView boyIcon;   //性别男
    private ImageView girlIcon; //性别女
    private TextView regionView;
    private EditText areaEdit;
    private Button completeButton;
    private TextView backView;
    private View rootView;
    private EditText nameEdit;
    private TextView skipView;
    private View moduleView;
    private View headerView;
    /**
     * Profile being edited, or null unless loadUserFromIntent matched the caller. collectUserInfo
     * writes into this same object and AvatarUploadCallback sets its head image URL, so both paths
     * share it.
     */
    User user = null;
    private boolean isFirstSetup =true;
    /**
     * Holds maleText or femaleText once a sex icon is tapped; null means no choice yet, which
     * makes validation fail.
     */
    private String selectedSex = null;
    private WorkAgePickerView workAgePicker ;
    private AreaPickerView areaPicker;
    /**
     * selectSex and collectUserInfo compare against these strings, so they also decide the sex
     * code that is sent.
     */
    private String maleText = "男";
    private String femaleText = "女";
    private String secretText = "保密";
    private ReplacePictureDialog replacePictureDialog;
    /**
     * Path of the camera capture from openCamera; replaced by the scaled copy in onActivityResult
     * and deleted after a successful submit.
     */
    private File photoFile;

    @Override
    protected void beforeInitView() {
        // initView looks up every view by id, so the layout has to be set before that happens; the
        // user is read from the intent here as well.
        setContentView(R.layout.activity_organizing_me);
        loadUserFromIntent();
    }

    @Override
    protected void initView() {
        portraitView = (ImageView) findViewById(R.id.iv_user_portrait);
        regionView = (TextView) findViewById(R.id.et_main_region);
        areaEdit = (EditText) findViewById(R.id.et_main_area);
        nameEdit = (EditText) findViewById(R.id.ed_user_name);
        backView = (TextView) findViewById(R.id.action_back);
        completeButton = (Button) findViewById(R.id.btn_complete);
        skipView = (TextView) findViewById(R.id.action_skip);
        editHeadView = (TextView) findViewById(R.id.tv_edit_head);
        workAgeView = (TextView) findViewById(R.id.et_work_age);
        boyIcon = (ImageView) findViewById(R.id.iv_sex_boy);
        girlIcon = (ImageView) findViewById(R.id.iv_sex_gril);
        rootView = findViewById(R.id.root_view);
        moduleView = findViewById(R.id.lly_me_module);
        headerView = findViewById(R.id.rly_user_header);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        areaEdit.setOnEditorActionListener(this);
        workAgeView.setOnEditorActionListener(this);
        regionView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        editHeadView.setOnClickListener(this);
        boyIcon.setOnClickListener(this);
        girlIcon.setOnClickListener(this);
        workAgeView.setOnClickListener(workAgeClickListener);
        portraitView.setOnClickListener(this);
        moduleView.setOnClickListener(this);
        headerView.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        regionView.addTextChangedListener(this);
        areaEdit.addTextChangedListener(this);
        workAgeView.addTextChangedListener(this);
        // Both picker callbacks write into workAgeView, whose text watcher then recolors the
        // complete button.
        workAgePicker = new WorkAgePickerView(this, new WorkAgePickerView.DatePickerListener() {

            @Override
            public void onDateChanged(String workAge) {
                workAgeView.setText(workAge);
            }

            @Override
            public void onDateSelected(String workAge) {
                workAgeView.setText(workAge);
            }
        });
        //默认显示1一10的工作年龄
        workAgePicker.setRange(1, 10);
        // The chosen region goes into regionView, which also triggers the text watcher.
        areaPicker = new AreaPickerView(this, new AreaPickerView.DatePickerListener() {
            @Override
            public void onDatePicked(String region) {
                regionView.setText(region);
            }
        });
    }

    @Override
    protected void initData() {
        // Prefills only when a user was passed in: a non-null head URL hides the edit-head prompt
        // and loads the remote portrait as a circle, and a non-null nickname fills the name field.
        if (user!=null){
            String iconUrl= user.getHeadImgUrl();
            String name = user.getNikeName();
            if (iconUrl!=null){
                editHeadView.setVisibility(View.GONE);
                PhotoLoader.loadCircle(getAppContext(), R.drawable.ic_user_login, iconUrl, portraitView);
            }
            if (name!=null){
                nameEdit.setText(name);
            }
        }
    }

    private void loadUserFromIntent() {
        // The caller's class name arrives as a string extra. Only the register and account login
        // screens cause the serialized user to be read, and only then is isFirstSetup cleared.
        String previous = getIntent().getStringExtra("param_to_activity");
        if (StringUtils.equals(previous, RegisterActivity.class.getName()) ||
                StringUtils.equals(previous, AccountLoginActivity.class.getName())) {
            user = (User) getIntent().getSerializableExtra("params_user_info");
            logger.d("mUser:"+user.toString());
            isFirstSetup =false;
        }
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for the activity's click listeners. Taps on the background containers
        // only hide the keyboard, the portrait and the edit prompt both open the photo dialog, and
        // each sex icon records a choice and then hides the keyboard.
        switch (view.getId()){
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                finish();
                break;
            case R.id.root_view:
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
            case R.id.lly_me_module:
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
            case R.id.rly_user_header:
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
            case R.id.iv_user_portrait:
                showPhotoDialog();
                break;
            case R.id.et_work_age:
                workAgePicker.show();
                break;
            case R.id.et_main_region:
                areaPicker.show();
                break;
            case R.id.iv_sex_boy:
                selectSex(maleText);
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
            case R.id.iv_sex_gril:
                selectSex(femaleText);
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
            case R.id.tv_edit_head:
                showPhotoDialog();
                break;
            case R.id.rly_work_age:
                // Opens the work age screen only for a logged-in user.
                if (AppContext.getAppContext().isLoggedIn()) {
                    Intent intent = new Intent(getBaseContext(), MyWorkAgeActivity.class);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.btn_complete:
                submitUserInfo();
                break;
        }
    }

    /**
     * Does nothing for a null or missing file. It is called for the raw capture, the intermediate
     * copy, a rejected upload and after a successful submit, so it has to accept files that are
     * already gone.
     */
    void deleteTempPhoto(File file) {
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            if (FileUtils.checkFilePathExists(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    @Override
    public void openCamera() {
        // Keeps the capture target so onActivityResult can find the photo; this is reached through
        // ReplacePictureListener from the photo dialog.
        photoFile = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
    }



    /**
     * 666 is the camera result, scaled and sent to the crop; 999 is the cropped portrait, which
     * is uploaded. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PhotoUtil.REQUEST_TAKE_PHOTO: {
                logger.d("run 1:");
                logger.d("data:" + data + "resultCode:" + resultCode);
                if (resultCode == RESULT_OK) {
                    // A cancelled capture or a missing file leaves photoFile as it was.
                    if (photoFile != null && photoFile.exists()) {
                        logger.d("run 2:");
                        // First the capture is decoded and deleted, then the bitmap is saved to a
                        // fresh path and scaled to 720 into another new file. photoFile ends up
                        // pointing at the scaled copy and the intermediate is deleted, so only one
                        // temp file remains.
                        Bitmap bitmap = PhotoUtil.decodeBitmap(photoFile.getAbsolutePath());
                        deleteTempPhoto(photoFile);
                        File tempFile = PhotoUtil.saveBitmap(bitmap, PhotoUtil.newPhotoPath());
                        int photoSize = 720;
                        photoFile = PhotoUtil.scalePhoto(this, tempFile, photoSize);
                        deleteTempPhoto(tempFile);
                    }
                }
                break;
            }
            case PhotoUtil.REQUEST_CROP:
                // The cropped portrait is uploaded; AvatarUploadCallback shows it and keeps its URL.
                if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
                    UIHelper.showMaterLoading(this, getString(R.string.uploading));
                    // The loading dialog is shown before enqueueing and hidden by the callback's
                    // onFinish. The callback's fields are filled before enqueue because its
                    // handlers read them. The file uploaded is the scaled copy from the capture
                    // case, and user must be non-null for getUserId.
                    AvatarUploadCallback callback = new AvatarUploadCallback();
                    callback.activity = this;
                    callback.photoFile = photoFile;
                    ServiceGenerator.createService(UserModule.class)
                            .uploadHeadImage(user.getUserId(), ImageUtil.toImagePart(photoFile))
                            .enqueue(callback);
                }
                break;
        }
    }

    /**
     * 选择性别：默认保存选择的性别
     */
    private void selectSex(String sex) {
        // Any other string leaves both icons and selectedSex unchanged; each branch sets one icon
        // to its selected image and the other to normal.
        if(sex.equals(maleText)){
            selectedSex = maleText;
            boyIcon.setImageResource(R.drawable.ic_boy_selector);
            girlIcon.setImageResource(R.drawable.ic_gril_normal);
        }else if(sex.equals(femaleText)){
            selectedSex = femaleText;
            girlIcon.setImageResource(R.drawable.ic_gril_selector);
            boyIcon.setImageResource(R.drawable.ic_boy_normal);
        }
    }

    /**
     * 点击工作年限时显示选择器
     */
    private OnSingleClickListener workAgeClickListener=new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            // Reacts only to the work age view, which is the one view this listener is attached
            // to.
            switch (v.getId()) {
                case R.id.et_work_age:
                    workAgePicker.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 软键盘消失
     */
    private void hideKeyboard(String number, String address) {

        AndroidUtils.hideSoftKeyBoard(getWindow());

    }

    /**
     * 登陆环信
     */
    private void loginEasemob(final String userId) {
        // The local chat database is closed and the current user name is switched before login;
        // the numeric id is turned into a string for both.
        ObneRelDBManager.getInstance().closeDatabase();
        ObneRelHelper.getInstance().setCurrentUserName("" + userId);

        logger.e("开始登陆环信-----------" + userId);

        EMClient.getInstance().login("" + userId, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // After login, groups and conversations are loaded, the nickname is set from
                // AppContext.defaultString and the profile is loaded; a failed nickname update is
                // only logged.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(AppContext.defaultString.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                ObneRelHelper.getInstance().getUserProfileManager().loadCurrentUserInfo();
                logger.e("登陆环信----------->成功");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                logger.e(message + "----环信-------" + code);
                // Only the does-not-exist error is handled: the account is created synchronously
                // and this method is called again to retry login. If creation throws, the
                // exception is only printed and no retry happens. Any other error is just logged.
                if (message.equals("User dosn't exist.")) {
                    try {
                        logger.e("创建环信用户" + userId);
                        EMClient.getInstance().createAccount(userId, "CHAT_PASSWORD_PLACEHOLDER");
                        loginEasemob(userId);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the Done action and hides the keyboard; returning false for other actions
        // lets the default editor handling run.
        if (actionId == EditorInfo.IME_ACTION_DONE) { // 完成
            // 隐藏软键盘
            hideKeyboard(v.getText().toString(), regionView.getText().toString());

            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When one of the four form fields loses focus, it is validated and the first gap is shown
        // as a toast.
        switch (v.getId()) {
            case R.id.ed_user_name:
            case R.id.et_main_region:
            case R.id.et_main_area:
            case R.id.et_work_age:
                if (!hasFocus) {
                    validateUserInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入框都不为空的时候按钮点亮：遍历每一个输入框
     */
    private boolean isInfoIncomplete(){
        // Silent form of validateUserInfo: the same five checks on trimmed text and selectedSex,
        // with no toasts. For example, all fields filled but no sex chosen returns true.
        String userName =nameEdit.getText().toString().trim();
        String region=regionView.getText().toString().trim();
        String area=areaEdit.getText().toString().trim();
        String workAge = workAgeView.getText().toString().trim();
        if(!StringUtils.isEmpty(userName) && selectedSex!=null && !StringUtils.isEmpty(region) &&
                !StringUtils.isEmpty(area) && !StringUtils.isEmpty(workAge)){
            return false;
        }
        return true;

    }

    private boolean isNameAndAreaFilled() {
        // Uses raw lengths, so whitespace-only input counts as filled here even though the trimmed
        // checks reject it.
        return nameEdit.length() > 0 && areaEdit.length() > 0;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each edit in the four watched fields. An incomplete form gets the press shape
        // and a complete one gets the red shape.
        if(isInfoIncomplete()){
            completeButton.setBackgroundResource(R.drawable.shape_btn_register_press);
        }else {
            completeButton.setBackgroundResource(R.drawable.shape_btn_logout_red);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 完善信息完成:都不能为空
     */
    private void submitUserInfo() {
        // collectUserInfo returns the user field itself, so this local user and
        // OrganizingMeActivity.this.user below are the same object. A null result means validation
        // failed and a toast has already been shown.
        final User user = collectUserInfo();
        if (user == null){
            return;
        }
        UIHelper.showMaterLoading(this, "正在提交信息，请稍后...");
        // Chosen from the raw lengths of name and area only. For example, with name and area typed
        // but region empty, the orange selector is still used.
        int bgResId = isNameAndAreaFilled() ? R.drawable.selector_btn_login_orange :
                R.drawable.selector_btn_register;
        completeButton.setBackgroundResource(bgResId);
        // Sends the values that collectUserInfo has just written; the loading dialog is hidden in
        // onFinish whatever the outcome.
        ServiceGenerator.createService(UserModule.class).updateUserProfile(user.getUserId(), user.getNikeName(), user.getArea(), user.getRegion(), user.getSex(), user.getWorkAge())
                .enqueue(new CallbackHandler<RawData>() {
                    @Override
                    public void onFinish() {
                        UIHelper.hideMaterLoading();
                    }

                    @Override
                    public void onSuccess(RawData rawData) {
                        logger.d("用户信息上传成功------->" + rawData);
                        if (rawData != null) {
                            // Status "1" marks the user new, stores it app-wide, refreshes the
                            // API, logs into chat, returns RESULT_OK, deletes any remaining
                            // portrait file and finishes. Status "0" shows the server message and
                            // clears the stored user. Any other status or a null body only hides
                            // the loading dialog.
                            if (StringUtils.equals(rawData.getStatus(), "1")) {
                                user.setNew(true);
                                AppContext.getAppContext().setUser(OrganizingMeActivity.this.user);
                                AppContext.getAppContext().refreshApi();
                                loginEasemob(OrganizingMeActivity.this.user.getUserId());
                                setResult(RESULT_OK);
                                deleteTempPhoto(photoFile);
                                finish();
                            } else if (StringUtils.equals(rawData.getStatus(), "0")) {
                                UIHelper.toastMessageMiddle(getAppContext(), rawData.getMessage() + "");
                                AppContext.getAppContext().setUser(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        logger.e("用户信息上传失败onFailure:" + message);
                        // A network failure clears the app-wide user without showing a message.
                        AppContext.getAppContext().setUser(null);
                    }
                });
    }


    /**
     * 收集用户信息
     */
    private User collectUserInfo() {
        // Returns null when validation fails. Once validation passes, selectedSex is non-null, so
        // the equals calls below never see null.
        if (!validateUserInfo()) {
            return null;
        }
        String userName =nameEdit.getText().toString().trim();
        // Region is read untrimmed, unlike the other three fields.
        String region=regionView.getText().toString();
        String area=areaEdit.getText().toString().trim();
        String workAge = workAgeView.getText().toString().trim();
        // Sex codes: "1" for maleText, "2" for femaleText, and "0" stays as the default when
        // neither matches.
        user.setSex("0");
        if(selectedSex.equals(maleText)){
            user.setSex("1");
        }else if(selectedSex.equals(femaleText)){
            user.setSex("2");
        }
        user.setRegion(""+region);
        user.setNikeName(""+userName);
        user.setArea(""+area);
        user.setWorkAge(""+workAge);
        return user;
    }


    /**
     * 显示更换图片的对话框
     */
    private void showPhotoDialog() {
        // Created once and reused; the activity serves as both its context and its
        // ReplacePictureListener.
        if (replacePictureDialog==null){
            replacePictureDialog = new ReplacePictureDialog(this, this);
        }
        replacePictureDialog.show();
    }

    /**
     * 检测用户信息
     */
    private boolean validateUserInfo() {
        // Checks run in a fixed order and only the first gap gets a toast: name, sex, region,
        // area, work age. For example, a filled name with no sex chosen shows the choose-sex
        // prompt and returns false, even if region is also empty.
        String userName =nameEdit.getText().toString().trim();
        String region=regionView.getText().toString().trim();
        String area=areaEdit.getText().toString().trim();
        String workAge = workAgeView.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            UIHelper.toastMessage(this, "用户名不能为空");
        }  else if (selectedSex==null) {
            UIHelper.toastMessage(this, "请选择性别");
        }  else if (StringUtils.isEmpty(region)) {
            UIHelper.toastMessage(this, "请选择城市");
        }else if (StringUtils.isEmpty(area)) {
            UIHelper.toastMessage(this, "商圈不能为空");
        }else if (StringUtils.isEmpty(workAge)) {
            UIHelper.toastMessage(this, "请选择工作年限");
        }
        else {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Paired with MobclickAgent.onResume so the analytics agent can record the time spent on
        // this page.
        super.onPause();
        //友盟统计：页面结束
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
