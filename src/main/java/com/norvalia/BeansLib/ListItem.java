package com.norvalia.BeansLib;

/**
 * Element type of ListHolder.items. No caller reads or writes a member of it yet.
 */
public class ListItem {
}
