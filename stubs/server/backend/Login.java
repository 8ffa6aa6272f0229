/*
 * Part of the backend stand-in (see Backend): what logging in and completing the profile call
 * beyond Accounts: the password reset and the profile update, on Accounts' users.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Login {

    /** The profile fields set_field_all may change, as the app's User names them in JSON. */
    private static final String[] PROFILE_FIELDS = {"nickname", "phone", "area", "region", "sex", "work_age", "headImgUrl"};

    private final SecureRandom random = new SecureRandom();
    private Accounts accounts;

    void register(Backend backend) {
        accounts = backend.accounts;
        backend.on("user/pwd_new", this::resetPassword);
        backend.on("user/set_field_all", this::updateProfile);
    }

    /** 找回密码: the phone's SMS code gets its owner a new password, sent to the phone by SMS. */
    private Map<String, Object> resetPassword(Backend.Request request) {
        String phone = request.param("phone");
        if (!accounts.checkCode(phone, request.param("code"))) {
            return Backend.error("验证码错误");
        }
        Map<String, Object> user = accounts.findBy("phone", phone);
        if (user == null) {
            return Backend.error("该手机号尚未注册");
        }
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        user.put("password", password.toString());
        System.out.println("[backend] SMS to " + phone + ": 您的新密码是 " + password);
        return Backend.ok("新密码已通过短信发送到您的手机");
    }

    /**
     * Sets the profile fields sent. The profile form (user_id, nickname, area, region, sex,
     * work_age) is answered with status "1"/"0"; a whole User sent as JSON with "success"/"error".
     */
    private Map<String, Object> updateProfile(Backend.Request request) {
        boolean json = request.contentType.startsWith("application/json");
        Map<String, String> fields = new HashMap<>(request.params);
        if (json) {
            Map<String, Object> body = Backend.GSON.fromJson(request.bodyText(),
                    new TypeToken<Map<String, Object>>() {}.getType());
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (entry.getValue() instanceof String) {
                    fields.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        Map<String, Object> user = accounts.user(String.valueOf(fields.get("user_id")));
        if (user == null) {
            return answer(json, false, "用户不存在");
        }
        for (String field : PROFILE_FIELDS) {
            if (fields.get(field) != null) {
                user.put(field, fields.get(field));
            }
        }
        return answer(json, true, "保存成功");
    }

    private static Map<String, Object> answer(boolean json, boolean success, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", json ? (success ? "success" : "error") : (success ? "1" : "0"));
        answer.put("message", message);
        answer.put("msg", message);
        return answer;
    }
}
