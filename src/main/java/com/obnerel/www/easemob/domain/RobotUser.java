/*
 * An EaseUser that UserDao stores in the robots table rather than among the contacts.
 */
package com.obnerel.www.easemob.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 不是好友、但资料已从服务器取到的用户（搜索或推荐到的经纪人、发来消息或申请的人），
 * 存在本地数据库里，聊天和列表里用它显示昵称和头像
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
