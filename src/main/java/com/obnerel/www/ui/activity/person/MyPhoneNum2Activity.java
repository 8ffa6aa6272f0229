/*
 * Lets a logged-in user bind a new phone number in two server steps guarded by an image captcha. A
 * captcha bitmap is loaded when the phone text reaches 11 characters, when the image is tapped and
 * when the timer ends. The send button posts the phone and the captcha text to request an SMS
 * code, then starts a 60-second TimeCount that locks the button. The title-bar button or the
 * keyboard Done action posts the phone and the SMS code to changePhone. A bound number first sits
 * under an overlay that the btn_phone tap slides away, and the shared login User in AppContext
 * supplies the current phone and is written back on success.
 */
package com.obnerel.www.ui.activity.person;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.SmsData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

/**
 * 手机绑定
 */
public class MyPhoneNum2Activity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener{

    /**
     * Package-private, like phoneInput, so PhoneBindCallback can log through this activity and
     * read the typed phone.
     */
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    EditText phoneInput;
    private EditText smsCodeInput;
    private View titleRightButton;
    private View backButton;
    private TextView phoneHint, sendCodeView, titleView;
    private Button phoneButton;
    private FrameLayout phoneLayout;
    /**
     * Created in initView with 60000 ms total and 1000 ms ticks, and started only after the server
     * accepts an SMS request.
     */
    private TimeCount timeCount;
    private ImageView captchaImage;
    /**
     * Holds the text read off the captcha image. Its trimmed value is sent as the code with the
     * SMS request, while smsCodeInput holds the code that arrives by SMS.
     */
    private EditText codeInput;
    private TranslateAnimation translateAnimation;

    /**
     * Fetches a captcha image for the given phone and shows it in captchaImage. It is called from
     * the phone watcher, from captcha taps, when the timer ends and after a failed binding, so
     * each new attempt gets a fresh image. It is package-private and final so PhoneBindCallback
     * can call it.
     */
    final void loadCaptcha(String phone) {
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.getAuthImage(phone).enqueue(new CallbackHandler<ResponseBody>() {
            @Override
            public void onFinish() {
                // Hides any loading dialog, whether or not this request opened one.
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(ResponseBody msg) {
                InputStream is;
                try {
                    is = msg.byteStream();
                    // BitmapFactory.decodeStream returns null for bytes it cannot decode, so the
                    // image view is left empty instead of an exception being thrown.
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    captchaImage.setImageBitmap(bm);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.e("onFailure:" + msg);
            }
        });
    }

    /**
     * Runs from the send button. A valid phone that differs from the stored one leads to
     * requestSmsCode, an invalid one shows the phone-format toast, and a number equal to the
     * stored one does nothing. The empty-captcha toast below is checked separately, after that
     * step.
     */
    private void validateSmsRequest(String phone, String code) {
        // 隐藏键盘
        AndroidUtils.hideSoftKeyBoard(getWindow());
        // 验证手机号格式
        if (StringUtils.isPhoneNumberValid(phone)) {
            if (!StringUtils.equals(phone, AppContext.getInstance().getLoginUser().getPhone())) {
                // 请求验证码
                requestSmsCode(phone, code);
            }
        } else {
            UIHelper.toastMessageMiddle(AppContext.getInstance(), getString(R.string.request_phone_num));
        }

        if (TextUtils.isEmpty(code)) {
            UIHelper.toastMessage(this, "图片验证码不能为空");
        }
    }

    /**
     * 请求验证码
     * @param phone 手机号
     */
    private void requestSmsCode(String phone, String code) {
        // The loading dialog opened here is closed in onFinish.
        UIHelper.showMaterLoading(this, "正在获取验证码，请稍等..");
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.sendSmsCode(phone, code).enqueue(new CallbackHandler<SmsData>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(SmsData smsData) {
                if (smsData != null) {
                    // A reply with isSuccess false shows the server's error text and leaves the
                    // timer idle, so the send button stays clickable.
                    if (!smsData.isSuccess()) {
                        UIHelper.toastMessageMiddle(AppContext.getInstance(), smsData.getError());
                    } else {
                        // Starting the countdown greys out and disables sendCodeView through
                        // TimeCount.onTick until the countdown ends.
                        timeCount.start();
                        if ("http://www.prod.example/".equals("http://www.dev.example/")) {
                            UIHelper.toastMessageMiddle(AppContext.getInstance(), "验证码：" + smsData.getCode());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                logger.e("onFailure:" + msg);
            }
        });
    }

    /**
     * Runs from the title-bar button and the keyboard Done action. It checks the phone format
     * first, then that an SMS code was entered, and calls bindPhone only when the number differs
     * from the stored one. An unchanged number ends here with no message.
     */
    private void submitPhoneBinding(String phone, String code) {
        // 隐藏键盘
        AndroidUtils.hideSoftKeyBoard(getWindow());
        if (StringUtils.isPhoneNumberValid(phone)) {
            if (!StringUtils.isNotEmpty(code)) {
                UIHelper.toastMessageMiddle(AppContext.getInstance(), "请输入验证码");
            } else {
                if (!StringUtils.equals(phone, AppContext.getInstance().getLoginUser().getPhone())) {
                    bindPhone(phone, code);
                }
            }
        } else {
            UIHelper.toastMessageMiddle(AppContext.getInstance(), getString(R.string.request_phone_num));
        }
    }

    /**
     * Sends the userId, the new phone and the SMS code to changePhone. If isSuccess is false or
     * the network call fails, the old phone is restored and a new captcha is loaded for the next
     * try. On success the User is saved back to AppContext and the activity finishes with
     * RESULT_OK. It is package-private and final so PhoneBindCallback can call it.
     */
    final void bindPhone(String phone, String code) {
        final User user = AppContext.getInstance().getLoginUser();
        // Kept so both failure paths can undo the setPhone below.
        final String oldPhone = user.getPhone();
        // This changes the shared User before the server answers. A failed request puts the old
        // phone back on that object.
        user.setPhone(phone);
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.changePhone(user.getUserId(), phone, code).enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(BaseMsg msg) {
                if (msg != null) {
                    if (!msg.isSuccess()) {
                        user.setPhone(oldPhone);
                        loadCaptcha(phoneInput.getText().toString().trim());
                        UIHelper.toastMessageMiddle(AppContext.getInstance(), msg.getMsg());
                    } else {
                        AppContext.getInstance().setUser(user);
                        UIHelper.toastMessageMiddle(AppContext.getInstance(), getString(R.string.save_success));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                user.setPhone(oldPhone);
                logger.e("onFailure:" + msg);
                loadCaptcha(phoneInput.getText().toString().trim());
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_my_phone_num);
    }

    @Override
    protected void initData() {
        // Reads views that initView fills in, so initView must have run before this.
        String phone = AppContext.getInstance().getLoginUser().getPhone();
        if (StringUtils.isNotEmpty(phone)) {
            // With a bound number the overlay in phoneLayout stays visible, and the number is
            // prefilled with the cursor after its last digit.
            phoneHint.setText("你已绑定手机号:"+phone);
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
            titleView.setText("手机");
        } else {
            titleView.setText("绑定手机号");
            // With no number there is nothing to cover, so the overlay is removed and the submit
            // button is shown straight away.
            phoneLayout.setVisibility(View.GONE);
            titleRightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Loads a captcha each time the raw text reaches exactly 11 characters, for
                // example on typing the last digit of an 11-digit number. Deleting a digit and
                // typing it again loads another image.
                if (s.toString().length() == 11) {
                    loadCaptcha(phoneInput.getText().toString().trim());
                }
            }
        });
        captchaImage.setOnClickListener(this);
        // The editor listener is on the SMS code field, so pressing Done there submits the
        // binding.
        smsCodeInput.setOnEditorActionListener(this);
        titleRightButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        smsCodeInput = (EditText) findViewById(R.id.et_sms_num);
        sendCodeView = (TextView) findViewById(R.id.tv_send);
        phoneHint = (TextView) findViewById(R.id.tv_phone);
        titleView= (TextView) findViewById(R.id.tv_title);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        phoneLayout = (FrameLayout) findViewById(R.id.fl_phone);
        titleRightButton = findViewById(R.id.btn_titleRight);
        backButton = findViewById(R.id.action_back);
        // 60000 ms total with 1000 ms ticks gives about sixty onTick calls, each showing the whole
        // seconds left.
        timeCount = new TimeCount(60000, 1000);
        captchaImage = (ImageView) findViewById(R.id.img_code);
        codeInput = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                finish();
                break;
            case R.id.btn_titleRight:
                submitPhoneBinding(phoneInput.getText().toString(), smsCodeInput.getText().toString());
                break;
            case R.id.tv_send:
                // Sends the captcha text, not the SMS field, as the code for the SMS request.
                validateSmsRequest(phoneInput.getText().toString(), codeInput.getText().toString().trim());
                break;
            case R.id.img_code:
                loadCaptcha(phoneInput.getText().toString().trim());
                break;
            case R.id.btn_phone:
                // Moves the overlay along X from 0 to 1 times its own width, sliding it fully off
                // to the right, while Y stays at 0.
                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF
                        ,1,TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0);
                translateAnimation.setDuration(500);
                titleRightButton.setVisibility(View.VISIBLE);
                titleView.setText("绑定手机号");
                phoneLayout.startAnimation(translateAnimation);
                // Set GONE right after the animation starts. Together with the title change and
                // the visible submit button, this leaves the screen in the same state that
                // initData sets for a user without a phone.
                phoneLayout.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled and consumed. Other actions return false, so the
        // keyboard treats them in its usual way.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPhoneBinding(phoneInput.getText().toString(), v.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics SDK sees each period this page is in
        // the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, the send button is re-enabled with resend text and a new
         * captcha is loaded, so the next SMS request is made with a fresh image.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            sendCodeView.setBackgroundResource(R.drawable.ic_org2);
            sendCodeView.setText("重发验证码");
            sendCodeView.setClickable(true);
            loadCaptcha(phoneInput.getText().toString().trim());
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendCodeView.setBackgroundResource(R.drawable.ic_gray2);
            // Integer division drops the remainder, so 59400 ms left shows "59S".
            sendCodeView.setText(String.format("%sS", millisUntilFinished / 1000));
            sendCodeView.setClickable(false);
        }
    }
}
