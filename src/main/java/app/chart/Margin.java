package app.chart;

import app.geom.BoundsBox;
import app.graph.Node;

/**
 * How far a node reaches from its centre lines to each of its sides: where an edge that starts
 * on a centre line leaves the node.
 */
public class Margin {
    public final double left;
    public final double right;
    public final double top;
    public final double bottom;

    public Margin(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public static Margin of(LayoutGraph graph, Node node) {
        BoundsBox b = graph.getNodeBounds(node);
        return new Margin(b.getWidth() / 2, b.getWidth() / 2, b.getHeight() / 2, b.getHeight() / 2);
    }
}
