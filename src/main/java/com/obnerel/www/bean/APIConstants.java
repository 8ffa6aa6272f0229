/*
 * Central table of server addresses as string constants that callers read directly. Most entries
 * are full URLs built on BASE_URL, with the "app" and "act" query values choosing the endpoint and
 * action; the rest are host-less paths such as "house/list/", which a caller must join to a base
 * address itself. Apart from userId, every field is a compile-time constant, so javac inlines it
 * at each use. Reading those constants therefore does not run this class's static initializer; the
 * first read of userId does.
 */
package com.obnerel.www.bean;

import com.obnerel.www.AppContext;

/**
 * Holds only static fields and no methods. Several names map to identical strings; they are
 * separate constants, so editing one leaves its twins unchanged.
 */
public class APIConstants {

    //系统基础接口
    public static final String BASE_URL = "http://www.brochure-app.example/";

    /**
     * Path-style endpoint under BASE_URL, unlike the query-style URL_SEND_SMS further down, which
     * reaches the server through "app=user&act=sms".
     */
    public static final String URL_SENT_SMS = BASE_URL + "user/send-sms";//发送验证码
    public static final String URL_LOGIN = BASE_URL + "user/login/";    //登陆接口
    /**
     * The "act" value picks the action within the "authorization" app, and the trailing
     * "client_sort=2" is sent with it as a fixed value.
     */
    public static final String URL_AD = BASE_URL + "?gop=app_2&app=authorization&key=YOUR_API_KEY&act=ad_select&client_sort=2";//获取所有后台配置的APP首页图片

    public static final String URL_COUSTOM_LIST = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=client&act=client_list";//获取个人客户列表
    public static final String URL_DEL_CUSTOM = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=client&act=client_delete";//删除个人客户列表
    public static final String URL_INPUT_CUSTOM = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=client&act=client_add";//添加客户
    /**
     * Directory prefix for avatar files; the caller appends the file name returned by the server.
     */
    public static final String URL_HEAD = BASE_URL + "data/upload/client/";   //头像基础路径

    // 获取楼书列表 URL_HOUSE_SOURCE
    public static final String URL_HOUSE_SOURCE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=loushu";
    // 获取楼书模板 URL_LOUSHU_TEMPLATE
    public static final String URL_LOUSHU_TEMPLATE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=template";
    //获取楼书分类
    public static final String URL_LOUSHU_GROUP = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=group";

    /**
     * Equal to BASE_URL itself, so the caller supplies the whole query string.
     */
    public static final String LOUSHU_URL_2 = BASE_URL;
    /**
     * Ends after the key parameter so that callers can append further "&name=value" pairs.
     */
    public static final String LOUSHU_URL = BASE_URL + "?gop=app&key=YOUR_API_KEY";
    public static final String LOUSHU_URL_HOME = BASE_URL + "?gop=app_2&key=YOUR_API_KEY";

    /**
     * The query is a fixed encoded string that must be kept byte for byte; it carries no readable
     * "gop" or "act" parameters.
     */
    public static final String MAIN_CONTENT = BASE_URL + "?JQyI2chxkXCBHlELsMJWlPzVx%2Ft4FPQYS6Vr7YEf%2BTV%2F%2BSNnbvb5iT2Ske0";
    /**
     * These "app_2" addresses carry no key parameter, unlike the "app_2" ones that include
     * "key=YOUR_API_KEY".
     */
    public static final String MAIN_HAOWAN_LIST = BASE_URL + "?gop=app_2&act=haowan";//工具列表
    public static final String MAIN_LOUSHU_LIST = BASE_URL + "?gop=app_2&act=index2";//大家都在用
    public static final String MAIN_BANNER = BASE_URL + "?JAqK28hxkXCBHlELsMJWnuncx6wuBqFKCs1Vyr1J4zgD%2FQptBJOH8n7qkuiYIuwioHWItletZA8%2FS9o4ZmvEVsG1vuONbGi1HGIgEw";
    /**
     * Separate file host, not derived from BASE_URL, so changing BASE_URL does not move it.
     */
    public static final String QINIU_URL = "http://cdn.brochure-app.example/";
    public static final String INDEX_MENU = BASE_URL + "?gop=app_2&app=index&act=index_menu";
    //获取个人楼书列表
    public final static String URL_BOOK_LIST = "house/list/";
    //创建楼书
    public final static String URL_CREATE_BOOK = "house/create-house";
    //创建楼书图片
    public final static String URL_CREATE_IMAGE = "house/create-image/";
    //删除楼书
    public final static String URL_DELETE_BOOK = "house/delete";
    //获取七牛 Token
    public final static String URL_GET_QINIU_TOKEN = "house/upload-token/";
    //验证图形码
    public final static String IMG_CODE = BASE_URL + "?mod=authimg2";
    //发送短信
    public final static String URL_SEND_SMS = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=sms";
    //注册接口
    public final static String URL_REGISTER = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=reg";
    //验证短信
    public final static String URL_VALID_SMS = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=code_check";
    //楼书列表
    public final static String URL_LOUSHU_LIST = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=loushu";
    //删除楼书
    public final static String URL_DEL_LOUSHU = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=del";
    //收藏
    public final static String URL_POST_COLLECTION_HOUSEBOOK = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=keep";
    //取消收藏
    public final static String URL_POST_DELETE_COLLECTION_HOUSEBOOK = "user/delete-collections";
    //收藏列表
    public final static String URL_HOUSEBOOK_COLLECTIONS = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=keep_list";
    //楼书删除
    public final static String URL_POST_DELETE_HOUSEBOOK = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=del";
    //楼书推荐
    public final static String URL_RECOMMEND_HOUSEBOOK = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=push";
    /**
     * Recommends through the "friend" app, whereas URL_RECOMMEND_HOUSEBOOK above uses the "loushu"
     * app's "push" action.
     */
    public final static String URL_RECOMMEND = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=friend&act=friend_tuijian";
    //楼书点赞
    public final static String URL_HOUSEBOOK_LIKE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=zan";
    //楼书点赞列表
    public final static String URL_ZAN_LIST = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=zan_list";
    //获取楼书H5链接
    public final static String URL_H5_LOUSHU = BASE_URL + "?gop=wx&app=shop";
    //获取H5链接
    public final static String URL_H5_LINK = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=view";
    /**
     * Same string as URL_DELETE_LIST below.
     */
    public final static String URL_CHATS = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=comment_info";
    // The caller appends the book's id, then "&user_id=" and the id of the user logged in then.
    public final static String URL_POST_CONTACTS = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=contacts&loushu_id=";
    //发送留言
    public final static String URL_CREATE_MESSAGE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=comment";
    //删除客户交流
    public final static String URL_DELETE_LIST = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=comment_info";
    //客户交流列表移除
    public final static String URL_MESSAGE_LIST_REMOVE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=comment_list";
    //客户交流列表
    public final static String URL_MESSAGE_LIST = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=comment_list";
    //更新手机号
    public final static String URL_UPDATE_INFO = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=set_phone";
    //更新头像
    public final static String URL_UPDATE_AVATAR = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=avatar";
    //完善用户信息
    public final static String URL_PERFECT_INFO = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=set_field_all";
    //修改用户信息
    public final static String URL_UPDATE_USER_INFO = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=set_field";
    //获取用户信息
    public final static String URL_USER_INFO = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=user";
    //获取协议
    public final static String URL_PROTOCOL = BASE_URL + "link/protocol";
    //获取openId登录
    public final static String URL_POST_WECHAT_LOGIN = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=login_wx";
    //注册wx用户
    public final static String URL_POST_WECHAT_REG = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=reg_wx";

    //修改好友信息
    public final static String URL_POST_FRIEND_DATA = "user/modify-friend/";
    //获取好友列表
    public final static String URL_GET_FRIEND = "user/friends/";
    //删除好友
    public final static String URL_DELETE_FRIEND = "user/delete-friend";
    //创建好友
    public final static String URL_MAKE_FRIENDS = "user/create-friend/";

    //楼书评论列表
    public final static String URL_HOUSEBOOK_COMMENT = "house/comments";
    //发表楼书评论
    public final static String URL_COMMETN_HOUSEBOOK = "house/create-comment";
    //楼书详情
    public final static String URL_HOUSEBOOK_DATA = "house/info";
    /**
     * Host-less path; the caller joins it to a base address.
     */
    public final static String URL_HOUSE_DETAILS = "house/details";
    public final static String URL_HOUSE_INFO = "message/house-info/";

    //附近留言
    public final static String URL_NEARBY_MESSAGE = "message/nearby-messages";

    /**
     * Same string as URL_HOUSE_SOURCE and URL_LOUSHU_LIST.
     */
    public final static String URL_NEARBY_HOUSEBOOK = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=loushu";
    //附近楼书
    public final static String URL_NEARBY_HOUSEBOOK_DATA = "user/nearby-house";

    /**
     * External map service address ending in "?", so the caller appends its own "name=value" pairs
     * directly.
     */
    public static final String URL_KEYWORD_TIPS = "http://apis.map.qq.com/ws/place/v1/suggestion?";
    //搜索建议
    public final static String URL_SUGGESTION = "house/suggestion/";
    //获取帮助资讯
    // The caller appends the article's id, then "&user_id=" and the id of the user logged in then.
    public final static String URL_HELP = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=zixun&key_id=";
    /**
     * The key_id is fixed here (14, and 13 on the next line), and the string ends with "user_id="
     * so the caller appends a user id.
     */
    public final static String VIDEO_URL_HELP = BASE_URL + "?gop=app_2&app=zixun&key_id=14&user_id=";
    public final static String VIDEO_URL_DEAL = BASE_URL + "?gop=app_2&app=zixun&key_id=13&user_id=";
    //海报分类
    public final static String URL_HAIBAO_GROUP = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=haibao&act=group";
    //微信问候分类
    public final static String URL_POSTCARDS_GROUP = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=postcards&act=group";
    //微信问候模板列表
    public final static String URL_POSTCARDS_TEMPLATE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=postcards&act=template";
    //海报模板列表
    public final static String URL_HAIBAO_TEMPLATE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=haibao&act=template";

    public final static String URL_FORGETPASSWORD = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=user&act=pwd_new";

    /**
     * Also ends in "?" for the caller's own query pairs.
     */
    public final static String URL_SEARCH_POI = "http://apis.map.qq.com/ws/geocoder/v1/?";
    public final static String URL_SEARCH_LOCATION = "house/search";


    /**
     * Spells out the host rather than using BASE_URL, so a change to BASE_URL must be repeated
     * here.
     */
    public final static String URL_H5_WECHAT = "http://www.brochure-app.example/link/wechat";
    /**
     * Ends with "act=", so the caller appends the action name.
     */
    public final static String URL_WECHAT_SHARE = "http://www.brochure-app.example/?gop=wx_client&app=loushu&act=";
    /**
     * Addresses of pages created through the "haibao", "postcards" and "loushu" apps, all with
     * "act=create".
     */
    public final static String URL_H5_HAIBAO = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=haibao&act=create";
    public final static String URL_H5_POSTCARDS = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=postcards&act=create";
    public final static String URL_H5_TEMPLATE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=create";
    /**
     * Same string as URL_H5_LINK.
     */
    public final static String URL_H5_TEMPLATE_LOOK = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=loushu&act=view";
    /**
     * No "act" parameter is set; a caller that needs one appends "&act=".
     */
    public final static String URL_H5_HAOWAN = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=tool";

    /**
     * Fixed encoded page address on a literal host; keep it byte for byte.
     */
    public final static String URL_PEITU_HELP = "http://www.brochure-app.example/?I1nYishxkXCBHlELyZEAj6TWk7U%2FTuZCG4kbmeMYtH0QwyJWaZbMvxC0686CM%2FBerkXkiT2rQDkBW8QVbQ7RA5jwtPKdXG%2BOSDA.html";
    public final static String URL_USER_UNREAD = "user/unread";

    /**
     * Built from the literal host string rather than BASE_URL.
     */
    public final static String URL_PERFORMANCES = "http://www.brochure-app.example/" + "/performances";

    /**
     * Equal to BASE_URL; the caller builds the whole query.
     */
    public final static String URL_ADD_FOLLOW = BASE_URL;
    public final static String URL_GET_FOLLOWLIST = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=client&act=client_follow_list";
    public final static String URL_DELETE_FOLLOW = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=client&act=client_follow_delete";

    /**
     * Target for the app's own error reports, in the same "authorization" app as URL_AD.
     */
    public final static String URL_EXCEPTION_APP = BASE_URL + "?gop=app_2&app=authorization&key=YOUR_API_KEY&act=app_bug_log&client_sort=2";
    /**
     * The only field that is not a constant, so reading it runs the static initializer, which
     * calls AppContext once. The value is captured at that moment and never refreshed for the life
     * of the class; a login change after that first read is not seen here. Reading it before a
     * login user exists gets whatever getLoginUser returns at that time.
     */
    public final static String userId = AppContext.getInstance().getLoginUser().getUserId();
    /**
     * Uses the "api_url" app with the same fixed "client_sort=2" that URL_AD sends.
     */
    public static final String URL_API = BASE_URL + "?gop=app_2&app=api_url&key=YOUR_API_KEY&client_sort=2";
    public final static String URL_UPDATE_APP = BASE_URL + "?gop=app&key=YOUR_API_KEY&gop=api&app=auto_update&act=check";

    /**
     * The "dazibao" app pairs "act=group" with "act=store", whereas the "haibao" and "postcards"
     * apps pair "group" with "template".
     */
    public final static String URL_DAZIBAO_GROUP = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=dazibao&act=group";
    public final static String URL_DAZIBAO_TEMPLATE = BASE_URL + "?gop=app&key=YOUR_API_KEY&app=dazibao&act=store";
}
