package com.norvalia.model;

/**
 * One message of the support chat list: its text, its time in milliseconds, whose message it is
 * and its delivery state.
 */
public class ChatMessage {
    private String messageText;
    private long messageTime;
    private ChatRole role;
    private MessageStatus status;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public ChatRole getRole() {
        return role;
    }

    public void setRole(ChatRole role) {
        this.role = role;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }
}
