/*
 * Lets the logged-in user pick a region from an AreaPickerView and type a free-text area, then
 * saves both to the server as two separate single-field updates. The save button and the
 * keyboard's Done action both go through submitArea. It needs both values non-empty and then
 * starts saveRegion. Only a successful region update calls saveArea, so the two requests always
 * run in that order and share one loading dialog. The cached login user is changed before each
 * request and restored on failure. On full success the screen returns RESULT_OK and closes.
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
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.User;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.widget.datepicker.AreaPickerView;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置所在区域
 */
public class MyArea2Activity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText areaEdit;
    private View backView;
    private TextView saveView;
    private TextView regionView; // 区域选择器
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Created in initListener. Its pick callback only writes the chosen text into regionView;
     * nothing is saved until submit.
     */
    private AreaPickerView areaPicker;

    /**
     * Second step of the save chain, called only from saveRegion after the region update
     * succeeded. It opens no dialog of its own: it relies on the one saveRegion showed and closes
     * it in onFinish. If this request fails, only the area is rolled back, and the region already
     * stored through setUser stays changed.
     */
    private void saveArea(String area) {
        final User user = AppContext.getAppContext().getLoginUser();
        // Kept so that both failure paths can put the previous value back on the same user object.
        final String oldArea = user.getArea();
        // The cached user is changed before the request, so on failure or rejection the old area
        // is put back.
        user.setArea(area);
        ServiceGenerator.createService(UserModule.class)
                .setUserField(AppContext.getAppContext().getLoginUser().getUserId(),"area",area)
                .enqueue(new CallbackHandler<BaseMsg>() {
                    @Override
                    public void onFinish() {
                        UIHelper.hideMaterLoading();
                    }

                    @Override
                    public void onSuccess(BaseMsg data) {
                        // A null body or a rejected reply counts as failure: the dialog closes but
                        // the screen stays open with no message.
                        if (data != null && data.isSuccess()) {
                            // The stored user now carries both the new region and the new area.
                            AppContext.getAppContext().setUser(user);
                            UIHelper.toastMessageMiddle(AppContext.getAppContext()
                                    , getString(R.string.save_success));
                            MyArea2Activity.this.setResult(RESULT_OK);
                            MyArea2Activity.this.finish();
                        } else {
                            user.setArea(oldArea);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        user.setArea(oldArea);
                        logger.e("onFailure:" + msg);
                    }
                });
    }


    /**
     * Both values are required. For example, area "A" with an empty region shows the
     * request_main_area toast and sends nothing. Values equal to the current ones are still sent.
     */
    private void submitArea(String area,String region) {
        AndroidUtils.hideSoftKeyBoard(getWindow());
        if (StringUtils.isNotEmpty(area) && StringUtils.isNotEmpty(region)) {
           saveRegion(region,area);
        }else{
            UIHelper.toastMessageMiddle(AppContext.getAppContext(), getString(R.string.request_main_area));
        }

    }

    /**
     * First step of the chain. It opens the shared loading dialog and updates only the "region"
     * field. The area is held in a final parameter and passed on to saveArea once this request
     * succeeds.
     */
    private void saveRegion(String region, final String area) {
        UIHelper.showMaterLoading(MyArea2Activity.this, getString(R.string.updating));
        final User user = AppContext.getAppContext().getLoginUser();
        final String oldRegion = user.getRegion();
        user.setRegion(region);
        ServiceGenerator.createService(UserModule.class)
                .setUserField(AppContext.getAppContext().getLoginUser().getUserId(),"region",region)
                .enqueue(new CallbackHandler<BaseMsg>() {
                    // Left empty on purpose: closing the dialog here would hide it before the area
                    // request starts. Only onFailure or a rejected reply closes it early.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(BaseMsg data) {
                        if (data != null && data.isSuccess()) {
                            // The region is committed to the app context before the area request
                            // starts, so it persists whatever happens to the area request.
                            AppContext.getAppContext().setUser(user);
                           saveArea(area);
                        } else {
                            user.setRegion(oldRegion);
                            UIHelper.hideMaterLoading();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        user.setRegion(oldRegion);
                        logger.e("onFailure:" + msg);
                        UIHelper.hideMaterLoading();
                    }
                });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_main_area2);
    }

    @Override
    protected void initData() {
        // Fills each field from the login user only when that value is non-empty, and otherwise
        // leaves the layout default.
        String area = AppContext.getAppContext().getLoginUser().getArea();
        String region = AppContext.getAppContext().getLoginUser().getRegion();
        if (StringUtils.isNotEmpty(area)) {
            areaEdit.setText(area);
            // Puts the cursor after the last character of the prefilled area.
            areaEdit.setSelection(area.length());
        }if(StringUtils.isNotEmpty(region)){
            regionView.setText(region);
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        // Done on the area field submits just like the save button; the region is read from
        // regionView's current text.
        areaEdit.setOnEditorActionListener(this);
        regionView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        areaPicker = new AreaPickerView(this, new AreaPickerView.DatePickerListener() {
            @Override
            public void onDatePicked(String region) {
                regionView.setText(region);
            }
        });
    }

    @Override
    protected void initView() {
        regionView = (TextView) findViewById(R.id.et_main_region);
        areaEdit = (EditText) findViewById(R.id.et_main_area);
        backView = findViewById(R.id.action_back);
        saveView = (TextView) findViewById(R.id.action_save);
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard and finishes without saving or setting a result, so the caller
        // gets the default RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.action_back:
                AndroidUtils.forceHideSoftKeyBoard(getWindow());
                this.finish();
                break;
            case R.id.action_save:
                submitArea(areaEdit.getText().toString(),regionView.getText().toString());
                break;
            // Tapping the region text opens the picker, and the picked region replaces the text.
            case R.id.et_main_region:
                areaPicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitArea(v.getText().toString(),regionView.getText().toString());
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
