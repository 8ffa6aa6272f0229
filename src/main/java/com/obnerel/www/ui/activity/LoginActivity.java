/*
 * Sign-in screen that offers registration, phone login, WeChat login or skipping. Registration and
 * phone login both open RegisterActivity for a result with request code 333. WeChat login goes
 * from the platform callback into loginWechatUser, which posts the openid to the server: status
 * "0" sends the user on to RegisterActivity, while status "1" stores a new User in AppContext and
 * then signs in to the chat server through loginHyphenate. The paths that complete end with
 * RESULT_OK and finish, so the caller learns that a login took place.
 */
package com.obnerel.www.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.login.OpenLogin;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.entity.AccessToken;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BookUpdateEvent;
import com.obnerel.www.ui.activity.person.RegisterActivity;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @Package com.obnerel.www.ui.activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
    private View registerView;
    private View ignoreView;
    private View wechatLoginView;
    private View phoneLoginView;
    private TextView versionText;
    private Logger logger = LoggerFactory.getLogger(LoginActivity.class);

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        registerView = findViewById(R.id.tv_register);
        ignoreView = findViewById(R.id.tv_ignore);
        wechatLoginView = findViewById(R.id.ll_wechat_login);
        phoneLoginView = findViewById(R.id.ll_phone_login);
        versionText = (TextView) findViewById(R.id.tv_version_name);
    }

    @Override
    protected void initData() {
        versionText.setText("V 3.3.0");
    }

    @Override
    protected void initListener() {
        registerView.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Any RESULT_OK from a child screen closes this one with RESULT_OK too; other result codes
        // leave it open.
        if (resultCode == RESULT_OK){
            // Request code 111 takes the new-user flag from the stored login user, whereas 333,
            // used by both register and phone login here, always posts true.
            if (requestCode == 111){
                boolean isNew = AppContext.getAppContext().getLoginUser().isNew();
                EventHub.post(new BookUpdateEvent(isNew));
            }
            if (requestCode == 333){
                EventHub.post(new BookUpdateEvent(true));
            }
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register:
                // The two buttons open the same RegisterActivity with request code 333 and differ
                // only in the value put under this extra key.
                Intent registerIntent = new Intent(this,RegisterActivity.class);
                registerIntent.putExtra("客户", "注册");
                startActivityForResult(registerIntent, 333);
                break;
            case R.id.ll_phone_login:
                Intent loginIntent = new Intent(this,RegisterActivity.class);
                loginIntent.putExtra("客户", "登录");
                startActivityForResult(loginIntent, 333);
                break;
            case R.id.ll_wechat_login:
                // Passes this activity as the PlatformActionListener, so the outcome comes back
                // through onComplete, onError or onCancel.
                OpenLogin.loginWechat(this, this);
                break;
            case R.id.tv_ignore:
                // Skipping closes the screen without setting a result.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, final HashMap<String, Object> userInfo) {
        // Runs loginWechatUser through Tasks.handler() rather than directly inside the platform
        // callback.
        Tasks.handler().post(new Runnable() {
            @Override
            public void run() {
                loginWechatUser(userInfo);
            }
        });
        logger.i("PlatformActionListener  onComplete " + platform.getName());

    }


    private void loginWechatUser(HashMap<String, Object> userInfo) {
        UIHelper.showMaterLoading(this, getResources().getString(R.string.logining));
        // The openid, nickname and head image URL come from the platform's user info map; only
        // openid is sent to the server, and the other two are kept for registration or for the
        // local User.
        final String openid =(String) userInfo.get("openid");
        final String nickname = (String) userInfo.get("nickname");
        final String headImgUrl = (String) userInfo.get("headimgurl");
        logger.d("openid"+openid+"nickname"+nickname+"headimgurl"+headImgUrl);
        HashMap<String,String> param = new HashMap<>();
        param.put("openid",openid);
        OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getUser_login_wx(), param, new OkHttpUtils.ResultCallback<AccessToken.TokenData>() {
            @Override
            public void onResponse(AccessToken.TokenData tokenData) {
                // Status "0" sends the user to registration with the WeChat profile as extras;
                // RESULT_OK is set first, and since RegisterActivity is started without a result
                // request, this screen finishes straight away.
                if(tokenData.getStatus().equals("0")){
                    setResult(RESULT_OK);
                    Intent registerIntent = new Intent(LoginActivity.this,RegisterActivity.class);
                    registerIntent.putExtra("openid",openid);
                    registerIntent.putExtra("nickname",nickname);
                    registerIntent.putExtra("headimgurl",headImgUrl);
                    registerIntent.putExtra("客户", "注册");
                    startActivity(registerIntent);
                    LoginActivity.this.finish();
                    UIHelper.hideMaterLoading();
                }else {
                    // Status "1" builds the signed-in User from the token data plus the WeChat
                    // nickname and avatar; any other status only hides the loading dialog and
                    // leaves the screen open.
                    if(tokenData.getStatus().equals("1")){
                        User user = new User();
                        user.setAccessToken(tokenData.getAccessToken());
                        user.setUserId(tokenData.getUserId());
                        user.setUser_id_pwd(tokenData.getUser_id_pwd());
                        user.setNikeName(nickname);
                        user.setHeadImgUrl(headImgUrl);
                        user.setIsWechatLogin(true);
                        // The new-user flag is set only when the token's isNew value equals "1".
                        user.setNew(StringUtils.equals(tokenData.getIsNew(), "1"));
                        AppContext.getAppContext().setUser(user);
                        AppContext.getAppContext().refreshApi();
                        EventHub.post(new BookUpdateEvent(user.isNew()));
                        AppContext.getAppContext().loadMessageCache();
                        AppContext.getAppContext().loadFriendsCache();
                        // The chat login runs asynchronously, so the loading dialog below is
                        // hidden before its outcome arrives, and the screen stays open until
                        // onSuccess finishes it.
                        loginHyphenate(tokenData.getUserId());
                    }
                    UIHelper.hideMaterLoading();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only hides the dialog; the user stays on this screen and can
                // try again.
                UIHelper.hideMaterLoading();
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        logger.e("PlatformActionListener  onError " + platform.getName());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        logger.e("PlatformActionListener  onCancel " + platform.getName());
    }

    /**
     * Signs the given user id in to the chat server and creates the account when login fails; the
     * local chat database is closed and the current user name set before login begins.
     */
    private void loginHyphenate(final String username) {
        ObneRelDBManager.getInstance().closeDatabase();
        ObneRelHelper.getInstance().setCurrentUserName(username + "");
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(username + "", "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // A failed nickname update is only logged and does not stop the login.
                        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(AppContext.defaultString.trim());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        ObneRelHelper.getInstance().getUserProfileManager().loadCurrentUserInfo();
                        logger.e("微信登陆--环信登陆成功");
                        setResult(RESULT_OK);
                        // Reaching here is what closes the screen after a WeChat login of a known
                        // user.
                        finish();
                    }

                    @Override
                    public void onError(int i, String s) {
                        logger.e(s+"-----------"+i);
                        // Any login error leads to createAccount and a fresh call to this method;
                        // if account creation throws, the loading dialog is hidden and the screen
                        // stays open.
                        try {
                            //开始注册
                            EMClient.getInstance().createAccount(username, "CHAT_PASSWORD_PLACEHOLDER");
                            loginHyphenate(username);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            UIHelper.hideMaterLoading();
                        }
                    }

                    @Override
					public void onProgress(int i, String s) {

                    }
                }
        );
    }

    @Override
    protected void onPause()
    {
        // Pause and resume are reported to MobclickAgent after the base class has handled them.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
