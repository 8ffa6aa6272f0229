package com.obnerel.www.util;

import com.obnerel.www.entity.MessageData;

import java.util.Comparator;

public class MessageComparator implements Comparator {

    public int compareByAddTime(MessageData messageIndex1, MessageData messageIndex2) {

        // Ascending by getAddTime(); a null add time on the first message throws
        // NullPointerException.
        return messageIndex1.getAddTime().compareTo(messageIndex2.getAddTime());

    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByAddTime((MessageData) o1, (MessageData) o2);
    }
}
