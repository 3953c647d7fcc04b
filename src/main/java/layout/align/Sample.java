package layout.align;

import app.chart.LayoutGraph;
import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;

/**
 * Base of the layer drawers: keeps the distances and the node data, places the layers one below
 * the other and leaves the coordinates within the layers to {@link #alignLayers}.
 */
public abstract class Sample implements LayerDrawer {
    /**
     * The graph of the running layout.
     */
    protected LayoutGraph layoutGraph;
    /**
     * A non-null value marks a dummy node of a long edge.
     */
    protected NodeMap nodeData;

    private double minNodeDistance = 20;
    private double minLayerDistance = 20;
    private double minEdgeDistance = 10;
    private double minDistance;

    public void layout(LayoutGraph graph, NodeList[] layers, DataProvider coreLayerOrder) {
        layoutGraph = graph;
        alignLayers(layers, coreLayerOrder);
        clearArrays();
    }

    /**
     * Assigns the coordinates within the layers.
     */
    protected abstract void alignLayers(NodeList[] layer, DataProvider coreLayerOrder);

    /**
     * Places the layers from top to bottom, each below the tallest node of the one above plus the
     * minimum layer distance, with the centres of its nodes on one line.
     */
    protected void prepareLayers(LayoutGraph graph, NodeList[] layer) {
        double top = 0;
        for (int i = 0; i < layer.length; i++) {
            double height = 0;
            for (NodeCursor it = layer[i].cursor(); it.ok(); it.next()) {
                height = Math.max(height, graph.getHeight(it.node()));
            }
            for (NodeCursor it = layer[i].cursor(); it.ok(); it.next()) {
                graph.setCenter(it.node(), graph.getCenterX(it.node()), top + 0.5 * height);
            }
            top += height + minLayerDistance;
        }
    }

    /**
     * The minimum distance of the node to its right neighbour: the edge distance for a dummy node,
     * the node distance otherwise, and never less than the minimum distance.
     */
    protected double getSeparation(Node node) {
        double d = nodeData.get(node) != null ? minEdgeDistance : minNodeDistance;
        return Math.max(d, minDistance);
    }

    /**
     * Releases the data of one layout.
     */
    protected void clearArrays() {
        layoutGraph = null;
    }

    public void prepare(NodeMap partitioning) {
        nodeData = partitioning;
    }

    public void setMinimumNodeDistance(double distance) {
        minNodeDistance = distance;
    }

    public void setMinimumLayerDistance(double distance) {
        minLayerDistance = distance;
    }

    public void setMinimumEdgeDistance(double distance) {
        minEdgeDistance = distance;
    }

    public void setMinimumDistance(double distance) {
        minDistance = distance;
    }
}
