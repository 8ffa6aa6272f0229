/*
 * Part of the backend stand-in (see Backend): what the Me tab and the screens around it ask for —
 * the user's posters (海报), the profile edits (one field, the phone with its SMS code, the
 * avatar), the books a user collected, who liked a book and the comment threads on the user's
 * books (all on Nearby's books and comments), the points with their levels and weekly report, the
 * company groups a user binds to, and the help list.
 *
 * Posters come in through addPoster (whatever makes one calls it), points through award (what
 * earns them) and exchange (a template bought with points).
 */
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Me {

    private static final DateTimeFormatter SHORT_TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    /** The profile fields set_field may change, as the app's User names them in JSON. */
    private static final String[] FIELDS = {"nickname", "sex", "work_age", "region", "area", "company", "store"};
    /** level_id, title, points earned to reach it, points given on reaching it */
    private static final String[][] LEVELS = {
            {"1", "见习经纪人", "0", "0"},
            {"2", "经纪人", "100", "10"},
            {"3", "资深经纪人", "300", "20"},
            {"4", "金牌经纪人", "600", "30"},
            {"5", "明星经纪人", "1000", "50"}};

    private Backend backend;
    private Accounts accounts;
    /** every user's posters, oldest first, with their owner's user_id */
    final List<Map<String, Object>> posters = new CopyOnWriteArrayList<>();
    /** the points rules an entry of the ledger names: option_id → niName, jifen, every_day, mark */
    final Map<String, Map<String, Object>> options = new LinkedHashMap<>();
    /** user_id → the user's points entries, oldest first */
    final Map<String, List<Map<String, Object>>> ledger = new ConcurrentHashMap<>();
    /** user_id → the template ids the user bought with points */
    final Map<String, Set<String>> exchanged = new ConcurrentHashMap<>();
    /** the company groups (集团) users bind to, each with its 8-character code */
    final List<Map<String, Object>> groups = new CopyOnWriteArrayList<>();
    /** the help articles: title and page */
    final List<String[]> help = new ArrayList<>();
    private int nextId = 1;

    Me() {
        option("1", "每日登录", 2, "1", "每天第一次登录");
        option("2", "分享楼书", 5, "0", "分享楼书给客户");
        option("3", "完善资料", 20, "0", "完善个人资料");
        option("4", "兑换模板", 0, "0", "用积分兑换模板");
        option("5", "升级奖励", 0, "0", "等级提升赠送");
        group("1", "安居地产", "AJ000001");
        group("2", "好房置业", "HF000002");
        help.add(new String[]{"个人店铺功能使用帮助", "2"});
        help.add(new String[]{"楼书等制作使用帮助", "3"});
        help.add(new String[]{"客户/经纪人消息使用帮助", "4"});
        help.add(new String[]{"附近功能使用帮助", "5"});
    }

    void register(Backend backend) {
        this.backend = backend;
        this.accounts = backend.accounts;
        backend.on("api/haibao_list", request -> posterList(request.param("user_id"), request));
        backend.on("haibao/del", request -> deletePoster(request.param("user_id"), request.param("loushu_id")));
        backend.on("user/set_field", this::setField);
        backend.on("user/set_phone", this::setPhone);
        backend.on("user/avatar", this::uploadAvatar);
        backend.on("loushu/keep_list", request -> keepList(request.param("user_id"),
                Backend.number(request.param("page"), 0)));
        backend.on("loushu/zan_list", request -> zanList(request.param("loushu_id")));
        backend.on("loushu/comment_list", request -> commentList(request.param("user_id"), request.param("loushu_id")));
        backend.on("api/jifen_list", request -> pointsList(request.param("user_id"),
                Math.max(Backend.number(request.param("page"), 1), 1)));
        backend.on("api/jifen_template", request -> pointsTemplates(request.param("user_id")));
        backend.on("api/getfilialecode", request -> {
            Map<String, Object> group = find(groups, "code", request.param("code").trim());
            Map<String, Object> answer = group == null ? Backend.error("集团编码不存在") : Backend.ok("");
            answer.put("filiale_name", group == null ? "" : group.get("filiale_name"));
            if (group != null) {
                answer.putAll(group);
            }
            return answer;
        });
        backend.on("api/user_binding_filiale", this::bindGroup);
        backend.on("api/help_list", request -> {
            Map<String, Object> answer = Backend.ok("");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] article : help) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("niName", article[0]);
                item.put("url", Backend.API_HOST + "?gop=app&app=zixun&key_id=" + article[1]
                        + "&user_id=" + request.param("user_id"));
                list.add(item);
            }
            answer.put("list", list);
            return answer;
        });
    }

    /**
     * Adds a poster of a user and answers its id. fields are the poster's own (niName, image,
     * price, mianji, huxing, address, maidian, video, template_id); the rest is kept here.
     */
    public synchronized String addPoster(String userId, Map<String, ?> fields) {
        String id = "hb" + nextId++;
        Map<String, Object> poster = new ConcurrentHashMap<>();
        for (String field : new String[]{"niName", "image", "price", "mianji", "huxing", "address", "maidian",
                "video", "template_id"}) {
            poster.put(field, fields.containsKey(field) ? String.valueOf(fields.get(field)) : "");
        }
        poster.put("loushu_id", id);
        poster.put("user_id", userId);
        poster.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
        poster.put("views", "0");
        posters.add(poster);
        return id;
    }

    /**
     * Gives a user the points of a rule (its own amount when points is 0), with a note; a rule
     * marked every_day gives once a day. Reaching a new level gives its reward and raises the
     * level-up alert.
     */
    public synchronized void award(String userId, String optionId, int points, String mark) {
        Map<String, Object> option = options.get(optionId);
        int amount = points != 0 ? points : (Integer) option.get("jifen");
        if ("1".equals(option.get("every_day"))) {
            for (Map<String, Object> entry : ledger.getOrDefault(userId, Collections.emptyList())) {
                if (optionId.equals(entry.get("option_id")) && LocalDate.now().equals(((LocalDateTime) entry.get("time")).toLocalDate())) {
                    return;
                }
            }
        }
        int before = levelIndex(earned(userId));
        entry(userId, optionId, amount, mark);
        int after = levelIndex(earned(userId));
        for (int level = before + 1; level <= after; level++) {
            entry(userId, "5", Integer.parseInt(LEVELS[level][3]), "升级为" + LEVELS[level][1]);
        }
        refresh(userId, after > before);
    }

    /** Buys a template with points; false when it was bought already or the points are short. */
    public synchronized boolean exchange(String userId, String templateId) {
        Map<String, Object> template = backend.catalog.template(templateId);
        Map<String, Object> user = accounts.user(userId);
        if (template == null || user == null || exchanged.getOrDefault(userId, Collections.emptySet()).contains(templateId)) {
            return false;
        }
        int price = Backend.number(String.valueOf(template.get("jifen")), 0);
        if (balance(userId) < price) {
            return false;
        }
        entry(userId, "4", -price, "兑换模板：" + template.get("niName"));
        exchanged.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(templateId);
        refresh(userId, false);
        return true;
    }

    // ---- posters ----

    private Map<String, Object> posterList(String userId, Backend.Request request) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> poster : posters) {
            if (userId.equals(poster.get("user_id"))) {
                own.add(0, poster);
            }
        }
        int pageSize = Backend.number(request.param("pagesize"), Backend.PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> poster : Backend.slice(own, Backend.number(request.param("page"), 0), pageSize)) {
            list.add(posterEntry(poster));
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        return answer;
    }

    /** A poster as MeAdapter reads it (HouseSourceData): its pages, share card and counts. */
    private Map<String, Object> posterEntry(Map<String, Object> poster) {
        String id = (String) poster.get("loushu_id");
        String owner = (String) poster.get("user_id");
        Map<String, Object> entry = new LinkedHashMap<>(poster);
        entry.put("_image", poster.get("image"));
        entry.put("_price", poster.get("price"));
        entry.put("_mianji", String.valueOf(poster.get("mianji")).isEmpty() ? "" : poster.get("mianji") + "㎡");
        String page = Backend.API_HOST + "?gop=app&app=haibao&act=view&loushu_id=" + id + "&user_id=" + owner;
        entry.put("web_view_url", page);
        entry.put("loupan_url", page);
        entry.put("share_url", Backend.API_HOST + "?gop=wx_client&app=haibao&act=&loushu_id=" + id + "&user_id=" + owner);
        entry.put("share_title", poster.get("niName"));
        entry.put("share_desc", poster.get("maidian"));
        entry.put("image_share", poster.get("image"));
        entry.put("views_url", Backend.API_HOST + "?gop=app&app=haibao&act=view_list&loushu_id=" + id);
        entry.put("zan_url", Backend.API_HOST + "?gop=app&app=haibao&act=zan_list&loushu_id=" + id);
        entry.put("comment_url", Backend.API_HOST + "?gop=app&app=haibao&act=comment_list&loushu_id=" + id);
        entry.put("del_url", Backend.API_HOST + "?gop=app&app=haibao&act=del&loushu_id=" + id + "&user_id=" + owner);
        Map<String, Object> loupan = new LinkedHashMap<>();
        loupan.put("loupan_id", id);
        loupan.put("address", poster.get("address"));
        loupan.put("views", poster.get("views"));
        loupan.put("zans", "0");
        loupan.put("comments", "0");
        loupan.put("video", poster.get("video"));
        entry.put("_loupan", loupan);
        return entry;
    }

    private Map<String, Object> deletePoster(String userId, String id) {
        Map<String, Object> poster = find(posters, "loushu_id", id);
        if (poster == null || !userId.equals(poster.get("user_id"))) {
            return Backend.error("海报不存在");
        }
        posters.remove(poster);
        return Backend.ok("删除成功");
    }

    // ---- profile ----

    private Map<String, Object> setField(Backend.Request request) {
        Map<String, Object> user = accounts.user(request.param("user_id"));
        String field = request.param("field");
        if (user == null) {
            return Backend.error("用户不存在");
        }
        if (!java.util.Arrays.asList(FIELDS).contains(field)) {
            return Backend.error("不能修改该项");
        }
        if (request.param("value").trim().isEmpty()) {
            return Backend.error("内容不能为空");
        }
        user.put(field, request.param("value").trim());
        return Backend.ok("保存成功");
    }

    /** Binds a new phone with the SMS code last sent to it; a phone of another user is refused. */
    private Map<String, Object> setPhone(Backend.Request request) {
        Map<String, Object> user = accounts.user(request.param("user_id"));
        String phone = request.param("phone");
        if (user == null) {
            return Backend.error("用户不存在");
        }
        if (!phone.matches(Accounts.PHONE)) {
            return Backend.error("手机号码格式不正确");
        }
        if (!accounts.checkCode(phone, request.param("code"))) {
            return Backend.error("验证码错误");
        }
        for (Map.Entry<String, Map<String, Object>> other : accounts.users.entrySet()) {
            if (!other.getKey().equals(request.param("user_id")) && phone.equals(other.getValue().get("phone"))) {
                return Backend.error("该手机号已绑定其他账号");
            }
        }
        user.put("phone", phone);
        return Backend.ok("绑定成功");
    }

    /** Keeps the uploaded avatar, serves it at a new address and makes it the user's. */
    private Map<String, Object> uploadAvatar(Backend.Request request) {
        Map<String, Object> user = accounts.user(request.param("user_id"));
        byte[] picture = request.multipart().get("avatar");
        if (user == null) {
            return Backend.error("用户不存在");
        }
        if (picture == null || picture.length == 0) {
            return Backend.error("请选择头像图片");
        }
        String path;
        synchronized (this) {
            path = "avatar/" + request.param("user_id") + "/" + nextId++ + ".jpg";
        }
        backend.on(path, avatar -> picture);
        String url = Catalog.CDN + path;
        user.put("headImgUrl", url);
        Map<String, Object> answer = Backend.ok("头像上传成功");
        answer.put("_headimgurl", url);
        answer.put("url", url);
        return answer;
    }

    // ---- collections, likes and comments on Nearby's books ----

    /** The books the user collected, latest first, with their owners; pages count from 0. */
    private Map<String, Object> keepList(String userId, int page) {
        List<String[]> kept = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> keptBy : backend.nearby.keeps.entrySet()) {
            String time = keptBy.getValue().get(userId);
            if (time != null && backend.nearby.books.containsKey(keptBy.getKey())) {
                kept.add(new String[]{keptBy.getKey(), time});
            }
        }
        kept.sort(Comparator.comparing((String[] keep) -> keep[1]).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] keep : Backend.slice(kept, page, Backend.PAGE_SIZE)) {
            Map<String, Object> book = backend.nearby.books.get(keep[0]);
            String owner = (String) book.get("user_id");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("_loushu", bookEntry(book));
            data.put("user_id", owner);
            data.put("user_info", accounts.publicUser(owner));
            data.put("name", book.get("niName"));
            data.put("image", book.get("image"));
            data.put("created_at", keep[1]);
            list.add(data);
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        answer.put("page", Backend.page(page, kept.size(), Backend.PAGE_SIZE));
        return answer;
    }

    /** A book as the collection list reads it (HouseSourceData), with its counts. */
    private Map<String, Object> bookEntry(Map<String, Object> book) {
        String id = (String) book.get("loushu_id");
        Map<String, Object> entry = new LinkedHashMap<>();
        for (String field : new String[]{"loushu_id", "user_id", "niName", "image", "price", "mianji", "huxing",
                "address", "maidian", "views", "addTime"}) {
            entry.put(field, book.get(field));
        }
        entry.put("_image", book.get("image"));
        entry.put("zan", String.valueOf(backend.nearby.likes.getOrDefault(id, Collections.emptyMap()).size()));
        entry.put("comments_wx", String.valueOf(backend.nearby.commentsOn(id).size()));
        entry.put("web_view_url", Backend.API_HOST + "?gop=app&app=loushu&act=view&loushu_id=" + id);
        return entry;
    }

    /** Who liked a book, latest first. */
    private Map<String, Object> zanList(String bookId) {
        if (!backend.nearby.books.containsKey(bookId)) {
            return Backend.error("楼书不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> like : backend.nearby.likes.getOrDefault(bookId, Collections.emptyMap()).entrySet()) {
            Map<String, Object> zan = new LinkedHashMap<>();
            zan.put("key_id", bookId + "-" + like.getKey());
            zan.put("loushu_id", bookId);
            zan.put("user_id", like.getKey());
            zan.put("addTime", like.getValue());
            zan.put("_user", accounts.publicUser(like.getKey()));
            list.add(zan);
        }
        list.sort(Comparator.comparing((Map<String, Object> zan) -> (String) zan.get("addTime")).reversed());
        Map<String, Object> answer = Backend.ok("");
        answer.put("_list", list);
        return answer;
    }

    /**
     * The comment threads on the user's books (on one of them when loushu_id is given), latest
     * first: one per book and commenter, named by the commenter's first comment (key_id, which the
     * thread screen opens), showing the latest word in it; status "0" while the commenter said
     * something the owner has not read.
     */
    private Map<String, Object> commentList(String userId, String bookId) {
        Map<String, List<Map<String, Object>>> threads = new LinkedHashMap<>();
        synchronized (backend.nearby.comments) {
            for (Map<String, Object> comment : backend.nearby.comments) {
                Map<String, Object> book = backend.nearby.books.get(comment.get("loushu_id"));
                if (book == null || !userId.equals(book.get("user_id"))
                        || !bookId.isEmpty() && !bookId.equals(comment.get("loushu_id"))) {
                    continue;
                }
                // the owner's own words belong to the thread of the user they answer
                String commenter = userId.equals(comment.get("user_id")) ? String.valueOf(comment.get("reply_id"))
                        : (String) comment.get("user_id");
                List<Map<String, Object>> thread = threads.get(comment.get("loushu_id") + "/" + commenter);
                if (thread != null) {
                    thread.add(comment);
                } else if (!userId.equals(comment.get("user_id"))) {
                    threads.put(comment.get("loushu_id") + "/" + commenter, new ArrayList<>(Collections.singletonList(comment)));
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (List<Map<String, Object>> thread : threads.values()) {
            Map<String, Object> root = thread.get(0);
            Map<String, Object> latest = thread.get(thread.size() - 1);
            boolean unread = false;
            for (Map<String, Object> comment : thread) {
                unread |= root.get("user_id").equals(comment.get("user_id")) && !Boolean.TRUE.equals(comment.get("read"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("key_id", root.get("key_id"));
            data.put("id", root.get("key_id"));
            data.put("loushu_id", root.get("loushu_id"));
            data.put("user_id", root.get("user_id"));
            data.put("reply_id", "0");
            data.put("content", latest.get("content"));
            data.put("addTime", latest.get("addTime"));
            data.put("status", unread ? "0" : "1");
            data.put("type", "user");
            data.put("_user", accounts.publicUser((String) root.get("user_id")));
            list.add(0, data);
        }
        list.sort(Comparator.comparing((Map<String, Object> data) -> (String) data.get("addTime")).reversed());
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        return answer;
    }

    // ---- points ----

    private void option(String id, String name, int points, String everyDay, String mark) {
        Map<String, Object> option = new LinkedHashMap<>();
        option.put("option_id", id);
        option.put("niName", name);
        option.put("_icon", Catalog.CDN + "jifen/" + id + ".png");
        option.put("jifen", points);
        option.put("every_day", everyDay);
        option.put("mark", mark);
        option.put("status", "1");
        options.put(id, option);
    }

    private void entry(String userId, String optionId, int points, String mark) {
        Map<String, Object> entry = new ConcurrentHashMap<>();
        entry.put("key_id", String.valueOf(nextId++));
        entry.put("option_id", optionId);
        entry.put("user_id", userId);
        entry.put("jifen", points);
        entry.put("mark", mark);
        entry.put("time", LocalDateTime.now());
        ledger.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(entry);
    }

    private int balance(String userId) {
        int sum = 0;
        for (Map<String, Object> entry : ledger.getOrDefault(userId, Collections.emptyList())) {
            sum += (Integer) entry.get("jifen");
        }
        return sum;
    }

    /** All points ever earned: spending does not lower a level. */
    private int earned(String userId) {
        return sumOf(userId, LocalDate.MIN, LocalDate.MAX, true);
    }

    private int sumOf(String userId, LocalDate from, LocalDate to, boolean earnedOnly) {
        int sum = 0;
        for (Map<String, Object> entry : ledger.getOrDefault(userId, Collections.emptyList())) {
            int points = (Integer) entry.get("jifen");
            LocalDate day = ((LocalDateTime) entry.get("time")).toLocalDate();
            if ((!earnedOnly || points > 0) && !day.isBefore(from) && !day.isAfter(to)) {
                sum += points;
            }
        }
        return sum;
    }

    private static int levelIndex(int earned) {
        int index = 0;
        for (int i = 0; i < LEVELS.length; i++) {
            if (earned >= Integer.parseInt(LEVELS[i][2])) {
                index = i;
            }
        }
        return index;
    }

    private static Map<String, Object> level(int index) {
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("level_id", LEVELS[index][0]);
        level.put("niName", LEVELS[index][1]);
        level.put("jifen", LEVELS[index][2]);
        level.put("reward_jifen", LEVELS[index][3]);
        level.put("status", "1");
        return level;
    }

    /**
     * Writes the user's points as the user centre hands them out: balance, today's gains and
     * spending, level and the way to the next, last week's report (total and rank in the user's
     * region) and the level-up alert.
     */
    void refresh(String userId, boolean levelUp) {
        Map<String, Object> user = accounts.user(userId);
        if (user == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        int earned = earned(userId);
        int index = levelIndex(earned);
        user.put("jifen", balance(userId));
        user.put("jifen_day_jia", sumOf(userId, today, today, true));
        user.put("jifen_day_jian", sumOf(userId, today, today, true) - sumOf(userId, today, today, false));
        user.put("level", LEVELS[index][0]);
        user.put("_level", level(index));
        int next = Math.min(index + 1, LEVELS.length - 1);
        user.put("next_level", LEVELS[next][0]);
        int from = Integer.parseInt(LEVELS[index][2]);
        int to = Integer.parseInt(LEVELS[next][2]);
        user.put("next_ratio", String.format("%.2f", to == from ? 1.0 : (earned - from) / (double) (to - from)));
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
        int lastWeek = sumOf(userId, monday, monday.plusDays(6), true);
        int order = 1;
        for (Map.Entry<String, Map<String, Object>> other : accounts.users.entrySet()) {
            if (!other.getKey().equals(userId) && String.valueOf(user.get("region")).equals(String.valueOf(other.getValue().get("region")))
                    && sumOf(other.getKey(), monday, monday.plusDays(6), true) > lastWeek) {
                order++;
            }
        }
        user.put("jifen_alert", lastWeek > 0 ? "1" : "0");
        user.put("jifen_alert_week_jifen", String.valueOf(lastWeek));
        user.put("jifen_alert_week_order", String.valueOf(order));
        user.put("jifen_level_alert", levelUp ? "1" : "0");
        user.put("jifen_level", level(index));
    }

    /** The points history, latest first; pages count from 1. */
    private Map<String, Object> pointsList(String userId, int page) {
        List<Map<String, Object>> all = new ArrayList<>(ledger.getOrDefault(userId, Collections.emptyList()));
        Collections.reverse(all);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : Backend.slice(all, page - 1, Backend.PAGE_SIZE)) {
            Map<String, Object> item = new LinkedHashMap<>();
            int points = (Integer) entry.get("jifen");
            LocalDateTime time = (LocalDateTime) entry.get("time");
            item.put("key_id", entry.get("key_id"));
            item.put("option_id", entry.get("option_id"));
            item.put("user_id", userId);
            item.put("jifen", points > 0 ? "+" + points : String.valueOf(points));
            item.put("addTime", time.format(Backend.TIME));
            item.put("_addTime", time.format(SHORT_TIME));
            item.put("mark", entry.get("mark"));
            item.put("_option", options.get(entry.get("option_id")));
            list.add(item);
        }
        Map<String, Object> answer = Backend.ok("");
        answer.put("list", list);
        Map<String, Object> pageData = new LinkedHashMap<>();
        pageData.put("count", (all.size() + Backend.PAGE_SIZE - 1) / Backend.PAGE_SIZE);
        pageData.put("page", page);
        pageData.put("next", page * Backend.PAGE_SIZE < all.size() ? page + 1 : page);
        pageData.put("limit", String.valueOf(Backend.PAGE_SIZE));
        pageData.put("records", String.valueOf(all.size()));
        pageData.put("pagesize", Backend.PAGE_SIZE);
        answer.put("page", pageData);
        return answer;
    }

    /** The poster and book templates with their price in points, marked where the user bought them. */
    private Map<String, Object> pointsTemplates(String userId) {
        Map<String, Object> answer = Backend.ok("");
        for (Catalog.Category category : backend.catalog.categories) {
            if (!category.module.equals("haibao") && !category.module.equals("loushu")) {
                continue;
            }
            List<Map<String, Object>> templates = new ArrayList<>();
            for (Map<String, Object> template : category.templates) {
                Map<String, Object> item = new LinkedHashMap<>(template);
                item.put("is_exchange", exchanged.getOrDefault(userId, Collections.emptySet())
                        .contains(String.valueOf(template.get("template_id"))) ? 1 : 0);
                templates.add(item);
            }
            Map<String, Object> section = new LinkedHashMap<>();
            section.put("niName", category.title);
            section.put("_template", templates);
            answer.put(category.module, section);
        }
        return answer;
    }

    // ---- groups ----

    private void group(String id, String name, String code) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("filiale_id", id);
        group.put("filiale_name", name);
        group.put("filiale_login", code);
        group.put("code", code);
        group.put("addtime", LocalDate.now().toString());
        group.put("welcome_img", Catalog.CDN + "filiale/" + id + "/welcome.png");
        group.put("logo_img", Catalog.CDN + "filiale/" + id + "/logo.png");
        group.put("user_background", Catalog.CDN + "filiale/" + id + "/background.png");
        groups.add(group);
    }

    /** Binds the user to the group of the code, with the name and job number they gave. */
    private Map<String, Object> bindGroup(Backend.Request request) {
        Map<String, Object> user = accounts.user(request.param("user_id"));
        // the form's keys carry trailing spaces as the app sends them
        Map<String, Object> group = find(groups, "code", request.param("code ").trim());
        if (user == null) {
            return Backend.error("用户不存在");
        }
        if (group == null) {
            return Backend.error("集团编码不存在");
        }
        if (request.param("name  ").trim().isEmpty() || request.param("job ").trim().isEmpty()) {
            return Backend.error("请填入完整信息");
        }
        Map<String, Object> info = new LinkedHashMap<>(group);
        info.put("identity", "1");
        info.put("name", request.param("name  ").trim());
        info.put("job", request.param("job ").trim());
        user.put("groupInfo", info);
        return Backend.ok("绑定成功");
    }

    // ---- helpers ----

    /** The item of a list whose field has that value; null when none. */
    static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
        for (Map<String, Object> item : list) {
            if (value.equals(String.valueOf(item.get(field)))) {
                return item;
            }
        }
        return null;
    }
}
