/*
 * Part of the backend stand-in (see Backend): finding other brokers — the user search and
 * recommendation of UserModule, and a user's profile by id — on Accounts' users.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Friends {

    /** What another user may not see of a user. */
    private static final List<String> PRIVATE_FIELDS = Arrays.asList("password", "access_token", "user_id_pwd", "openid");

    private Accounts accounts;

    void register(Backend backend) {
        accounts = backend.accounts;
        // searchUsers(keyword, user_id), getRecommendData() and getUserInfo(user_id) share one
        // address; they differ in what they send: a keyword (even an empty one), nothing, a user id.
        backend.on("user/user", request -> {
            if (request.params.containsKey("keyword")) {
                return search(request.param("keyword"), request.param("user_id"));
            }
            if (!request.param("user_id").isEmpty()) {
                return profile(request.param("user_id"));
            }
            return recommend();
        });
    }

    /**
     * The users whose phone or nickname holds the keyword, or, without a keyword, the user of that
     * id, as RecommendData. Nobody found answers no page (HTTP 404): the app's callers read the
     * first entry of a successful answer and take a failure as "not found".
     */
    private Map<String, Object> search(String keyword, String userId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> user : accounts.users.values()) {
            boolean match = keyword.isEmpty()
                    ? userId.equals(user.get("user_id"))
                    : text(user, "phone").contains(keyword) || text(user, "nickname").contains(keyword);
            if (match) {
                found.add(recommedInfo(user));
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("_list", found);
        return answer;
    }

    /** Every registered broker, the newest first, as RecommendData. */
    private Map<String, Object> recommend() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : accounts.users.values()) {
            list.add(recommedInfo(user));
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt((String) b.get("user_id")),
                Integer.parseInt((String) a.get("user_id"))));
        Map<String, Object> answer = Backend.ok("");
        answer.put("_list", list);
        return answer;
    }

    /** The user of that id as UserList (the fields as User reads them, the private ones left out). */
    private Map<String, Object> profile(String userId) {
        Map<String, Object> user = accounts.user(userId);
        if (user == null) {
            return Backend.error("用户不存在");
        }
        Map<String, Object> shown = new LinkedHashMap<>(user);
        shown.keySet().removeAll(PRIVATE_FIELDS);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(shown);
        Map<String, Object> answer = Backend.ok("");
        answer.put("_list", list);
        return answer;
    }

    /** A user as RecommedInfo reads one; fields the user never set are empty strings. */
    private static Map<String, Object> recommedInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", text(user, "user_id"));
        info.put("nickname", text(user, "nickname"));
        info.put("headimgurl", text(user, "headImgUrl"));
        info.put("_headimgurl", text(user, "headImgUrl"));
        info.put("sex", text(user, "sex"));
        info.put("area", text(user, "area"));
        info.put("work_age", text(user, "work_age"));
        info.put("phone", text(user, "phone"));
        info.put("type", Integer.valueOf(1).equals(user.get("is_agent")) ? "认证经纪人" : "经纪人");
        return info;
    }

    private static String text(Map<String, Object> user, String field) {
        Object value = user.get(field);
        return value == null ? "" : String.valueOf(value);
    }
}
