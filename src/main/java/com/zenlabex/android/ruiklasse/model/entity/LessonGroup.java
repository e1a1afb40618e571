/*
 * Named group at a path, holding a raw, untyped item list.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class LessonGroup {
    public String name;
    public String path;
    public List items;

}
