/*
 * Holds a summary of one message group, with its type, unread count and latest message, and no
 * logic of its own.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One message group of the message centre, filled by Gson. messageType 0..4 picks the group.
 */
public class MessageGroup implements Serializable {
    /**
     * A primitive int, so a missing type reads as 0 and cannot be told apart from group 0.
     */
    private int messageType;
    /**
     * Also 0 when absent, which reads as no unread messages.
     */
    private int unreadCount;
    private String lastMessageBody;
    /**
     * Time as text, left unparsed.
     */
    private String messageTime;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessageBody() {
        return lastMessageBody;
    }

    public void setLastMessageBody(String lastMessageBody) {
        this.lastMessageBody = lastMessageBody;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
