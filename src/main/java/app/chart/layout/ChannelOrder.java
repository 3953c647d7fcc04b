package app.chart.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the straight segments of the routes in their channels. The segments of a channel that
 * share cells form a group; a group is ordered so that segments turning the same way at an end do
 * not cross, and is laid out on tracks the minimal edge distance apart (closer when the channel is
 * too narrow), around the tracks the segments prefer (the middle of an end node, or else as
 * near the straight line between the route's ends as the channel allows), on the grid when there is one. A first or
 * last segment stays within its end node.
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
        order(items, neighbours);
        int n = items.size();
        double step = distance;
        if (grid != null) {
            step = grid.getStep() * Math.max(1, Math.ceil(step / grid.getStep()));
        }
        if (n > 1 && (n - 1) * step > span.length()) {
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
            if (grid != null) {
                double snapped = grid.snapWithin(pos, allowed, reversed);
                pos = snapped == Double.POSITIVE_INFINITY ? pos : snapped;
            }
            slots.put(item, new Slot(pos, n));
        }
    }

    /** Orders the items from the smaller coordinate to the larger, by insertion. */
    private static void order(List<Item> items, Map<Item, Item[]> neighbours) {
        for (int i = 1; i < items.size(); i++) {
            for (int j = i; j > 0 && compare(items.get(j - 1), items.get(j), neighbours) > 0; j--) {
                items.set(j, items.set(j - 1, items.get(j)));
            }
        }
    }

    /**
     * Negative when a must lie on the smaller side of b. The end at the larger coordinate along the
     * channel decides first, then the other: where the two turn to different sides, the one turning
     * to the smaller side lies there; where they turn to the same side, the one reaching further
     * lies away from it.
     */
    static int compare(Item a, Item b, Map<Item, Item[]> neighbours) {
        Orientation oa = orientation(a, neighbours);
        Orientation ob = orientation(b, neighbours);
        int sign = a.getCell().horizontal ? -1 : 1;
        int ta = sign * oa.getSecond();
        int tb = sign * ob.getSecond();
        double ea = a.getRange().getMax();
        double eb = b.getRange().getMax();
        if (ta != 0 && tb != 0) {
            if (ta != tb) {
                return ta - tb;
            }
            if (ea != eb) {
                return (ea > eb) == (ta > 0) ? -1 : 1;
            }
        }
        ta = sign * oa.getFirst();
        tb = sign * ob.getFirst();
        ea = a.getRange().getMin();
        eb = b.getRange().getMin();
        if (ta != 0 && tb != 0) {
            if (ta != tb) {
                return ta - tb;
            }
            if (ea != eb) {
                return (ea < eb) == (ta > 0) ? -1 : 1;
            }
        }
        return 0;
    }

    private static Orientation orientation(Item m, Map<Item, Item[]> neighbours) {
        Item[] ab = neighbours.get(m);
        return new Orientation(ab[0], m, ab[1]);
    }
}
