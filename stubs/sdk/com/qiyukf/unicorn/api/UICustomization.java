/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.UICustomization (served by no
 * registry): how the service screen looks.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {

    /** Address of the avatar shown for the user (the right-hand side of the chat) */
    public String rightAvatar;
}
