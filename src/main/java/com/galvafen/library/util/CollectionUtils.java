/*
 * Null-tolerant emptiness checks: a null collection counts as empty.
 */
package com.galvafen.library.util;

import java.util.Collection;

/**
 * 类描述：集合判空
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
