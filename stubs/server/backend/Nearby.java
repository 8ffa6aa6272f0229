/*
 * Part of the backend stand-in (see Backend): the users' house books (楼书) and the nearby feed. A
 * book pushed with a note shows in the feed of every user within reach of where it was pushed,
 * newest push first; users like, collect and comment on it, and its owner hears of new comments.
 * Also the dynamics (动态) near a user, and the place search of the house book's map page (the
 * places this server knows are its books that have a place). Books come in through addBook
 * (whatever makes a book calls it), dynamics through addDynamic.
 *
 * The URL table's endpoints ("api/...") carry the asking user as user_id; the old house API
 * ("house/...", "user/...", Retrofit) sends none, so it acts for the user last seen on this device.
 */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Nearby {

    /** How far the feed reaches from the asking user, in km */
    static final double REACH_KM = 50;

    private Accounts accounts;
    /** loushu_id → the book's fields (as HouseSourceData/NearbyHousebook read them) and its push */
    final Map<String, Map<String, Object>> books = new ConcurrentHashMap<>();
    /** loushu_id → user_id → when they liked it */
    final Map<String, Map<String, String>> likes = new ConcurrentHashMap<>();
    /** loushu_id → user_id → when they collected it */
    final Map<String, Map<String, String>> keeps = new ConcurrentHashMap<>();
    /** every comment, oldest first: key_id, loushu_id, user_id, reply_id, content, addTime, read */
    final List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<>());
    /** every dynamic, oldest first */
    final List<Map<String, Object>> dynamics = Collections.synchronizedList(new ArrayList<>());
    /** user_id → where the user last asked for the feed from: {latitude, longitude} */
    final Map<String, double[]> lastLocation = new ConcurrentHashMap<>();
    private volatile String deviceUser = "";
    private int nextId = 1;

    void register(Backend backend) {
        this.accounts = backend.accounts;
        backend.on("api/loushu_list", request -> request.param("latitude").isEmpty()
                ? myBooks(asker(request), request) : feed(asker(request), request));
        backend.on("loushu/loushu", request -> myBooks(request.param("user_id"), request));
        backend.on("api/loushu_zan", request -> {
            String book = request.param("loushu_id");
            if (!books.containsKey(book)) {
                return Backend.error("楼书不存在");
            }
            return toggle(likes, book, asker(request)) ? Backend.ok("点赞成功") : Backend.ok("已取消点赞");
        });
        backend.on("api/loushu_keep", request -> keep(request.param("loushu_id"), asker(request)));
        backend.on("loushu/keep", request -> keep(request.param("loushu_id"),
                request.param("user_id").isEmpty() ? deviceUser : request.param("user_id")));
        backend.on("api/loushu_comment", request -> comment(asker(request), request.param("loushu_id"),
                request.param("reply_id"), request.param("content")));
        backend.on("api/loushu_comment_delete", request -> deleteComment(asker(request), request.param("key_id")));
        backend.on("api/loushu_comment_new", request -> newComments(asker(request)));
        backend.on("message/nearby-messages", request -> readNewComments(request.param("user_id")));
        backend.on("api/loushu_push", request -> push(asker(request), request.param("loushu_id"), request.param("push_desc")));
        backend.on("loushu/del", request -> deleteBook(request.param("user_id"), request.param("loushu_id")));
        backend.on("api/dynamic_list", request -> dynamicList(asker(request), request));
        backend.on("api/dynamic_share_all", request -> {
            Map<String, Object> dynamic = find(dynamics, "dynamic_id", request.param("id"));
            if (dynamic == null) {
                return Backend.error("动态不存在");
            }
            dynamic.put("shares", (Integer) dynamic.get("shares") + 1);
            return Backend.ok("分享成功");
        });

        // the map page's place search (TMapModule, a JSON body): status 0 and "query ok" on success
        backend.on("house/search", request -> {
            Map<?, ?> body = Backend.GSON.fromJson(request.bodyText(), Map.class);
            // lat and lng come as strings, pageIndex as a number
            return places(Double.parseDouble(String.valueOf(body.get("lat"))), Double.parseDouble(String.valueOf(body.get("lng"))),
                    body.get("pageIndex") == null ? 1 : ((Number) body.get("pageIndex")).intValue());
        });
        backend.on("house/suggestion", request -> {
            Map<?, ?> body = Backend.GSON.fromJson(request.bodyText(), Map.class);
            return suggestions(body.get("keyword") == null ? "" : String.valueOf(body.get("keyword")));
        });

        // the old house API (UserModule, BookModule): answers in RawData/DTO form, status "success"
        backend.on("user/nearby-house", request -> {
            Map<String, Object> book = books.get(request.param("house_id"));
            if (book == null) {
                return rawError("楼书不存在");
            }
            Map<String, Object> answer = rawOk("");
            answer.put("data", entry(book, deviceUser, true, true, lastLocation.get(deviceUser)));
            return answer;
        });
        backend.on("loushu/zan", request -> {
            String book = request.param("loushu_id");
            if (!books.containsKey(book)) {
                return rawError("楼书不存在");
            }
            likes.computeIfAbsent(book, k -> new ConcurrentHashMap<>()).putIfAbsent(deviceUser, Backend.now());
            return rawOk("点赞成功");
        });
        backend.on("user/delete-collections", request -> {
            Map<String, String> keptBy = keeps.get(request.param("house_id"));
            if (keptBy == null || keptBy.remove(deviceUser) == null) {
                return rawError("没有收藏这本楼书");
            }
            return rawOk("已取消收藏");
        });
        backend.on("house/create-comment", request -> {
            Map<String, Object> answer = comment(deviceUser, request.param("house_id"),
                    request.param("reply_user_id"), request.param("content"));
            return "1".equals(answer.get("status")) ? rawOk((String) answer.get("msg")) : rawError((String) answer.get("msg"));
        });
    }

    /**
     * Adds a book of a user and answers its loushu_id. fields are the book's own (niName, image,
     * price, mianji, huxing, address, maidian, level, latitude, longitude); the rest is kept here.
     */
    public synchronized String addBook(String userId, Map<String, ?> fields) {
        String id = String.valueOf(nextId++);
        Map<String, Object> book = new ConcurrentHashMap<>();
        for (String field : new String[]{"niName", "image", "price", "mianji", "huxing", "address", "maidian"}) {
            book.put(field, fields.containsKey(field) ? String.valueOf(fields.get(field)) : "");
        }
        book.put("level", fields.containsKey("level") ? String.valueOf(fields.get("level")) : "0");
        if (fields.containsKey("latitude") && fields.containsKey("longitude")) {
            book.put("latitude", Double.parseDouble(String.valueOf(fields.get("latitude"))));
            book.put("longitude", Double.parseDouble(String.valueOf(fields.get("longitude"))));
        }
        book.put("loushu_id", id);
        book.put("user_id", userId);
        book.put("views", "0");
        book.put("addTime", Backend.now());
        book.put("seq", Integer.parseInt(id));
        books.put(id, book);
        return id;
    }

    /**
     * Adds a dynamic of a user at a place: type 1 pictures, 2 a video, 3 a link (title, url and a
     * cover in images), 4 text only. Answers its dynamic_id.
     */
    public synchronized String addDynamic(String userId, int type, String content, List<String> images,
                                          String video, String title, String url, double latitude, double longitude) {
        Map<String, Object> dynamic = new ConcurrentHashMap<>();
        String id = String.valueOf(nextId++);
        dynamic.put("dynamic_id", id);
        dynamic.put("user_id", userId);
        dynamic.put("type", String.valueOf(type));
        dynamic.put("content", content == null ? "" : content);
        dynamic.put("images", images == null ? new ArrayList<String>() : new ArrayList<>(images));
        dynamic.put("video", video == null ? "" : video);
        dynamic.put("title", title == null ? "" : title);
        dynamic.put("url", url == null ? "" : url);
        dynamic.put("latitude", latitude);
        dynamic.put("longitude", longitude);
        dynamic.put("addtimes", Backend.now());
        dynamic.put("shares", 0);
        dynamics.add(dynamic);
        return id;
    }

    /** The user a URL-table request comes from; the device's user from then on. */
    private String asker(Backend.Request request) {
        String userId = request.param("user_id");
        if (!userId.isEmpty()) {
            deviceUser = userId;
        }
        return userId;
    }

    /** The pushed books within reach of the asking place (or the one asked for), newest push first. */
    private Map<String, Object> feed(String userId, Backend.Request request) {
        double latitude = Double.parseDouble(request.param("latitude"));
        double longitude = Double.parseDouble(request.param("longitude"));
        lastLocation.put(userId, new double[]{latitude, longitude});
        String only = request.param("loushu_id");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> book : books.values()) {
            if (!only.isEmpty() ? only.equals(book.get("loushu_id"))
                    : book.containsKey("pushTime") && book.containsKey("latitude")
                    && distance(book, latitude, longitude) <= REACH_KM) {
                found.add(book);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> book) -> (Integer) book.getOrDefault("pushSeq", 0)).reversed());
        int page = Backend.number(request.param("page"), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> book : Backend.slice(found, page, Backend.PAGE_SIZE)) {
            list.add(entry(book, userId, "1".equals(request.param("zan")), "1".equals(request.param("comment")),
                    new double[]{latitude, longitude}));
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        answer.put("page", Backend.page(page, found.size(), Backend.PAGE_SIZE));
        return answer;
    }

    /** A user's own books, newest first, in pages of pagesize. */
    private Map<String, Object> myBooks(String userId, Backend.Request request) {
        List<Map<String, Object>> own = booksOf(userId);
        int pageSize = Backend.number(request.param("pagesize"), Backend.PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> book : Backend.slice(own, Backend.number(request.param("page"), 0), pageSize)) {
            list.add(entry(book, userId, false, false, null));
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        return answer;
    }

    private List<Map<String, Object>> booksOf(String userId) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> book : books.values()) {
            if (userId.equals(book.get("user_id"))) {
                own.add(book);
            }
        }
        own.sort(Comparator.comparing((Map<String, Object> book) -> (Integer) book.get("seq")).reversed());
        return own;
    }

    /**
     * A book as the lists read it (HouseSourceData and NearbyHousebook share the keys), seen by
     * viewer: its counts, whether the viewer liked or kept it, and on request who liked it and its
     * comments; the distance when a place is given.
     */
    private Map<String, Object> entry(Map<String, Object> book, String viewer, boolean withLikes,
                                      boolean withComments, double[] from) {
        String id = (String) book.get("loushu_id");
        Map<String, String> likedBy = likes.getOrDefault(id, Collections.emptyMap());
        Map<String, String> keptBy = keeps.getOrDefault(id, Collections.emptyMap());
        List<Map<String, Object>> bookComments = commentsOn(id);
        Map<String, Object> entry = new LinkedHashMap<>();
        for (String field : new String[]{"loushu_id", "user_id", "niName", "image", "price", "mianji", "huxing",
                "address", "maidian", "views", "addTime", "push_desc", "pushTime", "video"}) {
            entry.put(field, book.get(field));
        }
        entry.put("_image", book.get("image"));
        entry.put("created_at", book.get("addTime"));
        entry.put("upTime", String.valueOf(LocalDateTime.parse((String) book.get("addTime"), Backend.TIME)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
        entry.put("is_push", book.containsKey("pushTime") ? "1" : "0");
        if (book.containsKey("latitude")) {
            entry.put("latitude", String.valueOf(book.get("latitude")));
            entry.put("longitude", String.valueOf(book.get("longitude")));
        }
        if (from != null && book.containsKey("latitude")) {
            entry.put("distance", String.format("%.1f", distance(book, from[0], from[1])));
        }
        entry.put("zan", String.valueOf(likedBy.size()));
        entry.put("is_zan", likedBy.containsKey(viewer) ? "1" : "0");
        entry.put("is_keep", keptBy.containsKey(viewer) ? "1" : "0");
        entry.put("comments_app", String.valueOf(bookComments.size()));
        entry.put("comments_wx", "0");
        entry.put("web_view_url", Backend.API_HOST + "?gop=app&app=loushu&act=view&loushu_id=" + id);
        // what the Me tab's rows share and delete by
        entry.put("share_url", Backend.API_HOST + "?gop=wx_client&app=loushu&act=&loushu_id=" + id + "&user_id=" + book.get("user_id"));
        entry.put("share_desc", book.get("maidian"));
        entry.put("del_url", Backend.API_HOST + "?gop=app&app=loushu&act=del&loushu_id=" + id + "&user_id=" + book.get("user_id"));
        Map<String, Object> owner = accounts.publicUser((String) book.get("user_id"));
        entry.put("_user", owner);
        entry.put("nickname", owner.get("nickname"));
        entry.put("headimgurl", owner.get("headImgUrl"));
        if (withLikes) {
            List<Map<String, Object>> zans = new ArrayList<>();
            for (Map.Entry<String, String> like : likedBy.entrySet()) {
                Map<String, Object> zan = new LinkedHashMap<>();
                zan.put("loushu_id", id);
                zan.put("user_id", like.getKey());
                zan.put("addTime", like.getValue());
                zan.put("_user", accounts.publicUser(like.getKey()));
                zans.add(zan);
            }
            entry.put("_zan", zans);
        }
        if (withComments) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> comment : bookComments) {
                list.add(commentData(comment));
            }
            entry.put("_comment", list);
        }
        return entry;
    }

    /** Likes or unlikes for a user; true when it is now liked. Collecting works the same way. */
    private boolean toggle(Map<String, Map<String, String>> marks, String book, String userId) {
        Map<String, String> by = marks.computeIfAbsent(book, k -> new ConcurrentHashMap<>());
        if (by.remove(userId) != null) {
            return false;
        }
        by.put(userId, Backend.now());
        return true;
    }

    private Map<String, Object> keep(String book, String userId) {
        if (!books.containsKey(book)) {
            return Backend.error("楼书不存在");
        }
        return toggle(keeps, book, userId) ? Backend.ok("收藏成功") : Backend.ok("已取消收藏");
    }

    /** A comment, or a reply to a user (replyTo: that user's id; empty or "0" for none). */
    synchronized Map<String, Object> comment(String userId, String book, String replyTo, String content) {
        if (!books.containsKey(book)) {
            return Backend.error("楼书不存在");
        }
        if (content.trim().isEmpty()) {
            return Backend.error("评论内容为空");
        }
        Map<String, Object> comment = new ConcurrentHashMap<>();
        String keyId = String.valueOf(nextId++);
        comment.put("key_id", keyId);
        comment.put("loushu_id", book);
        comment.put("user_id", userId);
        comment.put("reply_id", Backend.number(replyTo, 0));
        comment.put("content", content);
        comment.put("addTime", Backend.now());
        // the owner's own comments are no news to the owner
        comment.put("read", userId.equals(books.get(book).get("user_id")));
        comments.add(comment);
        Map<String, Object> answer = Backend.ok("评论成功");
        answer.put("key_id", keyId);
        return answer;
    }

    private Map<String, Object> deleteComment(String userId, String keyId) {
        Map<String, Object> comment = find(comments, "key_id", keyId);
        if (comment == null) {
            return Backend.error("评论不存在");
        }
        if (!userId.equals(comment.get("user_id"))) {
            return Backend.error("只能删除自己的评论");
        }
        comments.remove(comment);
        return Backend.ok("删除成功");
    }

    /** Comments by others on the user's books not seen yet. */
    private List<Map<String, Object>> unread(String userId) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (comments) {
            for (Map<String, Object> comment : comments) {
                Map<String, Object> book = books.get(comment.get("loushu_id"));
                if (book != null && userId.equals(book.get("user_id")) && !(Boolean) comment.get("read")) {
                    found.add(comment);
                }
            }
        }
        return found;
    }

    /** How many new comments the user has, and who wrote the latest. */
    private Map<String, Object> newComments(String userId) {
        List<Map<String, Object>> found = unread(userId);
        Map<String, Object> answer = Backend.ok("");
        answer.put("count", found.size());
        answer.put("_user", found.isEmpty() ? null : accounts.publicUser((String) found.get(found.size() - 1).get("user_id")));
        return answer;
    }

    /** The new comments on the user's books, newest first; they are read from now on. */
    private Map<String, Object> readNewComments(String userId) {
        List<Map<String, Object>> found = unread(userId);
        Collections.reverse(found);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> comment : found) {
            comment.put("read", true);
            list.add(commentData(comment));
        }
        Map<String, Object> answer = rawOk("");
        answer.put("data", list);
        return answer;
    }

    /** Pushes a book of the user to the feed with a note, from the book's place or the user's. */
    private Map<String, Object> push(String userId, String bookId, String note) {
        Map<String, Object> book = books.get(bookId);
        if (book == null || !userId.equals(book.get("user_id"))) {
            return Backend.error("只能推送自己的楼书");
        }
        if (!book.containsKey("latitude")) {
            double[] place = lastLocation.get(userId);
            if (place == null) {
                return Backend.error("无法获取定位信息");
            }
            book.put("latitude", place[0]);
            book.put("longitude", place[1]);
        }
        synchronized (this) {
            book.put("pushSeq", nextId++);
        }
        book.put("push_desc", note);
        book.put("pushTime", Backend.now());
        return Backend.ok("推送成功");
    }

    private Map<String, Object> deleteBook(String userId, String bookId) {
        Map<String, Object> book = books.get(bookId);
        if (book == null || !userId.equals(book.get("user_id"))) {
            return Backend.error("楼书不存在");
        }
        books.remove(bookId);
        likes.remove(bookId);
        keeps.remove(bookId);
        comments.removeIf(comment -> bookId.equals(comment.get("loushu_id")));
        return Backend.ok("删除成功");
    }

    /** Dynamics within reach, newest first; pages count from 1. */
    private Map<String, Object> dynamicList(String userId, Backend.Request request) {
        double latitude = Double.parseDouble(request.param("latitude"));
        double longitude = Double.parseDouble(request.param("longitude"));
        lastLocation.put(userId, new double[]{latitude, longitude});
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (dynamics) {
            for (Map<String, Object> dynamic : dynamics) {
                if (distance(dynamic, latitude, longitude) <= REACH_KM) {
                    found.add(0, dynamic);
                }
            }
        }
        int page = Math.max(Backend.number(request.param("page"), 1), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> dynamic : Backend.slice(found, page - 1, Backend.PAGE_SIZE)) {
            Map<String, Object> item = new LinkedHashMap<>(dynamic);
            item.remove("shares");
            item.put("latitude", String.valueOf(dynamic.get("latitude")));
            item.put("longitude", String.valueOf(dynamic.get("longitude")));
            item.put("distance", String.format("%.1f", distance(dynamic, latitude, longitude)));
            item.put("_user", accounts.publicUser((String) dynamic.get("user_id")));
            list.add(item);
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        answer.put("page", Backend.page(page - 1, page, found.size(), Backend.PAGE_SIZE));
        return answer;
    }

    /** The places within reach of a point, nearest first, a page (from 1) of PAGE_SIZE, as LocDTO. */
    private Map<String, Object> places(double latitude, double longitude, int pageIndex) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> book : books.values()) {
            if (book.containsKey("latitude") && distance(book, latitude, longitude) <= REACH_KM) {
                found.add(book);
            }
        }
        found.sort(Comparator.comparingDouble(book -> distance(book, latitude, longitude)));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> book : Backend.slice(found, Math.max(pageIndex, 1) - 1, Backend.PAGE_SIZE)) {
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("title", book.get("niName"));
            place.put("address", book.get("address"));
            place.put("location", point(book));
            data.add(place);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "query ok");
        answer.put("count", found.size());
        answer.put("data", data);
        return answer;
    }

    /**
     * The places whose name or address holds the keyword, as KeywordDTO. The region (a city) does
     * not narrow them: the places here carry no city.
     */
    private Map<String, Object> suggestions(String keyword) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (!keyword.trim().isEmpty()) {
            for (Map<String, Object> book : books.values()) {
                if (book.containsKey("latitude") && (String.valueOf(book.get("niName")).contains(keyword)
                        || String.valueOf(book.get("address")).contains(keyword))) {
                    Map<String, Object> place = new LinkedHashMap<>();
                    place.put("title", book.get("niName"));
                    place.put("location", point(book));
                    data.add(place);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "query ok");
        answer.put("count", data.size());
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> point(Map<String, Object> at) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("lat", at.get("latitude"));
        point.put("lng", at.get("longitude"));
        return point;
    }

    /** The comments on a book, oldest first. */
    List<Map<String, Object>> commentsOn(String book) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (comments) {
            for (Map<String, Object> comment : comments) {
                if (book.equals(comment.get("loushu_id"))) {
                    found.add(comment);
                }
            }
        }
        return found;
    }

    /** A comment as CommentData reads it. */
    private Map<String, Object> commentData(Map<String, Object> comment) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String field : new String[]{"key_id", "loushu_id", "user_id", "reply_id", "content", "addTime"}) {
            data.put(field, comment.get(field));
        }
        data.put("id", comment.get("key_id"));
        data.put("_user", accounts.publicUser((String) comment.get("user_id")));
        int replyTo = (Integer) comment.get("reply_id");
        data.put("_user_reply", replyTo == 0 ? null : accounts.publicUser(String.valueOf(replyTo)));
        return data;
    }

    /** Great-circle distance in km from a place to what has latitude/longitude. */
    private static double distance(Map<String, Object> at, double latitude, double longitude) {
        double lat1 = Math.toRadians((Double) at.get("latitude"));
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(longitude - (Double) at.get("longitude"));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The item of a list whose field has that value; null when none. */
    static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
        synchronized (list) {
            for (Map<String, Object> item : list) {
                if (value.equals(item.get(field))) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The old house API's answers (RawData, the DTOs): status "success" or "error". */
    private static Map<String, Object> rawOk(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "success");
        answer.put("message", message);
        return answer;
    }

    private static Map<String, Object> rawError(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "error");
        answer.put("message", message);
        return answer;
    }
}
