/*
 * Posts one statistics event, the id of the counted object, to a URL configured by the server, and
 * only logs the reply or failure. An empty URL means the statistic is not configured and nothing
 * is sent.
 */
package com.obnerel.www.util;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.entity.BaseMsg;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 类描述：向服务器报告统计（模版被查看、图片被生成等）。统计地址由服务器在接口配置里下发，
 * 如 getLoushu_template_view()、getDazibao_create()。
 */
public class StatisticsUtil {
    private static Logger logger = LoggerFactory.getLogger(StatisticsUtil.class);

    /**
     * 把一次统计 POST 到 url，参数 id 为被统计的对象（模版 id 等，没有对象时调用方传 "0"）。
     * url 为空（服务器没有配置这项统计）或没有网络时不发送；结果只记日志，不影响页面。
     *
     * @param url 服务器配置的统计地址
     * @param id  被统计的模版或工具的 id
     */
    public static void sendStatistics(final String url, final String id) {
        // ShareUtil and other callers can pass configuration values straight through, because an
        // unset value stops here.
        if (StringUtils.isEmpty(url)) {
            logger.d("统计地址为空，不发送：id=" + id);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // A null id is sent as an empty string, so the form always carries the id field.
        params.put("id", id == null ? "" : id);
        // The caller gets no result; success and failure both end in the log.
        OkHttpUtils.post(url, params, new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onResponse(BaseMsg response) {
                logger.d("统计:" + url + " id=" + id + " 结果:" + response);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The exception's toString is logged so the failure type is kept as well as its
                // message.
                logger.e("统计失败:" + url + " id=" + id + " " + e);
            }
        });
    }
}
