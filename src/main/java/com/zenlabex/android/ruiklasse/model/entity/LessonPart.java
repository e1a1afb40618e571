/*
 * One lesson unit: a type code, a title and its shortcuts.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class LessonPart {
    public int type;
    public String title;
    public List<LessonShortcut> items;

}
