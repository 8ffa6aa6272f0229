/*
 * Pairs a server-side user id with an EaseUI EaseUser so both can be passed around together. It is
 * a plain holder with no mapping annotations, and its setters accept any value without checks.
 */
package com.obnerel.www.entity;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserData {
    /**
     * 这个uid是服务器上的用户uid，和环信账号绑定的id，而不是我的收藏处包含的客户id
     */
    private String userId;

    private EaseUser easeUser;

    /*********************************************get()、set()********************************************/

    public EaseUser getEaseUser() {
        return easeUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setEaseUser(EaseUser easeUser) {
        this.easeUser = easeUser;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "EaseUserData{" +
                "userId='" + userId + '\'' +
                ", easeUser=" + easeUser +
                '}';
    }
}
