package com.norvalia.model;

/**
 * Delivery state of a support chat message: SENT when it is typed and sent from this screen,
 * DELIVERED when it is loaded back from the chat table.
 */
public enum MessageStatus {
    SENT,
    DELIVERED
}
