package app.table;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.util.ContextHolder;

/**
 * Makes new counterparts in a related graph for nodes of the source, with the edges between
 * counterparts that the filter accepts (all for null), and records them with the sync.
 */
class NestedSync {
    private final HierarchySync owner;
    private final ContextHolder context;
    private final ItemFilter filter;

    NestedSync(HierarchySync owner, ContextHolder context, ItemFilter filter) {
        this.owner = owner;
        this.context = context;
        this.filter = filter;
    }

    /** Copies the nodes of src into doc; created, unless null, takes the new counterparts. */
    void sync(Document2 src, NodeCursor nodes, Document2 doc, NodeList created) {
        NodeList copied = new NodeList();
        for (; nodes.ok(); nodes.next()) {
            Node copy = context.createNode(doc, nodes.node());
            HierarchySync.setCounterpart(owner, doc, nodes.node(), copy);
            copied.add(nodes.node());
            if (created != null) {
                created.add(copy);
            }
        }
        for (NodeCursor nc = copied.cursor(); nc.ok(); nc.next()) {
            for (EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                Node s = HierarchySync.findNode(owner, src, edge.sourceNode(), doc);
                Node t = HierarchySync.findNode(owner, src, edge.targetNode(), doc);
                if (s != null && t != null && HierarchySync.mapEdge(owner, src, edge, doc) == null
                        && (filter == null || filter.accepts(edge))) {
                    HierarchySync.setCounterpart(owner, doc, edge, context.createEdge(doc, s, t, edge));
                }
            }
        }
    }
}
