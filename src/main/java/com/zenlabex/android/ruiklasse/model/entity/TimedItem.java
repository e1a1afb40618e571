/*
 * Item with an index, a timestamp, a name and a checked flag, plus an in-place quicksort over
 * lists of them. The order comes from compareTo: higher index first and, for equal index, earlier
 * timestamp first. Sort a whole list with quickSort(list, 0, list.size() - 1).
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class TimedItem {
    public int index;
    public long timestamp;
    public String name;
    public boolean checked;

    public static void quickSort(List<TimedItem> records, int indexFrom, int indexTo) {
        int start, end, middle;
        boolean scan;
        TimedItem mainMember;

        if (records == null || records.size() == 0) {
            return;
        }

        // The range's first element is the pivot, and its slot becomes a hole. The hole is filled
        // alternately from the right with an element ordered before the pivot and from the left
        // with one ordered after it, and the pivot fills the last hole. By index, [1,3,2] becomes
        // [2,3,1], then the left part is sorted, giving [3,2,1].
        start = indexFrom;
        end = indexTo;
        middle = start;
        mainMember = records.get(middle);

        while (start < end) {
            scan = true;
            while (end > start) {
                if (records.get(end).compareTo(mainMember) < 0) {
                    records.set(start, records.get(end));
                    middle = end;
                    break;
                }
                end--;
            }
            if (start >= end) {
                scan = false;
            }
            while (scan) {
                if (records.get(start).compareTo(mainMember) > 0) {
                    records.set(end, records.get(start));
                    middle = start;
                    break;
                }
                start++;
                if (start >= end) {
                    scan = false;
                }
            }
        }
        records.set(middle, mainMember);
        // Recurses only into parts of at least two elements that lie inside the list.
        if (middle - 1 > indexFrom && middle - 1 < records.size()) {
            quickSort(records, indexFrom, middle - 1);
        }
        if (indexTo > middle + 1 && indexTo < records.size()) {
            quickSort(records, middle + 1, indexTo);
        }
    }

    // index 降序，index 相同时按 timestamp 升序
    private int compareTo(TimedItem timedItem) {
        int result;

        // A null argument counts as index 0 with timestamp -1. At equal index, a negative
        // timestamp on the other side makes this item sort after it.
        if (timedItem == null) {
            timedItem = new TimedItem();
            timedItem.index = 0;
            timedItem.timestamp = -1;
        }

        if (this.index > timedItem.index) {
            result = -1;
        } else if (this.index < timedItem.index) {
            result = 1;
        } else if (timedItem.timestamp >= 0) {
            if (this.timestamp < timedItem.timestamp) {
                result = -1;
            } else if (this.timestamp > timedItem.timestamp) {
                result = 1;
            } else {
                result = 0;
            }
        } else {
            result = 1;
        }

        return result;
    }

}
