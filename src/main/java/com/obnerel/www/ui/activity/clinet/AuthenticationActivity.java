/*
 * Collects the verification message sent with a friend request to the user named by the "userId"
 * intent extra. The input's hint is a format string filled with the logged-in user's nickname, and
 * the hint is sent as the message when nothing is typed. Sending calls the chat SDK's addContact
 * directly and then finishes with RESULT_OK. Back also finishes with RESULT_OK.
 */
package com.obnerel.www.ui.activity.clinet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.umeng.analytics.MobclickAgent;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView sendButton;
    private EditText contentInput;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_authentication);
    }

    @Override
    protected void initData() {
        // The layout hint is used as a format pattern. If it has no specifier, String.format
        // returns it unchanged.
        String hint = contentInput.getHint().toString();
        contentInput.setHint(String.format(hint, AppContext.getAppContext().getLoginUser().getNikeName()));
    }

    @Override
    protected void initListener() {
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.action_back);
        sendButton = (TextView) findViewById(R.id.tv_authentication_send);
        contentInput = (EditText) findViewById(R.id.et_askcontent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // Returns RESULT_OK with the incoming intent, the same result a successful send
                // gives.
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case R.id.tv_authentication_send:
                String input = contentInput.getText().toString();
                String hint = contentInput.getHint().toString();

                try {
                    String userId = getIntent().getStringExtra("userId");
                    EMClient.getInstance().contactManager().
                            addContact(userId, StringUtils.isEmpty(input) ? hint : input);
                    UIHelper.toastMessage(this, R.string.sent_sms_code);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    UIHelper.toastMessage(this, e.toString());
                }
                break;
        }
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
