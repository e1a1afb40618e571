/*
 * Named tag with an optional level that defaults to 0. Equality and hashing use the name only, so
 * two tags with one name but different levels are equal.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Tag {
    private String name;
    private int level;

    public Tag(String name) {
        this.name = name;
        this.level = 0;
    }

    public Tag(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean equals(Object o) {
        // Also returns false for null, since instanceof is false for null.
        if (o instanceof Tag == false) {
            return false;
        }
        Tag src = (Tag) o;
        return this.name.equals(src.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
