/*
 * Mutable label-and-count pair; a new instance reads a null label and a count of 0 until set.
 */
package com.nornenix.BeansLib;

public final class LabelledCountBean {
    private String label;
    private int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
