package app.table;

import app.core.LayoutApplier;
import app.core.Sets;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeSet;
import app.util.ContextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A local view of a source graph: on each {@link #execute()} the source's selected nodes become
 * the focus nodes, and the nodes and edges the subclass collects are copied into the working
 * graph through a {@link MappingRecorder}, which maps originals and copies both ways.
 */
public abstract class RenderBase extends AbstractRenderer {
    /** The focus nodes: the source's selected nodes when the view was last built. */
    protected final Collection selectedNodes = new ArrayList();
    private final Graph source;
    private final Graph context;
    private final NodeSet copiedEdges = new NodeSet();
    private final Map copyToOriginalNodes = new HashMap();
    private final Map originalToCopyNodes = new HashMap();
    private final Map copyToOriginalEdges = new HashMap();
    final MappingRecorder recorder;

    protected RenderBase(Graph source, ContextHolder holder, Graph context) {
        this.source = source;
        this.context = context;
        recorder = new MappingRecorder(holder, copiedEdges, copyToOriginalNodes, originalToCopyNodes, copyToOriginalEdges);
    }

    public Graph getSourceContext() {
        return source;
    }

    public Graph getContext() {
        return context;
    }

    /** Copies the nodes, and the edges between them, into the working graph. */
    protected void applySelection(Collection nodes, Collection edges) {
        new LayoutApplier(new EdgeFactory(this)).apply(source, Sets.copyOf(nodes), Sets.copyOf(edges), context);
    }

    public Node mapNode(Node node) {
        return (Node) originalToCopyNodes.get(node);
    }

    public Edge mapEdge(Edge edge) {
        for (EdgeCursor ec = copiedEdges.cursor(); ec.ok(); ec.next()) {
            if (copyToOriginalEdges.get(ec.edge()) == edge) {
                return ec.edge();
            }
        }
        return null;
    }

    public Node unmapNode(Node node) {
        return (Node) copyToOriginalNodes.get(node);
    }

    public Edge unmapEdge(Edge edge) {
        return (Edge) copyToOriginalEdges.get(edge);
    }

    void prepareContext(Graph graph) {
        super.prepareContext(graph);
        copiedEdges.clear();
        copyToOriginalNodes.clear();
        originalToCopyNodes.clear();
        copyToOriginalEdges.clear();
        selectedNodes.clear();
        selectedNodes.addAll(new NodeList(source.selectedNodes()));
    }
}
