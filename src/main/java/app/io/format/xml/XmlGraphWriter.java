/*
 * Writes the graph as one graph section holding a node section per node, then an edge section per
 * edge, with values as typed attribute text elements. Node ids are node indices, so edge endpoints
 * and group parents refer to nodes by index. Bends become nested point sections. Neither the
 * document declaration nor a root element is written here.
 */
package app.io.format.xml;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Config2;
import app.table.EdgeLabel;
import app.table.EdgeView;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;

/**
 * Writes a graph as a GML-like tree of sections and key/value attributes. Nodes are written
 * before edges, and a node's id is its index.
 */
public class XmlGraphWriter {

    public void write(Graph graph, XmlOutput out) {
        // When the graph has no hierarchy, no isGroup or gid attributes are written.
        HierarchyManager hierarchy = HierarchyManager.forGraph(graph);
        out.beginElement("section", "name", "graph");
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            Config2 view = graph.getNodeView(node);
            out.beginElement("section", "name", "node");
            // The id written here is what source, target and gid values refer to when read back.
            attribute(out, "id", "int", node.index());
            attribute(out, "x", "double", view.getX());
            attribute(out, "y", "double", view.getY());
            attribute(out, "width", "double", view.getWidth());
            attribute(out, "height", "double", view.getHeight());
            for (int i = 0; i < view.labelCount(); i++) {
                attribute(out, "label", "String", view.getLabel(i).getText());
            }
            // isGroup is written only when true, and gid only for nodes that have a parent.
            if (hierarchy != null) {
                if (hierarchy.isGroupNode(node)) {
                    attribute(out, "isGroup", "boolean", true);
                }
                Node parent = hierarchy.getParent(node);
                if (parent != null) {
                    attribute(out, "gid", "int", parent.index());
                }
            }
            out.endElement();
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            EdgeView view = graph.getEdgeView(edge);
            out.beginElement("section", "name", "edge");
            attribute(out, "source", "int", edge.sourceNode().index());
            attribute(out, "target", "int", edge.targetNode().index());
            // Each port text is written as a label attribute.
            for (int i = 0; i < view.portCount(); i++) {
                attribute(out, "label", "String", view.getPort(i).getText());
            }
            for (int i = 0; i < view.pointCount(); i++) {
                EdgeLabel bend = view.getPoint(i);
                out.beginElement("section", "name", "point");
                attribute(out, "x", "double", bend.getX());
                attribute(out, "y", "double", bend.getY());
                out.endElement();
            }
            out.endElement();
        }
        out.endElement();
    }

    private static void attribute(XmlOutput out, String key, String type, Object value) {
        // Writes, for example, <attribute key="x" type="double">12.5</attribute>; String.valueOf
        // turns a boolean into "true".
        out.textElement("attribute", String.valueOf(value), "key", key, "type", type);
    }
}
