package com.norvalia.BeansLib;

/**
 * One drawer menu entry built by BasePage and shown by IconTitleAdapter: the title and the name
 * of its icon drawable.
 */
public class MenuItem2 {
    private String title;
    private String iconName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
