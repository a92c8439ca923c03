package com.norvalia.BeansLib;

/**
 * One chat history row as ChatHistoryFetcher hands it to its ChatHistoryCallback: the message text
 * and its time (dd-MM-yyyy HH:mm:ss, as BasePage.parseDateTime reads it).
 */
public class ChatBean {
    private String text;
    private String time;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
