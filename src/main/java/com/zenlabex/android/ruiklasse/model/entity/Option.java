package com.zenlabex.android.ruiklasse.model.entity;

/**
 * Option item
 */
public final class Option {
    public String value;
    public boolean selected;
    public String label;

    /**
     * Compare by value; a plain string is compared with the value too
     */
    @Override
    public boolean equals(Object arg) {
        // A String argument matches when it equals value, so an Option can be compared directly
        // with a raw value.
        boolean result = false;
        if (arg instanceof Option) {
            result = this.value.equals(((Option) arg).value);
        } else if (arg instanceof String) {
            result = this.value.equals((String) arg);
        } else {
            result = super.equals(arg);
        }
        return result;
    }

    /**
     * Hash of the value
     */
    @Override
    public int hashCode() {
        // Agrees with equals for Option arguments: the same value gives the same hash.
        return this.value.hashCode();
    }
}
