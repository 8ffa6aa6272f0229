/*
 * Gathers the program's shared literals in one place: key strings for passing and caching data,
 * template file names, screen and help titles, server status values, message and share type codes,
 * and a few int mode codes. It has no state or behaviour, and each value is a static final
 * constant, so any two places that use the same field see the same literal.
 */
package com.obnerel.www.bean;

/**
 * Every field is a constant variable, so Java copies its value into each class that reads it;
 * after changing a value, rebuild every class that uses it, not only this one.
 */
public class Constants {

	public static final String NEARBY_MESSAGE_KEY = "nearby_message_key";
	/**
	 * 跳转h5的参数
	 */
	public static final String H5ISTITLE ="isTitle";
	/**
	 * Generic key named json, apart from the three template file names below, each of which has
	 * the form housebook_type_<style>.json.
	 */
	public static final String JSON = "json";
	/**
	 简洁
	 */
	public static final String JSON_SIMPLE_NAME = "housebook_type_simple.json";
	/**
	 文艺
	 */
	public static final String JSON_ART_NAME = "housebook_type_art.json";
	/**
	 大气
	 */
	public static final String JSON_GRAND_NAME = "housebook_type_grand.json";
    /**
     * H5 page keys for the address and the title, alongside H5ISTITLE above.
     */
    public static final String H5URL ="h5url";
	public static final String H5TITLE = "title";
	public static final String CONFIG_LOGIN_USER = "config_login_user";
	public static final String CONFIG_TMAP_KEY = "YOUR_TMAP_KEY";
	public static final String TYPE_USER_INFO = "user_info";
	/**
	 * Each cache name is unique within the class, but a value does not always echo its field name:
	 * CACHE_FRIEND is cache_friends and CACHE_UNREAD is cache_unread_msg, so search by value when
	 * tracing stored data.
	 */
	public static final String CACHE_USER_LOCATION_INFO = "cache_user_location_info";
	public static final String CACHE_MAIN = "cache_main";
	public static final String CACHE_MAIN_BANNER = "cache_main_banner";
	public static final String CACHE_MAIN_MENU = "cache_main_menu";
	public static final String CACHE_MESSAGE_DETAIL_MENU = "cache_message_detail_menu";
	public static final String CACHE_FRIEND = "cache_friends";
	public static final String CACHE_CUSTOM = "cache_custom";
	public static final String CACHE_CHATS = "cache_chats";
	public static final String CACHE_MESSAGE = "cache_message";
	public static final String CACHE_API = "cache_api";
	public static final String PARAMS_IMAGES = "params_images";
	public static final String PARAM_LIST = "param_list";
	public static final String CACHE_UNREAD = "cache_unread_msg";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SMS_PROTECT_KEY = "YOUR_SMS_PROTECT_KEY";
	public static final int PUSH = 2;
	public static final int MYCOLLECTION = 3;
	/**
	 * The default user id is the string "0", not an int, so compare it as a string.
	 */
	public static final String SIMPLE_BOOK_DEFAULT_USER_ID = "0";
	/**
	 * Chinese display strings meaning me, clients, nearby and my house books.
	 */
	public static final String TITLE_ME = "我的";
	public static final String TITLE_CLIENT = "客户";
	public static final String TITLE_DYNAMIC = "附近";
    public static final String TITLE_HOUSEBOOK = "我的楼书";

	/**
	 * 文艺
	 */
	public static final String PARAMS_ART_CN = "文艺";
	/**
	 * Each style has a Chinese label and an English code, and the code equals the middle word of
	 * its template file: art in housebook_type_art.json, and likewise grand and simple.
	 */
	public static final String PARAMS_ART_EN = "art";
	/**
	 * 大气
	 */
	public static final String PARAMS_GRANT_CN = "大气";
	public static final String PARAMS_GRANT_EN = "grand";
	/**
	 * 简约
	 */
	public static final String PARAMS_SIMPLE_CN = "简约";
	public static final String PARAMS_SIMPLE_EN = "simple";
	/**
	 * 模板库
	 */
	public static final String TITLE_MENU_TEMPLATE = "模板库";
	/**
	 * 制作
	 */
	public static final String TITLE_TEMPLATE = "制作";
	/**
	 * 消息
	 */
	public static final String TITLE_MESSAGE = "消息";
	/**
	 * 最新消息
	 */
	public static final String TITLE_NEW_MESSAGE = "最新消息";
	/**
	 * 1表示帐号存在 参数
	 */
	public static final String ACCOUNT_EXISTS = "1";
	/**
	 * 网络请求状态
	 */
	public static final String REQUEST_SUCCESS = "success";
	/**
	 * 注册接口请求返回参数 1-有效 0-无效
	 */
	public static final String REG_REQUEST_ERROR = "0";
	/**
	 * Registration results are the strings 1 and 0, unlike the general status words success and
	 * error; ACCOUNT_EXISTS also uses 1.
	 */
	public static final String REG_REQUEST_SUCCESS = "1";
	public static final String REQUEST_ERROR = "error";
	/**
	 * This is full English message text rather than a code, so a string match needs the exact
	 * wording and case.
	 */
	public static final String TOKEN_ERROR = "Access token error";
	/**
	 * 参数KEY
	 */
	public static final String PARAM_USER_PHOTO = "user_photo";
	/**
	 * 新联系人消息标识
	 */
	public static final String GROUPINFOUPDATE = "GroupInfoUpdate";
	/**
	 * 用户
	 */
	public static final String PARAM_USER = "param_user";
	/**
	 * 好友数据对象
	 */
	public static final String PARAMS_FRIEND_DATA = "params_friend_data";
	
	/**
	 * 动作类型
	 */
	public static final String STATE = "state";
	/**
	 * 用户id
	 */
	public static final String PARAM_USER_ID = "param_user_id";
	public static final String PARAM_KEY_ID = "param_key_id";
	/**
	 * 会话id
	 */
	public static final String PARAM_CONVERSATION_ID = "param_conversation_id";
	/**
	 * 消息类型
	 */
	public static final String PARAM_MESSAGE_TYPE = "param_message_type";
	/**
	 * 消息类文字型
	 */
	public static final String TYPE_TEXT = "text";
	/**
	 * 消息类型地图
	 */
	public static final String TYPE_MAP = "map";
	/**
	 * 消息类型照片
	 */
	public static final String TYPE_PHOTO = "photo";
	/**
	 * 回复消息的接受者id
	 */
	public static final String PARAM_MESSAGE_REPLY_ID = "param_message_reply_id";
	/**
	 * 回复消息的接受者头像地址
	 */
	public static final String PARAM_MESSAGE_REPLY_HEAD_URL = "param_message_reply_head_url";
	/**
	 * 回复消息的接受者名字
	 */
	public static final String PARAM_MESSAGE_REPLY_NAME = "param_message_reply_name";

	public static final String PARAM_MESSAGE_IS_FRIEND = "param_message_is_friend";
	public static final int HTTP_DEFAULT_REQUEST_PARAMS = 0;
	
	/**
	 * 到首页后需要执行的动作
	 */
	public static final String PARAM_TO_ACTIVITY = "param_to_activity";

	/**
	 * 消息关联的楼书id
	 */
	public static final String PARAM_MESSAGE_HOUSE_ID = "param_message_house_id";

	public static final String PARAM_MESSAGE_HOUSE_NAME = "param_message_house_name";

	/**
	 * Nearby user name, photo and id keys share the nearby_ prefix with NEARBY_MESSAGE_KEY at the
	 * top of the class.
	 */
	public static final String NEARBY_USER_NAME = "nearby_user_name";

	public static final String NEARBY_USER_PHOTO = "nearby_user_photo";
	
	public static final String NEARBY_USER_ID = "nearby_user_id";

	/**
	 * 是否显示强制登出
	 */
	public static final String PARAMS_SHOW_FORCE_LOGOUT = "show";
	/**
	 * Six numbered prompt keys whose values end in the same digit as the field, 1 to 6, plus
	 * PROMPT_RES.
	 */
	public static final String PROMPT1 = "prompt_one_key1";
	public static final String PROMPT2 = "prompt_one_key2";
	public static final String PROMPT3 = "prompt_one_key3";
	public static final String PROMPT4 = "prompt_one_key4";
	public static final String PROMPT5 = "prompt_one_key5";
	public static final String PROMPT6 = "prompt_one_key6";
	public static final String PROMPT_RES = "prompt_res";

	/**
	 * 书籍类型
	 */
	public static final String PARAMS_BOOK_TYPE = "params_book_type";

	/**
	 * 简约书
	 */
	public static final String PARAMS_SIMPLE_TYPE = "params_simple_type";

	public static final String PARAMS_BUNDLE_ID = "params_bundle_id";

	/**
	 * 用户信息
	 */
	public static final String PARAMS_USER_INFO = "params_user_info";

	/**
	 * 书籍文件夹名称
	 */
	public static final String BOOK_FOLDER = "books";
	/**
	 * 点击参数
	 */
	public static final String PARAMS_INPAGE_TYPE = "params_inpage_type";
	/**
	 * 点击参数 预览
	 */
	public static final int LOOK = 0;
	/**
	 * 点击参数 编辑
	 */
	public static final int EDIT = 1;
	/**
	 * 请求模式 相册
	 */
	public static final int REQUEST_MODE_ALBUM = 2;
	/**
	 * 楼书h5地址
	 */
	public static final String PARAMS_HOUSEBOOK_H5_URL = "params_housebook_h5_url";
	/**
	 * h5地址
	 */
	public static final String PARAMS_H5_URL = "params_h5_url";
    /**
     * Unlike the other keys, this value is upper case and equals the field name.
     */
    public static final String WEBVIEW_CACHE = "WEBVIEW_CACHE";
	/**
	 * 网络缓存
	 */
	public static final String CACHE_LOWER_ID = "cache_lower_id";
	/**
	 * 等级用户
	 */
	public static final String USER_LEVEL_KEY = "user_level_key";

	public static final String CACHE_HOUSE_INFO = "cache_houseInfo";

	/**
	 * These two guide keys differ only by the sp_ prefix, so check which one is meant.
	 */
	public static final String SP_START_GUIDE_KEY = "sp_start_guide_key";

	public static final String START_GUIDE_KEY = "start_guide_key";

	/**
	 * Drawing mode codes 434 and 409 both differ from LOOK, EDIT and REQUEST_MODE_ALBUM (0, 1, 2).
	 */
	public static final int DRAW_BITMAP_MODE_UPLOAD = 434;
	public static final int DRAW_BITMAP_MODE_PREVIEW = 409;

	public static final String DRAW_BITMAP_MODE = "draw_bitmap_mode";

	/**
	 * Keys for a house-book image id and url, the house book and its id, and a template id.
	 */
	public static final String PARAMS_HOUSEBOOK_IMGAE_ID = "params_housebook_image_id";
	public static final String PARAMS_HOUSEBOOK_IMGAE_URL = "params_housebook_image_url";
	public static final String PARAMS_HOUSEBOOK = "params_housebook";
	public static final String PARAMS_HOUSEBOOK_ID = "params_housebook_id";
	public static final String TEMPLATE_ID = "template_id";

	public static final String TYPE_FROM_PAGE = "type_from_page";

	public static final String BROWSE = "browse";
	/**
	 分享
	 */
	public static final String SHARE_CHANNEL_QQ = "qq";
	/**
	 * Share channel codes are short lower-case words, one per channel, all distinct.
	 */
	public static final String SHARE_CHANNEL_WEIXIN = "weixin";
	public static final String SHARE_CHANNEL_MOMENTS = "moments";
	public static final String SHARE_CHANNEL_WEIBO = "weibo";
	public static final String SHARE_CHANNEL_SMS = "sms";
	public static final String SHARE_CHANNEL_LINK = "link";
	/**
	 *模块
	  */
    public static final String SHARE_MODULE = "module";
	/**
	 * Module codes that go with the SHARE_MODULE key above; each value is a distinct lower-case
	 * word.
	 */
	public static final String SHARE_MODULE_LOUSHU = "loushu";
	public static final String SHARE_MODULE_CENTER_LOUSHU = "center_loushu";
	public static final String SHARE_MODULE_CENTER = "center";
	public static final String SHARE_MODULE_HAIBAO = "haibao";
	public static final String SHARE_MODULE_DAZIBAO = "dazibao";
	public static final String SHARE_MODULE_POSTCARDS = "postcards";
	/**
	 * Chinese help titles for the personal shop, house-book making, client or agent messages, and
	 * the nearby feature.
	 */
	public static final String HELP_PERSON = "个人店铺功能使用帮助";
	public static final String HELP_LOUSHU = "楼书等制作使用帮助";
	public static final String HELP_MESSAGE = "客户/经纪人消息使用帮助";
	public static final String HELP_NEAR = "附近功能使用帮助";
	/**
	 * Key names for the house-book guide prompts, plus a go-look-house play number key.
	 */
	public static final String GO_LOOK_HOUSE_PLAY_NUMBER = "go_look_house_play_number";
	public static final String HOUSEBOOK_FIRST_GUIDE = "housebook_first_guide";
	public static final String HOUSEBOOK_SHARE_GUIDE = "housebook_share_guide";
	public static final String HOUSEBOOK_PHONE__AREA_GUIDE = "housebook_phone_area_guide";
	public static final String HOUSEBOOK_PHOTO_CHANGE_GUIDE = "housebook_photo_change_guide";
	public static final String HOUSEBOOK_PHOTO_ZOOM_GUIDE = "housebook_photo_zoom_guide";
	public static final String HOUSEBOOK_EDIT_GUIDE = "housebook_edit_guide";

}
