/*
 * Part of the backend stand-in (see Backend): the server's configuration and catalogue — the URL
 * table the app loads at start, the home menu and banner, the template categories with their
 * templates — and the pictures its URLs name.
 */
package backend;

import com.obnerel.www.entity.ApiInfo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Catalog {

    static final String CDN = "http://cdn.brochure-app.example/";

    /** A template category of the home tab: key_id as the app knows it (583 楼书, 584 海报, 585 微信问候). */
    static class Category {
        int keyId;
        final String module;
        final String title;
        final List<Map<String, Object>> templates = new CopyOnWriteArrayList<>();

        Category(int keyId, String module, String title) {
            this.keyId = keyId;
            this.module = module;
            this.title = title;
        }
    }

    final List<Category> categories = new ArrayList<>();
    /** The home menu: name, the Router action (or none for a web page), the URL it opens. */
    final List<String[]> menu = new ArrayList<>();
    final List<String[]> banners = new ArrayList<>();
    /** The pictures the start screen shows on later starts. */
    final List<String> startImages = new ArrayList<>();

    Catalog() {
        categories.add(category(583, "loushu", "楼书", "翠湖花园", "滨江一号", "学府里"));
        categories.add(category(584, "haibao", "海报", "开盘海报", "特价房海报"));
        categories.add(category(585, "postcards", "微信问候", "早安问候", "节日问候"));
        menu.add(new String[]{"楼书", "loushu", Backend.API_HOST + "?gop=app&app=loushu&act=template"});
        menu.add(new String[]{"海报", "haibao", Backend.API_HOST + "?gop=app&app=haibao&act=template"});
        menu.add(new String[]{"微信问候", "postcards", Backend.API_HOST + "?gop=app&app=postcards&act=template"});
        menu.add(new String[]{"视频", "video", ""});
        menu.add(new String[]{"房源", "myhouseresources", ""});
        menu.add(new String[]{"好玩", "haowan", ""});
        menu.add(new String[]{"帮助", "", Backend.API_HOST + "?gop=app&app=zixun&key_id=1"});
        banners.add(new String[]{"新楼书上线", "loushu", Backend.API_HOST + "?gop=app&app=loushu&act=template"});
        banners.add(new String[]{"积分兑换模板", "jifen_exchange", ""});
        startImages.add(CDN + "start/0.png");
    }

    private Category category(int keyId, String module, String title, String... names) {
        Category category = new Category(keyId, module, title);
        for (String name : names) {
            Map<String, Object> template = new LinkedHashMap<>();
            String id = String.valueOf(keyId * 100 + category.templates.size() + 1);
            template.put("template_id", id);
            template.put("group_id", String.valueOf(keyId));
            template.put("niName", name);
            template.put("image", CDN + "templates/" + id + ".png");
            template.put("icon", "");
            template.put("jifen", "0");
            template.put("is_exchange", 0);
            template.put("views", 0);
            template.put("web_view_url", Backend.API_HOST + "?gop=app&app=" + module + "&act=create&template_id=" + id);
            category.templates.add(template);
        }
        return category;
    }

    /** A template of the catalogue by its id; null when there is none. */
    Map<String, Object> template(String id) {
        for (Category category : categories) {
            for (Map<String, Object> template : category.templates) {
                if (template.get("template_id").equals(id)) {
                    return template;
                }
            }
        }
        return null;
    }

    void register(Backend backend) {
        backend.on("api_url/", this::urlTable);
        backend.on("authorization/ad_select", request -> {
            Map<String, Object> answer = Backend.ok("");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String image : startImages) {
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("ad_id", String.valueOf(list.size() + 1));
                ad.put("image", image);
                list.add(ad);
            }
            answer.put("list", list);
            return answer;
        });
        backend.on("index/index_menu", request -> {
            Map<String, Object> answer = Backend.ok("");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] item : menu) {
                Map<String, Object> icon = new LinkedHashMap<>();
                icon.put("niName", item[0]);
                icon.put("action", item[1]);
                icon.put("url", item[2]);
                icon.put("images", CDN + "icons/" + list.size() + ".png");
                list.add(icon);
            }
            answer.put("list", list);
            return answer;
        });
        // The banner's address is an opaque query string of the app's, matched as it stands.
        backend.on("?JAqK28hxkXCBHlELsMJWnuncx6wuBqFKCs1Vyr1J4zgD%2FQptBJOH8n7qkuiYIuwioHWItletZA8%2FS9o4ZmvEVsG1vuONbGi1HGIgEw", request -> {
            Map<String, Object> answer = Backend.ok("");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] item : banners) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("ad_id", String.valueOf(list.size() + 1));
                banner.put("niName", item[0]);
                banner.put("action", item[1]);
                banner.put("url", item[2]);
                banner.put("image", CDN + "banners/" + list.size() + ".png");
                list.add(banner);
            }
            answer.put("list", list);
            return answer;
        });
        backend.on("/index2", request -> {
            Map<String, Object> answer = Backend.ok("");
            List<Map<String, Object>> data = new ArrayList<>();
            for (Category category : categories) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("key_id", category.keyId);
                row.put("title", category.title);
                row.put("count", category.templates.size());
                row.put("more", Backend.API_HOST + "?gop=app&app=" + category.module + "&act=template");
                row.put("list", category.templates);
                data.add(row);
            }
            answer.put("data", data);
            return answer;
        });
    }

    /**
     * The URL table: every field of the app's ApiUrlBean pointing at this server's endpoint of the
     * same name ("api/<field>"); a user_id sent along is carried in each URL, so the endpoints
     * know who is asking.
     */
    private Map<String, Object> urlTable(Backend.Request request) {
        Map<String, String> urls = new LinkedHashMap<>();
        String user = request.param("user_id").isEmpty() ? "" : "&user_id=" + request.param("user_id");
        for (Field field : ApiInfo.ApiUrlBean.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                urls.put(field.getName(), Backend.API_HOST + "?gop=app_2&app=api&act=" + field.getName() + user);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("msg", "");
        answer.put("api_url", urls);
        return answer;
    }

    /** A plain picture for any image URL, its colour taken from the URL, so pictures tell apart. */
    static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
