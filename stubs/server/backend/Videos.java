/*
 * Part of the backend stand-in (see Backend): attaching a video to a poster or a house book. The
 * app's binding screen opens the item's own page (a poster's loupan_url, a book's web_view_url)
 * with "&video=<url>&cover=<url>" added, and that page keeps the video with the item, so the lists
 * (haibao_list of Me, loushu_list of Nearby) show it from then on. Opened without a video, the page
 * shows the item as stored. The videos themselves live in the upload stand-in on the device.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Videos {

    private Backend backend;

    void register(Backend backend) {
        this.backend = backend;
        backend.on("haibao/view", request -> page(Me.find(backend.me.posters, "loushu_id", request.param("loushu_id")),
                "海报不存在", request));
        backend.on("loushu/view", request -> page(backend.nearby.books.get(request.param("loushu_id")), "楼书不存在", request));
    }

    /** The item's page: with a video given, binds it (and its cover) to the item. */
    private Map<String, Object> page(Map<String, Object> item, String missing, Backend.Request request) {
        if (item == null) {
            return Backend.error(missing);
        }
        String video = request.param("video");
        if (video.isEmpty()) {
            Map<String, Object> answer = Backend.ok("");
            answer.put("data", new LinkedHashMap<>(item));
            return answer;
        }
        item.put("video", video);
        item.put("cover", request.param("cover"));
        return Backend.ok("视频关联成功");
    }
}
