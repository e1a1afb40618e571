/*
 * Pairs a name with a value; both fields stay public and mutable.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
