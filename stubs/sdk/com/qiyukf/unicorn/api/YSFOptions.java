/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.YSFOptions (served by no
 * registry): the options handed to Unicorn.init. Here uiCustomization is never null.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public UICustomization uiCustomization = new UICustomization();
}
