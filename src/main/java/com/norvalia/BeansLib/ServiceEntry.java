package com.norvalia.BeansLib;

/**
 * One service of SyncHelper's code-to-service look-up maps: the service label and the drawable id
 * of its icon.
 */
public class ServiceEntry {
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
