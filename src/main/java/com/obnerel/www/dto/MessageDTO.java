package com.obnerel.www.dto;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.CommentData;

import java.io.Serializable;
import java.util.List;

/**
 * Usable as an Event; there is no no-argument constructor, so creating one always needs the
 * comments.
 */
public class MessageDTO extends ApiDTO implements Event,Serializable {
    private List<CommentData> data;
    private String message;

    public MessageDTO(List<CommentData> details) {
        this.data=details;
    }

    public List<CommentData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
