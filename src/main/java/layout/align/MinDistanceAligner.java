package layout.align;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;

/**
 * Decorates another {@link LayerDrawer}: after the delegate has run, the
 * nodes of each layer are aligned on a common line, taking the alignment
 * offset of each node into account.
 */
public class MinDistanceAligner implements LayerDrawer {

    /**
     * Key under which a data provider may supply the offset of a node's
     * alignment point from its center.
     */
    public static final Object alignmentPointKey =
            "y.layout.hierarchic.AlignmentDrawer.NODE_ALIGNMENT_POINT_DPKEY";
    /**
     * The next stage to execute.
     */
    private LayerDrawer delegate;

    /**
     * Creates a new <code>MinDistanceAligner</code> instance.
     *
     * @param delegate The next stage to execute.
     */
    public MinDistanceAligner(LayerDrawer delegate) {
        // Rejected here so layout, prepare and the setters can call the delegate without a check.
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        this.delegate = delegate;
    }

    /**
     * Aligns the nodes of each layer on a common line and accumulates the
     * resulting displacement from layer to layer.
     */
    protected void applyMinDistance(LayoutGraph graph, NodeList[] layers) {
        // Carries how much earlier layers widened, so later layers move along with them.
        double displacement = 0;
        for (int i = 0; i < layers.length; i++) {
            // An empty layer has no span, so it moves nothing and adds no displacement.
            if (layers[i].size() == 0) {
                continue;
            }
            NodeCursor it = layers[i].cursor();

            // largest extent left and right of the alignment point and the
            // span of the layer
            double lw = 0;
            double rw = 0;
            double mx = Double.MAX_VALUE;
            double Mx = -Double.MAX_VALUE;
            for (it.toFirst(); it.ok(); it.next()) {
                Node node = it.node();
                BoundsBox box = graph.getNodeBounds(node);
                mx = Math.min(mx, box.getY());
                Mx = Math.max(Mx, box.getY() + box.getHeight());
                double off = getAlignmentOffset(node);
                // Distances from the alignment point to the node's left and right sides. Example:
                // width 10 and offset 2 give 7 and 3.
                lw = Math.max(lw, 0.5 * box.getHeight() + off);
                rw = Math.max(rw, 0.5 * box.getHeight() - off);
            }
            double gap = lw + rw;
            // Every alignment point goes to start: lw right of the layer's left edge, plus the
            // carried displacement.
            double start = mx + displacement + lw;
            for (it.toFirst(); it.ok(); it.next()) {
                Node node = it.node();
                double off = getAlignmentOffset(node);
                try {
                    graph.setCenter(node, graph.getCenterX(node), start - off);
                } catch (IllegalArgumentException lae) {
                    throw lae;
                }
            }
            // Grows by how much the aligned span lw + rw exceeds the original span; span 20 with
            // gap 24 adds 4.
            displacement += gap - (Mx - mx);
        }
    }

    /**
     * Returns the offset of the alignment point from the center of the node.
     * If no data provider is registered under {@link #alignmentPointKey},
     * zero is returned.
     *
     * @param node the node for which the alignment offset is returned
     * @return the offset of the alignment point from the center of the node
     */
    private static final double getAlignmentOffset(Node node) {
        DataProvider provider = node.getGraph().getDataProvider(alignmentPointKey);
        try {
            // Without a provider every offset is 0, so every node in a layer gets the same
            // coordinate start.
            if (provider == null) {
                return 0;
            }
        } catch (IllegalArgumentException e1) {
            throw e1;
        }
        return provider.getDouble(node);
    }

    public void layout(LayoutGraph graph, NodeList[] layers,
                       DataProvider coreLayerOrder) {
        //Invoke the delegate stage
        delegate.layout(graph, layers, coreLayerOrder);

        // Runs after the delegate, whose box positions it reads.
        applyMinDistance(graph, layers);
    }

    public void prepare(NodeMap partitioning) {
        delegate.prepare(partitioning);
    }

    /**
     * Checks that the distance is non-negative and passes it to the delegate.
     *
     * @param distance the distance
     */
    public void setMinimumNodeDistance(double distance) {
        // NaN passes this check, since NaN < 0 is false.
        if (distance < 0) {
            throw new IllegalArgumentException(
                    "Minimum distance should be non-negative: " + distance);
        }
        delegate.setMinimumNodeDistance(distance);
    }

    /**
     * Checks that the distance is non-negative and passes it to the delegate.
     *
     * @param distance the distance
     */
    public void setMinimumLayerDistance(double distance) {
        if (distance < 0) {
            throw new IllegalArgumentException(
                    "Minimum distance should be non-negative: " + distance);
        }
        delegate.setMinimumLayerDistance(distance);
    }

    /**
     * Checks that the distance is non-negative and passes it to the delegate.
     *
     * @param distance the distance
     */
    public void setMinimumEdgeDistance(double distance) {
        if (distance < 0) {
            throw new IllegalArgumentException(
                    "Minimum distance should be non-negative: " + distance);
        }
        delegate.setMinimumEdgeDistance(distance);
    }

    /**
     * Checks that the distance is non-negative and passes it to the delegate.
     *
     * @param distance the distance
     */
    public void setMinimumDistance(double distance) {
        if (distance < 0) {
            throw new IllegalArgumentException(
                    "Minimum distance should be non-negative: " + distance);
        }
        delegate.setMinimumDistance(distance);
    }

}
