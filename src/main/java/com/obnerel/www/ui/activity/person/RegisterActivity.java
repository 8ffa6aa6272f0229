/*
 * Control passes through chained network callbacks. loadCaptcha sets the captcha image,
 * requestSmsCode starts timeCount on success, and the validation callback in submit calls
 * resetPassword or register. These either close the screen or hand off to loginHyphenate or
 * OrganizingMeActivity. The loading dialog opened in submit stays up across the chain and is
 * hidden by whichever step ends it. isForgetPassword, customer and openid are read once in
 * beforeInitView: customer only changes the labels, while openid switches the register URL and
 * parameters.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.entity.AccessToken;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.SmsData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

/**
 * 手机号注册、验证码登录与找回密码：图片验证码 → 短信验证码 → 校验 → 注册（或登录）/ 重置密码。
 * 注册或登录成功后保存用户、刷新接口地址表、取留言与好友缓存、登录环信，以 RESULT_OK 结束；新注册的用户先去完善个人信息。
 * extra：客户 = 登录 / 注册；微信登录未注册时另带 openid、nickname、headimgurl；isForgetPassword 为找回密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private TextView backView, titleView, sendCodeView;
    private EditText phoneInput, captchaInput, smsCodeInput;
    private ImageView captchaImage;
    private Button submitButton;
    private TimeCount timeCount;

    private boolean isForgetPassword;
    private String customer;
    /**
     * A non-empty openid marks a WeChat user. nickname and headImgUrl are then sent at
     * registration and copied onto the User.
     */
    private String openid, nickname, headImgUrl;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        isForgetPassword = intent.getBooleanExtra("isForgetPassword", false);
        customer = intent.getStringExtra("客户");
        openid = intent.getStringExtra("openid");
        nickname = intent.getStringExtra("nickname");
        headImgUrl = intent.getStringExtra("headimgurl");
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewById(R.id.action_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        captchaInput = (EditText) findViewById(R.id.et_code);
        captchaImage = (ImageView) findViewById(R.id.img_code);
        smsCodeInput = (EditText) findViewById(R.id.et_sms_num);
        sendCodeView = (TextView) findViewById(R.id.tv_send);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // A 60 s lockout with one tick per second; onTick shows the remaining whole seconds and
        // onFinish re-enables the button.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void initData() {
        // Order matters: forgot-password wins over customer equal to "登录", which wins over a
        // WeChat openid. With none of these set, the screen is plain registration.
        if (isForgetPassword) {
            titleView.setText("找回密码");
            submitButton.setText("重置密码");
        } else if (StringUtils.equals(customer, "登录")) {
            titleView.setText("手机登录");
            submitButton.setText("登录");
        } else if (StringUtils.isNotEmpty(openid)) {
            titleView.setText("绑定手机号");
            submitButton.setText("注册");
        } else {
            titleView.setText("注册");
            submitButton.setText("注册");
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输满 11 位手机号即取图片验证码
                if (s.length() == 11) {
                    loadCaptcha(s.toString().trim());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                finish();
                break;
            case R.id.img_code:
                loadCaptcha(phone);
                break;
            case R.id.tv_send:
                requestSmsCode(phone, captchaInput.getText().toString().trim());
                break;
            case R.id.btn_submit:
                submit(phone, smsCodeInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * 取手机号对应的图片验证码
     */
    private void loadCaptcha(String phone) {
        // The response stream is decoded straight into the image view. A read error or a failed
        // request is only logged.
        ServiceGenerator.createService(UserModule.class).getAuthImage(phone).enqueue(new CallbackHandler<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    captchaImage.setImageBitmap(BitmapFactory.decodeStream(body.byteStream()));
                } catch (IOException e) {
                    logger.e("captcha:" + e);
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.e("onFailure:" + msg);
            }
        });
    }

    /**
     * 发送短信验证码（带图片验证码）；发出后 60 秒内不能重发
     */
    private void requestSmsCode(String phone, String captcha) {
        AndroidUtils.hideSoftKeyBoard(getWindow());
        // Both checks run before any request: an invalid phone or an empty captcha shows a toast
        // and returns without opening the loading dialog.
        if (!StringUtils.isPhoneNumberValid(phone)) {
            UIHelper.toastMessageMiddle(getAppContext(), getString(R.string.request_phone_num));
            return;
        }
        if (StringUtils.isEmpty(captcha)) {
            UIHelper.toastMessage(this, "图片验证码不能为空");
            return;
        }
        UIHelper.showMaterLoading(this, "正在获取验证码，请稍等..");
        ServiceGenerator.createService(UserModule.class).sendSmsCode(phone, captcha).enqueue(new CallbackHandler<SmsData>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(SmsData smsData) {
                // The countdown starts only on a success reply, so a rejected captcha leaves the
                // button clickable for an immediate retry. A null reply shows nothing.
                if (smsData != null) {
                    if (smsData.isSuccess()) {
                        timeCount.start();
                        UIHelper.toastMessage(RegisterActivity.this, R.string.sent_sms_code);
                    } else {
                        UIHelper.toastMessageMiddle(getAppContext(), smsData.getError());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.e("onFailure:" + msg);
                UIHelper.toastMessage(RegisterActivity.this, "网络出错,请重试");
            }
        });
    }

    /**
     * 校验短信验证码，通过后找回密码或注册（登录）
     */
    private void submit(final String phone, final String code) {
        AndroidUtils.hideSoftKeyBoard(getWindow());
        if (!StringUtils.isPhoneNumberValid(phone)) {
            UIHelper.toastMessageMiddle(getAppContext(), getString(R.string.request_phone_num));
            return;
        }
        if (StringUtils.isEmpty(code)) {
            UIHelper.toastMessageMiddle(getAppContext(), "请输入验证码");
            return;
        }
        // On the success path this dialog is not closed here: resetPassword or register inherit it
        // and close it when they end.
        UIHelper.showMaterLoading(this, getString(isForgetPassword ? R.string.updating : R.string.logining));
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The SMS code is checked against URL_VALID_SMS first; the same phone and code are then
        // sent again to the reset or register call.
        OkHttpUtils.post(APIConstants.URL_VALID_SMS, params, new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onResponse(BaseMsg msg) {
                if (msg != null && msg.isSuccess()) {
                    if (isForgetPassword) {
                        resetPassword(phone, code);
                    } else {
                        register(phone, code);
                    }
                } else {
                    UIHelper.hideMaterLoading();
                    // A null reply shows a fixed wrong-code message; otherwise the server's own
                    // message is shown.
                    UIHelper.toastMessageMiddle(getAppContext(), msg == null ? "验证码错误" : msg.getMsg());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                UIHelper.hideMaterLoading();
                UIHelper.toastMessage(RegisterActivity.this, "网络出错,请重试");
            }
        });
    }

    /**
     * 找回密码：服务器把新密码短信发到这个手机
     */
    private void resetPassword(String phone, String code) {
        // Arguments go in the order code, phone here. The server message is toasted either way,
        // but the screen closes only when the message reports success.
        ServiceGenerator.createService(UserModule.class).resetPassword(code, phone).enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(BaseMsg msg) {
                if (msg != null) {
                    UIHelper.toastMessageMiddle(getAppContext(), msg.getMsg());
                    if (msg.isSuccess()) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.e("onFailure:" + msg);
                UIHelper.toastMessage(RegisterActivity.this, "网络出错,请重试");
            }
        });
    }

    /**
     * 注册；已注册的手机号即登录。微信用户同时绑定 openid
     */
    private void register(final String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // Example: with an openid, the request goes to URL_POST_WECHAT_REG carrying phone, code,
        // openid, nickname and headimgurl; without one, only phone and code go to URL_REGISTER.
        String url = APIConstants.URL_REGISTER;
        if (StringUtils.isNotEmpty(openid)) {
            url = APIConstants.URL_POST_WECHAT_REG;
            params.put("openid", openid);
            params.put("nickname", nickname);
            params.put("headimgurl", headImgUrl);
        }
        OkHttpUtils.post(url, params, new OkHttpUtils.ResultCallback<AccessToken.TokenData>() {
            @Override
            public void onResponse(AccessToken.TokenData tokenData) {
                // Status must be the string "1". Anything else, or a null reply, ends the chain
                // here with the dialog hidden.
                if (tokenData == null || !StringUtils.equals(tokenData.getStatus(), "1")) {
                    UIHelper.hideMaterLoading();
                    UIHelper.toastMessageMiddle(getAppContext(), "验证失败，请重试");
                    return;
                }
                User user = new User();
                user.setAccessToken(tokenData.getAccessToken());
                user.setUserId(tokenData.getUserId());
                user.setUser_id_pwd(tokenData.getUser_id_pwd());
                user.setPhone(phone);
                // isNew is also the string flag "1"; it decides the branch below.
                user.setNew(StringUtils.equals(tokenData.getIsNew(), "1"));
                if (StringUtils.isNotEmpty(openid)) {
                    user.setNikeName(nickname);
                    user.setHeadImgUrl(headImgUrl);
                    user.setIsWechatLogin(true);
                }
                if (user.isNew()) {
                    // 新用户先完善个人信息，由那里保存用户并登录环信
                    UIHelper.hideMaterLoading();
                    Intent intent = new Intent(RegisterActivity.this, OrganizingMeActivity.class);
                    intent.putExtra("param_to_activity", RegisterActivity.class.getName());
                    intent.putExtra("params_user_info", user);
                    // Request code 222 is matched in onActivityResult, which finishes this screen
                    // with RESULT_OK when the profile screen returns OK.
                    startActivityForResult(intent, 222);
                } else {
                    // The user is stored in AppContext first, then the API table and caches are
                    // refreshed. Chat login runs last because its callbacks end the screen.
                    AppContext.getAppContext().setUser(user);
                    AppContext.getAppContext().refreshApi();
                    AppContext.getAppContext().loadMessageCache();
                    AppContext.getAppContext().loadFriendsCache();
                    loginHyphenate(user.getUserId());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                UIHelper.hideMaterLoading();
                UIHelper.toastMessage(RegisterActivity.this, "网络出错,请重试");
            }
        });
    }

    /**
     * Every outcome ends in onLoginComplete, so the screen returns RESULT_OK even when chat login
     * fails. Only a missing account leads to createAccount and another login attempt.
     */
    private void loginHyphenate(final String userId) {
        ObneRelDBManager.getInstance().closeDatabase();
        ObneRelHelper.getInstance().setCurrentUserName(userId);
        EMClient.getInstance().login(userId, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // A failed nick update is only logged and does not stop completion.
                if (!EMClient.getInstance().updateCurrentUserNick(AppContext.defaultString.trim())) {
                    Log.e("RegisterActivity", "update current user nick fail");
                }
                ObneRelHelper.getInstance().getUserProfileManager().loadCurrentUserInfo();
                onLoginComplete();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                logger.e(message + "----环信-------" + code);
                // On this exact message the account is created synchronously and login is retried
                // by recursion. If creation throws, the screen completes without chat.
                if (StringUtils.equals(message, "User dosn't exist.")) {
                    try {
                        EMClient.getInstance().createAccount(userId, "CHAT_PASSWORD_PLACEHOLDER");
                        loginHyphenate(userId);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        onLoginComplete();
                    }
                } else {
                    onLoginComplete();
                }
            }
        });
    }

    /**
     * Single exit of the known-user path: hides the dialog opened in submit, returns RESULT_OK and
     * closes.
     */
    private void onLoginComplete() {
        UIHelper.hideMaterLoading();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 222：完善个人信息完成，用户已保存并登录；取留言与好友缓存
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, leaves this screen open.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            AppContext.getAppContext().loadMessageCache();
            AppContext.getAppContext().loadFriendsCache();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls, which would otherwise touch views and
        // start a captcha request after the screen is gone.
        timeCount.cancel();
        super.onDestroy();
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

    /* 重发验证码倒计时 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When time runs out, the button is re-enabled and a fresh captcha is fetched for the
         * current number, ready for the next send.
         */
        @Override
        public void onFinish() {
            sendCodeView.setBackgroundResource(R.drawable.ic_org2);
            sendCodeView.setText("重发验证码");
            sendCodeView.setClickable(true);
            loadCaptcha(phoneInput.getText().toString().trim());
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setBackgroundResource(R.drawable.ic_gray2);
            // Example: 12300 ms left gives 12300 / 1000 = 12, shown as "12S".
            sendCodeView.setText(String.format("%sS", millisUntilFinished / 1000));
            // Clickable is reset to false on every tick; onFinish is the only place that sets it
            // back to true.
            sendCodeView.setClickable(false);
        }
    }
}
