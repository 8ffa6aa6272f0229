package com.obnerel.www.entity;

/**
 * Answer to deleting a conversation. The caller only needs the request to succeed and reads
 * nothing from the body, so no field is mapped; Gson skips every key.
 */
public class Chats {

    @Override
    public String toString() {
        // Fixed text, since the class has no fields.
        return "Chats{}";
    }
}
