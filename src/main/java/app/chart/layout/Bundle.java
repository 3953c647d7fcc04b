/*
 * Immutable holder pairing a graph edge with an array of boxes and an index, stored as given and
 * read through static accessors that take the bundle as argument.
 */
package app.chart.layout;

class Bundle {

    private final app.graph.Edge edge;
    private final app.geom.Box[] boxes;
    private final int index;

    Bundle(app.graph.Edge edge, app.geom.Box[] boxes, int index) {
        this.edge = edge;
        this.boxes = boxes;
        this.index = index;
    }

    static app.graph.Edge getEdge(Bundle b) {
        return b.edge;
    }

    static app.geom.Box[] getBoxes(Bundle b) {
        return b.boxes;
    }

    static int getIndex(Bundle b) {
        return b.index;
    }
}
