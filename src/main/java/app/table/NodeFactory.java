package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The default hit filter: the edges, then the nodes, of a graph in its order, each followed by
 * its parts of the asked kinds; hidden items are left out of the paint order but stay hit
 * candidates, since the hit test checks visibility itself.
 */
public class NodeFactory implements HitFilter {
    public Iterator iterator(Graph graph, int kinds) {
        return items(graph, kinds, false).iterator();
    }

    public Iterator getCandidates(Graph graph, int kinds) {
        List items = items(graph, kinds, true);
        Collections.reverse(items);
        return items.iterator();
    }

    /** The nodes and edges in paint order, hidden ones only when asked for. */
    List<Object> owners(Graph graph, boolean hidden) {
        List<Object> owners = new ArrayList<>();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (hidden || graph.getEdgeView(ec.edge()).isVisible()) owners.add(ec.edge());
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (hidden || graph.getNodeView(nc.node()).isVisible()) owners.add(nc.node());
        }
        return owners;
    }

    private List items(Graph graph, int kinds, boolean hidden) {
        List<Object> items = new ArrayList<>();
        for (Object o : owners(graph, hidden)) {
            if (o instanceof Node) {
                addNodeItems(items, graph.getNodeView((Node) o), (Node) o, kinds);
            } else {
                addEdgeItems(items, graph.getEdgeView((Edge) o), (Edge) o, kinds);
            }
        }
        return items;
    }

    private static void addNodeItems(List<Object> items, Config2 v, Node node, int kinds) {
        if ((kinds & 1) != 0) items.add(node);
        for (int i = 0; (kinds & 0x10) != 0 && i < v.labelCount(); i++) items.add(v.getLabel(i));
        for (int i = 0; (kinds & 0x40) != 0 && i < v.portCount(); i++) items.add(v.getGroup(i));
    }

    private static void addEdgeItems(List<Object> items, EdgeView v, Edge edge, int kinds) {
        if ((kinds & 2) != 0) items.add(edge);
        if ((kinds & 4) != 0) {
            items.add(v.getSourcePort());
            items.add(v.getTargetPort());
        }
        for (int i = 0; (kinds & 8) != 0 && i < v.pointCount(); i++) items.add(v.getPoint(i));
        for (int i = 0; (kinds & 0x20) != 0 && i < v.portCount(); i++) items.add(v.getPort(i));
    }
}
