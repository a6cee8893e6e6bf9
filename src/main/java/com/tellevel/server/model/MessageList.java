/*
 * Holds the title, body and time of one message, with a getter and setter per field and no logic
 * of its own.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One message of a message group, filled by Gson.
 */
public class MessageList implements Serializable {
    private String messageTitle;
    private String messageBody;
    /**
     * Time as text; this class never parses or sorts it.
     */
    private String messageTime;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
