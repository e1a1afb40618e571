/*
 * Public fields for one ranking row, plus a helper that fills in rank numbers across a list.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

/**
 * Rank data item
 */
public final class Rank {
    public String name;
    public String category;
    public int score;
    public int rank;

    public boolean ranked;

    /**
     * 动态计算排名
     */
    public static void assignRanks(final List ranks) {
        // Walks the list in order: the first entry gets 1, a tie copies the previous rank, and
        // otherwise an entry still at 0 takes its 1-based position. For example, scores 90, 90, 80
        // give ranks 1, 1, 3, and a nonzero preset rank is kept.
        if (ranks != null && ranks.size() > 0) {
            ((Rank) ranks.get(0)).rank = 1;
            if (ranks.size() != 1) {
                int r = 1;
                for (int i = 1; i < ranks.size(); i++) {
                    r = r + 1;
                    if (((Rank) ranks.get(i)).score == ((Rank) ranks
                            .get(i - 1)).score) {
                        ((Rank) ranks.get(i)).rank = ((Rank) ranks
                                .get(i - 1)).rank;
                    } else if (((Rank) ranks.get(i)).rank == 0) {
                        ((Rank) ranks.get(i)).rank = r;
                    }
                }
            }
        }
    }

}
