/*
 * A coded group of raw entries with total and index counters; findByCode scans the entries in list
 * order.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class Group {
    public int code;
    public List entries;
    public int total;
    public int index;

    /**
     * Returns the first entry whose type (box kind) equals the given code, or null
     */
    @SuppressWarnings("unchecked")
    public InteractiveScoreInfo findByCode(final int code) {
        // Returns null when entries is null, empty or has no match, and keeps only the first
        // match; e.g. types 2, 5, 5 with code 5 return the second entry. A
        // non-InteractiveScoreInfo element makes the cast throw.
        InteractiveScoreInfo result
                = null;
        if (this.entries != null && this.entries.size() > 0) {
            for (int i = 0; i < this.entries.size(); i++) {
                if (((InteractiveScoreInfo) this.entries
                        .get(i)).type == code) {
                    result = (InteractiveScoreInfo) this.entries.get(i);
                    break;
                }
            }
        }
        return result;
    }

}
