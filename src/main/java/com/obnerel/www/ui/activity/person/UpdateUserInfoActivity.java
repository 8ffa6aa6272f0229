/*
 * Single-field editor for the logged-in user's profile. The caller picks the field through three
 * intent extras read in initView: a display label, the current value and the field key. Saving
 * changes the shared login User at once and sends the key and value to the server. On success it
 * stores the user, shows a toast and finishes with RESULT_OK; on rejection or failure the
 * nickname, company and store are restored from copies taken before the change. initView has to
 * run before initData, which builds the title and hint from the label.
 */
package com.obnerel.www.ui.activity.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：设置个人信息中用户信息修改UpdateUserInfoActivity页面
 */

public class UpdateUserInfoActivity extends BaseActivity {
    private EditText mainNameEdit;
    private TextView saveView, backView, titleView;

    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 用户信息的字段标签、值、ID(关键字)
     */
    private String fieldLabel, userInfoValue, fieldKey;

    /**
     * 设置点击监听事件
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.action_back:
                    // 返回
                    AndroidUtils.hideKeyBoardForView(UpdateUserInfoActivity.this, mainNameEdit);
                    finish();
                    break;
                case R.id.action_save:
                    // 保存
                    String value = mainNameEdit.getText().toString();
                    save(value);
                    break;
            }
        }
    };

    /**
     * 保存用户个人信息
     */
    private void save(String value) {
        AndroidUtils.hideSoftKeyBoard(getWindow());
        // No request is sent for an empty value or for one equal to the current nickname, and the
        // screen then stays open with no message.
        if (StringUtils.isNotEmpty(value) && !StringUtils.equals(value, AppContext.getAppContext().getLoginUser().getNikeName()))
            updateUserInfo(value);
    }

    private void updateUserInfo(final String value) {
        UIHelper.showMaterLoading(this, getString(R.string.updating));
        final User user = AppContext.getAppContext().getLoginUser();
        // Copies of all three fields are taken before any of them changes, so either failure path
        // can put them back.
        final String oldNikeName = user.getNikeName(), oldCompany = user.getCompany(), oldStore = user.getStore();
        // This switch mutates the shared user object before the request returns, so on failure or
        // rejection the old values are put back. Any other key changes nothing locally but is still
        // sent.
        switch (fieldKey) {
            case "nickname":
                user.setNikeName(value);
                break;
            case "company":
                user.setCompany(value);
                break;
            case "store":
                user.setStore(value);
                break;
        }
        // The user id is read again from the login user, and the request carries the raw fieldKey
        // and value.
        ServiceGenerator.createService(UserModule.class).setUserField(AppContext.getAppContext().getLoginUser().getUserId(), fieldKey, value)
                .enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onFinish() {
                // onFinish hides the loading dialog shown at the start of updateUserInfo.
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(BaseMsg response) {
                // A null or rejected response skips the save, and the loading dialog is hidden in onFinish.
                if (response != null && response.isSuccess()) {
                    // The switch above already changed the user object, so setUser stores the new
                    // value.
                    AppContext.getAppContext().setUser(user);
                    UIHelper.toastMessageMiddle(AppContext.getAppContext(), getString(R.string.save_success));
                    // RESULT_OK lets the caller reload the profile before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    user.setNikeName(oldNikeName);
                    user.setCompany(oldCompany);
                    user.setStore(oldStore);
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure only rolls back and logs; the user sees no message.
                user.setNikeName(oldNikeName);
                user.setCompany(oldCompany);
                user.setStore(oldStore);
                logger.e("onFailure:" + error);
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_main_name);
    }

    @Override
    protected void initData() {
        // Concatenating with an empty string turns a missing label into the text null instead of
        // throwing.
        titleView.setText("" + fieldLabel);
        mainNameEdit.setHint("请输入" + fieldLabel);
        if (StringUtils.isNotEmpty(userInfoValue)) {
            mainNameEdit.setText(userInfoValue);
            // Puts the cursor after the last character of the prefilled value.
            mainNameEdit.setSelection(mainNameEdit.getText().toString().length());
        }
    }

    @Override
    protected void initListener() {
        saveView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        // initView reads the extras as well as finding views. A missing param_key_id leaves
        // fieldKey null, and the string switch in updateUserInfo would then throw
        // NullPointerException.
        fieldLabel = getIntent().getStringExtra("客户");
        userInfoValue = getIntent().getStringExtra("params_user_info");
        fieldKey = getIntent().getStringExtra("param_key_id");

        mainNameEdit = (EditText) findViewById(R.id.et_main_name);
        saveView = (TextView) findViewById(R.id.action_save);
        backView = (TextView) findViewById(R.id.action_back);
        titleView = (TextView) findViewById(R.id.tv_title);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtils.hideKeyBoardForView(this, mainNameEdit);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking is paused here and resumed in onResume, keeping the two calls
        // paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
