/*
 * Lets the logged-in user edit a single free-text area and uploads it by sending the whole user
 * object through updateUser. The tv_share view and the keyboard's Done action both call
 * submitArea. It rejects an empty value with a toast and sends nothing when the value equals the
 * current area. saveArea shows a loading dialog, changes the cached login user, then reads the
 * reply's status string. "success" stores the user and closes with RESULT_OK; "error" restores the
 * old area and shows the server's message.
 */
package com.obnerel.www.ui.activity.person;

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
 * 设置所在区域
 */
public class MyAreaActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText areaEdit;
    private View backView;
    /**
     * Clicking this view submits the area, so it acts as the screen's save control.
     */
    private View shareView;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * A non-empty area equal to the current one does nothing: no request, no toast, and the screen
     * stays open. The comparison uses StringUtils.equals against the login user's area.
     */
    private void submitArea(String area) {
        AndroidUtils.hideSoftKeyBoard(getWindow());
        if (StringUtils.isNotEmpty(area)) {
            if (!StringUtils.equals(area, AppContext.getAppContext().getLoginUser().getArea()))
                //保存并上传
                saveArea(area);
        } else {
            UIHelper.toastMessageMiddle(AppContext.getAppContext(), getString(R.string.request_main_area));
        }
    }

    private void saveArea(String area) {
        UIHelper.showMaterLoading(MyAreaActivity.this, getString(R.string.updating));
        final User user = AppContext.getAppContext().getLoginUser();
        // Kept so that the "error" and failure paths can restore the previous value.
        final String oldArea = user.getArea();
        user.setArea(area);
        // The whole user is uploaded, so its other fields are sent with the values held in the
        // cached user.
        ServiceGenerator.createService(UserModule.class).updateUser(user)
                .enqueue(new CallbackHandler<RawData>() {
                    @Override
                    public void onFinish() {
                        UIHelper.hideMaterLoading();
                    }

                    @Override
                    public void onSuccess(RawData data) {
                        // Only the two known status strings are acted on. A null reply, or any
                        // other status, just leaves the screen open.
                        if (data != null) {
                            if (StringUtils.equals(data.getStatus(), "error")) {
                                user.setArea(oldArea);
                                // On "error" the server's own message is shown, while a transport
                                // failure only logs.
                                UIHelper.toastMessageMiddle(AppContext.getAppContext(), data.getMessage());
                            } else if (StringUtils.equals(data.getStatus(), "success")) {
                                AppContext.getAppContext().setUser(user);
                                UIHelper.toastMessageMiddle(AppContext.getAppContext()
                                        , getString(R.string.save_success));
                                MyAreaActivity.this.setResult(RESULT_OK);
                                MyAreaActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Transport failure restores the old area and logs it; the user sees no
                        // toast.
                        user.setArea(oldArea);
                        logger.e("onFailure:" + msg);
                    }
                });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_main_area);
    }

    @Override
    protected void initData() {
        // Prefills the field only when the stored area is non-empty, with the cursor placed after
        // its last character.
        String area = AppContext.getAppContext().getLoginUser().getArea();
        if (StringUtils.isNotEmpty(area)) {
            areaEdit.setText(area);
            areaEdit.setSelection(area.length());
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        areaEdit.setOnEditorActionListener(this);
    }

    @Override
    protected void initView() {
        areaEdit = (EditText) findViewById(R.id.et_main_area);
        backView = findViewById(R.id.action_back);
        shareView = findViewById(R.id.tv_share);
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard and closes without setting a result.
        switch (v.getId()) {
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                this.finish();
                break;
            case R.id.tv_share:
                submitArea(areaEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitArea(v.getText().toString());
            handled = true;
        }
        return handled;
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
