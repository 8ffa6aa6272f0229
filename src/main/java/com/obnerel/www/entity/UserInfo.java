package com.obnerel.www.entity;

/**
 * Answer of the user-centre request of the Me tab. Everything it shows (avatar, nickname, points
 * and today's gain and spend, money, level and progress to the next one, certification) is read
 * from the nested user, which arrives under the JSON key "user".
 */
public class UserInfo extends BaseMsg {

    /**
     * Null when the answer has no "user" key; every value the Me tab shows comes through it.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "user=" + user +
                "} " + super.toString();
    }
}
