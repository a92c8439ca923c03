package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ChatBean;

import java.util.ArrayList;

/**
 * Receives the chat messages that ChatHistoryFetcher has fetched and stored.
 */
public interface ChatHistoryCallback {
    void onResult(ArrayList<ChatBean> chats);
}
