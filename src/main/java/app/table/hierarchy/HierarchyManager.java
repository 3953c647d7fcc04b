package app.table.hierarchy;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.table.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The groups of a graph: which nodes are group nodes and which group holds each node. A node
 * with no parent lies at the top level.
 */
public class HierarchyManager {
    /** Is called for each node of a walk; see {@link HierarchyManager#visit}. */
    public interface Visitor {
        boolean visit(Graph graph, HierarchyManager manager, Node node);
    }

    private final Graph graph;
    private final Map<Node, Node> parents = new HashMap<>();
    private final Set<Node> groups = new HashSet<>();
    private final Map<Node, Graph> innerGraphs = new HashMap<>();

    /** Creates the manager and attaches it to the graph. */
    public HierarchyManager(Graph graph) {
        this.graph = graph;
        graph.setHierarchy(this);
    }

    /** The manager of the graph, or null when it has none. */
    public static HierarchyManager forGraph(Graph graph) {
        return graph.getHierarchy();
    }

    public Graph getGraph() {
        return graph;
    }

    public boolean isGroupNode(Node node) {
        return groups.contains(node);
    }

    public void setGroupNode(Node node, boolean group) {
        if (group) groups.add(node); else groups.remove(node);
    }

    /** The group that holds the node, or null at the top level. */
    public Node getParent(Node node) {
        Node parent = parents.get(node);
        // a removed group no longer holds anything
        return parent != null && parent.getGraph() == graph ? parent : null;
    }

    public boolean hasParent(Node node) {
        return getParent(node) != null;
    }

    /** The nodes directly in the group, or at the top level for null. */
    public NodeCursor getChildren(Node group) {
        NodeList children = new NodeList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (getParent(nc.node()) == group) {
                children.add(nc.node());
            }
        }
        return children.cursor();
    }

    /** Moves the node into the group, which becomes a group node; null is the top level. */
    public void setParent(Node node, Node group) {
        if (group == null) {
            parents.remove(node);
        } else {
            groups.add(group);
            parents.put(node, group);
        }
    }

    public void setParent(NodeList nodes, Node group) {
        for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
            setParent(nc.node(), group);
        }
    }

    /** The start of a walk over the whole graph: the top level, which no node stands for. */
    public Object getRoot(Graph graph) {
        return null;
    }

    /**
     * Walks the nodes below the given group (null for the top level) contents first, so each
     * group is visited after everything in it. The walk stops when the visitor returns false.
     */
    public void visit(Object group, Visitor visitor) {
        visitBelow((Node) group, visitor);
    }

    private boolean visitBelow(Node group, Visitor visitor) {
        for (NodeCursor nc = getChildren(group); nc.ok(); nc.next()) {
            if (!visitBelow(nc.node(), visitor) || !visitor.visit(graph, this, nc.node())) {
                return false;
            }
        }
        return true;
    }

    /** Makes the node a folder node whose contents are the given graph, shown as its inner graph. */
    public void setInnerGraph(Node folder, Graph inner) {
        groups.add(folder);
        innerGraphs.put(folder, inner);
    }

    /** The inner graph of a folder node, or null. */
    public Graph getInnerGraph(Node folder) {
        return innerGraphs.get(folder);
    }

    /** The folder node whose inner graph holds the node, or null when no folder holds it. */
    public Node getRepresentative(Node node) {
        for (Map.Entry<Node, Graph> e : innerGraphs.entrySet()) {
            if (e.getValue() == node.getGraph()) {
                return e.getKey();
            }
        }
        return null;
    }

    public void moveToRoot(Node node) {
        setParent(node, null);
    }

    /** The ends kept for edges that run into folders: the end each runs from and the one it leads to. */
    private final Map<app.graph.Edge, Node[]> interEdgeEnds = new HashMap<>();
    private final Map<app.graph.Edge, Map<Object, Object>> interEdgeData = new HashMap<>();

    /** Whether the manager keeps the ends of the edge (see {@link #setEndpoints}). */
    public boolean isRoutable(app.graph.Edge edge) {
        return interEdgeEnds.containsKey(edge);
    }

    /** The kept end the edge runs from: the first one given to setEndpoints or assignEndpoints. */
    public Node sourceOf(app.graph.Edge edge) {
        return interEdgeEnds.get(edge)[0];
    }

    /** The kept end the edge leads to: the second one given to setEndpoints or assignEndpoints. */
    public Node targetOf(app.graph.Edge edge) {
        return interEdgeEnds.get(edge)[1];
    }

    /**
     * Keeps the ends of the edge and lets it run between the nodes that show them in the graph:
     * each end itself, or the folder node whose inner graph holds it.
     */
    public void setEndpoints(app.graph.Edge edge, Node from, Node to) {
        assignEndpoints(edge, from, to);
        graph.setTarget(edge, from.getGraph() == graph ? from : getRepresentative(from),
                to.getGraph() == graph ? to : getRepresentative(to));
    }

    /** Keeps the ends of an edge that already runs between the nodes that show them. */
    public void assignEndpoints(app.graph.Edge edge, Node from, Node to) {
        interEdgeEnds.put(edge, new Node[] {from, to});
    }

    /** What the manager keeps for the edge, by key. */
    public Map<Object, Object> data(app.graph.Edge edge) {
        return interEdgeData.computeIfAbsent(edge, e -> new HashMap<>());
    }
}
