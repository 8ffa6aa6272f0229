/*
 * Lets the user pick a work age from a WorkAgePickerView and save it as a single field on the
 * server. The picker writes each chosen or changed value into workAgeView, and the save button
 * reads that text back, so the view holds the form state. A non-empty value that differs from the
 * stored one goes to setUserField under "work_age". A successful reply copies it onto the shared
 * User in AppContext, returns RESULT_OK and closes the page.
 */
package com.obnerel.www.ui.activity.person;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.widget.datepicker.WorkAgePickerView;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

public class MyWorkAgeActivity extends BaseActivity {

    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Shows the current value and opens the picker when tapped. Its text is the value that gets
     * saved.
     */
    private TextView workAgeView;
    private TextView saveButton, backButton;
    private WorkAgePickerView workAgePicker;

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.et_work_age:
                    workAgePicker.show();
                    break;
                case R.id.action_save:
                    validateWorkAge(workAgeView.getText().toString());
                    break;
                case R.id.action_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty text shows a prompt to pick a value, and an unchanged value ends here with no request.
     */
    private void validateWorkAge(String workAge) {
        if (StringUtils.isNotEmpty(workAge)) {
            if (!StringUtils.equals(workAge, AppContext.getInstance().getLoginUser().getWorkAge())) {
                saveWorkAge(workAge);
            }
        } else {
            UIHelper.toastMessageMiddle(AppContext.getInstance(), "请选择工作年限");
        }
    }

    private void saveWorkAge(final String workAge) {
        UIHelper.showMaterLoading(this, getString(R.string.updating));
        final User user = AppContext.getInstance().getLoginUser();
        // The shared User is updated only once the request succeeds.
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.setUserField(AppContext.getInstance().getLoginUser().getUserId(), "work_age", workAge).enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(BaseMsg msg) {
                // Only a reply whose isSuccess is true is taken as saved.
                if (msg != null && msg.isSuccess()) {
                    user.setWorkAge(workAge);
                    AppContext.getInstance().setUser(user);
                    UIHelper.toastMessageMiddle(AppContext.getInstance(), getString(R.string.save_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure is only logged; the User keeps its old work age and the page
                // stays open.
                logger.e("onFailure:" + msg);
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_work_age);
    }

    @Override
    protected void initData() {
        // When no work age is stored, workAgeView keeps its text from the layout.
        String workAge = AppContext.getInstance().getLoginUser().getWorkAge();
        if (StringUtils.isNotEmpty(workAge)) {
            workAgeView.setText(workAge);
        }

    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        workAgeView.setOnClickListener(clickListener);

        // Built in initListener, after initView has found workAgeView, because both callbacks
        // write into that view.
        workAgePicker = new WorkAgePickerView(MyWorkAgeActivity.this, new WorkAgePickerView.DatePickerListener() {
            @Override
            public void onDateSelected(String workAge) {
                // Both the final selection and each change while scrolling update the text, so
                // save picks up the value last shown.
                workAgeView.setText(workAge);
            }

            @Override
            public void onDateChanged(String workAge) {
                workAgeView.setText(workAge);
            }
        });
        // Passes 1 and 10 as the picker's range bounds.
        workAgePicker.setRange(1, 10);
    }

    @Override
    protected void initView() {
        workAgeView = (TextView) findViewById(R.id.et_work_age);
        saveButton = (TextView) findViewById(R.id.action_save);
        backButton = (TextView) findViewById(R.id.action_back);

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
