/*
 * Lets the logged-in user edit the nickname and uploads it with the whole user object through
 * updateUser. The save button calls submitName. It toasts on an empty name and sends nothing when
 * the name is unchanged. saveName shows a loading dialog and updates the cached login user; a
 * "success" status then stores the user and closes with RESULT_OK. Any other reply or a transport
 * failure restores the old nickname and leaves the screen open.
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
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置昵称
 */
public class MyNameActivity extends BaseActivity {

    private EditText nameEdit;
    private TextView saveView;
    private TextView backView;
    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Empty input shows the request_main_name toast. A name equal to getNikeName() does nothing at
     * all: no toast, no request, and the screen stays open.
     */
    private void submitName(String name) {
        AndroidUtils.hideSoftKeyBoard(getWindow());
        if (StringUtils.isNotEmpty(name)) {
            if (!StringUtils.equals(name, AppContext.getAppContext().getLoginUser().getNikeName()))
                //保存并上传
                saveName(name);
        } else {
            UIHelper.toastMessageMiddle(AppContext.getAppContext(), getString(R.string.request_main_name));
        }
    }

    /**
     * The dialog opened here is closed in onFinish. On success the changed user is passed to
     * setUser before the screen closes.
     */
    private void saveName(String name) {
        UIHelper.showMaterLoading(MyNameActivity.this, getString(R.string.updating));
        final User user = AppContext.getAppContext().getLoginUser();
        final String oldName = user.getNikeName();
        // The cached user is changed before the request, so a failed request puts the old
        // nickname back.
        user.setNikeName(name);
        ServiceGenerator.createService(UserModule.class).updateUser(user)
                .enqueue(new CallbackHandler<RawData>() {
                    @Override
                    public void onFinish() {
                        UIHelper.hideMaterLoading();
                    }

                    @Override
                    public void onSuccess(RawData data) {
                        // As in MyAreaActivity, only a "success" status counts as success.
                        if (data != null && StringUtils.equals(data.getStatus(), "success")) {
                            AppContext.getAppContext().setUser(user);
                            UIHelper.toastMessageMiddle(AppContext.getAppContext()
                                    , getString(R.string.save_success));
                            MyNameActivity.this.setResult(RESULT_OK);
                            MyNameActivity.this.finish();
                        } else {
                            // A null reply or any status other than "success" restores the old
                            // name with no message to the user.
                            user.setNikeName(oldName);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A transport failure restores the old name and only logs it.
                        user.setNikeName(oldName);
                        logger.e("onFailure:" + msg);
                    }
                });
    }

    /**
     * One listener serves both the back and save views and switches on the view id.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.action_back: //返回
                    // Back hides the keyboard for nameEdit and closes without setting a result.
                    AndroidUtils.hideKeyBoardForView(MyNameActivity.this, nameEdit);
                    MyNameActivity.this.finish();
                    break;
                case R.id.action_save: //提交设置
                    submitName(nameEdit.getText().toString());
                    break;
            }
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_main_name);
    }

    @Override
    protected void initData() {
        String name = AppContext.getAppContext().getLoginUser().getNikeName();
        if (StringUtils.isNotEmpty(name)) {
            nameEdit.setText(name);
            // Puts the cursor after the last character of the prefilled name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    @Override
    protected void initListener() {
        saveView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) findViewById(R.id.et_main_name);
        saveView = (TextView) findViewById(R.id.action_save);
        backView = (TextView) findViewById(R.id.action_back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtils.hideKeyBoardForView(this, nameEdit);
        finish();
    }

    @Override
    protected void onPause() {
        // Pause and resume are reported to Umeng analytics for this page.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
