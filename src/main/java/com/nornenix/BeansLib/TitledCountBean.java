/*
 * Mutable title-and-count pair; the title starts as an empty string rather than null and the count
 * at 0.
 */
package com.nornenix.BeansLib;

public final class TitledCountBean {
    private String title = "";
    private int count;

    public TitledCountBean() {
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
