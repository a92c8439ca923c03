package com.norvalia.BeansLib;

/**
 * One chat history row as ChatHistoryFetcher hands it to its ChatHistoryCallback. It holds a
 * single text: each setText call replaces the previous one.
 */
public class ChatBean {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
