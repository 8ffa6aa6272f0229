/*
 * Changes the login user's phone number in one step with no SMS check. The typed number is
 * validated, written onto the shared User from AppContext, and the whole User is sent to
 * updateUser. This activity reuses MyPhoneNum2Activity's layout but wires up only the phone field,
 * the title-bar button and the back button. A reply status of "error" or a network failure puts
 * the old phone back on that User, while "success" saves the User, returns RESULT_OK and closes
 * the page.
 */
package com.obnerel.www.ui.activity.person;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机绑定
 */
public class MyPhoneNumActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener{

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private EditText phoneInput;
    private View titleRightButton;
    private View backButton;

    // region 绑定手机
    /**
     * 绑定手机
     * @param phone 手机号
     */
    private void validatePhone(String phone) {
        // 隐藏键盘
        AndroidUtils.hideSoftKeyBoard(getWindow());
        // 验证手机号格式
        if (StringUtils.isPhoneNumberValid(phone)) {
            // An unchanged number ends here with no request and no message.
            if (!StringUtils.equals(phone, AppContext.getInstance().getLoginUser().getPhone())) {
                // 绑定手机
                updatePhone(phone);
            }
        } else {
            UIHelper.toastMessageMiddle(AppContext.getInstance(), getString(R.string.request_phone_num));
        }
    }

    /**
     * The phone is set before the request because updateUser sends the whole User, so the new
     * number has to be on it already. oldPhone lets both failure paths undo that change on the
     * shared instance.
     */
    private void updatePhone(String phone) {
        UIHelper.showMaterLoading(this, getString(R.string.updating));
        final User user = AppContext.getInstance().getLoginUser();
        final String oldPhone = user.getPhone();
        user.setPhone(phone);
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.updateUser(user).enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onFinish() {
                // Closes the dialog opened at the start of updatePhone.
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(RawData msg) {
                if (msg != null) {
                    // The status is matched against the exact strings "error" and "success", and
                    // each branch handles one of them.
                    if (StringUtils.equals(msg.getStatus(), "error")) {
                        user.setPhone(oldPhone);
                        UIHelper.toastMessageMiddle(AppContext.getInstance(), msg.getMessage());
                    } else if (StringUtils.equals(msg.getStatus(), "success")) {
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
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_my_phone_num);
    }

    @Override
    protected void initData() {
        // Prefills the field only when a phone exists, and puts the cursor after its last digit.
        String phone = AppContext.getInstance().getLoginUser().getPhone();
        if (StringUtils.isNotEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }
    }

    @Override
    protected void initListener() {
        // Pressing Done on the phone field submits the number directly.
        phoneInput.setOnEditorActionListener(this);
        titleRightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        titleRightButton = findViewById(R.id.btn_titleRight);
        backButton = findViewById(R.id.action_back);
        // 布局与 MyPhoneNum2Activity 共用：这里不要“已绑定”的遮罩，标题栏的完成按钮一直显示
        findViewById(R.id.fl_phone).setVisibility(View.GONE);
        titleRightButton.setVisibility(View.VISIBLE);
    }
    // endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                finish();
                break;
            case R.id.btn_titleRight:
                validatePhone(phoneInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done is consumed; other editor actions fall through with false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validatePhone(v.getText().toString());
            return true;
        }
        return false;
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
}
