/*
 * Finds a customer by user id in a list, and reads the logged-in user's customer list from the
 * application's memory cache.
 */
package com.obnerel.www.util;

import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.bean.Constants;
import com.obnerel.www.entity.Custom;

import java.util.List;

/**
 * 类描述：客户（Custom）的查找与缓存读取；客户列表按登录用户缓存在内存缓存中，
 * key 为 {@link Constants#CACHE_CUSTOM} 加用户 id，与 FriendsUtil 的好友缓存同一方式。
 */
public class CustomUtil {

    /**
     * 按用户 id 在客户列表中查找客户（Custom 的 user_id 是成为客户的那个用户的 id）。
     *
     * @return 第一个匹配的客户；列表为 null、userId 为空或没有匹配时返回 null
     */
    public static Custom findCustom(List<Custom> customs, String userId) {
        if (customs == null || StringUtils.isEmpty(userId)) {
            return null;
        }
        for (Custom custom : customs) {
            // Null entries are skipped; when several customers share the user id, the earliest in
            // list order is returned.
            if (custom != null && StringUtils.equals(custom.getUserId(), userId)) {
                return custom;
            }
        }
        return null;
    }

    /**
     * 当前登录用户缓存的客户列表；没有缓存时返回 null
     */
    public static List<Custom> getCachedCustoms() {
        // The key is the constant prefix joined with the current login user's id, so each
        // logged-in user reads their own entry.
        String cacheKey = Constants.CACHE_CUSTOM + AppContext.getAppContext().getLoginUser().getUserId();
        return getCustomsMemoryCache().get(cacheKey);
    }

    private static Cache<String, List<Custom>> getCustomsMemoryCache() {
        return AppContext.getAppContext().getMemoryCache();
    }
}
