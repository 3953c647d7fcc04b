package app.graph;

import app.base.Path;
import app.base.PathNode;
import app.util.ProviderAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain directed graph: nodes and edges with dense indices, node and edge maps, a registry of
 * data providers, and listeners to its structural changes.
 */
public class Document2 {
    private final ArrayList<Node> nodeList = new ArrayList<>();
    private final ArrayList<Edge> edgeList = new ArrayList<>();
    private final Map<Object, DataProvider> providers = new HashMap<>();
    private final List<GraphListener> listeners = new ArrayList<>();

    public NodeCursor nodes() {
        return new NodeList(nodeList.iterator()).cursor();
    }

    public EdgeCursor edges() {
        return new NodeSet(edgeList.iterator()).cursor();
    }

    public int nodeCount() {
        return nodeList.size();
    }

    public int edgeCount() {
        return edgeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    public Node firstNode() {
        return nodeList.isEmpty() ? null : nodeList.get(0);
    }

    public Node lastNode() {
        return nodeList.isEmpty() ? null : nodeList.get(nodeList.size() - 1);
    }

    public Edge firstEdge() {
        return edgeList.isEmpty() ? null : edgeList.get(0);
    }

    public Node createNode() {
        Node node = new Node(this);
        insertNode(node);
        nodeCreated(node);
        fire(GraphEvent.NODE_CREATION, node);
        return node;
    }

    public Edge createEdge(Node source, Node target) {
        Edge edge = new Edge(this, source, target);
        insertEdge(edge);
        edgeCreated(edge);
        fire(GraphEvent.EDGE_CREATION, edge);
        return edge;
    }

    /** Called for a new node before listeners hear of it. */
    protected void nodeCreated(Node node) {
    }

    /** Called for a new edge before listeners hear of it. */
    protected void edgeCreated(Edge edge) {
    }

    /** Removes the node with its edges. */
    public void removeNode(Node node) {
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            removeEdge(ec.edge());
        }
        nodeList.remove(node.index);
        reindex(nodeList, node.index);
        node.graph = null;
        fire(GraphEvent.NODE_REMOVAL, node);
    }

    public void removeEdge(Edge edge) {
        edge.source.outList.removeNode(edge.outCell);
        edge.target.inList.removeNode(edge.inCell);
        edgeList.remove(edge.index);
        reindex(edgeList, edge.index);
        edge.graph = null;
        fire(GraphEvent.EDGE_REMOVAL, edge);
    }

    /** Puts a removed node back, at the end, without its edges. */
    public void reInsertNode(Node node) {
        node.graph = this;
        insertNode(node);
        fire(GraphEvent.NODE_REINSERTION, node);
    }

    /** Puts a removed edge back between its ends, which must be in this graph. */
    public void reInsertEdge(Edge edge) {
        edge.graph = this;
        insertEdge(edge);
        fire(GraphEvent.EDGE_REINSERTION, edge);
    }

    private void insertNode(Node node) {
        node.index = nodeList.size();
        nodeList.add(node);
    }

    private void insertEdge(Edge edge) {
        edge.index = edgeList.size();
        edgeList.add(edge);
        edge.outCell = edge.source.outList.addLast(edge);
        edge.inCell = edge.target.inList.addLast(edge);
    }

    private static void reindex(List<?> items, int from) {
        for (int i = from; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof Node) ((Node) o).index = i; else ((Edge) o).index = i;
        }
    }

    /**
     * Sorts the in-edges and the out-edges of every node; a null comparator leaves those lists as
     * they are.
     */
    public void sortEdges(Comparator inComparator, Comparator outComparator) {
        for (Node node : nodeList) {
            if (inComparator != null) {
                List<Edge> in = new ArrayList<>(node.inList);
                in.sort(inComparator);
                node.inList.clear();
                for (Edge e : in) {
                    e.inCell = node.inList.addLast(e);
                }
            }
            if (outComparator != null) {
                List<Edge> out = new ArrayList<>(node.outList);
                out.sort(outComparator);
                node.outList.clear();
                for (Edge e : out) {
                    e.outCell = node.outList.addLast(e);
                }
            }
        }
    }

    /**
     * Swaps the source and the target of the edge, which goes last into both lists it joins. The
     * end points are not swapped.
     */
    public void reverseEdge(Edge edge) {
        edge.source.outList.removeNode(edge.outCell);
        edge.target.inList.removeNode(edge.inCell);
        Node s = edge.source;
        edge.source = edge.target;
        edge.target = s;
        edge.outCell = edge.source.outList.addLast(edge);
        edge.inCell = edge.target.inList.addLast(edge);
    }

    /**
     * Moves the edge within its source's out-edges next to refOut and within its target's
     * in-edges next to refIn. A place of 0 puts it after its reference and 1 before it; a null
     * reference stands for the end of the list, so after null is first and before null is last.
     */
    public void moveEdge(Edge edge, Edge refOut, Edge refIn, int outPlace, int inPlace) {
        Path out = edge.source.outList;
        out.removeNode(edge.outCell);
        PathNode outRef = refOut == null ? null : refOut.outCell;
        edge.outCell = outPlace == 0 ? out.insertAfter(edge, outRef) : out.insertBefore(edge, outRef);
        Path in = edge.target.inList;
        in.removeNode(edge.inCell);
        PathNode inRef = refIn == null ? null : refIn.inCell;
        edge.inCell = inPlace == 0 ? in.insertAfter(edge, inRef) : in.insertBefore(edge, inRef);
    }

    public NodeMap createNodeMap() {
        return new ItemMap();
    }

    public EdgeMap createEdgeMap() {
        return new ItemMap();
    }

    public void disposeNodeMap(NodeMap map) {
    }

    public void disposeEdgeMap(EdgeMap map) {
    }

    public DataProvider getDataProvider(Object key) {
        return providers.get(key);
    }

    public void addDataProvider(Object key, DataProvider provider) {
        providers.put(key, provider);
    }

    public void removeDataProvider(Object key) {
        providers.remove(key);
    }

    public void addGraphListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeGraphListener(GraphListener listener) {
        listeners.remove(listener);
    }

    protected void fire(int type, Object data) {
        if (!listeners.isEmpty()) {
            GraphEvent event = new GraphEvent(this, type, data);
            for (GraphListener l : new ArrayList<>(listeners)) {
                l.onGraphEvent(event);
            }
        }
    }

    /** A node or edge map that keeps its values in a hash map. */
    private static class ItemMap extends ProviderAdapter implements NodeMap, EdgeMap {
        private final Map<Object, Object> values = new HashMap<>();

        public Object get(Object key) {
            return values.get(key);
        }

        public int getInt(Object key) {
            Object v = values.get(key);
            return v == null ? 0 : ((Number) v).intValue();
        }

        public double getDouble(Object key) {
            Object v = values.get(key);
            return v == null ? 0 : ((Number) v).doubleValue();
        }

        public boolean getBool(Object key) {
            return Boolean.TRUE.equals(values.get(key));
        }

        public void set(Object key, Object value) {
            values.put(key, value);
        }

        public void setInt(Object key, int value) {
            values.put(key, value);
        }

        public void setDouble(Object key, double value) {
            values.put(key, value);
        }

        public void setBool(Object key, boolean value) {
            values.put(key, value);
        }
    }

    /** Removes every node and edge. */
    public void clear() {
        while (!isEmpty()) {
            removeNode(lastNode());
        }
    }

    /** Lets the edge run from source to target, which are in this graph; it goes last into both lists it joins. */
    public void changeEdge(Edge edge, Node source, Node target) {
        fire(GraphEvent.EDGE_CHANGE, edge);
        edge.source.outList.removeNode(edge.outCell);
        edge.target.inList.removeNode(edge.inCell);
        edge.source = source;
        edge.target = target;
        edge.outCell = source.outList.addLast(edge);
        edge.inCell = target.inList.addLast(edge);
    }
}
