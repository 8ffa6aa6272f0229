/*
 * Part of the backend stand-in (see Backend): the native house books (house/*) — a book the editor
 * creates, its counters, comments, cover and page photos, listing and deleting — and the Qiniu
 * upload host the upload service puts the photos on.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Books {

    /** The bucket the upload tokens grant; the photos are served back as photos.example/<key>. */
    static final String BUCKET = "housebook";
    /** How long an upload token is good for, in seconds. */
    private static final long TOKEN_SECONDS = 3600;

    /** The access key and secret the tokens are signed with, made when the server starts. */
    private final String accessKey = UUID.randomUUID().toString().replace("-", "");
    private final byte[] secretKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private Backend backend;
    /** house id → the book as the app sent it (Book's JSON fields), with the cover URL as "image" */
    final Map<String, Map<String, Object>> books = new ConcurrentHashMap<>();
    /** house id → its comments, oldest first, as HousebookComments reads them */
    final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** house id → how often its details were read */
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** key → the file put on the upload host */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    void register(Backend backend) {
        this.backend = backend;
        backend.on("house/create-house", this::createHouse);
        backend.on("house/details", this::details);
        backend.on("house/upload-token", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("upToken", uploadToken());
            return success(data);
        });
        backend.on("house/create-image", this::createImage);
        backend.on("house/delete", this::delete);
        backend.on("house/comments", request -> success(commentsOf(request.param("house_id"))));
        backend.on("house/list", this::list);
        // Qiniu's form upload posts to the root of its upload host with no query string.
        backend.on("?", this::putFile);
    }

    /** A book saved by the editor; its id is the one the app made. */
    public Map<String, Object> book(String houseId) {
        return books.get(houseId);
    }

    /** The bytes put under a key on the upload host; null when none. */
    public byte[] file(String key) {
        return files.get(key);
    }

    /** A comment on a house book, as house/comments lists it (the replied user is optional). */
    public synchronized Map<String, Object> addComment(String houseId, String userId, String content, String replyUserId) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", String.valueOf(commentsOf(houseId).size() + 1));
        comment.put("house_id", houseId);
        comment.put("user_id", userId);
        comment.put("content", content);
        comment.put("created_at", Backend.now());
        comment.put("info", userInfo(userId));
        if (replyUserId != null && !replyUserId.isEmpty()) {
            comment.put("reply_id", replyUserId);
            Map<String, Object> reply = new LinkedHashMap<>();
            Map<String, Object> replied = userInfo(replyUserId);
            reply.put("id", replyUserId);
            reply.put("nickname", replied.get("nickname"));
            reply.put("headimgurl", replied.get("headimgurl"));
            comment.put("reply_info", reply);
        }
        comments.computeIfAbsent(houseId, id -> new CopyOnWriteArrayList<>()).add(comment);
        return comment;
    }

    private Map<String, Object> createHouse(Backend.Request request) {
        Map<String, Object> book = Backend.GSON.fromJson(request.bodyText(),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        String id = book == null ? null : (String) book.get("id");
        if (id == null || id.isEmpty()) {
            return failure(0, "楼书数据不完整");
        }
        Map<String, Object> saved = books.get(id);
        // Saved again after an edit: the new pages replace the old, the cover already put stays.
        if (saved != null && saved.get("image") != null) {
            book.put("image", saved.get("image"));
        } else {
            book.remove("image");
        }
        books.put(id, book);
        return success("保存成功");
    }

    private Map<String, Object> details(Backend.Request request) {
        String houseId = request.param("house_id");
        if (!books.containsKey(houseId)) {
            return failure(30001, "楼书不存在");
        }
        int read = hits.merge(houseId, 1, Integer::sum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("comment", String.valueOf(commentsOf(houseId).size()));
        data.put("hits", String.valueOf(read));
        // no endpoint likes a native house book, so there are no likes to count or list
        data.put("like_number", "0");
        data.put("is_like", "0");
        data.put("likes", new ArrayList<>());
        return success(data);
    }

    /**
     * The URL of a photo put on the upload host: with ?type=cover the book's cover (its bundle id
     * is the book's id), otherwise the page photo with that bundle id.
     */
    private Map<String, Object> createImage(Backend.Request request) {
        String url = request.param("url");
        String bundleId = request.param("bundle_id");
        String key = url.substring(url.indexOf("://") < 0 ? 0 : url.indexOf('/', url.indexOf("://") + 3) + 1);
        if (!files.containsKey(key)) {
            return failure(0, "图片未上传");
        }
        if ("cover".equals(request.param("type"))) {
            Map<String, Object> book = books.get(bundleId);
            if (book == null) {
                return failure(30001, "楼书不存在");
            }
            book.put("image", url);
            return success("封面已保存");
        }
        for (Map<String, Object> book : books.values()) {
            for (Map<String, Object> element : elementsOf(book)) {
                if (bundleId.equals(element.get("bundle_id"))) {
                    element.put("url", url);
                    return success("图片已保存");
                }
            }
        }
        return failure(0, "没有这张图片");
    }

    private Map<String, Object> delete(Backend.Request request) {
        Map<String, Object> body = Backend.GSON.fromJson(request.bodyText(),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        String houseId = body == null ? "" : String.valueOf(body.get("house_id"));
        if (books.remove(houseId) == null) {
            return failure(30001, "楼书不存在");
        }
        comments.remove(houseId);
        hits.remove(houseId);
        return success("删除成功");
    }

    /** The saved books, newest first, of the user_id given or of everyone, as Book reads them. */
    private Map<String, Object> list(Backend.Request request) {
        String userId = request.param("user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> book : books.values()) {
            if (!userId.isEmpty() && !userId.equals(book.get("userId"))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : new String[]{"id", "userId", "name", "type", "image", "share_title", "price",
                    "description", "latitude", "longitude"}) {
                item.put(field, book.get(field));
            }
            // the broker page's rows read these: the stars (a whole number), the title and the selling point
            item.put("level", book.get("level") == null ? "0" : book.get("level"));
            item.put("title", book.get("name"));
            item.put("describe", book.get("description"));
            list.add(0, item);
        }
        return success(list);
    }

    /**
     * Qiniu's form upload: the multipart fields token, key and file. The token must be one this
     * server signed and not expired; the file is kept under the key, served back at that path (the
     * photo host's URL), and answered with the key and the file's Qiniu etag.
     */
    private Object putFile(Backend.Request request) throws Exception {
        Map<String, byte[]> parts = request.multipart();
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        if (!validToken(token)) {
            // Qiniu refuses a bad token with HTTP status 401. This answer goes out with status
            // 200, and only its "error" field marks the refusal.
            return uploadError("bad token");
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return uploadError("file is missing");
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : etag(file);
        files.put(key, file);
        backend.on(key, photo -> files.get(key));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", key);
        answer.put("hash", etag(file));
        return answer;
    }

    /** A Qiniu upload token: access key, signature and the URL-safe Base64 of the put policy. */
    String uploadToken() throws Exception {
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        String policy = "{\"scope\":\"" + BUCKET + "\",\"deadline\":" + deadline + "}";
        String encoded = urlSafe(policy.getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(encoded) + ":" + encoded;
    }

    private boolean validToken(String token) throws Exception {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey) || !parts[1].equals(sign(parts[2]))) {
            return false;
        }
        Map<String, Object> policy = Backend.GSON.fromJson(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        return ((Number) policy.get("deadline")).longValue() >= System.currentTimeMillis() / 1000;
    }

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
        return urlSafe(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Qiniu's etag of a file up to 4 MB: 0x16 and the SHA-1 of the bytes, URL-safe Base64. */
    private static String etag(byte[] file) throws Exception {
        // Qiniu tags a file above 4 MB with 0x96 and the SHA-1 of its 4 MB blocks' SHA-1s. This
        // stub always uses 0x16 and the SHA-1 of the whole file, so a larger file gets a different
        // hash than Qiniu would give.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        byte[] tagged = new byte[sha1.length + 1];
        tagged[0] = 0x16;
        System.arraycopy(sha1, 0, tagged, 1, sha1.length);
        return urlSafe(tagged);
    }

    private static String urlSafe(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private List<Map<String, Object>> commentsOf(String houseId) {
        return comments.getOrDefault(houseId, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> elementsOf(Map<String, Object> book) {
        List<Map<String, Object>> elements = new ArrayList<>();
        Object pages = book.get("data");
        if (pages instanceof List) {
            for (Object page : (List<Object>) pages) {
                Object pageElements = ((Map<String, Object>) page).get("elements");
                if (pageElements instanceof List) {
                    elements.addAll((List<Map<String, Object>>) pageElements);
                }
            }
        }
        return elements;
    }

    /** The commenter as LikeUser reads it, from the accounts. */
    private Map<String, Object> userInfo(String userId) {
        Map<String, Object> user = backend.accounts.user(userId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", userId);
        info.put("user_id", userId);
        info.put("nickname", user == null ? userId : user.get("nickname"));
        info.put("headimgurl", user == null ? "" : user.get("headImgUrl"));
        return info;
    }

    /** The house API's answers carry status "success" with data or a message (RawData, ApiDTO). */
    private static Map<String, Object> success(Object dataOrMessage) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "success");
        answer.put("code", 0);
        answer.put(dataOrMessage instanceof String ? "message" : "data", dataOrMessage);
        return answer;
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "error");
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** Qiniu answers a refused upload with its reason under "error". */
    private static Map<String, Object> uploadError(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", message);
        return answer;
    }
}
