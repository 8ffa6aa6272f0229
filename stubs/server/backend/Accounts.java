/*
 * Part of the backend stand-in (see Backend): the users, with the SMS and picture codes that
 * registering and logging in check, and the user centre.
 */
package backend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Accounts {

    /** What a phone number must look like. */
    static final String PHONE = "1[3-9]\\d{9}";

    private final SecureRandom random = new SecureRandom();
    /** user_id → the user's fields, as the app's User reads them */
    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> pictureCodes = new ConcurrentHashMap<>();
    private int nextUserId = 1000;
    private Me me;

    void register(Backend backend) {
        me = backend.me;
        backend.on("mod/authimg2", request -> pictureCode(request.param("phone")));
        backend.on("user/sms", request -> sendSms(request.param("phone"), request.params.get("safecode")));
        backend.on("user/code_check", request -> checkCode(request.param("phone"), request.param("code"))
                ? Backend.ok("验证码正确") : Backend.error("验证码错误"));
        backend.on("user/reg", this::registerOrLogin);
        backend.on("user/reg_wx", this::registerOrLogin);
        backend.on("user/login", this::passwordLogin);
        backend.on("api/user_login_wx", this::wechatLogin);
        backend.on("api/user_center", request -> {
            Map<String, Object> user = users.get(request.param("user_id"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            Map<String, Object> answer = Backend.ok("");
            answer.put("user", user);
            return answer;
        });
    }

    /** The last SMS code sent to a phone, as the phone's owner would read it; null when none. */
    public String smsCodeOf(String phone) {
        return smsCodes.get(phone);
    }

    /** The code drawn on the last picture handed out for a phone; null when none. */
    public String pictureCodeOf(String phone) {
        return pictureCodes.get(phone);
    }

    public Map<String, Object> user(String userId) {
        return users.get(userId);
    }

    /** What others see of a user in a list: id, nickname and avatar. */
    Map<String, Object> publicUser(String userId) {
        Map<String, Object> user = user(userId);
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("user_id", userId);
        shown.put("nickname", user == null || user.get("nickname") == null ? "" : user.get("nickname"));
        shown.put("headImgUrl", user == null || user.get("headImgUrl") == null ? "" : user.get("headImgUrl"));
        return shown;
    }

    private byte[] pictureCode(String phone) throws IOException {
        String code = digits(4);
        pictureCodes.put(phone, code);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 120, 48);
        graphics.setColor(Color.DARK_GRAY);
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        graphics.drawString(code, 18, 36);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends a new code to a valid phone; where a picture code was handed out, it must match. */
    private Map<String, Object> sendSms(String phone, String safecode) {
        if (!phone.matches(PHONE)) {
            return Backend.error("手机号码格式不正确");
        }
        String picture = pictureCodes.get(phone);
        if (safecode != null && picture != null && !picture.equalsIgnoreCase(safecode)) {
            return Backend.error("图片验证码错误");
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return Backend.ok("验证码已发送");
    }

    /** Whether a code is the last SMS code sent to the phone. */
    boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /**
     * Registers a phone with its SMS code, or logs its owner in when the phone is known. A WeChat
     * openid (with nickname and headimgurl) sent along is bound to the account.
     */
    private Map<String, Object> registerOrLogin(Backend.Request request) {
        String phone = request.param("phone");
        if (!checkCode(phone, request.param("code"))) {
            return Backend.error("验证码错误");
        }
        smsCodes.remove(phone);
        Map<String, Object> user = findBy("phone", phone);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(phone);
        }
        for (String field : new String[]{"openid", "nickname", "headimgurl", "password"}) {
            if (!request.param(field).isEmpty()) {
                user.put(field.equals("headimgurl") ? "headImgUrl" : field, request.param(field));
            }
        }
        return loggedIn(user, isNew, isNew ? "注册成功" : "登录成功");
    }

    private Map<String, Object> passwordLogin(Backend.Request request) {
        Map<String, Object> user = findBy("phone", request.param("account"));
        if (user == null || request.param("password").isEmpty()
                || !request.param("password").equals(user.get("password"))) {
            return Backend.error("账号或密码错误");
        }
        return loggedIn(user, false, "登录成功");
    }

    /** An openid bound to an account logs in (status "1"); an unknown one answers status "0". */
    private Map<String, Object> wechatLogin(Backend.Request request) {
        String openid = request.param("openid");
        Map<String, Object> user = openid.isEmpty() ? null : findBy("openid", openid);
        if (user == null) {
            Map<String, Object> answer = Backend.error("该微信尚未注册");
            answer.put("exists", "0");
            return answer;
        }
        Map<String, Object> answer = loggedIn(user, false, "登录成功");
        answer.put("exists", "1");
        return answer;
    }

    private Map<String, Object> loggedIn(Map<String, Object> user, boolean isNew, String msg) {
        Map<String, Object> answer = Backend.ok(msg);
        answer.put("user_id", user.get("user_id"));
        answer.put("user_id_pwd", user.get("user_id_pwd"));
        answer.put("access_token", user.get("access_token"));
        answer.put("is_new", isNew ? "1" : "0");
        answer.put("user", user);
        return answer;
    }

    private synchronized Map<String, Object> newUser(String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        String userId = String.valueOf(nextUserId++);
        user.put("user_id", userId);
        user.put("user_id_pwd", UUID.randomUUID().toString().replace("-", ""));
        user.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        user.put("phone", phone);
        user.put("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        user.put("headImgUrl", "");
        user.put("money", "0.00");
        user.put("is_agent", 0);
        for (String field : new String[]{"sex", "area", "region", "work_age", "company", "store"}) {
            user.put(field, "");
        }
        users.put(userId, user);
        me.refresh(userId, false);
        return user;
    }

    /** The user whose field has that value; null when none. */
    Map<String, Object> findBy(String field, String value) {
        for (Map<String, Object> user : users.values()) {
            if (value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }
}
