package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ContactBean;

import java.util.ArrayList;

/**
 * Receives the rows that PatternLoader, GroupListLoader and SchemeFetcher have fetched.
 */
public interface ContactListCallback {
    void onResult(ArrayList<ContactBean> items);
}
