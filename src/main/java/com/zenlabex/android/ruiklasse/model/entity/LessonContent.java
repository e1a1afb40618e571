/*
 * Parsed lesson content; replay naming reads the shortcuts of the units entry at index 2.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class LessonContent {
    public List pages;
    public List questions;
    public List resources;
    public List<LessonPart> units;

    public int version;
    public LessonInfo2 header;

}
