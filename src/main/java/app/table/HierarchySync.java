package app.table;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node;
import app.util.ContextHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps related graphs in step with a source graph. A node or edge removed from the source leaves
 * each related graph too; when it is re-inserted into the source, its counterpart comes back, or a
 * node without one gets a new one through the related graph's copy factory.
 */
public class HierarchySync implements GraphListener {
    private final Document2 source;
    private final ItemSource graphs = new ItemSource();
    private final Map copies = new HashMap();
    private final Map contexts = new HashMap();
    private final Map filters = new HashMap();

    public HierarchySync(Document2 source) {
        this.source = source;
        source.addGraphListener(this);
    }

    /**
     * Relates the graph to the source: the source's nodes and the edges the filter accepts (all
     * for null) are copied into it through the copy factory, and it is kept in step from now on.
     */
    public void addGraph(Document2 graph, ContextHolder context, ItemFilter filter) {
        ItemSource.items(graphs).add(graph);
        copies.put(graph, new HashMap());
        contexts.put(graph, context);
        filters.put(graph, filter);
        new NestedSync(this, context, filter).sync(source, source.nodes(), graph, null);
    }

    /** The counterparts of a source node or edge that are in the related graphs. */
    public Iterator counterparts(final Object item) {
        return new FilteredIterator(graphs) {
            Object transform(Document2 d) {
                Object c = ((Map) copies.get(d)).get(item);
                return c instanceof Node && ((Node) c).getGraph() == d || c instanceof Edge && ((Edge) c).getGraph() == d ? c : null;
            }
        };
    }

    public void onGraphEvent(GraphEvent event) {
        switch (event.getType()) {
            case GraphEvent.NODE_REMOVAL:
            case GraphEvent.EDGE_REMOVAL:
                for (Iterator it = counterparts(event.getData()); it.hasNext();) {
                    Object c = it.next();
                    if (c instanceof Node) {
                        ((Node) c).getGraph().removeNode((Node) c);
                    } else {
                        ((Edge) c).getGraph().removeEdge((Edge) c);
                    }
                }
                break;
            case GraphEvent.NODE_REINSERTION:
                sync(new ChildCollector(this, source, (Node) event.getData()));
                break;
            case GraphEvent.EDGE_REINSERTION:
                sync(new NodeSelector(this, source, (Edge) event.getData()));
                break;
        }
    }

    private void sync(Layout items) {
        for (Iterator it = ItemSource.items(graphs).iterator(); it.hasNext();) {
            items.clearSelection((Document2) it.next());
        }
    }

    /** The counterpart recorded in doc for the node of src, or null. */
    static Node mapNode(HierarchySync owner, Document2 src, Node node, Document2 doc) {
        return (Node) ((Map) owner.copies.get(doc)).get(node);
    }

    /** The counterpart of the node of src, if it is in doc; otherwise null. */
    static Node findNode(HierarchySync owner, Document2 src, Node node, Document2 doc) {
        Node c = mapNode(owner, src, node, doc);
        return c != null && c.getGraph() == doc ? c : null;
    }

    /** The counterpart recorded in doc for the edge of src, or null. */
    static Edge mapEdge(HierarchySync owner, Document2 src, Edge edge, Document2 doc) {
        return (Edge) ((Map) owner.copies.get(doc)).get(edge);
    }

    /** Records the node or edge copy as the counterpart in doc of the item. */
    static void setCounterpart(HierarchySync owner, Document2 doc, Object item, Object copy) {
        ((Map) owner.copies.get(doc)).put(item, copy);
    }

    static ContextHolder getContext(HierarchySync owner, Document2 doc) {
        return (ContextHolder) owner.contexts.get(doc);
    }

    static ItemFilter getFilter(HierarchySync owner, Document2 doc) {
        return (ItemFilter) owner.filters.get(doc);
    }
}
