package app.chart.layout;

import app.chart.Direction;

import java.util.List;

/**
 * One straight segment of a route as it lies in a channel: its direction of travel, its extent
 * along the channel (range), where across the channel it may lie (group range, or null for the
 * whole channel) and the channel's span (total range).
 */
class Item {
    private final Object owner;
    private final int index;
    private final Direction direction;
    private final Range range;
    private final Range groupRange;
    private final Range totalRange;
    /** The cells the segment passes, in order of travel. */
    private final List anchors;
    private byte leg;
    private ItemGroup group;
    private Cell cell;
    /** Where across the channel the segment would best lie. */
    double preferred;

    Item(Object owner, int index, Direction direction, Range range, Range groupRange, Range totalRange, List anchors) {
        this.owner = owner;
        this.index = index;
        this.direction = direction;
        this.range = range;
        this.groupRange = groupRange;
        this.totalRange = totalRange;
        this.anchors = anchors;
    }

    /** The route segment, a {@link Bundle}; null for a merged item. */
    Object getOwner() {
        return owner;
    }

    /** The index of the channel. */
    int getIndex() {
        return index;
    }

    Direction getDirection() {
        return direction;
    }

    Range getRange() {
        return range;
    }

    Range getGroupRange() {
        return groupRange;
    }

    Range getTotalRange() {
        return totalRange;
    }

    /** 1 for a route's first segment, 2 for its last, 3 for both, 0 for an inner one. */
    byte getLeg() {
        return leg;
    }

    void setLeg(byte leg) {
        this.leg = leg;
    }

    ItemGroup getGroup() {
        return group;
    }

    void setGroup(ItemGroup group) {
        this.group = group;
    }

    /** The channel the segment lies in. */
    Cell getCell() {
        return cell;
    }

    void setCell(Cell cell) {
        this.cell = cell;
    }
}
