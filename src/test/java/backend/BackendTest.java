package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnerel.www.AppContext;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.LoginData;
import com.obnerel.www.entity.SmsData;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private Backend backend;
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void appRegistersWithTheSmsCodeItWasSentAndIsRefusedAWrongOne() {
        ServiceGenerator_sendSms("13800001234");
        assertTrue(((SmsData) answers.get(0)).isSuccess());
        String code = backend.accounts.smsCodeOf("13800001234");

        register("13800001234", code.equals("000000") ? "111111" : "000000");
        assertEquals("0", ((LoginData) answers.get(1)).getStatus());
        register("13800001234", code);
        LoginData login = (LoginData) answers.get(2);
        assertTrue(login.isSuccess());
        assertEquals("13800001234", backend.accounts.user(login.getUserId()).get("phone"));

        AppContext.getAppContext().getLoginUser().setUserId(login.getUserId());
        AppContext.getAppContext().refreshApi();
        await(() -> AppContext.getAppContext().getApiUrl().getUser_center() != null);
        assertTrue(AppContext.getAppContext().getApiUrl().getUser_center().endsWith("user_id=" + login.getUserId()));
    }

    private void ServiceGenerator_sendSms(String phone) {
        com.obnerel.www.util.ServiceGenerator.createService(UserModule.class).sendSmsCode(phone, null)
                .enqueue(new CallbackHandler<SmsData>() {
                    @Override
                    public void onSuccess(SmsData data) {
                        answers.add(data);
                    }
                });
        int expected = answers.size() + 1;
        await(() -> answers.size() >= expected);
    }

    private void register(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        int expected = answers.size() + 1;
        OkHttpUtils.post(APIConstants.URL_REGISTER, params, new OkHttpUtils.ResultCallback<LoginData>() {
            @Override
            public void onResponse(LoginData data) {
                answers.add(data);
            }
        });
        await(() -> answers.size() >= expected);
    }

    private static void await(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }
}
