/*
 * Binds the user to a group by group code, user name and job code. Each watched input has a clear
 * icon that is visible only while the input holds text. The group-code watcher also looks up the
 * group name whenever the code is exactly eight characters long, and writes the result into the
 * disabled group-name field. Save checks the three required inputs, shows a loading indicator and
 * posts them to the binding URL. A response closes the screen with a toast, while an error only
 * hides the loading indicator.
 */
package com.obnerel.www.ui.activity.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.GroupInfo;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class BingGroupActivity extends BaseActivity {

    private EditText groupCodeInput;
    private EditText groupNameInput;
    private EditText userNameInput;
    private EditText userCodeInput;
    private EditText userPhoneInput;

    private View saveButton;
    private ImageView removeGroupCodeButton;
    private ImageView removeGroupNameButton;
    private ImageView removeUserNameButton;
    private ImageView removeUserCodeButton;
    private ImageView removeUserPhoneButton;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_bing_group);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        groupCodeInput.addTextChangedListener(new EditTextWatcher(removeGroupCodeButton));
        userNameInput.addTextChangedListener(new EditTextWatcher(removeUserNameButton));
        userCodeInput.addTextChangedListener(new EditTextWatcher(removeUserCodeButton));
        userPhoneInput.addTextChangedListener(new EditTextWatcher(removeUserPhoneButton));

        removeGroupCodeButton.setOnClickListener(removeClickListener);
        removeUserNameButton.setOnClickListener(removeClickListener);
        removeUserCodeButton.setOnClickListener(removeClickListener);
        removeUserPhoneButton.setOnClickListener(removeClickListener);

        // 保存用户输入
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupCode = groupCodeInput.getText().toString().trim();
                String userName = userNameInput.getText().toString().trim();
                String userCode = userCodeInput.getText().toString().trim();

                // Group code, user name and user code are required after trimming; the phone and
                // group-name inputs are not sent.
                if (StringUtils.isEmpty(groupCode) || StringUtils.isEmpty(userName) || StringUtils.isEmpty(userCode)) {
                    UIHelper.toastMessage(BingGroupActivity.this, "请填入完整信息");
                    return;
                }

                UIHelper.showLoading(BingGroupActivity.this, "");
                HashMap<String, String> params = new HashMap<>();
                params.put("code ", groupCode);
                params.put("name  ", userName);
                params.put("job ", userCode);
                OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getUser_binding_filiale(), params,
                        new OkHttpUtils.ResultCallback<BaseMsg>() {
                            @Override
                            public void onResponse(BaseMsg msg) {
                                UIHelper.hideLoading();
                                UIHelper.toastMessage(BingGroupActivity.this, "绑定成功！");
                                finish();
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                UIHelper.hideLoading();
                            }
                        });
            }
        });
    }

    @Override
    protected void initView() {
        saveButton = findViewById(R.id.action_save);
        groupCodeInput = (EditText) findViewById(R.id.et_group_code);
        groupNameInput = (EditText) findViewById(R.id.et_group_name);
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        userCodeInput = (EditText) findViewById(R.id.et_user_code);
        userPhoneInput = (EditText) findViewById(R.id.et_user_phone);

        removeGroupCodeButton = (ImageView) findViewById(R.id.iv_remove_group_code);
        removeGroupNameButton = (ImageView) findViewById(R.id.iv_remove_group_name);
        removeUserNameButton = (ImageView) findViewById(R.id.iv_remove_user_name);
        removeUserCodeButton = (ImageView) findViewById(R.id.iv_remove_user_code);
        removeUserPhoneButton = (ImageView) findViewById(R.id.iv_remove_user_phone);
        // The group name is filled only by queryGroupName, so the user cannot type in it.
        groupNameInput.setEnabled(false);
    }

    /**
     * Ties an input to its clear icon; the icon's id tells the watcher whether it is watching the
     * group-code input.
     */
    private class EditTextWatcher implements TextWatcher {
        private ImageView iconView;

        public EditTextWatcher(ImageView iconView) {
            this.iconView = iconView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The lookup runs on every change that leaves exactly eight characters, for example
            // typing the eighth character or deleting the ninth; the untrimmed length is used
            // here, so spaces count.
            if (iconView.getId() == R.id.iv_remove_group_code) {
                if (s.length() == 8) {
                    queryGroupName();
                }
            }

            // The icon is visible exactly while the text is not empty.
            if (s.length() > 0) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_remove_group_code:
                    clearInput(groupCodeInput, removeGroupCodeButton);
                    break;

                case R.id.iv_remove_group_name:
                    clearInput(groupNameInput, removeGroupNameButton);
                    break;

                case R.id.iv_remove_user_name:
                    clearInput(userNameInput, removeUserNameButton);
                    break;

                case R.id.iv_remove_user_code:
                    clearInput(userCodeInput, removeUserCodeButton);
                    break;

                case R.id.iv_remove_user_phone:
                    clearInput(userPhoneInput, removeUserPhoneButton);
                    break;
            }
        }

        // Clearing a watched input also fires its watcher, which hides the icon as well; the
        // explicit hide covers the group-name input, which has no watcher.
        private void clearInput(EditText input, ImageView removeButton) {
            input.getText().clear();
            removeButton.setVisibility(View.GONE);
        }
    };

    /**
     * Posts the trimmed code. A non-empty name fills the group-name field, and an empty name or an
     * error clears it, so a name found for an earlier code does not remain.
     */
    private void queryGroupName() {
        Log.d("onFocusChange", "onFocusChange: " + AppContext.getAppContext().getApiUrl().getGetfilialecode());
        HashMap<String, String> params = new HashMap<>();
        params.put("code", groupCodeInput.getText().toString().trim());
        OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getGetfilialecode(), params,
                new OkHttpUtils.ResultCallback<GroupInfo>() {
                    @Override
                    public void onResponse(GroupInfo info) {
                        if (StringUtils.isNotEmpty(info.getFiliale_name()))
                            groupNameInput.setText(info.getFiliale_name());
                        else
                            groupNameInput.getText().clear();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        groupNameInput.getText().clear();
                    }
                });
    }
}
