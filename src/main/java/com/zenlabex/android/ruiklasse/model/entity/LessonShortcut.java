/*
 * Lesson shortcut node. Replay lookups match position against a category number and key against a
 * nine-byte id, and show subtitle as the name.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.content.Intent;

import java.util.List;

public final class LessonShortcut {

    public int level;
    public int id;
    public String title;
    public String subtitle;
    public int width;
    public int height;
    public int position;
    public int order = 0;
    public String key;
    public CharSequence label;
    public String url;
    public List children;
    public Intent intent;
    public List tags;

}
