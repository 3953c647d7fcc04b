package app.core;

import app.table.ItemFilter;

/**
 * Edge filters.
 */
public final class Filters {
    private Filters() {
    }

    /** Takes every edge. */
    public static ItemFilter all() {
        return edge -> true;
    }
}
