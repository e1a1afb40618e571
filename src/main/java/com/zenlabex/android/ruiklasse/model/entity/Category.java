/*
 * Named raw list; the constructor makes items an empty ArrayList, so it starts non-null.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.ArrayList;
import java.util.List;

public final class Category {
    public String name;
    public List items;

    public Category() {
        this.items = new ArrayList();
    }

}
