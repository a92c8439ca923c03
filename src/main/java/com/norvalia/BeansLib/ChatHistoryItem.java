package com.norvalia.BeansLib;

/**
 * One fetched chat message as the support chat screen reads it: the message text and its date
 * text, which BasePage.parseDateTime turns into a time.
 */
public class ChatHistoryItem {
    private String messageText;
    private String messageDate;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }
}
