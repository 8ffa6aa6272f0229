/*
 * Orders MessageData by add time in ascending natural order; the raw compare casts both arguments,
 * so other types throw ClassCastException.
 */
package com.obnerel.www.util;

import com.obnerel.www.entity.MessageData;

import java.util.Comparator;

public class MessageComparator implements Comparator {

    public int compareByAddTime(MessageData first, MessageData second) {

        return first.getAddTime().compareTo(second.getAddTime());

    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByAddTime((MessageData) o1, (MessageData) o2);
    }
}
