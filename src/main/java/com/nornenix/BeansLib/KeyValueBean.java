/*
 * Mutable pair of strings with a getter and setter each; both read null until set.
 */
package com.nornenix.BeansLib;

public final class KeyValueBean
{
    private String key, value;

    public KeyValueBean() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
