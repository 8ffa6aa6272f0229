/*
 * Login screen that checks the phone and password fields, posts them to the login endpoint and
 * stores the returned user in AppContext. It then signs the same user id into the Hyphenate chat
 * client and closes with RESULT_OK. Control runs through attemptLogin, then loginHyphenate, then
 * onLoginComplete. If chat login reports that the user does not exist, a chat account is created
 * and the login is retried.
 */
package com.obnerel.www.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.entity.LoginData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.person.RegisterActivity;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

public class AccountLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private View loginButton;
    private View backButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView forgetPasswordText;
    private ImageView clearPhoneButton;
    private ImageView clearPasswordButton;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Replaced with a fresh User on every attempt, so no account or id from an earlier try carries
     * over. The filled object is handed to AppContext on success.
     */
    private User user = new User();

    private void attemptLogin() {
        if (validateInput()) {
            UIHelper.showMaterLoading(this, getString(R.string.logining));
            user = new User();
            user.setAccount("" + phoneEdit.getText().toString());
            user.setPassword("" + passwordEdit.getText().toString());
            // Both flags are false, so this is not a WeChat login. The request runs asynchronously
            // and its outcome comes back through the CallbackHandler methods below.
            ServiceGenerator.createService(UserModule.class).login(user.getAccount(), user.getPassword(), false, false).enqueue(new CallbackHandler<LoginData>() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(LoginData data) {
                    logger.d("登录返回信息：" + data + "#######################");
                    if (data == null) {
                        UIHelper.hideMaterLoading();
                    } else if (!data.isSuccess()) {
                        UIHelper.toastMessageMiddle(getAppContext(), data.getError());
                        UIHelper.hideMaterLoading();
                    } else {
                        // Copies the ids from the reply into the user built from the typed account
                        // and password. The user is stored in AppContext before chat login starts.
                        user.setUserId(data.getUserId());
                        user.setUser_id_pwd(data.getUser_id_pwd());

                        AppContext.getAppContext().setUser(user);
                        AppContext.getAppContext().refreshApi();
                        AppContext.getAppContext().loadFriendsCache();

                        // The screen is closed only from onLoginComplete, so on this path it stays
                        // open until the chat client answers.
                        loginHyphenate(data.getUserId());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Transport failures end here and show a fixed retry message; msg goes only to
                    // the log.
                    UIHelper.toastMessage(AccountLoginActivity.this, "网络出错,请重试");
                    UIHelper.hideLoading();
                    logger.e("onFailure:" + msg);
                }
            });
        }
    }

    /**
     * Signs user_id into the chat client with a constant password, after first closing the local
     * chat database and setting the current user name. On success, or on any error other than a
     * missing user, it goes on to onLoginComplete.
     */
    private void loginHyphenate(final String user_id) {

        ObneRelDBManager.getInstance().closeDatabase();
        ObneRelHelper.getInstance().setCurrentUserName("" + user_id);

        logger.e("开始登陆环信-----------" + user_id);

        EMClient.getInstance().login("" + user_id, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                onLoginComplete();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                logger.e(message + "----环信-------" + code);
                // This is an exact text match on the SDK's error message, and only this message
                // triggers account creation. Any other error still falls through to
                // onLoginComplete, so the screen closes even though chat sign-in did not succeed.
                if (message.equals("User dosn't exist.")) {
                    try {
                        logger.e("创建环信用户" + user_id);
                        // createAccount is a blocking call that throws HyphenateException on
                        // failure. Once it returns, the login is retried by calling this method
                        // again; if creation fails, only the stack trace is printed.
                        EMClient.getInstance().createAccount(user_id, "CHAT_PASSWORD_PLACEHOLDER");
                        loginHyphenate(user_id);
                    } catch (HyphenateException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    onLoginComplete();
                }
            }
        });
    }

    /**
     * Returns false when either field is empty, and toasts the phone message first if both are
     * empty. For example, phone "138" with an empty password shows only the password prompt.
     */
    private boolean validateInput() {
        boolean result = true;
        if (phoneEdit.length() <= 0 || passwordEdit.length() <= 0) {
            if (phoneEdit.length() <= 0) {
                UIHelper.toastMessageMiddle(getAppContext(), getString(R.string.phone_empty));
            } else if (passwordEdit.length() <= 0) {
                UIHelper.toastMessageMiddle(getAppContext(), getString(R.string.pwd_empty));
            }
            result = false;
        }
        return result;
    }

    /**
     * Final step of a successful login. It loads chat groups and conversations, sets the chat
     * nickname and loads the profile, then returns RESULT_OK to the caller and finishes. A failed
     * nickname update is only logged and does not stop the login.
     */
    private void onLoginComplete() {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();

        // The nickname comes from AppContext.defaultString, trimmed, not from the user who just
        // logged in.
        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(AppContext.defaultString.trim());
        if (!updatenick) {
            Log.e("LoginActivity", "update current user nick fail");
        }

        ObneRelHelper.getInstance().getUserProfileManager().loadCurrentUserInfo();
        logger.e("登陆环信成功----------->用户名:" + updatenick);

        // setResult has to come before finish, because the result is delivered at finish time;
        // otherwise the caller would get the default result.
        setResult(RESULT_OK);
        finish();

        UIHelper.hideMaterLoading();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so s can be either field's text. Each button is shown
        // only for the field that has focus: typing "1" in phone shows the phone button and hides
        // the password one.
        clearPhoneButton.setVisibility(s.length() > 0 && phoneEdit.hasFocus() ? View.VISIBLE : View.GONE);
        clearPasswordButton.setVisibility(s.length() > 0 && passwordEdit.hasFocus() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_account_login);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void initData() {
        // Starts with the keyboard down and both clear buttons hidden, until the focus and text
        // listeners change them.
        AndroidUtils.hideSoftKeyBoard(getWindow());
        clearPhoneButton.setVisibility(View.GONE);
        clearPasswordButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        passwordEdit.setOnEditorActionListener(this);

        forgetPasswordText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        // Focus changes don't fire the text watcher, so these listeners update each clear button
        // when focus moves without any typing.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearPhoneButton.setVisibility(hasFocus && phoneEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearPasswordButton.setVisibility(hasFocus && passwordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initView() {
        loginButton = findViewById(R.id.btn_login);
        backButton = findViewById(R.id.action_back);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_phone_x);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_password_x);

        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forgetPasswordText.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on request code 222 with RESULT_OK. It signs the user already stored in
        // AppContext into chat and closes the screen without waiting for that sign-in.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            User user = AppContext.getAppContext().getLoginUser();
            if (user != null) {
                loginHyphenate(user.getUserId());
            }
            UIHelper.hideMaterLoading();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                UIHelper.hideMaterLoading();
                finish();
                break;
            case R.id.iv_phone_x:
                phoneEdit.setText("");
                break;
            case R.id.iv_password_x:
                passwordEdit.setText("");
                break;
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_forget_password:
                // Forgot-password reuses RegisterActivity with the isForgetPassword extra set to
                // true, and starts it without asking for a result.
                i = new Intent(this, RegisterActivity.class);
                i.putExtra("isForgetPassword", true);
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for IME_ACTION_DONE, which consumes it; any other action is left to
        // the default handling.
        boolean result = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                attemptLogin();
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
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
