package app.chart.layout;

import app.graph.Edge;

/**
 * An edge's orthogonal route as the corner stage reads it: the channel item of each segment, and
 * for each corner the cells that bound its cut.
 */
class Layout {
    private final Edge edge;
    private final Item[] intervals;
    final Anchor[] fromAnchors;
    final Anchor[] toAnchors;

    Layout(Edge edge, Item[] intervals, Anchor[] fromAnchors, Anchor[] toAnchors) {
        this.edge = edge;
        this.intervals = intervals;
        this.fromAnchors = fromAnchors;
        this.toAnchors = toAnchors;
    }

    Edge getEdge() {
        return edge;
    }

    Item getInterval(int index) {
        return intervals[index];
    }
}
