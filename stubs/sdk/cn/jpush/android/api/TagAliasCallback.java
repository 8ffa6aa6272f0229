/*
 * Stand-in for the JPush push SDK's cn.jpush.android.api.TagAliasCallback (served by no registry):
 * told the outcome of JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param code  0 when the alias was set, an error code otherwise
     * @param alias the alias that was asked for
     * @param tags  the device's tags (this stand-in keeps none, so the set is empty)
     */
    void gotResult(int code, String alias, Set<String> tags);
}
