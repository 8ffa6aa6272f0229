/*
 * Part of the backend stand-in (see Backend): the message centre.
 * - Comment messages: the threads of comments others left on a user's house books (the comments
 *   themselves are Nearby's), one message per book and commenter, with a del_url that takes the
 *   thread off the user's list until something newer is said in it; a thread's messages, paged, and
 *   replies to it.
 * - The ads of the message tab (location 2) and of the template list (location 1).
 * - The system assistant (楼书小助手): each user's history with it, which starts with a welcome
 *   article; its menu, whose items send an article into the history or open a page; the user's text
 *   and picture replies; an article as a web page.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Messages {

    /** The assistant's user id in its history, as the app reads it */
    private static final String ASSISTANT = "0";
    private static final String WELCOME = "100";

    /** The assistant's articles: key_id → {key_id, niName, outline, image, body} */
    final Map<String, Map<String, Object>> articles = new LinkedHashMap<>();
    /** The assistant's menu as the app reads it (MessageDetailMenu.Menu, with _child) */
    final List<Map<String, Object>> menus = new ArrayList<>();
    /** The ads: {ad_id, location_id, niName, outline, image, url} */
    final List<Map<String, Object>> ads = new ArrayList<>();
    /** user_id → the user's history with the assistant, oldest first; "at" is its time in seconds */
    final Map<String, List<Map<String, Object>>> systemHistory = new ConcurrentHashMap<>();
    /** user_id → key_id of a comment thread → when the user took it off the message list */
    final Map<String, Map<String, String>> deletedThreads = new ConcurrentHashMap<>();

    private Backend backend;
    private int nextId = 1;

    Messages() {
        article(WELCOME, "欢迎使用口袋楼书", "制作楼书、海报和微信问候，分享给客户；有问题随时在这里给楼书小助手留言。",
                "楼书小助手会在这里告诉您新模板、积分和活动的消息。底部菜单里有使用帮助，也可以直接输入文字或发送图片。");
        article("101", "如何制作楼书", "在“制作”页选一个楼书模板，换上楼盘的图片，写好卖点，几分钟就能做好一本楼书。",
                "选模板 → 换图片 → 写卖点 → 保存。做好的楼书在“我的”里可以随时修改。");
        article("102", "如何分享楼书", "做好的楼书可以分享到微信好友、朋友圈和微博，客户的留言会出现在“消息”页。",
                "打开楼书，点“分享”，选择微信好友、朋友圈或微博。客户在楼书上的留言会出现在“消息”页，点开即可回复。");
        article("103", "积分怎么用", "每天登录、制作和分享楼书都能得积分，积分可以兑换模板。",
                "积分可在“我的 - 积分”里查看，兑换的模板在制作时可以直接使用。");
        article("104", "本月活动：模板限时免费", "本月新上线的楼书模板限时免费使用。", "活动期间，新上线的楼书模板无需积分即可使用。");
        article("105", "邀请经纪人，赚积分", "每邀请一位经纪人注册，双方各得 50 积分。", "在“我的”里把邀请链接分享给同行，对方注册后积分自动到账。");

        Map<String, Object> help = menu("使用帮助", "0", "");
        help.put("_child", new ArrayList<>(List.of(menu("制作楼书", "101", ""), menu("分享楼书", "102", ""))));
        menus.add(help);
        menus.add(menu("积分说明", "103", ""));
        menus.add(menu("最新活动", "0", articleUrl("104")));

        ads.add(ad("1", "1", "新模板限时免费", "本月新上线的楼书模板限时免费使用", articleUrl("104")));
        ads.add(ad("2", "2", "邀请经纪人，赚积分", "每邀请一位经纪人注册，双方各得 50 积分", articleUrl("105")));
    }

    private void article(String keyId, String title, String outline, String body) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("key_id", keyId);
        article.put("niName", title);
        article.put("outline", outline);
        article.put("image", Catalog.CDN + "system_push/" + keyId + ".png");
        article.put("body", body);
        articles.put(keyId, article);
    }

    private Map<String, Object> menu(String name, String materialId, String url) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("key_id", String.valueOf(nextId++));
        menu.put("niName", name);
        menu.put("material_id", materialId);
        menu.put("url", url);
        menu.put("status", "1");
        return menu;
    }

    private Map<String, Object> ad(String adId, String location, String title, String outline, String url) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", adId);
        ad.put("location_id", location);
        ad.put("niName", title);
        ad.put("outline", outline);
        ad.put("image", Catalog.CDN + "ads/" + adId + ".png");
        ad.put("url", url);
        return ad;
    }

    /** An article as a page, at the URL table's system_push_view */
    private static String articleUrl(String keyId) {
        return Backend.API_HOST + "?gop=app_2&app=api&act=system_push_view&key_id=" + keyId;
    }

    void register(Backend backend) {
        this.backend = backend;
        backend.on("api/msg_comment_wx", request -> commentMessages(request.param("user_id")));
        backend.on("message/comment_del", request -> deleteThread(request.param("user_id"), request.param("key_id")));
        backend.on("loushu/comment_info", request -> thread(request.param("user_id"), request.param("key_id"),
                Backend.number(request.param("page"), 1)));
        backend.on("loushu/comment", request -> reply(request.param("user_id"), request.param("loushu_id"),
                request.param("reply_id"), request.param("content")));
        backend.on("api/ad_list", request -> adList(request.param("location_id")));
        backend.on("api/system_push_list", request -> systemList(request.param("user_id"),
                request.param("lastTime"), Backend.number(request.param("page"), 1)));
        backend.on("api/system_push_menu", request -> {
            Map<String, Object> answer = Backend.ok("");
            answer.put("list", menus);
            return answer;
        });
        backend.on("api/system_push_menu_click", request -> menuClick(request.param("user_id"), request.param("material_id")));
        backend.on("api/system_push_reply", request -> replyText(request.param("user_id"), request.param("outline")));
        backend.on("api/system_push_reply_image", request -> replyImage(request.param("user_id"), request.param("image")));
        backend.on("api/system_push_view", request -> articlePage(request.param("key_id")));
    }

    // ---- comment messages ----

    /**
     * The user's comment messages: for each of their books and each other user who commented on
     * it, the thread's latest message, unread ("0") while the commenter said something the owner
     * hasn't read; oldest first, as the app keeps them.
     */
    private Map<String, Object> commentMessages(String userId) {
        if (backend.accounts.user(userId) == null) {
            return Backend.error("用户不存在");
        }
        Map<String, String> deleted = deletedThreads.getOrDefault(userId, Collections.emptyMap());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> root : threadRoots(userId)) {
            List<Map<String, Object>> messages = threadMessages(root);
            Map<String, Object> latest = messages.get(messages.size() - 1);
            String keyId = (String) root.get("key_id");
            if (deleted.containsKey(keyId) && ((String) latest.get("addTime")).compareTo(deleted.get(keyId)) <= 0) {
                continue;
            }
            String commenter = (String) root.get("user_id");
            boolean unread = false;
            for (Map<String, Object> message : messages) {
                unread |= commenter.equals(message.get("user_id")) && !Boolean.TRUE.equals(message.get("read"));
            }
            Map<String, Object> user = backend.accounts.publicUser(commenter);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("key_id", keyId);
            data.put("id", keyId);
            data.put("loushu_id", root.get("loushu_id"));
            data.put("user_id", commenter);
            data.put("reply_id", "0");
            data.put("content", latest.get("content"));
            data.put("status", unread ? "0" : "1");
            data.put("addTime", latest.get("addTime"));
            data.put("created_at", latest.get("addTime"));
            data.put("_user", user);
            data.put("headimgurl", user.get("headImgUrl"));
            data.put("type", "user");
            data.put("del_url", Backend.API_HOST + "?gop=app&app=message&act=comment_del&user_id=" + userId
                    + "&key_id=" + keyId);
            list.add(data);
        }
        list.sort((a, b) -> ((String) a.get("addTime")).compareTo((String) b.get("addTime")));
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        return answer;
    }

    /** The first comment of each other user on each of the owner's books: what names a thread */
    private List<Map<String, Object>> threadRoots(String ownerId) {
        List<Map<String, Object>> roots = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        synchronized (backend.nearby.comments) {
            for (Map<String, Object> comment : backend.nearby.comments) {
                Map<String, Object> book = backend.nearby.books.get(comment.get("loushu_id"));
                String thread = comment.get("loushu_id") + "/" + comment.get("user_id");
                if (book != null && ownerId.equals(book.get("user_id")) && !ownerId.equals(comment.get("user_id"))
                        && !seen.contains(thread)) {
                    seen.add(thread);
                    roots.add(comment);
                }
            }
        }
        return roots;
    }

    /** A thread, oldest first: the commenter's comments on the book and the replies made to them there */
    private List<Map<String, Object>> threadMessages(Map<String, Object> root) {
        Object bookId = root.get("loushu_id");
        String commenter = (String) root.get("user_id");
        List<Map<String, Object>> messages = new ArrayList<>();
        synchronized (backend.nearby.comments) {
            for (Map<String, Object> comment : backend.nearby.comments) {
                if (bookId.equals(comment.get("loushu_id")) && (commenter.equals(comment.get("user_id"))
                        || commenter.equals(String.valueOf(comment.get("reply_id"))))) {
                    messages.add(comment);
                }
            }
        }
        return messages;
    }

    /** Takes a thread off the owner's message list; it comes back when something newer is said. */
    private Map<String, Object> deleteThread(String userId, String keyId) {
        Map<String, Object> root = Nearby.find(backend.nearby.comments, "key_id", keyId);
        Map<String, Object> book = root == null ? null : backend.nearby.books.get(root.get("loushu_id"));
        if (book == null || !userId.equals(book.get("user_id"))) {
            return Backend.error("消息不存在");
        }
        deletedThreads.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).put(keyId, Backend.now());
        return Backend.ok("删除成功");
    }

    /**
     * A page of a thread (ChatsData): newest page first, oldest first within it, with the book it
     * is about. Its owner reading it reads the commenter's messages.
     */
    private Map<String, Object> thread(String userId, String keyId, int page) {
        Map<String, Object> root = Nearby.find(backend.nearby.comments, "key_id", keyId);
        Map<String, Object> book = root == null ? null : backend.nearby.books.get(root.get("loushu_id"));
        if (book == null) {
            return Backend.error("留言不存在");
        }
        String ownerId = (String) book.get("user_id");
        String commenter = (String) root.get("user_id");
        if (!userId.equals(ownerId) && !userId.equals(commenter)) {
            return Backend.error("无权查看该留言");
        }
        List<Map<String, Object>> messages = threadMessages(root);
        if (userId.equals(ownerId)) {
            for (Map<String, Object> message : messages) {
                if (commenter.equals(message.get("user_id"))) {
                    message.put("read", true);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : newestPage(messages, page)) {
            list.add(threadRow(message));
        }
        Map<String, Object> owner = backend.accounts.publicUser(ownerId);
        Map<String, Object> loushu = new LinkedHashMap<>();
        loushu.put("loushu_id", book.get("loushu_id"));
        loushu.put("niName", book.get("niName"));
        loushu.put("maidian", book.get("maidian"));
        loushu.put("image", book.get("image"));
        loushu.put("user_id", ownerId);
        loushu.put("nickname", owner.get("nickname"));
        loushu.put("headimgurl", owner.get("headImgUrl"));
        loushu.put("created_at", book.get("addTime"));
        loushu.put("_user", owner);
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        answer.put("loushu", loushu);
        answer.put("page", page(page, messages.size()));
        return answer;
    }

    private Map<String, Object> threadRow(Map<String, Object> message) {
        Map<String, Object> user = backend.accounts.publicUser((String) message.get("user_id"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("key_id", message.get("key_id"));
        row.put("loushu_id", message.get("loushu_id"));
        row.put("user_id", message.get("user_id"));
        row.put("reply_id", String.valueOf(message.get("reply_id")));
        row.put("content", message.get("content"));
        row.put("addTime", message.get("addTime"));
        row.put("created_at", message.get("addTime"));
        row.put("sort", "H5");
        row.put("nickname", user.get("nickname"));
        row.put("headimgurl", user.get("headImgUrl"));
        row.put("_user", user);
        row.put("status", Boolean.TRUE.equals(message.get("read")) ? "1" : "0");
        return row;
    }

    /**
     * A reply in a thread (reply_id: the thread's key_id): the book's owner answers the commenter,
     * the commenter just comments again. Answers the new message (ChatsDataResult).
     */
    private Map<String, Object> reply(String userId, String bookId, String threadKey, String content) {
        Map<String, Object> root = Nearby.find(backend.nearby.comments, "key_id", threadKey);
        if (root == null || backend.accounts.user(userId) == null) {
            return Backend.error("留言不存在");
        }
        String commenter = (String) root.get("user_id");
        String book = bookId.isEmpty() ? (String) root.get("loushu_id") : bookId;
        Map<String, Object> answer = backend.nearby.comment(userId, book, userId.equals(commenter) ? "0" : commenter, content);
        if (!"1".equals(answer.get("status"))) {
            return answer;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> message = Nearby.find(backend.nearby.comments, "key_id", (String) answer.get("key_id"));
        data.put("list", List.of(threadRow(message)));
        answer.put("data", data);
        return answer;
    }

    // ---- ads ----

    /** The ads of a location ("1" the template list, "2" the message tab); all of them without one */
    private Map<String, Object> adList(String location) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ad : ads) {
            if (location.isEmpty() || location.equals(ad.get("location_id"))) {
                list.add(ad);
            }
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        return answer;
    }

    // ---- system assistant ----

    /** The user's history with the assistant; a user new to it is welcomed first */
    private List<Map<String, Object>> history(String userId) {
        return systemHistory.computeIfAbsent(userId, id -> {
            List<Map<String, Object>> history = Collections.synchronizedList(new ArrayList<>());
            history.add(articleRow(articles.get(WELCOME)));
            return history;
        });
    }

    /**
     * A page of the history (ChatsData) up to lastTime (seconds; now when missing): the newest
     * page first, oldest first within it.
     */
    private Map<String, Object> systemList(String userId, String lastTime, int page) {
        if (backend.accounts.user(userId) == null) {
            return Backend.error("用户不存在");
        }
        long until = lastTime.matches("\\d+") ? Long.parseLong(lastTime) : nowSeconds();
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (history(userId)) {
            for (Map<String, Object> row : history(userId)) {
                if ((Long) row.get("at") <= until) {
                    rows.add(row);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : newestPage(rows, page)) {
            Map<String, Object> shown = new LinkedHashMap<>(row);
            shown.remove("at");
            list.add(shown);
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        answer.put("page", page(page, rows.size()));
        return answer;
    }

    /** A menu item with an article sends the article into the user's history */
    private Map<String, Object> menuClick(String userId, String materialId) {
        Map<String, Object> article = articles.get(materialId);
        if (article == null || backend.accounts.user(userId) == null) {
            return Backend.error("菜单不存在");
        }
        history(userId).add(articleRow(article));
        return Backend.ok("");
    }

    private Map<String, Object> replyText(String userId, String outline) {
        if (backend.accounts.user(userId) == null) {
            return Backend.error("用户不存在");
        }
        if (outline.trim().isEmpty()) {
            return Backend.error("内容为空");
        }
        Map<String, Object> row = userRow(userId, "text");
        row.put("outline", outline);
        history(userId).add(row);
        return Backend.ok("发送成功");
    }

    /** A picture the user sent, as the hex of its bytes; it is kept and served at its own address */
    private Map<String, Object> replyImage(String userId, String hex) {
        if (backend.accounts.user(userId) == null) {
            return Backend.error("用户不存在");
        }
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            return Backend.error("图片为空");
        }
        byte[] picture = new byte[hex.length() / 2];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Map<String, Object> row = userRow(userId, "image");
        String path = "data/upload/system_push/" + row.get("key_id") + ".png";
        backend.on(path, request -> picture);
        row.put("image", Backend.API_HOST + path);
        history(userId).add(row);
        return Backend.ok("发送成功");
    }

    /** An article as a web page (bytes of HTML) */
    private Object articlePage(String keyId) {
        Map<String, Object> article = articles.get(keyId);
        if (article == null) {
            return Backend.error("文章不存在");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + article.get("niName")
                + "</title></head><body><h2>" + article.get("niName") + "</h2><img src=\"" + article.get("image")
                + "\" width=\"100%\"><p>" + article.get("outline") + "</p><p>" + article.get("body") + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private Map<String, Object> articleRow(Map<String, Object> article) {
        Map<String, Object> row = row(ASSISTANT, "news");
        row.put("key_id", article.get("key_id"));
        row.put("niName", article.get("niName"));
        row.put("outline", article.get("outline"));
        row.put("image", article.get("image"));
        return row;
    }

    private Map<String, Object> userRow(String userId, String sort) {
        Map<String, Object> row = row(userId, sort);
        Map<String, Object> user = backend.accounts.publicUser(userId);
        row.put("headimgurl", user.get("headImgUrl"));
        row.put("_user", user);
        return row;
    }

    private synchronized Map<String, Object> row(String userId, String sort) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("key_id", "sp" + nextId++);
        row.put("user_id", userId);
        row.put("sort", sort);
        row.put("addTime", Backend.now());
        row.put("at", nowSeconds());
        return row;
    }

    // ---- helpers ----

    /** The page-th page (from 1) counted from the newest end of an oldest-first list */
    private static <T> List<T> newestPage(List<T> all, int page) {
        int to = Math.max(all.size() - (page - 1) * Backend.PAGE_SIZE, 0);
        return new ArrayList<>(all.subList(Math.max(to - Backend.PAGE_SIZE, 0), to));
    }

    /** PageData: next is 0 when there is no older page */
    private static Map<String, Object> page(int page, int total) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", page);
        data.put("next", page * Backend.PAGE_SIZE < total ? page + 1 : 0);
        data.put("pagesize", Backend.PAGE_SIZE);
        return data;
    }

    private static long nowSeconds() {
        return LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
