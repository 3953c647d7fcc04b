package layout.align;

import app.chart.LayoutGraph;
import app.graph.DataProvider;
import app.graph.NodeList;
import app.graph.NodeMap;

/**
 * Assigns the coordinates of a layered drawing whose layers and their order are given.
 */
public interface LayerDrawer {

    /**
     * Places the nodes of the layers. Every edge must go from one layer to the next, and long
     * edges must be split by dummy nodes.
     *
     * @param graph          the graph whose nodes are placed
     * @param layers         the nodes of the layers from top to bottom, each in its order
     * @param coreLayerOrder the order of the nodes within their layers
     */
    void layout(LayoutGraph graph, NodeList[] layers, DataProvider coreLayerOrder);

    /**
     * Gives the node data of the next layout: a non-null value marks a dummy node of a long edge.
     */
    void prepare(NodeMap partitioning);

    void setMinimumNodeDistance(double distance);

    void setMinimumLayerDistance(double distance);

    void setMinimumEdgeDistance(double distance);

    void setMinimumDistance(double distance);
}
