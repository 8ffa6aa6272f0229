package backend;

import static backend.AppRunner.receiveSmsCode;
import static backend.AppRunner.type;
import static backend.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.exceptions.HyphenateException;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.person.OrganizingMeActivity;
import com.obnerel.www.ui.activity.person.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The login jobs through the app's own screens against the backend stand-in: register a phone with
 * its picture and SMS codes (an empty or wrong code is refused), complete the profile, then log in
 * again with a new SMS code; WeChat login, first binding a phone, then logging in; the account
 * taken on another device logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Both the register and the later login use this one number, so the second SMS login finds the
     * account the first one created.
     */
    private static final String PHONE = "13800138000";
    private Backend backend;

    @Before
    public void startBackend() throws IOException {
        // Each test gets a freshly started backend, and it is stopped after the test.
        backend = Backend.start();
        // IM sessions outlive a test in the same JVM. Logging out first lets the later checks of
        // getCurrentUser see only the login made by this test.
        EMClient.getInstance().logout(true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void registerCompleteProfileAndLogInAgain() {
        startApp();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("客户", "注册")).setup().get();
        receiveSmsCode(register, backend, PHONE);

        register.findViewById(R.id.btn_submit).performClick();
        // Checked straight after the tap, with no wait. An empty code is therefore refused on the
        // spot, before anything reaches the backend.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = backend.accounts.smsCodeOf(PHONE);
        // Changes only the sixth digit, by +1 mod 10, so the code is wrong by exactly one digit.
        // For example "123459" becomes "123450". The code must be at least six characters with a
        // digit sixth, or this throws or builds a different string.
        type(register, R.id.et_sms_num, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        register.findViewById(R.id.btn_submit).performClick();
        // Unlike the empty code, this refusal comes back from the backend, so the toast is
        // awaited.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.et_sms_num, code);
        register.findViewById(R.id.btn_submit).performClick();
        // peek leaves the intent in place, so the get below still finds it.
        waitUntil(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        Intent profileIntent = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(OrganizingMeActivity.class.getName(), profileIntent.getComponent().getClassName());

        // a new user completes the profile, which stores the user and logs in to the IM
        OrganizingMeActivity profile = Robolectric.buildActivity(OrganizingMeActivity.class, profileIntent).setup().get();
        type(profile, R.id.ed_user_name, "王经纪");
        profile.findViewById(R.id.iv_sex_boy).performClick();
        profile.findViewById(R.id.et_main_region).performClick();
        // Confirms the picker's first selection unchanged. That selection is what produces the
        // stored "北京 东城区" below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        type(profile, R.id.et_main_area, "国贸");
        profile.findViewById(R.id.et_work_age).performClick();
        // Likewise, the work-age picker's first choice is stored as "1年".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        profile.findViewById(R.id.btn_complete).performClick();
        waitUntil(profile::isFinishing);

        String userId = AppContext.getAppContext().getLoginUser().getUserId();
        // This is the map the backend itself holds, so the profile saved through the screen is
        // read here directly.
        Map<String, Object> stored = backend.accounts.user(userId);
        assertEquals("王经纪", stored.get("nickname"));
        assertEquals("北京 东城区", stored.get("region"));
        assertEquals("1", stored.get("sex"));
        assertEquals("1年", stored.get("work_age"));
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
        // Robolectric only records the started activity. The profile's result is handed back to
        // the register screen by hand.
        shadowOf(register).receiveResult(profileIntent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // logged in, the app keeps the assistant's menus for the user
        waitUntil(() -> AppContext.getAppContext().getCache().contains("cache_message_detail_menu" + userId));

        // logged out, the same phone logs in with a new code: no profile screen this time
        AppContext.getAppContext().logout();
        // The app logout does not end the IM session on its own. Without this, the next check of
        // getCurrentUser would pass on the old session.
        EMClient.getInstance().logout(true);
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("客户", "登录")).setup().get();
        receiveSmsCode(login, backend, PHONE);
        type(login, R.id.et_sms_num, backend.accounts.smsCodeOf(PHONE));
        login.findViewById(R.id.btn_submit).performClick();
        // An existing account finishes the login screen directly; no profile screen is started
        // this time.
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(userId, AppContext.getAppContext().getLoginUser().getUserId());
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
        // the profile then comes from the server; the login's ids stay
        waitUntil(() -> "王经纪".equals(AppContext.getAppContext().getLoginUser().getNikeName()));
        assertEquals("1", AppContext.getAppContext().getLoginUser().getSex());
        // user_id_pwd must be the one the backend stored, even after the profile from the server
        // replaces the local user.
        assertEquals(stored.get("user_id_pwd"), AppContext.getAppContext().getLoginUser().getUser_id_pwd());
    }

    @Test
    public void wechatLoginFirstBindsAPhoneThenLogsIn() {
        AppContext app = AppContext.getAppContext();
        startApp();

        // an openid the server does not know (status 0) goes on to bind a phone
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_wechat_login).performClick();
        waitUntil(login::isFinishing);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), bindIntent.getComponent().getClassName());
        String openid = bindIntent.getStringExtra("openid");
        // An empty openid would leave nothing to bind the phone to.
        assertTrue(openid.length() > 0);
        assertFalse(app.isLoggedIn());

        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, bindIntent).setup().get();
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        receiveSmsCode(bind, backend, PHONE);
        type(bind, R.id.et_sms_num, backend.accounts.smsCodeOf(PHONE));
        bind.findViewById(R.id.btn_submit).performClick();
        // The backend holds no account before the bind. The first account to appear is therefore
        // the one the bind created.
        waitUntil(() -> !backend.accounts.users.isEmpty());
        String userId = (String) backend.accounts.users.values().iterator().next().get("user_id");
        assertEquals(openid, backend.accounts.user(userId).get("openid"));

        // now the openid is known (status 1): WeChat logs the user in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.ll_wechat_login).performClick();
        waitUntil(again::isFinishing);
        // With the openid now bound, the same button logs in and finishes with RESULT_OK instead
        // of opening the bind screen.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(userId, app.getLoginUser().getUserId());
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void accountTakenOnAnotherDeviceLogsOutBackToLogin() throws Exception {
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("user_id", "3001");
        stored.put("nickname", "王经纪");
        backend.accounts.users.put("3001", stored);
        AppContext.getAppContext().setUser(new User("3001", "王经纪", ""));
        try {
            // The IM account may already exist in this JVM; that failure is the only one ignored.
            EMClient.getInstance().createAccount("3001", "CHAT_PASSWORD_PLACEHOLDER");
        } catch (HyphenateException alreadyThere) {
            // created by an earlier test in this JVM
        }
        EMClient.getInstance().login("3001", "CHAT_PASSWORD_PLACEHOLDER", null);

        // the IM drops the session: the app brings up its main screen with the notice
        EMLocalServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        Intent conflict = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), conflict.getComponent().getClassName());
        AppRunner runner = new AppRunner();
        try {
            Activity main = runner.startMain(conflict);
            assertEquals(MainActivity.class, main.getClass());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.force_logout),
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
            assertFalse(AppContext.getAppContext().isLoggedIn());
            // The forced logout ends the IM session as well as the app's login.
            assertEquals(null, EMClient.getInstance().getCurrentUser());

            // While logged out, the message tab leads to the login screen.
            main.findViewById(R.id.item_message).performClick();
            assertEquals(LoginActivity.class, runner.settle().getClass());
        } finally {
            runner.close();
        }
    }

    /** Starts the app's main screen, which loads the URL table (logged out, as logging in needs it). */
    private static void startApp() {
        // Builds the screen logged out. Logging in needs the URL table this screen loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // it opens the product tour of a first start; the tests go on to log in instead
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).getNextStartedActivityForResult();
        // The WeChat login URL is the entry the WeChat test needs first. Once it is present, the
        // table has loaded.
        waitUntil(() -> AppContext.getAppContext().getApiUrl().getUser_login_wx() != null);
    }
}
