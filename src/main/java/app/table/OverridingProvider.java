/*
 * Answers layout data queries per item: nodes and edges present in the graph at construction come
 * from the fallback provider, and anything added later comes from the graph itself. The
 * constructor records the current items as keys of two weak maps; the values are unused, and only
 * key presence matters. getBounds starts from the fallback's bounds and adds the views of the
 * newer items.
 */
package app.table;

import java.awt.Rectangle;
import java.util.Map;
import java.util.WeakHashMap;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.layout.DataProvider;
import app.layout.EdgeData;
import app.layout.EdgePortData;
import app.layout.NodeData;
import app.layout.NodePortData;

/**
 * This <b>internal</b> class answers for the nodes and edges that a {@link Graph}
 * contains at construction time from a separate DataProvider, and for all other
 * items from the graph itself. The remembered items are kept in WeakHashMaps.
 */
final class OverridingProvider implements DataProvider {
    private final Map nodeOverrides;
    private final Map edgeOverrides;
    private final Graph view;
    private final DataProvider fallback;

    OverridingProvider(Graph view, DataProvider fallback) {
        this.view = view;
        this.fallback = fallback;
        // Weak keys: an item no longer referenced elsewhere drops out of the snapshot and is then
        // answered by the graph.
        nodeOverrides = new WeakHashMap();
        for (NodeCursor nc = view.nodes(); nc.ok(); nc.next()) {
            nodeOverrides.put(nc.current(), null);
        }
        edgeOverrides = new WeakHashMap();
        for (EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
            edgeOverrides.put(ec.current(), null);
        }
    }
    
    public NodeData getNodeData(Object node) {
        if (nodeOverrides.containsKey(node)) {
            // A NullPointerException from the fallback is answered by the graph instead; the other
            // three getters follow the same pattern.
            try {
                return fallback.getNodeData(node);
            } catch (NullPointerException e) {
                return view.getNodeData(node);
            }
        }
        return view.getNodeData(node);
    }
    
    public EdgeData getEdgeData(Object edge) {
        if (edgeOverrides.containsKey(edge)) {
            try {
                return fallback.getEdgeData(edge);
            } catch (NullPointerException e) {
                return view.getEdgeData(edge);
            }
        }
        return view.getEdgeData(edge);
    }
    
    public NodePortData[] getNodePorts(Object node) {
        if (nodeOverrides.containsKey(node)) {
            try {
                return fallback.getNodePorts(node);
            } catch (NullPointerException e) {
                return view.getNodePorts(node);
            }
        }
        return view.getNodePorts(node);
    }

    public EdgePortData[] getEdgePorts(Object edge) {
        if (edgeOverrides.containsKey(edge)) {
            try {
                return fallback.getEdgePorts(edge);
            } catch (NullPointerException e) {
                return view.getEdgePorts(edge);
            }
        }
        return view.getEdgePorts(edge);
    }
    
    public Rectangle getBounds() {
        // Example: with one original node and one added node, the fallback's rectangle is passed
        // to the added node's view addBounds, and the original node's view is not consulted.
        Rectangle result = fallback.getBounds();
        for (NodeCursor nc = view.nodes(); nc.ok(); nc.next()) {
            if (!nodeOverrides.containsKey(nc.current())) {
                view.getNodeView(nc.current()).addBounds(result);
            }
        }
        for (EdgeCursor ec = this.view.edges(); ec.ok(); ec.next()) {
            if (!edgeOverrides.containsKey(ec.current())) {
                view.getEdgeView(ec.current()).addBounds(result);
            }
        }
        return result;
    }
}
