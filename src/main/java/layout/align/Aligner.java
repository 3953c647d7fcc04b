package layout.align;

import app.base.Path;
import app.base.PathNode;
import app.chart.LayoutGraph;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Document2;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.EdgeData;
import app.util.DataProviders;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Assigns the coordinates inside the layers by computing four candidate
 * assignments from vertically aligned blocks and balancing them.
 */
public class Aligner extends Sample {
    /**
     * Stores for each node the index in its layer.
     */
    private int[] layerIndex;
    // predecessor of each node in its layer, or -1
    private int[] layerPredecessor;
    // successor of each node in its layer, or -1
    private int[] layerSuccessor;
    /**
     * Marks the edges that must not be used for the vertical alignment.
     */
    private boolean[] edgeMarked;

    // --- Vertical Alignment Management ---
    /**
     * Marks for each node the root of its block.
     */
    private int[] blockRoot;
    /**
     * Points for each node to the next node of its block or to the root.
     */
    private int[] alignNext;
    /**
     * Stores the four candidate coordinate assignments.
     */
    private double[][] candidateCoords;
    /**
     * Stores for each block class the shift by which the class has to be shifted
     * during the compaction phase.
     */
    private double[] sinkShift;
    /**
     * For each node stores the sink of its class. Thus various methods can access
     * it.
     */
    private int[] blockSink;
    /**
     * Stores if a class was already shifted or not.
     */
    private boolean[] classShifted;
    /**
     * Stores the gaps on the left and right side of a node.
     */
    private double[] leftGap, rightGap;

    // extent of each node as given by the layout graph
    private double[] nodeWidth;
    // minimum distance of each node to its successor in the layer
    private double[] separation;

    // --- Core of the algorithm ---

    protected void alignLayers(NodeList[] layer, DataProvider coreLayerOrder) {
        // Four passes share these arrays. Each pass sees the layer order and edge end points left
        // by the previous alignBlocks and mirrorLayers calls, so reordering these calls changes
        // which candidate each pass yields.
        LayoutGraph graph = layoutGraph;

        prepareLayers(graph, layer);
        // initialize arrays
        initArrays(graph, layer);

        // marks type 1 conflicts
        markConflicts(layer, DataProviders.edgeMap(edgeMarked), nodeData, layerIndex);

        // each pass produces one candidate coordinate assignment
        initCoords(graph, candidateCoords[0]);
        alignToMedian(graph, layer);
        placeBlocks(graph, candidateCoords[0], layer);
        alignBlocks(layer);

        initCoords(graph, candidateCoords[1]);
        alignToMedian(graph, layer);
        placeBlocks(graph, candidateCoords[1], layer);
        alignBlocks(layer);
        // invert
        negateAll(candidateCoords[1]);
        mirrorLayers(layer);

        initCoords(graph, candidateCoords[2]);
        alignToMedian(graph, layer);
        placeBlocks(graph, candidateCoords[2], layer);
        alignBlocks(layer);

        initCoords(graph, candidateCoords[3]);
        alignToMedian(graph, layer);
        placeBlocks(graph, candidateCoords[3], layer);
        alignBlocks(layer);
        // invert
        negateAll(candidateCoords[3]);
        mirrorLayers(layer);

        // select a median value of the four alignments such that a balanced
        // drawing is produced.
        balanceCoordinates(graph);
    }

    /**
     * Negates in place; an entry still at Double.MAX_VALUE becomes -Double.MAX_VALUE.
     */
    void negateAll(double[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] = -a[i];
        }
    }

    // Recomputes the positions inside the layers, reorders the in- and
    // out-edges of nodes with more than one of them and mirrors the edge
    // end points.
    void alignBlocks(NodeList[] layer) {

        for (int i = 0; i < layer.length; i++) {
            layer[i].reverse();
        }
        for (int i = 0; i < layer.length; i++) {
            // Positions and neighbours are rebuilt here because the order inside a layer can
            // differ after layer[i].reverse().
            int currPos = 0;
            Node last = null;
            NodeCursor it = layer[i].cursor();
            while (it.ok()) {
                Node nd = it.node();
                final int idx = nd.index();
                // Mark position
                layerIndex[idx] = currPos;
                currPos++;
                layerPredecessor[idx] = last != null ? last.index() : -1;
                layerSuccessor[idx] = -1;
                if (last != null) {
                    layerSuccessor[last.index()] = idx;
                    // we also update the minimal distance here
                    separation[last.index()] = separation[idx];
                }
                last = nd;

                // Runs degree minus one times; a node with a single in-edge needs no reordering.
                if (nd.inDegree() > 1) {
                    Edge lastEdge = nd.lastInEdge();
                    Edge nextEdge = nd.firstInEdge();
                    for (int cnt = nd.inDegree(); cnt > 1; cnt--) {
                        // reorder the in-edges
                        Edge current = nextEdge;
                        // The next edge is fetched before current is moved, so the walk does not
                        // follow the moved edge.
                        nextEdge = nextEdge.nextInEdge();
                        layoutGraph.moveEdge(current, current.nextOutEdge(), lastEdge, 1, 0);
                    }
                }
                // Same walk for out-edges, again only for a degree above one.
                if (nd.outDegree() > 1) {
                    Edge lastEdge = nd.lastOutEdge();
                    Edge nextEdge = nd.firstOutEdge();
                    for (int cnt = nd.outDegree(); cnt > 1; cnt--) {
                        // reorder the out-edges
                        Edge current = nextEdge;
                        nextEdge = nextEdge.nextOutEdge();
                        layoutGraph.moveEdge(current, lastEdge, current.nextInEdge(), 0, 1);
                    }
                }
                it.next();
            }
        }

        // negate the first coordinate of both end points of every edge
        for (EdgeCursor it = this.layoutGraph.edges(); it.ok(); it.next()) {
            Edge e = it.edge();
            Point s = layoutGraph.getSourcePoint(e);
            layoutGraph.setSourcePoint(e, new Point(-s.getX(), s.getY()));
            Point t = layoutGraph.getTargetPoint(e);
            layoutGraph.setTargetPoint(e, new Point(-t.getX(), t.getY()));
        }
    }

    // Swaps the end points of all edges, refills the layer array and
    // re-sorts the graph using the layer index.
    void mirrorLayers(NodeList[] layer) {

        for (EdgeCursor it = layoutGraph.edges(); it.ok(); it.next()) {
            Edge e = it.edge();
            layoutGraph.reverseEdge(e);
            Point s = layoutGraph.getSourcePoint(e);
            Point t = layoutGraph.getTargetPoint(e);
            // Both end points are read before either is written, so they swap instead of one
            // overwriting the other.
            layoutGraph.setTargetPoint(e, s);
            layoutGraph.setSourcePoint(e, t);
        }

        Path layerPath = new Path(layer);
        for (int j = 0; j < layer.length; j++) {
            layer[j] = (NodeList) layerPath.removeNode(layerPath.lastNode());
        }
        layoutGraph.sortEdges(new IndexComparator(layerIndex, (byte) 6),
                new IndexComparator(layerIndex, (byte) 5));
    }

    // --- Initialization of data structures ---

    // Allocates all arrays and stores the layer positions, neighbours,
    // separations and node extents.
    protected void initArrays(Document2 graph, NodeList[] layer) {
        // number of nodes
        final int n = graph.nodeCount();
        // number of edges
        final int m = graph.edgeCount();
        layerIndex = new int[n];
        layerPredecessor = new int[n];
        layerSuccessor = new int[n];
        blockRoot = new int[n];
        alignNext = new int[n];
        blockSink = new int[n];
        nodeWidth = new double[n];
        separation = new double[n];
        // One row per pass, each indexed by node index.
        candidateCoords = new double[4][n];
        sinkShift = new double[n];
        leftGap = new double[n];
        rightGap = new double[n];
        classShifted = new boolean[n];
        // Indexed by edge index (inEdge.index() in alignToMedian), hence sized by the edge count.
        edgeMarked = new boolean[m];

        for (int i = 0; i < layer.length; i++) {
            int currPos = 0;
            Node last = null;
            // iterate the nodes of the layer
            NodeCursor it = layer[i].cursor();
            while (it.ok()) {
                Node nd = it.node();
                final int idx = nd.index();
                // Mark position
                layerIndex[idx] = currPos;
                currPos++;

                layerPredecessor[idx] = last != null ? last.index() : -1;
                layerSuccessor[idx] = -1;
                if (last != null) {
                    layerSuccessor[last.index()] = idx;
                    // we also update the minimal distance here
                    separation[last.index()] = getSeparation(last);
                }
                last = nd;

                // Full extent; placeBlock and shiftClass use half of it on each side of a node.
                nodeWidth[idx] = layoutGraph.getWidth(nd);
                it.next();
            }
        }

        graph.sortEdges(new IndexComparator(layerIndex, (byte) 6),
                new IndexComparator(layerIndex, (byte) 5));

    }

    // Resets the per-node data of one pass.
    protected void initCoords(Document2 graph, double[] coords) {
        NodeCursor it = graph.nodes();
        while (it.ok()) {
            int idx = it.node().index();

            // Every node starts as a block of its own: it is its own root, and alignNext closes a
            // one-node cycle.
            blockRoot[idx] = idx;
            alignNext[idx] = idx;

            // Double.MAX_VALUE means not placed yet; placeBlocks and placeBlock test for exactly
            // this value.
            coords[idx] = Double.MAX_VALUE;

            blockSink[idx] = idx;
            // Double.MAX_VALUE means no shift found; placeBlocks then leaves that class unchanged.
            sinkShift[idx] = Double.MAX_VALUE;
            classShifted[idx] = false;

            leftGap[idx] = rightGap[idx] = 0;
            it.next();
        }
    }

    /**
     * Marks all edges that conflict with an inner segment (type 1 conflicts).
     *
     * @param layers     the layers of the graph
     * @param edgeMarker receives the marked edges
     * @param nodeOrder  an edge is an inner segment if this yields non-null
     *                   values for both of its end nodes
     * @param nodeIndex  The index on the layer of every node.
     */
    public static void markConflicts(NodeList[] layers, EdgeMap edgeMarker,
                                     NodeMap nodeOrder, int[] nodeIndex) {
        // Layers 0, 1 and the last one are never scanned.
        for (int i = 2; i < layers.length - 1; i++) {
            // upper position of the last inner segment
            int last2Pos = -1;
            int nowRunner = 0;
            int beforeRunner = 0;
            NodeCursor last = layers[i].cursor();
            NodeCursor run = layers[i].cursor();
            while (run.ok()) {
                Node k_i = run.node();

                // determine whether k_i ends an inner segment
                Node p = null;
                boolean isInner = false;
                // Only a node with exactly one in-edge can end an inner segment.
                if (k_i.inDegree() == 1) {
                    p = k_i.firstInEdge().sourceNode();
                    if (nodeOrder.get(p) != null && nodeOrder.get(k_i) != null) {
                        isInner = true;
                    }
                }

                // Pending nodes are flushed at each inner segment and at the last node of the
                // layer.
                if (beforeRunner == layers[i].size() - 1 || isInner) {
                    // Without an inner segment the upper bound is the size of the layer above,
                    // which no index exceeds, so only the lower bound marks.
                    int lastPos = isInner ? nodeIndex[p.index()]
                                          : layers[i - 1].size();

                    // mark the in-edges of all nodes up to k_i that leave
                    // the range between the inner segments
                    while (nowRunner <= beforeRunner) {
                        EdgeCursor inEdges = last.node().inEdges();
                        while (inEdges.ok()) {
                            int run2Pos = nodeIndex[inEdges.edge().sourceNode().index()];
                            // Example: last2Pos 2 and lastPos 5 mark edges from upper indices 1 or
                            // 6 and keep 2 to 5. last2Pos starts at -1, so the first group is
                            // bounded only above.
                            if ((run2Pos < last2Pos) || (run2Pos > lastPos)) {
                                edgeMarker.setBool(inEdges.edge(), true);
                            }
                            inEdges.next();
                        }
                        // last advances in step with nowRunner, so each node's in-edges are
                        // checked once.
                        last.next();
                        nowRunner++;
                    }
                    last2Pos = lastPos;
                }
                // iterate one up
                beforeRunner++;
                run.next();
            }
        }
    }

    /**
     * Aligns each node with one of its median upper neighbours, which
     * forms the blocks.
     *
     * @param graph the graph the alignment is computed for
     * @param layer the nodes of the layers ordered from top to bottom
     */
    public void alignToMedian(LayoutGraph graph, NodeList[] layer) {
        // Layer 0 is skipped since it has no upper neighbours.
        for (int i = 1; i < layer.length; i++) {
            // Reset per layer. Each alignment must use an upper node strictly right of the
            // previous one, so alignments within a layer never cross.
            int upRunner = -1;
            PathNode run = layer[i].firstNode();
            while (run != null) {
                Node k = (Node) run.getValue();
                int k_key = k.index();
                int degree = k.inDegree();
                if (degree != 0) {
                    // lower and upper median of the in-edges
                    int m = (int) Math.floor((degree + 1.0) / 2.0);
                    int n = (int) Math.ceil((degree + 1.0) / 2.0);

                    Edge inEdge = k.firstInEdge();
                    int medianRow;
                    for (medianRow = 1; medianRow < m; medianRow++) {
                        inEdge = inEdge.nextInEdge();
                    }

                    EdgeData ei;
                    // neighbour
                    Node k_u;
                    for (; medianRow <= n; medianRow++, inEdge = inEdge.nextInEdge()) {

                        ei = layoutGraph.getEdgeData(inEdge);
                        k_u = inEdge.sourceNode();
                        // alignNext[k_key] == k means k is still unaligned; after the first
                        // success the break skips the other median.
                        if (alignNext[k_key] == k.index() && !edgeMarked[inEdge
                                .index()] && upRunner < layerIndex[k_u.index()]) {

                            upRunner = layerIndex[k_u.index()];
                            // update the chain u --> v
                            alignNext[k_u.index()] = k.index();
                            // k joins the block of u, and its alignNext points back to the root,
                            // so a block is a cycle through alignNext ending at its root.
                            blockRoot[k_key] = blockRoot[k_u.index()];
                            alignNext[k_key] = blockRoot[k_key];
                            // These gaps are the offsets placeBlock applies when stepping from u
                            // to k along the block.
                            rightGap[k_u.index()] = ei.getSourcePoint().getX();
                            leftGap[k_key] = ei.getTargetPoint().getX();
                            break;
                        }
                    }
                }
                run = run.next();
            }
        }
    }

    /**
     * Performs the horizontal placement of the blocks.
     */
    protected void placeBlocks(LayoutGraph graph, double[] coords, NodeList[] layer) {

        // Layers go from last to first; a root is placed only while its coordinate is still
        // Double.MAX_VALUE.
        for (int i = layer.length - 1; i >= 0; i--) {

            Node v_i = null;
            int v_k = 0, u_k = 0;
            PathNode it = layer[i].firstNode();
            while (it != null) {
                v_i = (Node) it.getValue();
                v_k = v_i.index();
                u_k = blockRoot[v_k];
                // place each root that has not been placed yet
                if (u_k == v_k && coords[v_k] == Double.MAX_VALUE) {
                    placeBlock(v_k, coords);
                }
                it = it.next();
            }
        }
        for (int row = 0; row < layer.length; row++) {
            // Try to shift class
            NodeCursor it = layer[row].cursor();
            // Only the first node of each layer is tested as a class sink; an empty layer is
            // skipped.
            if (it.ok()) {
                int v_k = it.node().index();
                int sinkV_i = blockSink[blockRoot[v_k]];
                if (sinkV_i == v_k) { // is a sink
                    if (!classShifted[v_k]) {
                        classShifted[v_k] = true;
                        shiftClass(v_k, coords);
                    }
                }
            }
        }
        for (NodeCursor it = graph.nodes(); it.ok(); it.next()) {
            int v = it.node().index();
            // shift of the class
            double shift = sinkShift[blockSink[blockRoot[v]]];
            // Classes without a recorded shift keep their coordinates.
            if (shift < Double.MAX_VALUE) {
                coords[v] += shift;
            }
        }
    }

    // Places the block of the given root relative to the blocks left of it,
    // using an explicit stack instead of recursion.
    private void placeBlock(int v_k, double[] coords) {

        // An explicit stack keeps long chains of left neighbours from overflowing the call stack.
        // States: 0 start, 1 visit block node, 2 ensure left neighbour's block is placed, 3 apply
        // its distance, 4 step along block, 5 place all nodes.
        ArrayList stack = new ArrayList(50);
        stack.add(new ShiftFrame(v_k));

        while (!stack.isEmpty()) {
            ShiftFrame frame = (ShiftFrame) stack.get(stack.size() - 1);
            switch (frame.state) {
                case 0:
                    frame.offset = 0;
                    // Setting the root to 0 first also marks it placed, so reaching this block
                    // again while it is in progress pushes no second frame.
                    coords[frame.root] = 0;
                    frame.first = true;
                    frame.current = frame.root;
                    frame.state = 1;
                    // fall through
                case 1:
                    if (frame.current != frame.root) {
                        frame.offset -= leftGap[frame.current];
                    }

                    if (layerIndex[frame.current] > 0) {
                        frame.state = 2;
                        break;
                    }

                    // skip to 4
                    frame.state = 4;
                    continue;

                case 2:
                    frame.pred = layerPredecessor[frame.current];
                    frame.predRoot = blockRoot[frame.pred];

                    // as the recursion, always check if we have been placed
                    if (coords[frame.predRoot] == Double.MAX_VALUE) {

                        // put a frame on the stack, change current state so we
                        // know where to continue
                        stack.add(new ShiftFrame(frame.predRoot));
                        // break returns to the loop, which runs the new top frame; this frame
                        // resumes at state 3 once that one is popped.
                        frame.state = 3;
                        break;
                    }

                    // fall through and process
                    frame.state = 3;

                case 3:
                    final int v = frame.predRoot;
                    final int thisRoot = frame.root;
                    final int u = frame.pred;

                    // A root without a sink yet joins the class of its left neighbour.
                    if (blockSink[thisRoot] == thisRoot) {
                        blockSink[thisRoot] = blockSink[v];
                    }
                    // Only neighbours in the same class constrain the root here; distances to
                    // other classes go into sinkShift in shiftClass.
                    if (blockSink[thisRoot] == blockSink[v]) {
                        // Example: coords[u] 10, extents 4 and 6, separation 2, offset 0 give 10 +
                        // 5 + 2 = 17. Subtracting offset maps a lower node's constraint back to
                        // the root.
                        double x = coords[u] + 0.5 * (nodeWidth[u] + nodeWidth[frame.current]) +
                                separation[u] - frame.offset;
                        // The first constraint replaces the initial 0; later ones can only push
                        // the root further.
                        if (frame.first) {
                            coords[thisRoot] = x;
                            frame.first = false;
                        } else {
                            coords[thisRoot] = Math.max(coords[thisRoot], x);
                        }
                    }

                    // fall through, we have been processed
                    frame.state = 4;

                case 4:
                    // go to the next node of the block
                    frame.offset += rightGap[frame.current];
                    frame.current = alignNext[frame.current];
                    if (frame.current != frame.root) {
                        frame.state = 1;
                        break;
                    }

                    // we fall through, we are finished
                    frame.state = 5;
                case 5:
                    final int root = frame.root;

                    // place all nodes of the block relative to the root
                    double taken = 0;
                    // taken repeats the offset walk of states 1 and 4, so each node ends at the
                    // root coordinate plus its accumulated gaps.
                    int member = root;
                    do {
                        if (member != root) {
                            taken -= leftGap[member];
                        }
                        coords[member] = coords[root] + taken;
                        taken += rightGap[member];
                        member = alignNext[member];
                    } while (member != root);
                    frame.state = -1;
                    stack.remove(stack.size() - 1);
                    break;
                default:
                    stack.remove(stack.size() - 1);
            }
        }
    }

    /**
     * Determines the shifts of the classes right of the given class.
     *
     * @param q_k    the root of the class to start from
     * @param coords node coordinates of the current pass
     */
    private void shiftClass(int q_k, double[] coords) {

        ArrayList stack = new ArrayList();
        stack.add(new NodeFrame(q_k));

        while (stack.size() > 0) {
            NodeFrame frame = (NodeFrame) stack.get(stack.size() - 1);
            int v = frame.currentNode;
            int startNode = frame.startNode;    // idx of the class being traversed

            // Advanced before v is processed, so the frame is popped when the cycle closes but its
            // last node is still handled.
            frame.currentNode = alignNext[v];
            // if we are at the end of the block, remove the current stack
            // frame
            if (frame.currentNode == startNode) {
                stack.remove(stack.size() - 1);
            }
            int successorV = layerSuccessor[v];
            if (successorV >= 0) {
                int sinkV = blockSink[blockRoot[successorV]];
                // The right neighbour is in another class: bound this class's shift by the free
                // space between them.
                if (sinkV != blockSink[startNode]) {
                    // Example: coords 30 and 10, separation 2, extents 4 and 6 give 30 - 10 - 2 -
                    // 5 = 13.
                    double sw = coords[successorV] - coords[v]
                            - separation[v]
                            - 0.5 * (nodeWidth[v] + nodeWidth[successorV]);

                    // An already shifted neighbouring class moves the bound by its own shift.
                    if (sinkShift[sinkV] != Double.MAX_VALUE) {
                        sw += sinkShift[sinkV];
                    }

                    // The minimum keeps the tightest bound over all nodes of the class.
                    sinkShift[blockSink[startNode]] = Math.min(sinkShift[blockSink[startNode]],
                            sw);
                    continue;
                }

                int rootV = blockRoot[successorV];
                // classShifted ensures each root is pushed at most once.
                if (classShifted[rootV]) {
                    continue;
                }
                classShifted[rootV] = true;
                // push a new frame for rootV
                stack.add(new NodeFrame(rootV));
            }
        }
    }

    /**
     * Centers each candidate assignment on its mean and sets each node's
     * coordinate to the average of its two median candidate values.
     *
     * @param graph the graph whose node coordinates are set
     */
    protected void balanceCoordinates(LayoutGraph graph) {
        double[] medianed = new double[4];
        // average coordinate of each candidate assignment
        double[] candidateMean = new double[4];

        NodeCursor it = graph.nodes();
        while (it.ok()) {
            int v = it.node().index();
            // Per-candidate sums, divided by graph.nodeCount() below to get each mean.
            candidateMean[0] += candidateCoords[0][v];
            candidateMean[1] += candidateCoords[1][v];
            candidateMean[2] += candidateCoords[2][v];
            candidateMean[3] += candidateCoords[3][v];
            it.next();
        }
        candidateMean[0] /= graph.nodeCount();
        candidateMean[1] /= graph.nodeCount();
        candidateMean[2] /= graph.nodeCount();
        candidateMean[3] /= graph.nodeCount();

        it = graph.nodes();
        while (it.ok()) {
            Node nd = it.node();
            int idx = nd.index();
            Point center = graph.getCenter(nd);

            medianed[0] = (candidateCoords[0][idx] - candidateMean[0]);
            medianed[1] = (candidateCoords[1][idx] - candidateMean[1]);
            medianed[2] = (candidateCoords[2][idx] - candidateMean[2]);
            medianed[3] = (candidateCoords[3][idx] - candidateMean[3]);
            // Sorts a fresh per-node copy; the median of four is the mean of the middle two, e.g.
            // -3, 1, 2, 8 gives 1.5.
            Arrays.sort(medianed);
            double median = (medianed[1] + medianed[2]) / 2;
            // Only the first coordinate is replaced; the second is kept from the node's current
            // coordinates.
            graph.setCenter(nd, new Point(median, center.getY()));
            it.next();
        }
    }


    /**
     * Method to clean up all arrays.
     */
    protected void clearArrays() {
        super.clearArrays();
        layerIndex = null;
        layerPredecessor = null;
        nodeWidth = null;
        separation = null;
        layerSuccessor = null;
        edgeMarked = null;
        blockRoot = null;
        alignNext = null;
        candidateCoords = null;
        sinkShift = null;
        blockSink = null;
        classShifted = null;
        rightGap = null;
        leftGap = null;
    }
}
