package com.norvalia.BeansLib;

/**
 * One tile of the service grid that ServiceMenuAdapter binds: the tile title, which also routes
 * the click, and the drawable id of its icon (0 for none).
 */
public class GridItem {
    private String title;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
