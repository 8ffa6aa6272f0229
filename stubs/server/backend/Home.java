/*
 * Part of the backend stand-in (see Backend): what the home tab's screens call besides the
 * catalogue itself — the template lists of a category ("查看全部", the template library by group),
 * the 好玩 tools, the view/creation statistics and the share records.
 */
package backend;

import com.obnerel.www.entity.ApiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Home {

    /** The platforms a share is recorded for, as the URL table's *_share_<platform> fields end. */
    private static final String[] SHARE_PLATFORMS = {"weixin", "moments", "qq", "weibo", "sms", "link"};

    private Catalog catalog;
    /** The 好玩 tools: groups, each with its tools, as HaoWanInfo reads them. */
    final List<Map<String, Object>> toolGroups = new ArrayList<>();
    /** Every share recorded: the URL table's field (module and platform, or "share" with channel and module), the id shared and who shared it. */
    final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();
    /** How often each 好玩 tool was opened: tool_id → count. */
    final Map<String, Integer> toolViews = new ConcurrentHashMap<>();
    /** Pictures made: "<field>/<template id>" (id "0" for one made without a template) → count. */
    final Map<String, Integer> created = new ConcurrentHashMap<>();
    /** The share texts and picture set for a house book: loushu_id → fields. */
    final Map<String, Map<String, Object>> shareSettings = new ConcurrentHashMap<>();

    Home() {
        toolGroup(1, "房源资源", "交易房源", "二手房源");
        toolGroup(2, "实用工具", "房贷计算", "税费计算", "看图猜楼盘");
    }

    private void toolGroup(int groupId, String name, String... tools) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("sort_id", String.valueOf(groupId));
        group.put("niName", name);
        group.put("ode", String.valueOf(groupId));
        group.put("status", "1");
        group.put("group_id", groupId);
        List<Map<String, Object>> children = new ArrayList<>();
        for (String tool : tools) {
            String id = String.valueOf(groupId * 100 + children.size() + 1);
            Map<String, Object> child = new LinkedHashMap<>();
            child.put("tool_id", id);
            child.put("niName", tool);
            // the app appends the user's id to the address
            child.put("url", Backend.API_HOST + "?gop=app&app=haowan&act=tool&tool_id=" + id + "&user_id=");
            child.put("status", "1");
            child.put("ode", String.valueOf(children.size() + 1));
            child.put("group_id", String.valueOf(groupId));
            child.put("sort_id", String.valueOf(children.size()));
            child.put("upTime", String.valueOf(System.currentTimeMillis() / 1000));
            child.put("image", Catalog.CDN + "haowan/" + id + ".png");
            children.add(child);
        }
        group.put("_child", children);
        toolGroups.add(group);
    }

    void register(Backend backend) {
        catalog = backend.catalog;
        // AllLoushuListActivity: every template of a category (its "h5url", from the menu or /index2)
        for (Catalog.Category category : catalog.categories) {
            backend.on(category.module + "/template", request -> {
                Map<String, Object> answer = Backend.ok("");
                answer.put("list", new ArrayList<>(category.templates));
                return answer;
            });
        }
        // LoushuModule (template library): app = the module, act = "group" or "template", sent as
        // form fields to the one address
        backend.on("?gop=app_2&key=YOUR_API_KEY", request -> {
            Catalog.Category category = categoryOf(request.param("app"));
            switch (request.param("act")) {
                case "group":
                    return groups(category);
                case "template":
                    return templates(category, 0);
                default:
                    return null;
            }
        });
        backend.on("api/postcards_group", request -> groups(categoryOf("postcards")));
        backend.on("api/postcards_template", request -> templates(categoryOf("postcards"),
                Backend.number(request.param("pagesize"), 0)));
        backend.on("api/haowan", request -> {
            Map<String, Object> answer = Backend.ok("");
            answer.put("data", toolGroups);
            return answer;
        });
        backend.on("api/loushu_share_set", request -> {
            if (request.param("loushu_id").isEmpty()) {
                return Backend.error("缺少楼书id");
            }
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("share_title", request.param("share_title"));
            setting.put("share_desc", request.param("share_desc"));
            // the picture comes hex-encoded
            setting.put("share_image_bytes", request.param("share_image").length() / 2);
            setting.put("user_id", request.param("user_id"));
            shareSettings.put(request.param("loushu_id"), setting);
            return Backend.ok("保存成功");
        });
        // ShareDialog.reportShare: the channel, the module and the sharer's id
        backend.on("api/share", request -> {
            Map<String, String> share = new LinkedHashMap<>();
            share.put("field", "share");
            share.put("channel", request.param("channel"));
            share.put("module", request.param("module"));
            share.put("id", request.param("id"));
            shares.add(share);
            return Backend.ok("");
        });
        for (Field field : ApiInfo.ApiUrlBean.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            if (name.endsWith("_template_view")) {
                backend.on("api/" + name, request -> countView(request.param("id")));
            } else if (name.endsWith("_create")) {
                backend.on("api/" + name, request -> {
                    // "0": a picture made from the user's own text, without a template
                    if (!request.param("id").equals("0") && catalog.template(request.param("id")) == null) {
                        return Backend.error("模板不存在");
                    }
                    created.merge(name + "/" + request.param("id"), 1, Integer::sum);
                    return Backend.ok("");
                });
            } else if (name.contains("_share_") && isSharePlatform(name)) {
                backend.on("api/" + name, request -> {
                    Map<String, String> share = new LinkedHashMap<>();
                    share.put("field", name);
                    share.put("id", request.param("id"));
                    share.put("user_id", request.param("user_id"));
                    shares.add(share);
                    return Backend.ok("");
                });
            }
        }
    }

    private static boolean isSharePlatform(String field) {
        for (String platform : SHARE_PLATFORMS) {
            if (field.endsWith("_share_" + platform) || field.endsWith("_center_" + platform)) {
                return true;
            }
        }
        return false;
    }

    private Catalog.Category categoryOf(String module) {
        for (Catalog.Category category : catalog.categories) {
            if (category.module.equals(module)) {
                return category;
            }
        }
        return null;
    }

    /** The groups of a module (LoushuGroupData): its category is one group; none for a module without one. */
    private Map<String, Object> groups(Catalog.Category category) {
        Map<String, Object> answer = Backend.ok("");
        List<Map<String, Object>> list = new ArrayList<>();
        if (category != null) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("group_id", String.valueOf(category.keyId));
            group.put("niName", category.title);
            group.put("ode", "1");
            group.put("status", "1");
            list.add(group);
        }
        answer.put("list", list);
        return answer;
    }

    /** The templates of a module (LoushuTemplateData), at most pageSize of them when it is above 0. */
    private Map<String, Object> templates(Catalog.Category category, int pageSize) {
        Map<String, Object> answer = Backend.ok("");
        List<Map<String, Object>> list = new ArrayList<>();
        if (category != null) {
            for (Map<String, Object> template : category.templates) {
                if (pageSize > 0 && list.size() == pageSize) {
                    break;
                }
                list.add(template);
            }
        }
        answer.put("list", list);
        return answer;
    }

    private boolean isTool(String id) {
        for (Map<String, Object> group : toolGroups) {
            for (Object tool : (List<?>) group.get("_child")) {
                if (((Map<?, ?>) tool).get("tool_id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One more view of a template: the count its cards show as "已有N人使用". HaoWanAdapter reports
     * its tools to the same address, counted apart.
     */
    private Map<String, Object> countView(String id) {
        Map<String, Object> template = catalog.template(id);
        if (template != null) {
            synchronized (template) {
                template.put("views", ((Number) template.get("views")).intValue() + 1);
            }
        } else if (isTool(id)) {
            toolViews.merge(id, 1, Integer::sum);
        } else {
            return Backend.error("模板不存在");
        }
        return Backend.ok("");
    }

    /** How often a template was viewed. */
    public int viewsOf(String id) {
        Map<String, Object> template = catalog.template(id);
        return template == null ? 0 : ((Number) template.get("views")).intValue();
    }
}
