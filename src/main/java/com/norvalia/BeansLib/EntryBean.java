package com.norvalia.BeansLib;

/**
 * Element type of AppConstants.entryList. No caller reads or writes a member of it yet.
 */
public class EntryBean {
}
