package app.chart.layout;

import app.chart.Direction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the straight segments of the routes in their channels. The segments of a channel that
 * share cells form a group; a group is ordered so that segments turning the same way at an end do
 * not cross, and is laid out on tracks the minimal edge distance apart (closer, and off the grid,
 * when the channel is too narrow), around the tracks the segments prefer (the middle of an end
 * node, or else as near the straight line between the route's ends as the channel allows), on the
 * grid when there is one. A first or last segment stays within its end node.
 */
class ChannelOrder {
    private final Grid grid;
    private final double distance;

    ChannelOrder(Grid grid, double distance) {
        this.grid = grid;
        this.distance = distance;
    }

    /**
     * The track of each item, given the items of each channel and, for each item, the segments
     * before and after it on its route (either may be null).
     */
    Map<Item, Slot> assign(Map<Cell, List<Item>> channels, Map<Item, Item[]> neighbours) {
        Map<Item, Slot> slots = new HashMap<>();
        for (List<Item> items : channels.values()) {
            items.sort((a, b) -> Double.compare(a.getRange().getMin(), b.getRange().getMin()));
            List<Item> group = new ArrayList<>();
            Range range = null;
            for (Item item : items) {
                if (range != null && item.getRange().getMin() >= range.getMax()) {
                    place(new ItemGroup(range, group), neighbours, slots);
                    group = new ArrayList<>();
                    range = null;
                }
                group.add(item);
                range = range == null ? item.getRange() : Range.union(range, item.getRange());
            }
            place(new ItemGroup(range, group), neighbours, slots);
        }
        return slots;
    }

    private void place(ItemGroup group, Map<Item, Item[]> neighbours, Map<Item, Slot> slots) {
        List<Item> items = group.getItems();
        for (Item item : items) {
            item.setGroup(group);
        }
        group.mergeItems();
        Range span = group.getMerged().getTotalRange();
        order(items, neighbours, slots);
        int n = items.size();
        double step = distance;
        if (grid != null) {
            step = grid.getStep() * Math.max(1, Math.ceil(step / grid.getStep()));
        }
        boolean shrunk = n > 1 && (n - 1) * step > span.length();
        if (shrunk) {
            step = span.length() / n;
        }
        double half = (n - 1) * step / 2;
        double centre = 0;
        for (Item item : items) {
            centre += (item.getGroupRange() != null ? item.getGroupRange().center() : span.clamp(item.preferred)) / n;
        }
        double low = span.getMin() + half;
        double high = span.getMax() - half;
        centre = low <= high ? Math.max(low, Math.min(high, centre)) : span.center();
        boolean reversed = items.get(0).getCell().horizontal;
        for (int i = 0; i < n; i++) {
            Item item = items.get(i);
            Range allowed = item.getGroupRange() != null ? item.getGroupRange() : span;
            double pos = allowed.clamp(centre - half + i * step);
            if (grid != null && !shrunk) {
                double snapped = grid.snapWithin(pos, allowed, reversed);
                pos = snapped == Double.POSITIVE_INFINITY ? pos : snapped;
            }
            slots.put(item, new Slot(pos, n));
        }
    }

    /** Orders the items from the smaller coordinate to the larger, by insertion. */
    private static void order(List<Item> items, Map<Item, Item[]> neighbours, Map<Item, Slot> slots) {
        for (int i = 1; i < items.size(); i++) {
            for (int j = i; j > 0 && compare(items.get(j - 1), items.get(j), neighbours, slots) > 0; j--) {
                items.set(j, items.set(j - 1, items.get(j)));
            }
        }
    }

    /**
     * Negative when a must lie on the smaller side of b. The end at the larger coordinate along the
     * channel decides first, then the other: where the two turn to different sides, the one turning
     * to the smaller side lies there; where they turn to the same side, the one reaching further
     * lies away from it. Two that turn in the same cell reach as far as the segments they turn into
     * lie apart, when those are placed already.
     */
    static int compare(Item a, Item b, Map<Item, Item[]> neighbours, Map<Item, Slot> slots) {
        int c = compareEnd(a, b, true, neighbours, slots);
        return c != 0 ? c : compareEnd(a, b, false, neighbours, slots);
    }

    private static int compareEnd(Item a, Item b, boolean positive, Map<Item, Item[]> neighbours, Map<Item, Slot> slots) {
        int sign = a.getCell().horizontal ? -1 : 1;
        Orientation oa = orientation(a, neighbours);
        Orientation ob = orientation(b, neighbours);
        int ta = sign * (positive ? oa.getSecond() : oa.getFirst());
        int tb = sign * (positive ? ob.getSecond() : ob.getFirst());
        if (ta == 0 || tb == 0) {
            return 0;
        }
        if (ta != tb) {
            return ta - tb;
        }
        int further = positive ? Double.compare(a.getRange().getMax(), b.getRange().getMax())
                : Double.compare(b.getRange().getMin(), a.getRange().getMin());
        Slot na = slots.get(neighbour(a, positive, neighbours));
        Slot nb = slots.get(neighbour(b, positive, neighbours));
        if (further == 0 && na != null && nb != null) {
            further = positive ? Double.compare(na.offset, nb.offset) : Double.compare(nb.offset, na.offset);
        }
        return further == 0 ? 0 : (further > 0) == (ta > 0) ? -1 : 1;
    }

    /** The segment the item turns into at its end with the larger, or the smaller, coordinate. */
    private static Item neighbour(Item m, boolean positive, Map<Item, Item[]> neighbours) {
        boolean forward = m.getDirection() == Direction.EAST || m.getDirection() == Direction.SOUTH;
        return neighbours.get(m)[forward == positive ? 1 : 0];
    }

    private static Orientation orientation(Item m, Map<Item, Item[]> neighbours) {
        Item[] ab = neighbours.get(m);
        return new Orientation(ab[0], m, ab[1]);
    }
}
