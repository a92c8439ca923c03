package com.norvalia.BeansLib;

/**
 * One service tile that SyncHelper lists in AppConstants.serviceItems and billServiceItems: the
 * service label and the drawable id of its icon.
 */
public class ServiceItem {
    private String name;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
