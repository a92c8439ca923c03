/*
 * Spinner row value holding a display name and an id, both empty strings until set.
 */
package com.nornenix;

public final class SpinnerItem {
    private String name = "";
    private String id = "";

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String value) {
        this.id = value;
    }
}
