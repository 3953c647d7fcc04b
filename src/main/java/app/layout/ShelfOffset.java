package app.layout;

/**
 * The grid lane of a leaf row or column, and what the lane holds before and after the leaf.
 */
class ShelfOffset {
    final Object lane;
    final double lead;
    final double trail;

    ShelfOffset(Object lane, double lead, double trail) {
        this.lane = lane;
        this.lead = lead;
        this.trail = trail;
    }
}
