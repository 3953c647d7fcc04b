package app.layout;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the tables for placement by the number of leaves on the side whose lanes they share,
 * most first. A table whose last leaf spans the shared lanes after it is then placed after the
 * tables that own those lanes, so their sizes are known when it subtracts them.
 */
class RankComparator implements Comparator<Table> {
    private final Map blocks;

    RankComparator(TreeLayout layout, boolean layLeftAndRight) {
        blocks = layLeftAndRight ? TreeLayout.leftBlocksOf(layout) : TreeLayout.rightBlocksOf(layout);
    }

    public int compare(Table a, Table b) {
        return ((Block) blocks.get(b)).leaves.size() - ((Block) blocks.get(a)).leaves.size();
    }
}
