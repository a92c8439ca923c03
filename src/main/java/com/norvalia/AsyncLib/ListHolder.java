/*
 * Holds one static ListItem list shared across the app; it starts as null.
 */
package com.norvalia.AsyncLib;

import com.norvalia.BeansLib.ListItem;

import java.util.ArrayList;

public class ListHolder {
    public static ArrayList<ListItem> items;
}
