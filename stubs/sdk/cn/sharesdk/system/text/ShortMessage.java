/*
 * Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage (ShareSDK is served by no registry): the platform's name.
 */
package cn.sharesdk.system.text;

public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
