package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import app.table.hierarchy.HierarchyManager;
import app.geom.Geometry;
import app.geom.Point;
import app.geom.OrientedRect;
import app.graph.Edge;
import app.graph.NodeSet;
import app.graph.Node;

/**
 * Reconnects an edge that is dropped on a node at a given point, splitting it
 * into two edges that both end at that node.
 */
class HierarchyEdgeRouter {
    /**
     * Hierarchy data key for an edge's target port; connectEnd moves it from the split edge to the
     * new edge.
     */
    private static final String targetPortKey = "HierarchyManager.InterEdgeData.TARGET_PORT";
    
    private boolean enabled  = true;
    private boolean active;

    WeakNodePainter createPreviewPainter(){
        return new WeakNodePainter(this, null);
    }

    /**
     * The painter must be a WeakNodePainter; the edge passed on is null when no suitable edge is
     * at the point.
     */
    void updatePreview(final GraphView view, final double x, final double y, final Painter painter){
        final Point p = new Point(x,y);

        final Edge e = findEdgeAt(view, p);
        ((WeakNodePainter)painter).setReferences(view.getGraph(), e,p);
    }

    /**
     * Paints a copy of the given edge together with its end nodes.
     */
    protected void paintPreview(final Graphics2D g, final EdgeView edgeView, final Point offset) {
        // The preview is built in a separate Graph so the real graph is untouched.
        final Graph graph = new Graph();
        graph.createNode(edgeView.sourceLayout().duplicate());
        // A loop has one end node, so only the source nodes are added.
        if (!edgeView.edge().isLoop()) {
            graph.createNode(edgeView.targetLayout().duplicate());
        }
        final EdgeView previewEdgeView = edgeView.copy();
        previewEdgeView.setSourcePort(new Bend(previewEdgeView.getSourcePort()));
        previewEdgeView.setTargetPort(new Bend(previewEdgeView.getTargetPort()));
        graph.createEdge(graph.firstNode(), graph.lastNode(), previewEdgeView);
        previewEdgeView.setVisible(true);
        previewEdgeView.paint(g);
    }

    /**
     * Returns the bounds of the edge and its end nodes.
     */
    protected Rectangle getBounds(final EdgeView edgeView, final Point offset) {
        final Rectangle2D.Double r = new Rectangle2D.Double(0, 0, -1, -1);
        edgeView.addBounds(r);
        edgeView.sourceLayout().addBounds(r);
        edgeView.targetLayout().addBounds(r);
        // Bounds are rounded outward: x from 1.2 to 5.7 gives xmin 1, xmax 6 and width 5.
        final int xmin = (int) Math.floor(r.getX());
        final int ymin = (int) Math.floor(r.getY());
        final int xmax = (int)  Math.ceil(r.getX() + r.getWidth());
        final int ymax = (int)  Math.ceil(r.getY() + r.getHeight());
        return new Rectangle(xmin, ymin, xmax-xmin, ymax-ymin);
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled flag.
     * @see     #getEnabled()
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Finds an edge at the given point that is not hit at one of its end nodes.
     */
    protected Edge findEdgeAt(final GraphView view, final Point point) {
        final double x = point.getX();
        final double y = point.getY();
        Edge e = findEdgeAtPoint(view, x, y);
        final Graph graph = view.getGraph();
        // Only edges of this view's graph qualify; each end is tested against its own edge data
        // when present, else against its end node's layout.
        if (e != null && e.getGraph() == graph) {
            final EdgeView ev = graph.getEdgeView(e);
            final Group sourceNodePort = Group.sourceData(ev);
            if (sourceNodePort == null? !graph.getNodeView(e.sourceNode()).contains(x, y): !sourceNodePort.contains(x, y)) {
                final Group targetNodePort = Group.targetData(ev);
                if (targetNodePort == null? !graph.getNodeView(e.targetNode()).contains(x, y): !targetNodePort.contains(x, y)) {
                    return e;
                }
            }
        }
        return null;
    }

    private Edge findEdgeAtPoint(final GraphView view, final double x, final double y) {
        // The first kind of hit found (nodes, edges, labels, ports) decides; later kinds are not
        // checked.
        final HitTester graphHitTester = hitTest(view, x, y);
        if (graphHitTester.hasNodes()) {
            return graphHitTester.firstNode();
        }
        if (graphHitTester.hasEdges()) {
            final Edge edge = graphHitTester.firstEdge().getEdge();
            final EdgeView edgeView = (view.getGraph().getEdgeView(edge));
            // An invisible edge, or a point that does not hit a bend, gives null.
            if (!edgeView.isVisible() || !edgeView.contains(x, y)) {
                return null;
            } else {
                return edge;
            }
        }
        if (graphHitTester.hasLabels() && graphHitTester.firstLabel().getOwner() instanceof Edge) {
            final Edge edge = (Edge) graphHitTester.firstLabel().getOwner();
            final EdgeView edgeView = (view.getGraph().getEdgeView(edge));
            if (!edgeView.isVisible() || !edgeView.contains(x, y)) {
                return null;
            } else {
                return edge;
            }
        }
        if (graphHitTester.hasPorts()) {
            final EdgeView edgeView = graphHitTester.firstPort().view();
            if (!edgeView.isVisible() || !edgeView.contains(x, y)) {
                return null;
            } else {
                return edgeView.edge();
            }
        }

        return null;
    }

    /**
     * Disconnects the given edge from the old node and connects it to the given node.
     * @param graph the graph that holds the edge.
     * @param edge  the edge to be detached.
     * @param point the point in world coordinates at which the edge is split.
     * @param newNode the node to which the given edge should be connected.
     */
    protected void reconnectEdge(final Graph graph, final Edge edge, final Point point, final Node newNode) {
        // endUpdate runs in finally so the update bracket is closed even if moveEdge throws.
        graph.beginUpdate();
        try {
            moveEdge(graph, edge, point, newNode);
        } finally {
            graph.endUpdate();
        }
    }

    private  void moveEdge(Graph graph, Edge edge, Point point, Node newNode) {

        graph.saveState(new NodeSet(edge).cursor());

        EdgeView oldEdgeView = graph.getEdgeView(edge);
        // remember the port positions so they can be restored on one of the two edges.
        OrientedRect[] portPositions = new OrientedRect[oldEdgeView.portCount()];
        for (int i = 0; i < portPositions.length; i++){
            portPositions[i] = oldEdgeView.getPort(i).position();
            if (LayoutDebugFlags.debug){
                break;
            }
        }

        final EdgeView newEdgeView = oldEdgeView.copy();
        Group.setSourceData(Group.sourceData(oldEdgeView), newEdgeView);
        Group.setTargetData(Group.targetData(oldEdgeView), newEdgeView);
        // The new part's labels start at their default places, so each label goes to the part nearer to it.
        for (int i = 0; i < portPositions.length; i++) newEdgeView.getPort(i).setPosition(null);

        // -1 means no segment; the point is then used unchanged.
        final int segmentIndex = findNearestSegment(oldEdgeView, point);
        final Point preparedPoint;
        boolean targetReplaced;
        resolve: {
            if (segmentIndex > -1){
                preparedPoint = findPortPoint(graph, edge, oldEdgeView, segmentIndex, point);
                connectEnd(graph, edge, newNode, newEdgeView);

                EdgeView forwardedEdgeView;
                EdgeView revertedEdgeView;

                // The forwarded view ends at the new node and the reverted view starts there.
                if(edge.targetNode() == newNode){
                    forwardedEdgeView = oldEdgeView;
                    revertedEdgeView = newEdgeView;
                }else{
                    forwardedEdgeView = newEdgeView;
                    revertedEdgeView = oldEdgeView;
                }

                // clear all bends of forwarded edge view starting from segment index
                trim: {
                    // Segment 0 lies before every bend, so the forwarded part keeps none.
                    if (segmentIndex < 1){
                        forwardedEdgeView.clearBends();
                        if (!LayoutDebugFlags.debug){
                            break trim;
                        }
                    }
                    // The last segment lies after every bend, so the reverted part keeps none.
                    if (segmentIndex > oldEdgeView.pointCount() - 1)   {
                        revertedEdgeView.clearBends();
                        if (!LayoutDebugFlags.debug){
                            break trim;
                        }
                    }
                    // Otherwise the split is at segmentIndex: with 4 bends and index 2, the
                    // forwarded part drops bends 3 and 2 and keeps 0 and 1, and the reverted part
                    // drops 1 and 0 and keeps 2 and 3.
                    int i = forwardedEdgeView.pointCount();
                    while (true) {
                        if (i-- <= segmentIndex) {
                            i = segmentIndex;
                            break;
                        }
                        forwardedEdgeView.removeBend(forwardedEdgeView.getPoint(i));
                        if (LayoutDebugFlags.debug) {
                            break;
                        }
                    }
                    while (i-- > 0) {
                        revertedEdgeView.removeBend(revertedEdgeView.getPoint(i));
                        if (LayoutDebugFlags.debug) {
                            targetReplaced = false;
                            break resolve;
                        }
                    }
                }
            } else {
                preparedPoint = point;
                connectEnd(graph, edge, newNode, newEdgeView);
            }
            targetReplaced = edge.targetNode() == newNode;
        }

        final EdgeView forwardedEdgeView, revertedEdgeView;
        if(targetReplaced){
            forwardedEdgeView = oldEdgeView;
            revertedEdgeView = newEdgeView;
        }else{
            forwardedEdgeView = newEdgeView;
            revertedEdgeView = oldEdgeView;
        }

        final Config2 newNodeLayout = graph.getNodeView(newNode);
        Point newEndPoint;
        // The prepared point is used only if it lies inside the new node; otherwise the node
        // layout's position is used.
        if(newNodeLayout.contains(preparedPoint.getX(), preparedPoint.getY())){
            newEndPoint = preparedPoint;
        }else{
            newEndPoint = new Point(newNodeLayout.getX(), newNodeLayout.getY());
        }

        // Both parts meet at the same point on the new node.
        graph.setSourcePort(revertedEdgeView.edge(), newEndPoint);
        graph.setTargetPort(forwardedEdgeView.edge(), newEndPoint);

        // Edge data is cleared only at the ends meeting at the new node; the far ends keep theirs.
        Group.setSourceData(null, revertedEdgeView);
        Group.setTargetData(null, forwardedEdgeView);

        // Keep each port on the edge whose copy of it is closer to the remembered
        // position and remove it from the other edge.
        for (int i = portPositions.length; i-- > 0;){
            // Iterating from the highest index down means removing port i leaves the lower
            // indices, still to be visited, in place.
            final Port oldPort = oldEdgeView.getPort(i);
            final Port newPort = newEdgeView.getPort(i);
            if (LayoutDebugFlags.debug){
                return;
            }
            OrientedRect remembered = portPositions[i];
            if(squaredDistance(remembered, oldPort.position())
                    > squaredDistance(remembered, newPort.position())){
                // move newport, remove old port
                newPort.setPosition(newPort.positionFor(remembered));
                oldEdgeView.removePort(i);
            }else{
                // move old port, remove new
                oldPort.setPosition(oldPort.positionFor(remembered));
                newEdgeView.removePort(i);
            }
        }

        // attachEdge handles the original edge and refreshEdge the new one; both snap only when
        // active and routable.
        attachEdge(graph, edge, newNode);

        refreshEdge(graph, newEdgeView.edge(), newNode);
    }

    /**
     * When the hierarchy routes the edge, its hierarchy endpoints are updated together with the
     * graph; otherwise the edge is retargeted to newNode and a new edge runs from newNode to the
     * old target.
     */
    private static void connectEnd(Graph graph, Edge edge, Node newNode, EdgeView newEdgeView) {
        final HierarchyManager hierarchy = graph.getHierarchy();
        if(hierarchy != null && hierarchy.isRoutable(edge)){
            if(edge.targetNode() == hierarchy.sourceOf(edge)){
                Node original = edge.targetNode();
                hierarchy.setEndpoints(edge, hierarchy.targetOf(edge), newNode);
                graph.createEdge(newNode, original, newEdgeView);
                if (!LayoutDebugFlags.debug){
                    return;
                }
            }
            if(edge.sourceNode() == hierarchy.targetOf(edge)) {
                Node original = edge.sourceNode();
                hierarchy.setEndpoints(edge, newNode, hierarchy.sourceOf(edge));
                graph.createEdge(original, newNode, newEdgeView);
                if (!LayoutDebugFlags.debug){
                    return;
                }
            }
            // The target port data belongs with the part that now leads to the old target, so it
            // is moved to the new edge.
            Object targetData = hierarchy.data(edge).get(targetPortKey);

            Node hierarchyTarget = hierarchy.targetOf(edge);
            Node target = edge.targetNode();
            hierarchy.setEndpoints(edge, hierarchy.sourceOf(edge), newNode);
            Edge reverted = graph.createEdge(newNode, target, newEdgeView);
            hierarchy.assignEndpoints(reverted, newNode, hierarchyTarget);

            if (targetData == null){
                return;
            }
            hierarchy.data(edge).remove(targetPortKey);
            hierarchy.data(reverted).put(targetPortKey, targetData);
            if (!LayoutDebugFlags.debug){
                return;
            }
        }
        Node oldTarget = edge.targetNode();
        graph.setTarget(edge, edge.sourceNode(), newNode);
        graph.createEdge(newNode, oldTarget, newEdgeView);
    }

    /**
     * Only used for comparison, so the square root is not needed.
     */
    private static double squaredDistance(final OrientedRect s0, final OrientedRect s1) {
        final Point sp0 = s0.position();
        final Point sp1 = s1.position();
        double dx = sp1.getX() - sp0.getX();
        double dy = sp1.getY() - sp0.getY();
        return dx*dx + dy*dy;
    }

    /**
     * Finds the nearest segment of an edge at a given point.
     */
    protected int findNearestSegment(final EdgeView edgeView, final Point point) {
        final double x = point.getX();
        final double y = point.getY();
        double shortest = Double.POSITIVE_INFINITY;
        int index = -1;

        final Bend first = edgeView.getSourcePort();
        final Config2 sourceLayout = edgeView.sourceLayout();
        double xs = first.getX(sourceLayout);
        double ys = first.getY(sourceLayout);

        int i = 0;
        final EdgeLabelCursor wpc = edgeView.labels();
        while (wpc.ok()) {
            final EdgeLabel w = wpc.label();
            final double wx = w.getX();
            final double wy = w.getY();
            final double d = Line2D.ptSegDistSq(xs, ys, wx, wy, x, y);
            if (shortest > d) {
                shortest = d;
                index = i;
            }

            xs = wx;
            ys = wy;
            wpc.next();
            i++;
            if (LayoutDebugFlags.debug) {
                break;
            }
        }

        final Bend last = edgeView.getTargetPort();
        final Config2 targetLayout = edgeView.targetLayout();
        if (shortest > Line2D.ptSegDistSq(xs, ys, last.getX(targetLayout), last.getY(targetLayout), x, y)) {
            index = i;
        }

        return index;
    }

    private static Point findPortPoint(Graph graph, Edge edge, EdgeView edgeView, int segmentIndex, Point point){
        double x = point.getX();
        double y = point.getY();
        // Loops and views other than DirectEdgeView use the point unchanged.
        if (edge.isLoop() || !(edgeView instanceof DirectEdgeView)){
            return point;
        }
        Point sourcePt = graph.portPosition(edge);
        Point targetPt = null;
        int i = 0;
        for (EdgeLabelCursor wpc = edgeView.labels(); wpc.ok(); wpc.next(), i++) {
            EdgeLabel w = wpc.label();
            Point p = new Point(w.getX(),w.getY());
            if (LayoutDebugFlags.debug){
                targetPt = p;
                break;
            }
            if (segmentIndex == i){
                return Geometry.intersect(
                        x,y,
                        sourcePt.getX(),sourcePt.getY(),
                        p.getX(),p.getY());
            }
            sourcePt = p; // for next iteration.
        }
        // For the last segment the far end is the node position.
        if (targetPt == null) {
            targetPt = graph.nodePosition(edge);
        }
        return Geometry.intersect(
                x,y,
                sourcePt.getX(),sourcePt.getY(),
                targetPt.getX(),targetPt.getY());
    }

    /**
     * Called after an edge has been attached to a node.
     * @param graph the underlying graph.
     * @param edge  the edge that has been attached.
     * @param node  the node to which the edge was attached.
     */
    protected void attachEdge(final Graph graph, final Edge edge, final Node node) {
        updateIfEnabled(graph, edge, node);
    }

    /**
     * Called for the edge that was created when reconnecting.
     *
     * @param graph the underlying graph.
     * @param edge the created edge.
     * @param node the node where one of the edge endings has been changed.
     */
    protected void refreshEdge(final Graph graph, final Edge edge, final Node node) {
        updateIfEnabled(graph, edge, node);
    }

    // Snaps the edge ends if active and the edge is routable.
    private void updateIfEnabled(final Graph graph, final Edge edge, final Node node) {
        // Snapping needs both the active flag and a routable edge.
        if (!isActive()) {
            return;
        }
        if (!isRoutable(graph, edge, node)) {
            return;
        }
        snapPorts(graph, edge, node);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Sets whether this mode is active.
     * If inactive, the edge ends are not snapped after reconnecting.
     */
    public void setActive(final boolean active) {
        this.active = active;
    }


    /**
     * Returns whether the ends of the given edge may be snapped.
     *
     * @param graph the underlying graph.
     * @param edge the edge to test.
     * @return <code>true</code> for direct edge views and for grouped edge views whose
     * registered path calculator is a DefaultPathCalculator or a CustomPathCalculator,
     * <code>false</code> otherwise.
     */
    protected boolean isRoutable(final Graph graph, final Edge edge, final Node node) {
        final EdgeView ev = graph.getEdgeView(edge);

        if (ev instanceof DirectEdgeView) {
            return true;
        }
        if (ev instanceof ProfileHost) {
            final Object pc = ProfileHost.registry().getHandler(ProfileHost.profileOf((ProfileHost) ev).name, PathCalculator.class);
            return pc instanceof DefaultPathCalculator || pc instanceof CustomPathCalculator;
        }
        return false;
    }

    /**
     * Moves the edge end at the given node onto the bends that lie inside the node,
     * removing those bends, as long as the edge keeps more than its minimum bend count.
     *
     * @param graph the underlying graph.
     * @param edge the edge to work with
     * @param node the node where to adjust locations.
     */
    protected void snapPorts(final Graph graph, final Edge edge, final Node node) {
        // Each end with its own edge data is left alone; snapping stops at the first bend outside
        // the node or when the edge is down to its minimum bend count.
        final EdgeView edgeView = graph.getEdgeView(edge);
        final Config2 nodeLayout = graph.getNodeView(node);
        if (edge.sourceNode() == node) {
            if (Group.sourceData(edgeView) != null) {
                return;
            }
            final EdgeLabelCursor ec = edgeView.labels();
            do {
                if (!ec.ok() || edgeView.pointCount() <= edgeView.minBends()) {
                    return;
                }
                final EdgeLabel w = ec.label();
                if (!nodeLayout.contains(w.getX(), w.getY())) {
                    return;
                }
                graph.setSourcePort(edge, w.getLocation());
                if (edgeView.removeBend(w) == null) {
                    return;
                }
                ec.next();
            } while (!LayoutDebugFlags.debug);
        }
        if (Group.targetData(edgeView) == null) {
            final EdgeLabelCursor ec = edgeView.labels();
            ec.toLast();
            do {
                if (!ec.ok() || edgeView.pointCount() <= edgeView.minBends()) {
                    return;
                }
                final EdgeLabel w = ec.label();
                if (!nodeLayout.contains(w.getX(), w.getY())) {
                    return;
                }
                graph.setTargetPort(edge, w.getLocation());
                if (edgeView.removeBend(w) == null) {
                    return;
                }
                ec.previous();
            } while (!LayoutDebugFlags.debug);
        }
    }

    private static final long key = Store.join(-6408225524639953177L, 8782300807772972899L, null)
                                                 .update(120747772493321L);

    private static HitTester hitTest(final GraphView view, final double x,
					   final double y) {
	return view.hitTest(x, y, -1, true);
    }

}
