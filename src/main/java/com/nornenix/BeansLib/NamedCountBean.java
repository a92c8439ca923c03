/*
 * Mutable name-and-count pair; the name starts as an empty string rather than null, the count at
 * 0.
 */
package com.nornenix.BeansLib;

public final class NamedCountBean {
    private String name = "";
    private int count;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
