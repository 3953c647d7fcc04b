package app.table;

import app.chart.LayoutGraph;
import app.graph.Edge;
import app.graph.GraphEvent;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeSet;
import app.graph.PathIterator;
import app.base.Path;
import app.table.hierarchy.HierarchyManager;
import app.util.ContextHolder;

import app.geom.BoundsBox;
import app.geom.Point;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor graph: each node has a view ({@link Config2}) and each edge one ({@link EdgeView}).
 * Changes may be bracketed by {@link #beginUpdate()} and {@link #endUpdate()}.
 */
public class Graph extends LayoutGraph {
    private final Map<Node, Config2> nodeViews = new HashMap<>();
    private final Map<Edge, EdgeView> edgeViews = new HashMap<>();
    private Config2 newNodeView;
    private EdgeView newEdgeView;
    private int updateDepth;
    private URL url;
    private HierarchyManager hierarchy;
    private final Path views = new Path();
    private GraphChangeHandler changeHandler;

    public Node createNode() {
        return createNode(new Config2());
    }

    /** Creates a node shown by the given view. */
    public Node createNode(Config2 view) {
        newNodeView = view;
        return super.createNode();
    }

    public Edge createEdge(Node source, Node target) {
        return createEdge(source, target, new EdgeView());
    }

    /** Creates an edge shown by the given view. */
    public Edge createEdge(Node source, Node target, EdgeView view) {
        newEdgeView = view;
        return super.createEdge(source, target);
    }

    protected void nodeCreated(Node node) {
        Config2 view = newNodeView == null ? new Config2() : newNodeView;
        newNodeView = null;
        view.setNode(node);
        nodeViews.put(node, view);
    }

    protected void edgeCreated(Edge edge) {
        EdgeView view = newEdgeView == null ? new EdgeView() : newEdgeView;
        newEdgeView = null;
        view.setEdge(edge);
        edgeViews.put(edge, view);
    }

    public Config2 getNodeView(Node node) {
        return nodeViews.get(node);
    }

    public EdgeView getEdgeView(Edge edge) {
        return edgeViews.get(edge);
    }

    public BoundsBox getNodeBounds(Node node) {
        Config2 v = getNodeView(node);
        return new BoundsBox(v.getX(), v.getY(), v.getWidth(), v.getHeight());
    }

    public void setNodeBounds(Node node, double x, double y, double width, double height) {
        getNodeView(node).setFrame(x, y, width, height);
    }

    public Point getSourcePoint(Edge edge) {
        Bend p = getEdgeView(edge).getSourcePort();
        return new Point(p.getOffsetX(), p.getOffsetY());
    }

    public void setSourcePoint(Edge edge, Point point) {
        getEdgeView(edge).getSourcePort().setOffset(point.x, point.y);
        getEdgeView(edge).invalidatePath();
    }

    public Point getTargetPoint(Edge edge) {
        Bend p = getEdgeView(edge).getTargetPort();
        return new Point(p.getOffsetX(), p.getOffsetY());
    }

    public void setTargetPoint(Edge edge, Point point) {
        getEdgeView(edge).getTargetPort().setOffset(point.x, point.y);
        getEdgeView(edge).invalidatePath();
    }

    public List<Point> getPoints(Edge edge) {
        List<Point> points = new ArrayList<>();
        for (EdgeLabelCursor c = getEdgeView(edge).labels(); c.ok(); c.next()) {
            points.add(c.label().getLocation());
        }
        return points;
    }

    public void setPoints(Edge edge, List<Point> points) {
        EdgeView v = getEdgeView(edge);
        v.clearBends();
        for (Point p : points) {
            v.addPoint(p.x, p.y);
        }
    }

    public String getNodeLabel(Node node) {
        return getNodeView(node).getLabelText();
    }

    public void setNodeLabel(Node node, String text) {
        getNodeView(node).setLabelText(text);
    }

    public void setEdgeLabel(Edge edge, String text) {
        getEdgeView(edge).setLabelText(text);
    }

    /** Registers a view that shows this graph; {@link #updateViews()} updates it. */
    public void addView(RenderItem view) {
        views.add(view);
    }

    public void removeView(RenderItem view) {
        views.remove(view);
    }

    /** The views that show this graph. */
    public PathIterator items() {
        return views.cursor();
    }

    /** Updates every view of this graph. */
    public void updateViews() {
        for (PathIterator it = items(); it.ok(); it.next()) {
            ((RenderItem) it.current()).commit();
        }
    }

    /** What the first view shows, in world coordinates, or the bounding box when no view shows the graph. */
    public Rectangle getVisibleRect() {
        return views.isEmpty() ? getBoundingBox() : ((RenderItem) views.first()).getVisibleRect();
    }

    /** The smallest rectangle that holds every visible node and edge; its width is -1 when there is none. */
    public Rectangle getBoundingBox() {
        Rectangle2D.Double r = new Rectangle2D.Double(0, 0, -1, -1);
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            if (getNodeView(nc.node()).isVisible()) getNodeView(nc.node()).addBounds(r);
        }
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            if (getEdgeView(ec.edge()).isVisible()) getEdgeView(ec.edge()).addBounds(r);
        }
        return r.width < 0 ? new Rectangle(0, 0, -1, -1) : r.getBounds();
    }

    /** Opens an update bracket; brackets nest. */
    public void beginUpdate() {
        if (updateDepth++ == 0) {
            fire(GraphEvent.PRE_EVENT, null);
        }
    }

    /** Closes an update bracket; the outermost one tells the listeners. */
    public void endUpdate() {
        if (--updateDepth == 0) {
            fire(GraphEvent.POST_EVENT, null);
            updateViews();
        }
    }

    public URL getURL() {
        return url;
    }

    /** Sets the location the graph was read from or is saved to. */
    public void setURL(URL url) {
        this.url = url;
    }

    /** The manager of the graph's groups, or null when it has none. */
    public HierarchyManager getHierarchy() {
        return hierarchy;
    }

    /** Called by the hierarchy manager that attaches itself to this graph. */
    public void setHierarchy(HierarchyManager hierarchy) {
        this.hierarchy = hierarchy;
    }

    /** Removes the node with its edges and, for a group node, with its contents. */
    public void removeNode(Node node) {
        if (hierarchy != null) {
            for (NodeCursor nc = hierarchy.getChildren(node); nc.ok(); nc.next()) {
                removeNode(nc.node());
            }
        }
        super.removeNode(node);
    }

    public GraphChangeHandler getChangeHandler() {
        return changeHandler;
    }

    /** Sets the handler that {@link #saveState} hands the items to, such as an undo manager. */
    public void setChangeHandler(GraphChangeHandler changeHandler) {
        this.changeHandler = changeHandler;
    }

    /** Saves the state of the items before they change, for the change handler; the views stay. */
    public void saveState(PathIterator items) {
        if (changeHandler != null) {
            changeHandler.saveState(this, items);
        }
    }

    /** All bends of all edges. */
    public EdgeLabelCursor edgeLabels() {
        Path bends = new Path();
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            for (EdgeLabelCursor c = getEdgeView(ec.edge()).labels(); c.ok(); c.next()) {
                bends.add(c.label());
            }
        }
        return new EdgeView.BendCursor(bends);
    }

    public boolean isSelected(EdgeLabel bend) {
        return bend.isSelected();
    }

    public boolean isSelected(LabelOwner label) {
        return label.isSelected();
    }

    public boolean isSelected(Group port) {
        return port.isSelected();
    }

    public void setSelected(EdgeLabel bend, boolean selected) {
        bend.setSelected(selected);
        fireSelectionEvent(bend);
    }

    public void setSelected(LabelOwner label, boolean selected) {
        label.setSelected(selected);
        fireSelectionEvent(label);
    }

    public void setSelected(Group port, boolean selected) {
        port.setSelected(selected);
        fireSelectionEvent(port);
    }

    /** Whether nothing is selected, so a click on empty space concerns the graph, not a selection. */
    public boolean canMove() {
        return !selectedNodes().ok() && !selectedEdges().ok();
    }

    /** The selected node and edge labels. */
    public PathIterator valueCursor() {
        Path labels = new Path();
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            Config2 v = getNodeView(nc.node());
            for (int i = 0; i < v.labelCount(); i++) if (v.getLabel(i).isSelected()) labels.add(v.getLabel(i));
        }
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            EdgeView v = getEdgeView(ec.edge());
            for (int i = 0; i < v.portCount(); i++) if (v.getPort(i).isSelected()) labels.add(v.getPort(i));
        }
        return labels.cursor();
    }

    public boolean isSelected(Node node) {
        return getNodeView(node).isSelected();
    }

    public boolean isSelected(Edge edge) {
        return getEdgeView(edge).isSelected();
    }

    public void setSelected(Node node, boolean selected) {
        getNodeView(node).setSelected(selected);
        fireSelectionEvent(node);
    }

    public void setSelected(Edge edge, boolean selected) {
        getEdgeView(edge).setSelected(selected);
        fireSelectionEvent(edge);
    }

    public NodeCursor selectedNodes() {
        NodeList list = new NodeList();
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            if (isSelected(nc.node())) {
                list.add(nc.node());
            }
        }
        return list.cursor();
    }

    public EdgeCursor selectedEdges() {
        NodeSet list = new NodeSet();
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            if (isSelected(ec.edge())) {
                list.add(ec.edge());
            }
        }
        return list.cursor();
    }

    public void unselectNodes(NodeCursor nodes) {
        for (; nodes.ok(); nodes.next()) {
            setSelected(nodes.node(), false);
        }
    }

    /** Unselects every node and edge and all their parts. */
    public void unselectAll() {
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            Config2 v = getNodeView(nc.node());
            v.setSelected(false);
            for (int i = 0; i < v.labelCount(); i++) v.getLabel(i).setSelected(false);
            for (int i = 0; i < v.portCount(); i++) v.getGroup(i).setSelected(false);
        }
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            EdgeView v = getEdgeView(ec.edge());
            v.setSelected(false);
            for (int i = 0; i < v.portCount(); i++) v.getPort(i).setSelected(false);
            for (EdgeLabelCursor c = v.labels(); c.ok(); c.next()) c.label().setSelected(false);
        }
        fireSelectionEvent(this);
    }

    /**
     * The layout data of the items present now from the given provider, such as a computed
     * layout, and of the items added later from this graph.
     */
    public app.layout.DataProvider overrideData(app.layout.DataProvider provider) {
        return new OverridingProvider(this, provider);
    }

    private final List<SelectionListener> selectionListeners = new ArrayList<>();

    /** Adds a listener that is told each time the selection of an item is set. */
    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    private void fireSelectionEvent(Object subject) {
        SelectionEvent event = new SelectionEvent(this, subject);
        for (SelectionListener l : new ArrayList<>(selectionListeners)) {
            l.onGraph2DSelectionEvent(event);
        }
    }

    /** The copy factory of this graph: it makes editor graphs and copies items with their views. */
    public ContextHolder getContextHolder() {
        return new GraphCopier();
    }

    /** Lets the edge run from source to target; its view stays. */
    public void setTarget(Edge edge, Node source, Node target) {
        changeEdge(edge, source, target);
        getEdgeView(edge).invalidatePath();
    }

    /** Puts the edge's source end at the world point. */
    public void setSourcePort(Edge edge, Point point) {
        setSourcePoint(edge, new Point(point.x - getCenterX(edge.sourceNode()), point.y - getCenterY(edge.sourceNode())));
    }

    /** Puts the edge's target end at the world point. */
    public void setTargetPort(Edge edge, Point point) {
        setTargetPoint(edge, new Point(point.x - getCenterX(edge.targetNode()), point.y - getCenterY(edge.targetNode())));
    }

    /** The edge's source end in world coordinates. */
    public Point portPosition(Edge edge) {
        return getSourcePointAbs(edge);
    }

    /** The edge's target end in world coordinates. */
    public Point nodePosition(Edge edge) {
        return getTargetPointAbs(edge);
    }
}
