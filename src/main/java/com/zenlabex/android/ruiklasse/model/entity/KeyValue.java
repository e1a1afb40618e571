/*
 * String pair that is set only by the constructor, with getters and no setters.
 */
package com.zenlabex.android.ruiklasse.model.entity;

/**
 * Keep key/value relationship
 */
public final class KeyValue {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
