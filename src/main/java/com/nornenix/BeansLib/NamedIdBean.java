/*
 * Mutable pair of a boxed numeric id and a name.
 */
package com.nornenix.BeansLib;

public class NamedIdBean {
    Long id;
    String name;

    public NamedIdBean() {
    }

    /**
     * Unboxes the Long, so calling this before setId throws NullPointerException.
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
