package com.norvalia.model;

/**
 * Sender of a fetched chat message, stored by name in the chat table's UserType column. The names
 * are those of ChatRole, so that a stored row reads back with ChatRole.valueOf.
 */
public enum SenderType {
    SELF,
    OTHER
}
