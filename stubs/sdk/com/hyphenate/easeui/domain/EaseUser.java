/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.domain.EaseUser: a chat user
 * as the UI shows it (name, nickname, avatar URL, the initial letter the contact list sorts by).
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nickname;
    private String avatar;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    /** the IM account name */
    public String getUsername() {
        return username;
    }

    /** the nickname as set, null when none was */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** the name to show: the nickname, or the username when no nickname is set */
    public String getNick() {
        return nickname != null ? nickname : username;
    }

    public void setNick(String nick) {
        this.nickname = nick;
    }

    /** the avatar's URL, or null */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** "A".."Z" or "#", set by EaseCommonUtils.setUserInitialLetter; null until then */
    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EaseUser)) {
            return false;
        }
        String other = ((EaseUser) o).username;
        return username == null ? other == null : username.equals(other);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public String toString() {
        return "EaseUser{username='" + username + "', nickname='" + nickname + "', avatar='" + avatar
                + "', initialLetter='" + initialLetter + "'}";
    }
}
