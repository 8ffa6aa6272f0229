/*
 * Reports a share to the server. The content module and platform pick a statistics URL from the
 * API configuration held by the application, and StatisticsUtil then posts the template id there.
 * Unknown or unconfigured combinations are logged and not sent. Access goes through a lazily
 * created singleton.
 */
package com.obnerel.www.util;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.entity.ApiInfo;

/**
 * 类描述：分享统计。每种内容（楼书、个人中心的楼书、海报、明信片、大字报）分享到每个平台，
 * 服务器在接口配置里各给一个统计地址，如 loushu_share_weixin、loushu_share_center_sms、
 * postcards_share_moments。
 */
public class ShareUtil {
    private static Logger logger = LoggerFactory.getLogger(ShareUtil.class);

    /**
     * Created on first getInstance; the class holds no other state.
     */
    private static ShareUtil instance;

    private ShareUtil() {
    }

    /**
     * Synchronized so concurrent first calls still produce one instance.
     */
    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * 记录一次分享：把模版 id 以参数 id POST 到该内容、该平台的统计地址。
     * 服务器没有配置这个组合的地址（如海报分享到短信）或没有网络时不发送；结果只记日志。
     *
     * @param module     分享的内容，同 ShareTemplateActivity 的 "module"：
     *                   "loushu"、"center_loushu"、"haibao"、"postcards"、"dazibao"
     * @param platform   "weixin"、"moments"、"qq"、"weibo"、"sms"、"link"
     * @param templateId 分享的模版或楼书的 id
     */
    public void recordShare(final String module, final String platform, final String templateId) {
        // The API configuration is read on each call, so a configuration loaded later is picked
        // up.
        final String url = findShareUrl(AppContext.getAppContext().getApiUrl(), module, platform);
        // Covers both a combination with no case below and one the server left empty, and logs the
        // module/platform pair instead of the URL.
        if (StringUtils.isEmpty(url)) {
            logger.d("没有分享统计地址: " + module + "/" + platform);
            return;
        }
        // StatisticsUtil does the POST and only logs the outcome, so a failed report does not
        // reach the caller.
        StatisticsUtil.sendStatistics(url, templateId);
    }

    /**
     * @return 该内容、该平台的统计地址；未知的组合返回 null
     */
    private static String findShareUrl(ApiInfo.ApiUrlBean api, String module, String platform) {
        // Null configuration, module or platform all give null, so the switches never see null
        // strings, which a String switch cannot take.
        if (api == null || module == null || platform == null) {
            return null;
        }
        // Matching is exact and case-sensitive: "WeiXin" or " weixin" finds nothing.
        switch (module) {
            case "loushu":
                switch (platform) {
                    case "weixin":
                        return api.getLoushu_share_weixin();
                    case "moments":
                        return api.getLoushu_share_moments();
                    case "qq":
                        return api.getLoushu_share_qq();
                    case "weibo":
                        return api.getLoushu_share_weibo();
                    case "sms":
                        return api.getLoushu_share_sms();
                    case "link":
                        return api.getLoushu_share_link();
                }
                // An unknown platform for a known module falls out of the inner switch and reaches
                // return null.
                break;
            case "center_loushu":
                switch (platform) {
                    case "weixin":
                        return api.getLoushu_share_center_weixin();
                    case "moments":
                        return api.getLoushu_share_center_moments();
                    case "qq":
                        return api.getLoushu_share_center_qq();
                    case "weibo":
                        return api.getLoushu_share_center_weibo();
                    case "sms":
                        return api.getLoushu_share_center_sms();
                    case "link":
                        return api.getLoushu_share_center_link();
                }
                break;
            // Posters, postcards and big-character posters have only four platforms. For example,
            // ("haibao", "sms") matches no inner case, breaks, and returns null, so nothing is
            // sent.
            case "haibao":
                switch (platform) {
                    case "weixin":
                        return api.getHaibao_share_weixin();
                    case "moments":
                        return api.getHaibao_share_moments();
                    case "qq":
                        return api.getHaibao_share_qq();
                    case "weibo":
                        return api.getHaibao_share_weibo();
                }
                break;
            case "postcards":
                switch (platform) {
                    case "weixin":
                        return api.getPostcards_share_weixin();
                    case "moments":
                        return api.getPostcards_share_moments();
                    case "qq":
                        return api.getPostcards_share_qq();
                    case "weibo":
                        return api.getPostcards_share_weibo();
                }
                break;
            case "dazibao":
                switch (platform) {
                    case "weixin":
                        return api.getDazibao_share_weixin();
                    case "moments":
                        return api.getDazibao_share_moments();
                    case "qq":
                        return api.getDazibao_share_qq();
                    case "weibo":
                        return api.getDazibao_share_weibo();
                }
                break;
        }
        return null;
    }
}
