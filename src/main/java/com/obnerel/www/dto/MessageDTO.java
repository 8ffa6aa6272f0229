package com.obnerel.www.dto;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.ChatsData;

import java.io.Serializable;

/**
 * Usable as an Event; there is no no-argument constructor, so creating one always needs the chat
 * details.
 */
public class MessageDTO extends ApiDTO implements Event,Serializable {
    private ChatsData.ChatsDataDetails data;
    private String message;

    public MessageDTO(ChatsData.ChatsDataDetails details) {
        this.data=details;
    }

    public ChatsData.ChatsDataDetails getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(ChatsData.ChatsDataDetails data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
