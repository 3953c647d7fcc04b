/*
 * Finds the graph elements under a point (x, y) and sorts them into per-kind Path lists, plus one
 * combined list that keeps every hit in the order it was recorded. The constructors choose the
 * requested kinds through initKinds. They then either scan the whole graph kind by kind in
 * hitTest, or test objects from a candidate iterator in hitTestCandidates. Every hit is recorded
 * through one of the add methods, which append to a kind list and to allItems together. The
 * protected hits methods wrap each element's contains test. The query methods, hitTestAt and
 * sameHits only read these lists after construction.
 */
package app.table;

import java.util.HashSet;
import java.util.Iterator;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.PathIterator;
import app.base.Path;
import app.table.order.NodeOrder;
import app.util.HitSpec;
import app.util.NodeIterators;

/**
 * All work happens in the constructors. The protected no-argument constructor leaves every list
 * empty, and the protected copy constructor duplicates another tester's lists into new Path
 * objects.
 */
public class HitTester {


    /**
     * The valid kind codes are 0 to 6; initKinds drops any other value, so callers pass -1 for
     * unused slots. Both scan paths map ITEM_NODE to bends, ITEM_NODE_LABEL to edges, ITEM_EDGE to
     * ports, ITEM_EDGE_LABEL to nodes, ITEM_PORT to nodeLabels, ITEM_BEND to labels and ITEM_GROUP
     * to groups.
     */
    public static final int ITEM_NODE = 0;
    public static final int ITEM_NODE_LABEL = 1;
    public static final int ITEM_EDGE = 2;
    public static final int ITEM_EDGE_LABEL = 3;
    public static final int ITEM_PORT = 4;
    public static final int ITEM_BEND = 5;
    public static final int ITEM_GROUP = 6;


    /**
     * Holds the requested kinds in the caller's order, with invalid codes removed and duplicates
     * kept. The order sets the scan order in hitTest and the priority in the firstOnly multi-kind
     * candidate path. Length 0 means no kind was requested.
     */
    int[] elementKinds;
    /**
     * Holds Edge objects, because addNode takes an Edge; firstNode casts back to Edge.
     */
    private Path nodes;
    /**
     * Holds Node objects added by addNodeLabel and read back by firstNodeLabel.
     */
    private Path nodeLabels;
    /**
     * Holds EdgeLabel objects added by addEdge.
     */
    private Path edges;
    private Path ports;
    /**
     * Holds TextLabel objects added by addLabel.
     */
    private Path labels;
    private Path bends;
    private Path groups;
    /**
     * Holds every recorded hit of any kind in recording order. hitCount, firstHit, allHits,
     * hitTestAt and sameHits all read this list rather than the per-kind lists.
     */
    private Path allItems;

    /**
     * Requests all seven kinds, always with every visibility check on. ITEM_GROUP is listed before
     * ITEM_BEND, so with firstOnly a group hit shadows a TextLabel hit found by the ITEM_BEND
     * scan.
     */
    public HitTester(final Graph graph, final double x, final double y,
                     final boolean firstOnly) {
        this(graph, x, y, firstOnly,
                ITEM_NODE,
                ITEM_NODE_LABEL,
                ITEM_EDGE,
                ITEM_EDGE_LABEL,
                ITEM_PORT,
                ITEM_GROUP,
                ITEM_BEND);
    }

    /**
     * Scans a single kind with firstOnly forced to true and every visibility check on. An invalid
     * kind leaves elementKinds empty, so hitTest records nothing.
     */
    public HitTester(final Graph graph, final double x, final double y, final int kind) {
        initKinds(kind, -1, -1, -1, -1, -1, -1);
        hitTest(graph, x, y, true, true, true, true, true);
    }

    public HitTester(final Graph graph, final double x, final double y, final int kind,
                     final boolean firstOnly) {
        initKinds(kind, -1, -1, -1, -1, -1, -1);
        hitTest(graph, x, y, firstOnly, true, true, true, true);
    }

    /**
     * The kinds take effect in argument order; for example (ITEM_EDGE, ITEM_NODE, -1, ...) scans
     * ports before the edge endpoints tested as bends.
     */
    public HitTester(final Graph graph, final double x, final double y,
                     final boolean firstOnly,
                     final int kind1, final int kind2, final int kind3, final int kind4,
                     final int kind5, final int kind6, final int kind7) {

        initKinds(kind1, kind2, kind3, kind4, kind5, kind6, kind7);

        hitTest(graph, x, y, firstOnly, true, true, true, true);
    }

    /**
     * Delegates to the seven-kind view constructor, with -1 filling the six unused slots.
     */
    public HitTester(final GraphView view, final double x, final double y,
                     final boolean firstOnly, final int kind) {

        this(view, x, y, firstOnly, kind,
                -1, -1, -1, -1, -1, -1);
    }

    /**
     * When the view's mode is a HitTestMode, candidates come from that mode's hit filter.
     * Otherwise the whole graph is scanned by hitTest.
     */
    public HitTester(final GraphView view, final double x, final double y,
                     final boolean firstOnly,
                     final int kind1, final int kind2, final int kind3, final int kind4,
                     final int kind5, final int kind6, final int kind7) {

        initKinds(kind1, kind2, kind3, kind4, kind5, kind6, kind7);
        // With no valid kind, the constructor returns before touching the view, and every list
        // stays empty.
        if (elementKinds.length == 0) {
            return;
        }
        // Only a client property equal to Boolean.TRUE turns the visibility checks off; an absent
        // property or any other value keeps them on.
        final boolean checkVisible = !Boolean.TRUE.equals(
                view.getClientProperty("Graph2DView.hitTestInvisibleElements"));

        final Graph graph = view.getGraph();
        final ViewMode currentMode = view.getViewMode();

        if (currentMode instanceof HitTestMode) {
            final HitFilter hf;
            // At or above the threshold level the high-level filter is used; below it, the
            // low-level filter. For example, level 3 with threshold 3 selects the high-level
            // filter.
            if (view.getLevel() >= view.getLevelThreshold()) {
                hf = ((HitTestMode) currentMode).getHighLevelFilter();
            } else {
                hf = ((HitTestMode) currentMode).getLowLevelFilter();
            }

            // filter bits of the hit filter
            int flags = 0;
            // The same kind-to-bit mapping is rebuilt in hitTestCandidates. For example, the kinds
            // ITEM_NODE and ITEM_EDGE give 4 | 0x20 = 0x24, which is passed to getCandidates.
            for (int i = 0; i < elementKinds.length; i++) {
                switch (elementKinds[i]) {
                    case ITEM_NODE:
                        flags |= 4;
                        break;
                    case ITEM_NODE_LABEL:
                        flags |= 8;
                        break;
                    case ITEM_EDGE:
                        flags |= 0x20;
                        break;
                    case ITEM_EDGE_LABEL:
                        flags |= 2;
                        break;
                    case ITEM_PORT:
                        flags |= 1;
                        break;
                    case ITEM_BEND:
                        flags |= 0x10;
                        break;
                    case ITEM_GROUP:
                        flags |= 0x40;
                        break;
                    default:
                        break;
                }
            }

            // Turns the boolean into the int that the Visitor constructor takes, given identically
            // for all four of its flag parameters.
            final int checkFlag = checkVisible ? 1 : -1;
            // The HitSpec is handed on as the candidate iterator. isSingle is true only for one
            // requested kind, and in that case the first candidate of any recognised type that
            // passes its test wins when firstOnly is set.
            hitTestCandidates(graph,
                    new HitSpec(hf.getCandidates(graph, flags),
                            new Visitor(graph, checkFlag, checkFlag,
                                    checkFlag, checkFlag)),
                    x, y, firstOnly, elementKinds.length == 1);
        } else {
            // A single visibility decision is passed for all four visibility parameters of
            // hitTest.
            hitTest(graph, x, y, firstOnly, checkVisible, checkVisible, checkVisible, checkVisible);
        }
    }

    /**
     * There is no early return for the empty kind list. With a HitTestMode, every candidate from
     * the filter, fetched with -1 as flags, is tested with isSingle true, so hits of any
     * recognised type can be recorded. Without a HitTestMode nothing is tested and the tester has
     * no hits.
     */
    public HitTester(final GraphView view, final double x, final double y,
                     final boolean firstOnly) {
        initKinds(-1, -1, -1, -1, -1, -1, -1);

        final Graph graph = view.getGraph();
        final ViewMode currentMode = view.getViewMode();

        if (currentMode instanceof HitTestMode) {
            final HitFilter hf;
            if (view.getLevel() >= view.getLevelThreshold()) {
                hf = ((HitTestMode) currentMode).getHighLevelFilter();
            } else {
                hf = ((HitTestMode) currentMode).getLowLevelFilter();
            }

            final boolean checkVisible = !Boolean.TRUE.equals(
                    view.getClientProperty("Graph2DView.hitTestInvisibleElements"));

            final int checkFlag =
                    checkVisible ? 1 : -1;

            hitTestCandidates(graph,
                    new HitSpec(hf.getCandidates(graph,
                            -1),
                            new Visitor(graph,
                                    checkFlag, checkFlag, checkFlag, checkFlag)),
                    x, y, firstOnly, true);
        }
    }

    /**
     * The caller supplies the candidates, so no visibility check is made here beyond whatever the
     * iterator itself yields.
     */
    public HitTester(final Graph graph, final Iterator candidates,
                     final double x, final double y, final boolean firstOnly,
                     final int kind1, final int kind2, final int kind3, final int kind4,
                     final int kind5, final int kind6, final int kind7) {
        initKinds(kind1, kind2, kind3, kind4, kind5, kind6, kind7);
        if (elementKinds.length == 0) {
            return;
        }
        // When firstOnly is false, hitTestCandidate ignores elementKinds, so every hit candidate
        // of a recognised type is recorded, whatever kinds were given.
        hitTestCandidates(graph, candidates, x, y, firstOnly, elementKinds.length == 1);
    }

    /**
     * With no kinds and isSingle true, this records the first hit candidate when firstOnly is set,
     * or every hit candidate otherwise. hitTestAt relies on this form to re-test stored hits.
     */
    public HitTester(final Graph graph, final Iterator candidates,
                     final double x, final double y, final boolean firstOnly) {
        initKinds(-1, -1, -1, -1, -1, -1, -1);
        hitTestCandidates(graph, candidates, x, y, firstOnly, true);
    }

    /**
     * Leaves the tester with empty lists and an empty kind array, and runs no test.
     */
    protected HitTester() {
        initKinds(-1, -1, -1, -1, -1, -1, -1);
    }

    /**
     * Each list is a new Path, so later additions to either tester do not appear in the other.
     * This requires t to have non-null lists, which every public constructor provides through
     * initKinds.
     */
    protected HitTester( final HitTester t ) {
        bends = new Path();
        if (!t.bends.isEmpty()) bends.addAll(t.bends);
        nodes = new Path();
        if (!t.nodes.isEmpty()) nodes.addAll(t.nodes);
        nodeLabels = new Path();
        if (!t.nodeLabels.isEmpty()) nodeLabels.addAll(t.nodeLabels);
        edges = new Path();
        if (!t.edges.isEmpty()) edges.addAll(t.edges);
        ports = new Path();
        if (!t.ports.isEmpty()) ports.addAll(t.ports);
        labels = new Path();
        if (!t.labels.isEmpty()) labels.addAll(t.labels);
        groups = new Path();
        if (!t.groups.isEmpty()) groups.addAll(t.groups);
        allItems = new Path();
        if (!t.allItems.isEmpty()) allItems.addAll(t.allItems);
        final int len = t.elementKinds.length;
        elementKinds = new int[len];
        System.arraycopy( t.elementKinds, 0, elementKinds, 0, len );
    }

    /**
     * Each add method appends to its kind list and then to allItems, so firstHit and the per-kind
     * first methods agree on recording order.
     */
    protected void addEdge(final EdgeLabel edge) {
        edges.add(edge);
        allItems.add(edge);
    }

    protected void addNode(final Edge node) {
        nodes.add(node);
        allItems.add(node);
    }

    protected void addPort(final Port port) {
        ports.add(port);
        allItems.add(port);
    }

    protected void addNodeLabel(final Node label) {
        nodeLabels.add(label);
        allItems.add(label);
    }

    protected void addLabel(final TextLabel label) {
        labels.add(label);
        allItems.add(label);
    }

    protected void addBend(final Bend bend) {
        bends.add(bend);
        allItems.add(bend);
    }

    protected void addGroup(final Group group) {
        groups.add(group);
        allItems.add(group);
    }

    /**
     * The hits methods are the only place where geometry is tested. hitTest and hitTestCandidates
     * both call them, so overriding one changes every scan path.
     */
    protected boolean hitsNode(final Config2 nodeView, final double x, final double y) {
        return nodeView.contains(x, y);
    }

    protected boolean hitsLabel(final TextLabel label, final double x, final double y) {
        return label.contains(x, y);
    }

    protected boolean hitsVertex(final EdgeView edgeView, final double x, final double y) {
        return edgeView.contains(x, y);
    }

    protected boolean hitsPort(final Port port, final double x, final double y) {
        return port.contains(x, y);
    }

    protected boolean hitsEdge(final EdgeLabel edge, final double x, final double y) {
        return edge.contains(x, y);
    }

    protected boolean hitsBend(final Bend bend, final double x, final double y) {
        return bend.contains(x, y);
    }

    protected boolean hitsGroup(final Group group, final double x, final double y) {
        return group.contains(x, y);
    }

    /**
     * Walks elementKinds in order. With firstOnly, it returns at the first hit, so a kind listed
     * earlier shadows every later kind. Without firstOnly, a kind listed twice is scanned twice
     * and its hits are recorded twice. checkVisibility gates node views (ITEM_PORT),
     * checkVisibilityL gates node views and their labels (ITEM_BEND), checkVisibilityE gates edge
     * views (ITEM_NODE, ITEM_NODE_LABEL, ITEM_EDGE_LABEL), and checkVisibilityP gates edge views
     * and ports (ITEM_EDGE). ITEM_GROUP has no visibility check.
     */
    private void hitTest(final Graph graph,
                         final double x, final double y, final boolean firstOnly,
                         final boolean checkVisibility,
                         final boolean checkVisibilityL,
                         final boolean checkVisibilityE,
                         final boolean checkVisibilityP) {

        for (int i = 0; i < elementKinds.length; i++) {
            switch (elementKinds[i]) {
                case ITEM_NODE: {
                    // For each edge view, the source-port object is tested as a Bend before the
                    // target-port object. With firstOnly, if both contain the point, only the
                    // source one is recorded.
                    final EdgeCursor edgc = graph.edges();
                    for (edgc.toFirst(); edgc.ok(); edgc.next()) {
                        final EdgeView ev = graph.getEdgeView(edgc.edge());
                        if (checkVisibilityE && !ev.isVisible()) {
                            continue;
                        }
                        if (hitsBend(ev.getSourcePort(), x, y)) {
                            addBend(ev.getSourcePort());
                            if (firstOnly) {
                                return;
                            }
                        }
                        if (hitsBend(ev.getTargetPort(), x, y)) {
                            addBend(ev.getTargetPort());
                            if (firstOnly) {
                                return;
                            }
                        }
                    }
                    break;
                }

                case ITEM_NODE_LABEL: {
                    // Visibility for an edge label is judged by its owning edge's view, not by the
                    // label itself.
                    final EdgeLabelCursor edgecur = graph.edgeLabels();
                    for (edgecur.toFirst(); edgecur.ok(); edgecur.next()) {
                        final EdgeLabel ebl = edgecur.label();
                        if (checkVisibilityE && !graph.getEdgeView(ebl.getEdge()).isVisible()) {
                            continue;
                        }
                        if (hitsEdge(ebl, x, y)) {
                            addEdge(ebl);
                            if (firstOnly) {
                                return;
                            }
                        }
                    }
                    break;
                }

                case ITEM_EDGE: {
                    final EdgeCursor edgecur = graph.edges();
                    for (edgecur.toFirst(); edgecur.ok(); edgecur.next()) {
                        final EdgeView ev = graph.getEdgeView(edgecur.edge());
                        // Both the edge view and each port must be visible when checkVisibilityP
                        // is set.
                        if (checkVisibilityP && !ev.isVisible()) {
                            continue;
                        }
                        // Ports are tried from the highest index down, so with firstOnly the last
                        // port of the first matching edge wins. A port count of 0 skips the edge.
                        for (int j = ev.portCount() - 1; j >= 0; j--) {
                            final Port pl = ev.getPort(j);
                            if (checkVisibilityP && !pl.isVisible()) {
                                continue;
                            }
                            if (hitsPort(pl, x, y)) {
                                addPort(pl);
                                if (firstOnly) {
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }

                case ITEM_EDGE_LABEL: {
                    final EdgeCursor edgc = graph.edges();
                    for (edgc.toFirst(); edgc.ok(); edgc.next()) {
                        final EdgeView ev = graph.getEdgeView(edgc.edge());
                        if (checkVisibilityE && !ev.isVisible()) {
                            continue;
                        }
                        // A hit on the whole edge view records the Edge itself through addNode.
                        if (hitsVertex(ev, x, y)) {
                            addNode(edgc.edge());
                            if (firstOnly) {
                                return;
                            }
                        }
                    }
                    break;
                }

                case ITEM_PORT: {
                    // When NodeOrder.of returns an order, nodes are visited from that order's
                    // source in its sequence, so firstOnly picks the earliest node in that order.
                    // When it returns null, plain graph node order is used.
                    final NodeOrder order = NodeOrder.of(graph);
                    final Iterator nodesIt;
                    if (order != null) {
                        nodesIt = order.iteratorOf(order.sourceOf(graph));
                    } else {
                        nodesIt = NodeIterators.of(graph.nodes());
                    }
                    while (nodesIt.hasNext()) {
                        final Node nl = (Node) nodesIt.next();
                        final Config2 nr = graph.getNodeView(nl);
                        // Only the node view's visibility is checked here; no per-label or
                        // per-port test applies.
                        if (!checkVisibility || nr.isVisible()) {
                            if (hitsNode(nr, x, y)) {
                                addNodeLabel(nl);
                                if (firstOnly) {
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }

                case ITEM_BEND: {
                    final NodeCursor nodc = graph.nodes();
                    for (nodc.toFirst(); nodc.ok(); nodc.next()) {
                        final Config2 nr = graph.getNodeView(nodc.node());
                        // An invisible node view skips all of its labels before any label is
                        // examined.
                        if (checkVisibilityL && !nr.isVisible()) {
                            continue;
                        }
                        // Labels are tried from the last index down, so with firstOnly the
                        // highest-index visible label on a node wins.
                        for (int j = nr.labelCount() - 1; j >= 0; j--) {
                            final TextLabel bbl = nr.getLabel(j);
                            if (checkVisibilityL && !bbl.isVisible()) {
                                continue;
                            }
                            if (hitsLabel(bbl, x, y)) {
                                addLabel(bbl);
                                if (firstOnly) {
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }

                case ITEM_GROUP: {
                    final NodeCursor nodc = graph.nodes();
                    for (nodc.toFirst(); nodc.ok(); nodc.next()) {
                        final Config2 nr = graph.getNodeView(nodc.node());
                        // Indices run from high to low, and no visibility flag applies to this
                        // kind.
                        for (int j = nr.portCount() - 1; j >= 0; --j) {
                            final Group gr = nr.getGroup(j);
                            if (hitsGroup(gr, x, y)) {
                                addGroup(gr);
                                if (firstOnly) {
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }


    /**
     * Handles three cases. Without firstOnly, every candidate is tested and recorded. With
     * firstOnly and one kind, the first candidate that hits is recorded. With firstOnly and
     * several kinds, at most one hit is recorded: the one whose kind comes earliest in
     * elementKinds.
     */
    private void hitTestCandidates(final Graph graph, final Iterator candidates,
                       final double x, final double y, final boolean firstOnly,
                       final boolean isSingle) {

        // This branch ignores elementKinds and isSingle entirely and consumes the whole iterator.
        if (!firstOnly) {
            while (candidates.hasNext()) {
                final Object model = candidates.next();
                hitTestCandidate(graph, model, x, y);
            }
            return;
        }

        if (!isSingle) {

            // Each bit marks a requested kind, and positions maps a kind code to its index in
            // elementKinds. For example, kinds {ITEM_EDGE_LABEL, ITEM_PORT} give hitFlag 2 | 1 =
            // 3, positions[3] = 0 and positions[4] = 1. If a kind is listed twice, its later index
            // overwrites the earlier one.
            int hitFlag = 0;
            // position in elementKinds, indexed by kind
            final int[] positions = new int[7];

            for (int i = 0; i < elementKinds.length; i++) {
                switch (elementKinds[i]) {
                    case ITEM_NODE:
                        hitFlag |= 4;
                        positions[0] = i;
                        break;
                    case ITEM_NODE_LABEL:
                        hitFlag |= 8;
                        positions[1] = i;
                        break;
                    case ITEM_EDGE:
                        hitFlag |= 0x20;
                        positions[2] = i;
                        break;
                    case ITEM_EDGE_LABEL:
                        hitFlag |= 2;
                        positions[3] = i;
                        break;
                    case ITEM_PORT:
                        hitFlag |= 1;
                        positions[4] = i;
                        break;
                    case ITEM_BEND:
                        hitFlag |= 0x10;
                        positions[5] = i;
                        break;
                    case ITEM_GROUP:
                        hitFlag |= 0x40;
                        positions[6] = i;
                        break;
                    default:
                        break;
                }
            }

            // One slot per entry of elementKinds. With a duplicated kind, the slot at its earlier
            // index is never filled.
            final Object[] hits = new Object[elementKinds.length];

            while (candidates.hasNext()) {
                final Object model = candidates.next();
                // The bit test must come first: for a kind that was not requested, positions[k] is
                // still 0, so hits[positions[k]] would point at another kind's slot. Once a kind holds
                // a hit, later candidates of that type skip its branch. Reaching index 0 ends the
                // scan early, because nothing can outrank it.
                if ((hitFlag & 2) != 0 && hits[positions[3]] == null && model instanceof Edge) {
                    // Tracing kinds {ITEM_EDGE_LABEL, ITEM_PORT}: a Node hit first fills hits[1]
                    // and the scan goes on; a later Edge hit fills hits[0] and breaks; the loop
                    // below then records only the Edge.
                    if (hitsVertex(graph.getEdgeView((Edge) model), x, y)) {
                        hits[positions[3]] = model;
                        if (positions[3] == 0) {
                            break;
                        }
                    }
                } else if ((hitFlag & 1) != 0 && hits[positions[4]] == null && model instanceof Node) {
                    if (hitsNode(graph.getNodeView((Node) model), x, y)) {
                        hits[positions[4]] = model;
                        if (positions[4] == 0) {
                            break;
                        }
                    }
                } else if ((hitFlag & 4) != 0 && hits[positions[0]] == null && model instanceof Bend) {
                    if (hitsBend((Bend) model, x, y)) {
                        hits[positions[0]] = model;
                        if (positions[0] == 0) {
                            break;
                        }
                    }
                } else if ((hitFlag & 8) != 0 && hits[positions[1]] == null && model instanceof EdgeLabel) {
                    if (hitsEdge((EdgeLabel) model, x, y)) {
                        hits[positions[1]] = model;
                        if (positions[1] == 0) {
                            break;
                        }
                    }
                } else if ((hitFlag & 0x20) != 0 && hits[positions[2]] == null && model instanceof Port) {
                    if (hitsPort((Port) model, x, y)) {
                        hits[positions[2]] = model;
                        if (positions[2] == 0) {
                            break;
                        }
                    }
                } else if ((hitFlag & 0x10) != 0 && hits[positions[5]] == null && model instanceof TextLabel) {
                    if (hitsLabel((TextLabel) model, x, y)) {
                        hits[positions[5]] = model;
                        if (positions[5] == 0) {
                            break;
                        }
                    }
                } else if ((hitFlag & 0x40) != 0 && hits[positions[6]] == null && model instanceof Group) {
                    if (hitsGroup((Group) model, x, y)) {
                        hits[positions[6]] = model;
                        if (positions[6] == 0) {
                            break;
                        }
                    }
                }
            }

            // Records only the first non-null slot in elementKinds order and returns. If every
            // slot is null, nothing is recorded.
            for (int i = 0; i < hits.length; i++) {
                if (hits[i] == null) {
                    continue;
                }
                switch (elementKinds[i]) {
                    case ITEM_NODE:
                        addBend((Bend) hits[i]);
                        return;
                    case ITEM_NODE_LABEL:
                        addEdge((EdgeLabel) hits[i]);
                        return;
                    case ITEM_EDGE:
                        addPort((Port) hits[i]);
                        return;
                    case ITEM_EDGE_LABEL:
                        addNode((Edge) hits[i]);
                        return;
                    case ITEM_PORT:
                        addNodeLabel((Node) hits[i]);
                        return;
                    case ITEM_BEND:
                        addLabel((TextLabel) hits[i]);
                        return;
                    case ITEM_GROUP:
                        addGroup((Group) hits[i]);
                        return;
                    default:
                        break;
                }
            }
        } else {
            // The candidate's type alone picks the test, and the first candidate that passes is
            // recorded before returning. Candidates of unrecognised types are skipped.
            while (candidates.hasNext()) {
                final Object model = candidates.next();
                if (model instanceof Edge) {
                    if (hitsVertex(graph.getEdgeView((Edge) model), x, y)) {
                        addNode((Edge) model);
                        return;
                    }
                } else if (model instanceof Node) {
                    if (hitsNode(graph.getNodeView((Node) model), x, y)) {
                        addNodeLabel((Node) model);
                        return;
                    }
                } else if (model instanceof Bend) {
                    if (hitsBend((Bend) model, x, y)) {
                        addBend((Bend) model);
                        return;
                    }
                } else if (model instanceof EdgeLabel) {
                    if (hitsEdge((EdgeLabel) model, x, y)) {
                        addEdge((EdgeLabel) model);
                        return;
                    }
                } else if (model instanceof Port) {
                    if (hitsPort((Port) model, x, y)) {
                        addPort((Port) model);
                        return;
                    }
                } else if (model instanceof TextLabel) {
                    if (hitsLabel((TextLabel) model, x, y)) {
                        addLabel((TextLabel) model);
                        return;
                    }
                } else if (model instanceof Group) {
                    if (hitsGroup((Group) model, x, y)) {
                        addGroup((Group) model);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Tests one object against the first type it matches and records it only if it hits; any other
     * type is ignored. hitTestAt calls this directly on a tester that is already built, which
     * appends to its lists.
     */
    private void hitTestCandidate(final Graph graph, final Object model,
                       final double x, final double y) {
        if (model instanceof Edge) {
            if (hitsVertex(graph.getEdgeView((Edge) model), x, y)) {
                addNode((Edge) model);
            }
            return;
        }
        if (model instanceof Node) {
            if (hitsNode(graph.getNodeView((Node) model), x, y)) {
                addNodeLabel((Node) model);
            }
            return;
        }
        if (model instanceof Bend) {
            if (hitsBend((Bend) model, x, y)) {
                addBend((Bend) model);
            }
            return;
        }
        if (model instanceof EdgeLabel) {
            if (hitsEdge((EdgeLabel) model, x, y)) {
                addEdge((EdgeLabel) model);
            }
            return;
        }
        if (model instanceof Port) {
            if (hitsPort((Port) model, x, y)) {
                addPort((Port) model);
            }
            return;
        }
        if (model instanceof TextLabel) {
            if (hitsLabel((TextLabel) model, x, y)) {
                addLabel((TextLabel) model);
            }
            return;
        }
        if (model instanceof Group) {
            if (hitsGroup((Group) model, x, y)) {
                addGroup((Group) model);
            }
        }
    }


    /**
     * Reads allItems, so a hit of any kind counts.
     */
    public boolean hasHits() {
        return !allItems.isEmpty();
    }

    /**
     * Counts entries in allItems, so the same element recorded twice, for example through a
     * duplicated kind, counts as two hits.
     */
    public boolean hasMultipleHits() {
        return hitCount() > 1;
    }

    int hitCount(){
        return allItems.size();
    }

    /**
     * The cursor walks hits in recording order across all kinds.
     */
    public PathIterator allHits() {
        return allItems.cursor();
    }


    public PathIterator nodeLabelIterator() {
        return nodeLabels.cursor();
    }

    public PathIterator edgeIterator() {
        return edges.cursor();
    }

    public PathIterator nodeIterator() {
        return nodes.cursor();
    }

    public PathIterator bendIterator() {
        return bends.cursor();
    }

    public PathIterator labelIterator() {
        return labels.cursor();
    }

    public PathIterator portIterator() {
        return ports.cursor();
    }

    public PathIterator groupIterator() {
        return groups.cursor();
    }


    /**
     * Returns null for no hits; otherwise returns the earliest recorded hit, which under firstOnly
     * is the only one.
     */
    public Object firstHit() {
        if (allItems.isEmpty()) {
            return null;
        }
        return allItems.first();
    }

    /**
     * The casts match what the add methods store: nodeLabels only receives Node objects through
     * addNodeLabel.
     */
    public Node firstNodeLabel() {
        if (nodeLabels.isEmpty()) {
            return null;
        }
        return (Node) nodeLabels.first();
    }

    /**
     * edges only receives EdgeLabel objects, from addEdge.
     */
    public EdgeLabel firstEdge() {
        if (edges.isEmpty()) {
            return null;
        }
        return (EdgeLabel) edges.first();
    }

    /**
     * nodes only receives Edge objects, from addNode.
     */
    public Edge firstNode() {
        if (nodes.isEmpty()) {
            return null;
        }
        return (Edge) nodes.first();
    }

    public TextLabel firstLabel() {
        if (labels.isEmpty()) {
            return null;
        }
        return (TextLabel) labels.first();
    }

    public Port firstPort() {
        if (ports.isEmpty()) {
            return null;
        }
        return (Port) ports.first();
    }

    public Bend firstBend() {
        if (bends.isEmpty()) {
            return null;
        }
        return (Bend) bends.first();
    }

    public Group firstGroup() {
        if (groups.isEmpty()) {
            return null;
        }
        return (Group) groups.first();
    }

    public boolean hasGroups() {
        return !groups.isEmpty();
    }


    public boolean hasBends() {
        return !bends.isEmpty();
    }

    public boolean hasPorts() {
        return !ports.isEmpty();
    }

    public boolean hasLabels() {
        return !labels.isEmpty();
    }

    public boolean hasNodeLabels() {
        return !nodeLabels.isEmpty();
    }

    public boolean hasNodes() {
        return !nodes.isEmpty();
    }

    public boolean hasEdges() {
        return !edges.isEmpty();
    }

    /**
     * With two or more hits, builds a new tester that re-tests the remaining hits at (x, y) and
     * then tests the former first hit last, so it moves to the end. For example, hits [A, B, C]
     * that all still hit become [B, C, A]. With zero or one hit, this tester is returned unchanged
     * and nothing is re-tested.
     */
    public HitTester hitTestAt(final Graph graph, final double x, final double y) {
        if ((hitCount() > 1)) {
            final Object hitObj = firstHit();
            final Iterator candidates = allItems.iterator();
            // Skips the first hit so that hitTestCandidate can append it after the others.
            candidates.next();
            // firstOnly false makes the new tester test every remaining candidate, whatever its
            // type.
            final HitTester ht = new HitTester(graph, candidates, x, y, false);
            ht.hitTestCandidate(graph, hitObj, x, y);
            return ht;
        }
        return this;
    }

    /**
     * Compares allItems as sets in both directions using equals and hashCode, so order and
     * duplicates are ignored. For example, [A, B] and [B, A, A] count as the same. A null argument
     * returns false.
     */
    public boolean sameHits(final HitTester hitTester) {
        if (hitTester == null) {
            return false;
        }

        final HashSet compareAll = new HashSet(allItems);
        compareAll.removeAll(hitTester.allItems);
        if (!compareAll.isEmpty()) {
            return false;
        }

        compareAll.clear();
        compareAll.addAll(hitTester.allItems);
        compareAll.removeAll(allItems);

        return compareAll.isEmpty();
    }

    /**
     * Resets all eight lists and builds elementKinds in two passes: the first counts valid codes
     * to size the array exactly, and the second copies them in argument order. For example,
     * (ITEM_EDGE, -1, ITEM_NODE, -1, -1, -1, -1) gives [2, 0].
     */
    private  void initKinds(int kind1, int kind2, int kind3, int kind4,
                                    int kind5, int kind6, int kind7) {
        this.bends = new Path();
        this.nodes = new Path();
        this.nodeLabels = new Path();
        this.edges = new Path();
        this.ports = new Path();
        this.labels = new Path();
        this.groups = new Path();
        this.allItems = new Path();
        int count = 0;
        final int[] kinds =
                {kind1, kind2, kind3,
                        kind4, kind5, kind6, kind7};
        for (int i = 0; i < kinds.length; i++) {
            switch (kinds[i]) {
                case ITEM_NODE:
                case ITEM_NODE_LABEL:
                case ITEM_EDGE:
                case ITEM_EDGE_LABEL:
                case ITEM_PORT:
                case ITEM_GROUP:
                case ITEM_BEND:
                    ++count;
                    break;
                default:
                    break;
            }
        }
        this.elementKinds = new int[count];
        count = 0;
        for (int i = 0; i < kinds.length; i++) {
            switch (kinds[i]) {
                case ITEM_NODE:
                case ITEM_NODE_LABEL:
                case ITEM_EDGE:
                case ITEM_EDGE_LABEL:
                case ITEM_PORT:
                case ITEM_GROUP:
                case ITEM_BEND:
                    elementKinds[count++] = kinds[i];
                    break;
                default:
                    break;
            }
        }
    }
}
