package com.norvalia.model;

/**
 * Who a support chat message belongs to. Its name is stored in the chat table's UserType column
 * and read back with valueOf.
 */
public enum ChatRole {
    SELF,
    OTHER
}
