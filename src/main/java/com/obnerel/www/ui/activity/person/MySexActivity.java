/*
 * Lets the user pick a sex and save it as a single field on the server. Tapping a row calls
 * selectSex, which records the code in selectedSex and moves the check mark. The save button
 * compares that code with the stored one and, if it differs, sends it through setUserField. Only a
 * successful reply writes the code onto the shared User in AppContext, returns RESULT_OK and
 * closes the page.
 */
package com.obnerel.www.ui.activity.person;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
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
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * 性别修改
 */
public class MySexActivity extends BaseActivity{

    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Holds the code last chosen: "1" or "2" from the rows, or the stored value that initData
     * sets. Save sends this value unchanged.
     */
    private String selectedSex = "";
    private PercentRelativeLayout manLayout, womanLayout;
    private TextView saveButton, backButton;
    private ImageView manCheckIcon, womanCheckIcon;

    /**
     * A single listener serves both rows, the save button and the back button, and tells them
     * apart by view id.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.rly_man:
                    selectSex("1");
                    break;
                case R.id.rly_woman:
                    selectSex("2");
                    break;
                case R.id.action_save:
                    validateSex(selectedSex);
                    break;
                case R.id.action_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // region 选择性别
    /**
     * 选择性别
     * @param sex
     */
    private void selectSex(String sex) {
        // Stored before the checks, so a value that is neither "1" nor "2" is kept unchanged even
        // though the man mark is shown.
        selectedSex = sex;
        if ("1".equals(sex)) {
            // 选择男
            manCheckIcon.setVisibility(View.VISIBLE);
            womanCheckIcon.setVisibility(View.GONE);
        } else if ("2".equals(sex)) {
            // 选择女
            manCheckIcon.setVisibility(View.GONE);
            womanCheckIcon.setVisibility(View.VISIBLE);
        } else {
            // 默认选择男
            manCheckIcon.setVisibility(View.VISIBLE);
            womanCheckIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An unchanged value leaves the page open with no request and no message.
     */
    private void validateSex(String sex) {
        if (!StringUtils.equals(sex, AppContext.getInstance().getLoginUser().getSex())) {
            saveSex(sex);
        }
    }

    private void saveSex(final String sex) {
        UIHelper.showMaterLoading(this, getString(R.string.updating));
        // Captured now and updated in onSuccess once the server accepts the value.
        final User user = AppContext.getInstance().getLoginUser();
        // The shared User is changed only after the server reports success.
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.setUserField(AppContext.getInstance().getLoginUser().getUserId(), "sex", sex).enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(BaseMsg msg) {
                // Only a reply whose isSuccess is true counts as success, as in the phone binding flow.
                if (msg != null && msg.isSuccess()) {
                    user.setSex(sex);
                    AppContext.getInstance().setUser(user);
                    UIHelper.toastMessageMiddle(AppContext.getInstance(), getString(R.string.save_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure is only logged, and the stored sex and the page stay as they
                // were.
                logger.e("onFailure:" + msg);
            }
        });
    }
    // endregion

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_sex);
    }

    @Override
    protected void initData() {
        // Touches the check icons, so initView must have run first. The stored sex sets the first
        // check mark and becomes selectedSex.
        selectSex(AppContext.getInstance().getLoginUser().getSex());
    }

    @Override
    protected void initListener() {
        manLayout.setOnClickListener(clickListener);
        womanLayout.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        manLayout = (PercentRelativeLayout) findViewById(R.id.rly_man);
        womanLayout = (PercentRelativeLayout) findViewById(R.id.rly_woman);
        manCheckIcon = (ImageView) findViewById(R.id.iv_right_man);
        womanCheckIcon = (ImageView) findViewById(R.id.iv_right_woman);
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
