/*
 * Holds a message, an integer status, a User and a nested ApiUrlBean, with plain getters and
 * setters and Java serialization declared on both classes. ApiUrlBean stores one string per
 * snake_case key and exposes each through its own getter and setter. Some of its getters turn an
 * empty value into "" while the rest hand back whatever was stored, including null. The outer
 * getApi_url creates an empty ApiUrlBean on first read, so callers can chain into the nested
 * getters without a null check. Neither class validates its input; values go in through setters
 * and come out either unchanged or normalized on read.
 */
package com.obnerel.www.entity;

import com.galvafen.library.util.StringUtils;

import java.io.Serializable;

/**
 * Both classes use default Java serialization with no serialVersionUID, so the UID is computed
 * from the class shape. Adding, removing or renaming a field makes previously serialized instances
 * fail to deserialize. Serializing an instance with a non-null user also needs User to be
 * serializable, or writeObject throws NotSerializableException.
 */
public class ApiInfo implements Serializable {

	/**
	 * Stays null until setMsg is called; toString prints it inside quotes, so an unset message
	 * appears as msg='null'.
	 */
	private String msg;
	/**
	 * Primitive int, so it reads 0 when never set, and callers cannot tell an unset status from an
	 * explicit 0.
	 */
	private int status;

	/**
	 * Kept by reference and returned as is by getUser; toString leaves it out entirely.
	 */
	private User user;

	/**
	 * Can stay null until getApi_url first runs. toString reads this field directly, so it prints
	 * null if neither the getter nor the setter has been used.
	 */
	private ApiUrlBean api_url;

	/**
	 * Creates an empty ApiUrlBean on first use, so the result is never null and later calls return
	 * that same instance. A read can therefore change state: after setApi_url(null), the next call
	 * installs a fresh bean whose fields are all null. The check and the assignment are not
	 * synchronized.
	 */
	public ApiUrlBean getApi_url() {
		if(api_url == null){
			api_url = new ApiUrlBean();
		}
		return api_url;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns the stored reference, which is null until setUser is called; there is no lazy
	 * creation here, unlike getApi_url.
	 */
	public User getUser() {
		return user;
	}

	/**
	 * Accepts null; the lazy getter replaces it with a new empty bean on the next read.
	 */
	public void setApi_url(ApiUrlBean api_url) {
		this.api_url = api_url;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Stores any int, including 0 and negatives; no range is checked.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Stores the reference given, so later changes made through that User object are seen through
	 * getUser.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public String toString() {
		// Joins entries with a comma and a carriage return rather than a newline. The api_url part
		// is produced by ApiUrlBean.toString, or reads null when the field is unset.
		return "ApiInfo{" +
				"msg='" + msg + '\'' + ", \r" +
				"status=" + status + ", \r" +
				"api_url=" + api_url +
				'}';
	}

	/**
	 * Each field is an independent string with no cross-field rules. Getters come in two kinds:
	 * those wrapped in StringUtils.isEmpty return "" for an empty stored value, and the rest
	 * return the field as stored, which may be null. Code that concatenates or compares a value
	 * should check which kind of getter it calls.
	 */
	public static class ApiUrlBean implements Serializable {
		private String user_login_wx;
		private String ad_list;
		private String ad_share;
		private String system_push_menu;
		private String system_push_menu_click;
		private String user_center;
		private String user_binding_filiale;
		/**
		 * filiale, getfilialecode and user_binding_filiale are plain values; none of the three
		 * appears in toString, so a logged bean does not show them.
		 */
		private String filiale;
		private String getfilialecode;
		private String share;

		/**
		 * Every getter for loushu_push through loushu_comment_list below uses the empty-to-""
		 * form.
		 */
		private String loushu_push;
		private String loushu_list;
		private String loushu_group;
		private String loushu_template;
		private String loushu_view;
		private String loushu_view_list;
		private String loushu_comment;
		private String loushu_comment_new;
		private String loushu_comment_info;
		private String loushu_comment_delete;
		private String loushu_comment_list;

		/**
		 * The zan and keep getters also normalize to "", the same as the loushu getters above.
		 */
		private String loushu_zan;
		private String loushu_zan_list;
		private String loushu_keep;
		private String loushu_keep_list;

		/**
		 * loushu_share_set and every loushu_share_* value below are returned raw by their getters,
		 * so each can be null when unset.
		 */
		private String loushu_share_set;

		private String loushu_share_weixin;
		private String loushu_share_moments;
		private String loushu_share_qq;
		private String loushu_share_weibo;
		private String loushu_share_sms;
		private String loushu_share_link;

		private String loushu_share_center_weixin;
		private String loushu_share_center_moments;
		private String loushu_share_center_qq;
		private String loushu_share_center_weibo;
		private String loushu_share_center_sms;
		private String loushu_share_center_link;

		private String msg_comment_wx;
		private String system_push_reply;
		private String system_push_list;
		private String system_push_view;
		private String system_push_reply_image;
		/**
		 * The dynamic, jifen and help_list values have raw getters and are absent from toString.
		 */
		private String dynamic_list;
		private String dynamic_share_all;
		private String jifen_list;//积分商城接口
		private String jifen_template;
		private String jifen_help;
		private String help_list;//使用帮助列表
		private String user_wx_binding;
		private String user_reg_wx;
		private String postcards_view; //明信片详情
		private String postcards_group;//明信片首页
		private String postcards_template;//公共明信片模版
		private String dazibao_view;//大字报详情
		private String dazibao_group;//大字报、标语国徽口号首页
		private String dazibao_template;//大字报、标语国徽口号模版
		//moban
		private String loushu_template_view;//楼书模版详情
		private String haibao_template_view;//海报模版详情
		private String postcards_template_view;//明信片模版详情
		private String postcards_create;//生成明信片
		private String dazibao_template_view;//标语国风口号模版详情
		private String dazibao_create;//生成标语国风口号
		/**
		 * The haibao values, including haibao_list, have raw getters with no empty check.
		 */
		private String haibao_list;
		private String haibao_share_weixin;
		private String haibao_share_moments;
		private String haibao_share_qq;
		private String haibao_share_weibo;

		private String postcards_share_weixin;
		private String postcards_share_moments;
		private String postcards_share_qq;
		private String postcards_share_weibo;

		private String dazibao_share_weixin;//大字报标语国风口号
		private String dazibao_share_moments;
		private String dazibao_share_qq;
		private String dazibao_share_weibo;
		private String share_teach;//教程分享

		/**
		 * index_menu and haowan are plain values with no empty-to-"" handling, and neither is
		 * printed by toString.
		 */
		private String index_menu;
		private String haowan;

		/**
		 * Returns "" when StringUtils.isEmpty reports ad_list empty, otherwise the stored string.
		 * The field itself is left untouched. Example: with ad_list never set, getAd_list() gives
		 * "" while toString prints ad_list='null'.
		 */
		public String getAd_list() {
			return StringUtils.isEmpty(ad_list) ? "" : ad_list;
		}

		public String getAd_share() {
			return StringUtils.isEmpty(ad_share) ? "" : ad_share;
		}

		/**
		 * Returns the stored value with no empty check, unlike getAd_list, so an unset
		 * dazibao_create comes back as null. All of the dazibao getters follow this raw pattern.
		 */
		public String getDazibao_create() {
			return dazibao_create;
		}

		public String getDazibao_group() {
			return dazibao_group;
		}

		public String getDazibao_share_moments() {
			return dazibao_share_moments;
		}

		public String getDazibao_share_qq() {
			return dazibao_share_qq;
		}

		public String getDazibao_share_weibo() {
			return dazibao_share_weibo;
		}

		public String getDazibao_share_weixin() {
			return dazibao_share_weixin;
		}

		public String getDazibao_template() {
			return dazibao_template;
		}

		public String getDazibao_template_view() {
			return dazibao_template_view;
		}

		public String getDazibao_view() {
			return dazibao_view;
		}

		public String getDynamic_list() {
			return dynamic_list;
		}

		public String getDynamic_share_all() {
			return dynamic_share_all;
		}

		public String getFiliale() {
			return filiale;
		}

		/**
		 * Follows the get-plus-field-name pattern applied to a field that already starts with get,
		 * which gives the doubled prefix. Keep the getter, the setter and the field names in step
		 * if any of them is renamed.
		 */
		public String getGetfilialecode() {
			return getfilialecode;
		}

		public String getHaibao_list() {
			return haibao_list;
		}

		public String getHaibao_share_moments() {
			return haibao_share_moments;
		}

		public String getHaibao_share_qq() {
			return haibao_share_qq;
		}

		public String getHaibao_share_weibo() {
			return haibao_share_weibo;
		}

		public String getHaibao_share_weixin() {
			return haibao_share_weixin;
		}

		public String getHaibao_template_view() {
			return haibao_template_view;
		}

		public String getHaowan() {
			return haowan;
		}

		public String getJifen_help() {
			return jifen_help;
		}

		public String getHelp_list() {
			return help_list;
		}

		public String getJifen_list() {
			return jifen_list;
		}

		public String getJifen_template() {
			return jifen_template;
		}

		/**
		 * This is the first of five comment getters, and each of them returns "" in place of an
		 * empty stored value.
		 */
		public String getLoushu_comment() {
			return StringUtils.isEmpty(loushu_comment) ? "" : loushu_comment;
		}

		public String getLoushu_comment_delete() {
			return StringUtils.isEmpty(loushu_comment_delete) ? "" : loushu_comment_delete;
		}

		public String getLoushu_comment_info() {
			return StringUtils.isEmpty(loushu_comment_info) ? "" : loushu_comment_info;
		}

		public String getLoushu_comment_list() {
			return StringUtils.isEmpty(loushu_comment_list) ? "" : loushu_comment_list;
		}

		public String getLoushu_comment_new() {
			return StringUtils.isEmpty(loushu_comment_new) ? "" : loushu_comment_new;
		}

		public String getLoushu_group() {
			return StringUtils.isEmpty(loushu_group) ? "" : loushu_group;
		}

		public String getLoushu_keep() {
			return StringUtils.isEmpty(loushu_keep) ? "" : loushu_keep;
		}

		public String getLoushu_keep_list() {
			return StringUtils.isEmpty(loushu_keep_list) ? "" : loushu_keep_list;
		}

		public String getLoushu_list() {
			return StringUtils.isEmpty(loushu_list) ? "" : loushu_list;
		}

		public String getLoushu_push() {
			return StringUtils.isEmpty(loushu_push) ? "" : loushu_push;
		}

		/**
		 * Raw read that pairs with setLoushu_share_center_link, which stores its argument as
		 * given.
		 */
		public String getLoushu_share_center_link() {
			return loushu_share_center_link;
		}

		public String getLoushu_share_center_moments() {
			return loushu_share_center_moments;
		}

		public String getLoushu_share_center_qq() {
			return loushu_share_center_qq;
		}

		public String getLoushu_share_center_sms() {
			return loushu_share_center_sms;
		}

		public String getLoushu_share_center_weibo() {
			return loushu_share_center_weibo;
		}

		public String getLoushu_share_center_weixin() {
			return loushu_share_center_weixin;
		}

		public String getLoushu_share_link() {
			return loushu_share_link;
		}

		public String getLoushu_share_moments() {
			return loushu_share_moments;
		}

		public String getLoushu_share_qq() {
			return loushu_share_qq;
		}

		public String getLoushu_share_set() {
			return loushu_share_set;
		}

		public String getLoushu_share_sms() {
			return loushu_share_sms;
		}

		public String getLoushu_share_weibo() {
			return loushu_share_weibo;
		}

		public String getLoushu_share_weixin() {
			return loushu_share_weixin;
		}

		/**
		 * Normalized like the other loushu getters, whereas getLoushu_template_view below returns
		 * its field raw.
		 */
		public String getLoushu_template() {
			return StringUtils.isEmpty(loushu_template) ? "" : loushu_template;
		}

		public String getLoushu_template_view() {
			return loushu_template_view;
		}

		public String getLoushu_view() {
			return StringUtils.isEmpty(loushu_view) ? "" : loushu_view;
		}

		public String getLoushu_view_list() {
			return StringUtils.isEmpty(loushu_view_list) ? "" : loushu_view_list;
		}

		public String getLoushu_zan() {
			return StringUtils.isEmpty(loushu_zan) ? "" : loushu_zan;
		}

		public String getLoushu_zan_list() {
			return StringUtils.isEmpty(loushu_zan_list) ? "" : loushu_zan_list;
		}

		public String getMsg_comment_wx() {
			return msg_comment_wx;
		}

		public String getPostcards_create() {
			return postcards_create;
		}

		/**
		 * Of the postcards getters, only group, template and view normalize to "". The create,
		 * template_view and share getters return raw values.
		 */
		public String getPostcards_group() {
			return StringUtils.isEmpty(postcards_group) ? "" : postcards_group;
		}

		public String getPostcards_share_moments() {
			return postcards_share_moments;
		}

		public String getPostcards_share_qq() {
			return postcards_share_qq;
		}

		public String getPostcards_share_weibo() {
			return postcards_share_weibo;
		}

		public String getPostcards_share_weixin() {
			return postcards_share_weixin;
		}

		public String getPostcards_template() {
			return StringUtils.isEmpty(postcards_template) ? "" : postcards_template;
		}

		public String getPostcards_template_view() {
			return postcards_template_view;
		}

		public String getPostcards_view() {
			return StringUtils.isEmpty(postcards_view) ? "" : postcards_view;
		}

		/**
		 * Raw read; share, unlike share_teach, is included in toString.
		 */
		public String getShare() {
			return share;
		}

		/**
		 * system_push_list, system_push_reply and system_push_view normalize to "".
		 * system_push_menu, system_push_menu_click and system_push_reply_image return raw values.
		 */
		public String getSystem_push_list() {
			return StringUtils.isEmpty(system_push_list) ? "" : system_push_list;
		}

		public String getSystem_push_menu() {
			return system_push_menu;
		}

		public String getSystem_push_menu_click() {
			return system_push_menu_click;
		}

		public String getSystem_push_reply() {
			return StringUtils.isEmpty(system_push_reply) ? "" : system_push_reply;
		}

		public String getSystem_push_reply_image() {
			return system_push_reply_image;
		}

		public String getSystem_push_view() {
			return StringUtils.isEmpty(system_push_view) ? "" : system_push_view;
		}

		public String getUser_binding_filiale() {
			return user_binding_filiale;
		}

		public String getUser_center() {
			return user_center;
		}

		/**
		 * Reads a field declared at the end of the class. Java allows this because instance fields
		 * are visible from any method regardless of where they are declared.
		 */
		public String getUser_login() {
			return user_login;
		}

		public String getUser_login_sms() {
			return user_login_sms;
		}

		public String getUser_login_wx() {
			return user_login_wx;
		}

		public String getUser_wx_binding() {
			return user_wx_binding;
		}

		/**
		 * Setters store the argument as given, with no trimming and no null check. Normalization
		 * happens only in the wrapped getters at read time, so the stored value stays null or
		 * empty.
		 */
		public void setAd_list(String ad_list) {
			this.ad_list = ad_list;
		}

		public void setAd_share(String ad_share) {
			this.ad_share = ad_share;
		}

		public void setDazibao_create(String dazibao_create) {
			this.dazibao_create = dazibao_create;
		}

		public void setDazibao_group(String dazibao_group) {
			this.dazibao_group = dazibao_group;
		}

		public void setDazibao_share_moments(String dazibao_share_moments) {
			this.dazibao_share_moments = dazibao_share_moments;
		}

		public void setDazibao_share_qq(String dazibao_share_qq) {
			this.dazibao_share_qq = dazibao_share_qq;
		}

		public void setDazibao_share_weibo(String dazibao_share_weibo) {
			this.dazibao_share_weibo = dazibao_share_weibo;
		}

		public void setDazibao_share_weixin(String dazibao_share_weixin) {
			this.dazibao_share_weixin = dazibao_share_weixin;
		}

		public void setDazibao_template(String dazibao_template) {
			this.dazibao_template = dazibao_template;
		}

		public void setDazibao_template_view(String dazibao_template_view) {
			this.dazibao_template_view = dazibao_template_view;
		}

		public void setDazibao_view(String dazibao_view) {
			this.dazibao_view = dazibao_view;
		}

		public void setDynamic_list(String dynamic_list) {
			this.dynamic_list = dynamic_list;
		}

		public void setDynamic_share_all(String dynamic_share_all) {
			this.dynamic_share_all = dynamic_share_all;
		}

		public void setFiliale(String filiale) {
			this.filiale = filiale;
		}

		public void setGetfilialecode(String getfilialecode) {
			this.getfilialecode = getfilialecode;
		}

		public void setHaibao_list(String haibao_list) {
			this.haibao_list = haibao_list;
		}

		public void setHaibao_share_moments(String haibao_share_moments) {
			this.haibao_share_moments = haibao_share_moments;
		}

		public void setHaibao_share_qq(String haibao_share_qq) {
			this.haibao_share_qq = haibao_share_qq;
		}

		public void setHaibao_share_weibo(String haibao_share_weibo) {
			this.haibao_share_weibo = haibao_share_weibo;
		}

		public void setHaibao_share_weixin(String haibao_share_weixin) {
			this.haibao_share_weixin = haibao_share_weixin;
		}

		public void setHaibao_template_view(String haibao_template_view) {
			this.haibao_template_view = haibao_template_view;
		}

		public void setHaowan(String haowan) {
			this.haowan = haowan;
		}

		public void setJifen_help(String jifen_help) {
			this.jifen_help = jifen_help;
		}

		public void setJifen_list(String jifen_list) {
			this.jifen_list = jifen_list;
		}

		public void setJifen_template(String jifen_template) {
			this.jifen_template = jifen_template;
		}

		public void setLoushu_comment(String loushu_comment) {
			this.loushu_comment = loushu_comment;
		}

		public void setLoushu_comment_delete(String loushu_comment_delete) {
			this.loushu_comment_delete = loushu_comment_delete;
		}

		public void setLoushu_comment_info(String loushu_comment_info) {
			this.loushu_comment_info = loushu_comment_info;
		}

		public void setLoushu_comment_list(String loushu_comment_list) {
			this.loushu_comment_list = loushu_comment_list;
		}

		public void setLoushu_comment_new(String loushu_comment_new) {
			this.loushu_comment_new = loushu_comment_new;
		}

		public void setLoushu_group(String loushu_group) {
			this.loushu_group = loushu_group;
		}

		public void setLoushu_keep(String loushu_keep) {
			this.loushu_keep = loushu_keep;
		}

		public void setLoushu_keep_list(String loushu_keep_list) {
			this.loushu_keep_list = loushu_keep_list;
		}

		public void setLoushu_list(String loushu_list) {
			this.loushu_list = loushu_list;
		}

		public void setLoushu_push(String loushu_push) {
			this.loushu_push = loushu_push;
		}

		/**
		 * The loushu_share_center setters, like those for loushu_share, accept null, and the
		 * matching getters then return null.
		 */
		public void setLoushu_share_center_link(String loushu_share_center_link) {
			this.loushu_share_center_link = loushu_share_center_link;
		}

		public void setLoushu_share_center_moments(String loushu_share_center_moments) {
			this.loushu_share_center_moments = loushu_share_center_moments;
		}

		public void setLoushu_share_center_qq(String loushu_share_center_qq) {
			this.loushu_share_center_qq = loushu_share_center_qq;
		}

		public void setLoushu_share_center_sms(String loushu_share_center_sms) {
			this.loushu_share_center_sms = loushu_share_center_sms;
		}

		public void setLoushu_share_center_weibo(String loushu_share_center_weibo) {
			this.loushu_share_center_weibo = loushu_share_center_weibo;
		}

		public void setLoushu_share_center_weixin(String loushu_share_center_weixin) {
			this.loushu_share_center_weixin = loushu_share_center_weixin;
		}

		public void setLoushu_share_link(String loushu_share_link) {
			this.loushu_share_link = loushu_share_link;
		}

		public void setLoushu_share_moments(String loushu_share_moments) {
			this.loushu_share_moments = loushu_share_moments;
		}

		public void setLoushu_share_qq(String loushu_share_qq) {
			this.loushu_share_qq = loushu_share_qq;
		}

		public void setLoushu_share_set(String loushu_share_set) {
			this.loushu_share_set = loushu_share_set;
		}

		public void setLoushu_share_sms(String loushu_share_sms) {
			this.loushu_share_sms = loushu_share_sms;
		}

		public void setLoushu_share_weibo(String loushu_share_weibo) {
			this.loushu_share_weibo = loushu_share_weibo;
		}

		public void setLoushu_share_weixin(String loushu_share_weixin) {
			this.loushu_share_weixin = loushu_share_weixin;
		}

		/**
		 * Stores the value as given; an empty string set here still reads back as "" through
		 * getLoushu_template, and a null reads back as "" too if StringUtils.isEmpty treats null
		 * as empty.
		 */
		public void setLoushu_template(String loushu_template) {
			this.loushu_template = loushu_template;
		}

		public void setLoushu_template_view(String loushu_template_view) {
			this.loushu_template_view = loushu_template_view;
		}

		public void setLoushu_view(String loushu_view) {
			this.loushu_view = loushu_view;
		}

		public void setLoushu_view_list(String loushu_view_list) {
			this.loushu_view_list = loushu_view_list;
		}

		public void setLoushu_zan(String loushu_zan) {
			this.loushu_zan = loushu_zan;
		}

		public void setLoushu_zan_list(String loushu_zan_list) {
			this.loushu_zan_list = loushu_zan_list;
		}

		public void setMsg_comment_wx(String msg_comment_wx) {
			this.msg_comment_wx = msg_comment_wx;
		}

		public void setPostcards_create(String postcards_create) {
			this.postcards_create = postcards_create;
		}

		public void setPostcards_group(String postcards_group) {
			this.postcards_group = postcards_group;
		}

		public void setPostcards_share_moments(String postcards_share_moments) {
			this.postcards_share_moments = postcards_share_moments;
		}

		public void setPostcards_share_qq(String postcards_share_qq) {
			this.postcards_share_qq = postcards_share_qq;
		}

		public void setPostcards_share_weibo(String postcards_share_weibo) {
			this.postcards_share_weibo = postcards_share_weibo;
		}

		public void setPostcards_share_weixin(String postcards_share_weixin) {
			this.postcards_share_weixin = postcards_share_weixin;
		}

		public void setPostcards_template(String postcards_template) {
			this.postcards_template = postcards_template;
		}

		public void setPostcards_template_view(String postcards_template_view) {
			this.postcards_template_view = postcards_template_view;
		}

		public void setPostcards_view(String postcards_view) {
			this.postcards_view = postcards_view;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public void setSystem_push_list(String system_push_list) {
			this.system_push_list = system_push_list;
		}

		public void setSystem_push_menu(String system_push_menu) {
			this.system_push_menu = system_push_menu;
		}

		public void setSystem_push_menu_click(String system_push_menu_click) {
			this.system_push_menu_click = system_push_menu_click;
		}

		public void setSystem_push_reply(String system_push_reply) {
			this.system_push_reply = system_push_reply;
		}

		public void setSystem_push_reply_image(String system_push_reply_image) {
			this.system_push_reply_image = system_push_reply_image;
		}

		public void setSystem_push_view(String system_push_view) {
			this.system_push_view = system_push_view;
		}

		public void setUser_binding_filiale(String user_binding_filiale) {
			this.user_binding_filiale = user_binding_filiale;
		}

		public void setUser_center(String user_center) {
			this.user_center = user_center;
		}

		public void setUser_login_wx(String user_login_wx) {
			this.user_login_wx = user_login_wx;
		}

		public void setUser_wx_binding(String user_wx_binding) {
			this.user_wx_binding = user_wx_binding;
		}

		@Override
		public String toString() {
			// Builds the text from raw fields rather than from getters, so values the getters
			// would normalize still print as null. Entries are joined by a comma and a carriage
			// return. Only some fields are listed: user_binding_filiale, filiale, getfilialecode,
			// loushu_share_set, the dynamic and jifen values, help_list, index_menu, haowan and
			// share_teach are left out. A new field appears here only if it is added by hand.
			return "ApiUrlBean{" +
					"loushu_push='" + loushu_push + '\'' +
					", \r" +
					"loushu_group='" + loushu_group + '\'' +
					", \r" +
					"loushu_template='" + loushu_template + '\'' +
					", \r" +
					"loushu_comment='" + loushu_comment + '\'' +
					", \r" +
					"loushu_comment_new='" + loushu_comment_new + '\'' +
					", \r" +
					"loushu_comment_info='" + loushu_comment_info + '\'' +
					", \r" +
					"loushu_comment_delete='" + loushu_comment_delete + '\'' +
					", \r" +
					"loushu_comment_list='" + loushu_comment_list + '\'' +
					", \r" +
					"loushu_zan='" + loushu_zan + '\'' +
					", \r" +
					"loushu_zan_list='" + loushu_zan_list + '\'' +
					", \r" +
					"loushu_keep='" + loushu_keep + '\'' +
					", \r" +
					"loushu_keep_list='" + loushu_keep_list + '\'' +
					", \r" +
					"loushu_view='" + loushu_view + '\'' +
					", \r" +
					"loushu_view_list='" + loushu_view_list + '\'' +
					", \r" +
					"msg_comment_wx='" + msg_comment_wx + '\'' +
					", \r" +
					"system_push_reply='" + system_push_reply + '\'' +
					", \r" +
					"system_push_list='" + system_push_list + '\'' +
					", \r" +
					"system_push_view='" + system_push_view + '\'' +
					", \r" +
					"system_push_reply_image='" + system_push_reply_image + '\'' +
					", \r" +
					"system_push_menu='" + system_push_menu + '\'' +
					", \r" +
					"system_push_menu_click='" + system_push_menu_click + '\'' +
					", \r" +
					"ad_list='" + ad_list + '\'' +
					", \r" +
					"ad_share='" + ad_share + '\'' +
					", \r" +
					"user_wx_binding='" + user_wx_binding + '\'' +
					", \r" +
					"share='" + share + '\'' +
					", \r" +
					"postcards_view='" + postcards_view + '\'' +
					", \r" +
					"postcards_group='" + postcards_group + '\'' +
					", \r" +
					"postcards_template='" + postcards_template + '\'' +
					", \r" +
					"dazibao_view='" + dazibao_view + '\'' +
					", \r" +
					"dazibao_group='" + dazibao_group + '\'' +
					", \r" +
					"dazibao_template='" + dazibao_template + '\'' +
					", \r" +
					"loushu_template_view='" + loushu_template_view + '\'' +
					", \r" +
					"haibao_template_view='" + haibao_template_view + '\'' +
					", \r" +
					"postcards_template_view='" + postcards_template_view + '\'' +
					", \r" +
					"postcards_create='" + postcards_create + '\'' +
					", \r" +
					"dazibao_template_view='" + dazibao_template_view + '\'' +
					", \r" +
					"dazibao_create='" + dazibao_create + '\'' +
					", \r" +
					"loushu_share_weixin='" + loushu_share_weixin + '\'' +
					", \r" +
					"loushu_share_moments='" + loushu_share_moments + '\'' +
					", \r" +
					"loushu_share_qq='" + loushu_share_qq + '\'' +
					", \r" +
					"loushu_share_weibo='" + loushu_share_weibo + '\'' +
					", \r" +
					"loushu_share_sms='" + loushu_share_sms + '\'' +
					", \r" +
					"loushu_share_link='" + loushu_share_link + '\'' +
					", \r" +
					"loushu_share_center_weixin='" + loushu_share_center_weixin + '\'' +
					", \r" +
					"loushu_share_center_moments='" + loushu_share_center_moments + '\'' +
					", \r" +
					"loushu_share_center_qq='" + loushu_share_center_qq + '\'' +
					", \r" +
					"loushu_share_center_weibo='" + loushu_share_center_weibo + '\'' +
					", \r" +
					"loushu_share_center_sms='" + loushu_share_center_sms + '\'' +
					", \r" +
					"loushu_share_center_link='" + loushu_share_center_link + '\'' +
					", \r" +
					"haibao_share_weixin='" + haibao_share_weixin + '\'' +
					", \r" +
					"haibao_share_moments='" + haibao_share_moments + '\'' +
					", \r" +
					"haibao_share_qq='" + haibao_share_qq + '\'' +
					", \r" +
					"haibao_share_weibo='" + haibao_share_weibo + '\'' +
					", \r" +
					"postcards_share_weixin='" + postcards_share_weixin + '\'' +
					", \r" +
					"postcards_share_moments='" + postcards_share_moments + '\'' +
					", \r" +
					"postcards_share_qq='" + postcards_share_qq + '\'' +
					", \r" +
					"postcards_share_weibo='" + postcards_share_weibo + '\'' +
					", \r" +
					"dazibao_share_weixin='" + dazibao_share_weixin + '\'' +
					", \r" +
					"dazibao_share_moments='" + dazibao_share_moments + '\'' +
					", \r" +
					"dazibao_share_qq='" + dazibao_share_qq + '\'' +
					", \r" +
					"dazibao_share_weibo='" + dazibao_share_weibo + '\'' +
					", \r" +
					"haibao_list='" + haibao_list + '\'' +
					", \r" +
					"loushu_list='" + loushu_list + '\'' +
					", \r" +
					"user_center='" + user_center + '\'' +
					", \r" +
					"user_login_sms='" + user_login_sms + '\'' +
					", \r" +
					"user_login='" + user_login + '\'' +
					", \r" +
					"user_login_wx='" + user_login_wx + '\'' +
					", \r" +
					"user_reg_wx='" + user_reg_wx + '\'' +
					'}';
		}

		/**
		 * Stores the value as given; getIndex_menu returns it unchanged and may return null.
		 */
		public void setIndex_menu(String index_menu) {
			this.index_menu = index_menu;
		}

		/**
		 * 首页导航接口
		 *
		 * @return
		 */
		public String getIndex_menu() {
			return index_menu;
		}

		/**
		 * user_reg_wx is printed by toString and is returned raw by getUser_reg_wx.
		 */
		public void setUser_reg_wx(String user_reg_wx) {
			this.user_reg_wx = user_reg_wx;
		}

		public String getUser_reg_wx() {
			return user_reg_wx;
		}

		/**
		 * Raw read; share_teach is not printed by toString.
		 */
		public String getShare_teach() {
			return share_teach;
		}

		public void setShare_teach(String share_teach) {
			this.share_teach = share_teach;
		}

		/**
		 * Sets a field declared below; like the other setters, it stores the value as given.
		 */
		public void setUser_login(String user_login) {
			this.user_login = user_login;
		}

		public void setUser_login_sms(String user_login_sms) {
			this.user_login_sms = user_login_sms;
		}


		/**
		 * These two fields sit after the methods that use them, which has no effect on access.
		 * Both default to null until their setters run, and their getters return them raw.
		 */
		private String user_login_sms;//手机登录
		private String user_login;//口令登录
	}
}
