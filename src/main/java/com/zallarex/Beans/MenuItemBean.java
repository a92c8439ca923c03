package com.zallarex.Beans;

/**
 * One menu row: the drawable id of its image, the title shown, and the name of its icon drawable.
 * name is the label the operator spinner shows.
 */
public class MenuItemBean {
    public int image;
    public String title;
    public String iconName;
    public String name;

    public MenuItemBean() {
    }

    public MenuItemBean(int image, String title, String iconName) {
        this.image = image;
        this.title = title;
        this.iconName = iconName;
        this.name = title;
    }
}
