package app.layout;

import java.awt.Rectangle;

/**
 * The layout data of a graph's items: node boxes, edge ends, ports, and the bounds of it all.
 */
public interface DataProvider {
    NodeData getNodeData(Object node);

    EdgeData getEdgeData(Object edge);

    NodePortData[] getNodePorts(Object node);

    EdgePortData[] getEdgePorts(Object edge);

    /** The rectangle that holds every item, in world coordinates. */
    Rectangle getBounds();
}
