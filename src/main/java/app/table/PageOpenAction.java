/*
 * Swing action that, when fired, resolves a GraphView, picks a label owner from its graph, and
 * passes it to view.attach at the owner's looked-up point, but only if the owner's box overlaps
 * the visible rectangle. A label is sought in this order: the value cursor, the selected node, the
 * selected edge, then node views that are LayoutGraphs. findLabel reuses a LayoutGraph cell whose
 * node or edge is in the graph index, or else creates one. The action values
 * "PROPERTY_CHANGE_LISTENER" and "SINGLE_LINE_MODE" tune the attach call, and protected hooks let
 * subclasses change resolution and label creation.
 */
package app.table;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.AbstractAction;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.graph.PathIterator;
import app.geom.BoundsBox;
import app.geom.Point;
import app.table.layout.Edge;
import app.table.layout.EdgeLabel;
import app.table.layout.LayoutGraph;
import app.table.layout.Node;
import app.table.layout.NodeLabel;

public class PageOpenAction extends AbstractAction {
    /**
     * Fixed view given at construction, possibly null; it is always passed to ActionHost.resolve
     * together with the event.
     */
    private final GraphView target;
    private static final long seedKey = Store.join(1566561842837301268L, -8872664259726325990L, null).update(78343867745380L);

    public PageOpenAction() {
        this(null);
    }

    public PageOpenAction(GraphView target) {
        super(ActionHost.EDIT_LABEL_ACTION.toString());
        this.target = target;
    }

    /**
     * Does nothing when no view can be resolved.
     */
    public void actionPerformed(ActionEvent event) {
        GraphView view = resolveTarget(event);
        if (view != null) {
            open(view);
        }
    }

    /**
     * Returns silently, without building any listener, when no label owner is found or its box
     * lies outside the view's visible rectangle.
     */
    public void open(GraphView view) {
        LabelOwner owner = labelOf(view);
        if (owner == null) return;
        if (!isVisibleIn(view, owner)) return;

        PropertyChangeListener extra = getPropertyChangeListener();
        PropertyChangeListener openListener = new OpenListener(this, view.getGraph(), owner);
        PropertyChangeListener listener;
        // An extra listener is combined with OpenListener in a ListenerList, OpenListener first;
        // in debug mode the list is still built but only OpenListener is passed on.
        if (extra != null) {
            ListenerList list = new ListenerList();
            list.add(openListener);
            list.add(extra);
            listener = LayoutDebugFlags.debug ? openListener : list;
        } else {
            listener = openListener;
        }
        dispatch(view, owner, listener, isSingleLineMode());
    }

    protected PropertyChangeListener getPropertyChangeListener() {
        long key = seedKey ^ 0x5c5275cd0cb5L;
        Object obj = getValue("PROPERTY_CHANGE_LISTENER");
        // A missing or non-listener value yields null, so open uses OpenListener alone.
        return obj instanceof PropertyChangeListener ? (PropertyChangeListener) obj : null;
    }

    protected boolean isSingleLineMode() {
        long key = seedKey ^ 0xe5633926783L;
        Object obj = getValue("SINGLE_LINE_MODE");
        // Defaults to true: a stored Boolean.FALSE gives false, but a stored String "false" still
        // gives true.
        return obj instanceof Boolean ? ((Boolean) obj).booleanValue() : true;
    }

    protected void dispatch(GraphView view,
                                     LabelOwner owner,
                                     PropertyChangeListener helper,
                                     boolean singleLine) {
        // The position comes from looking up the owner's own key; the result is read directly, so
        // the lookup must supply a point.
        Point pt = owner.lookup(owner.key()).get();
        view.attach(owner, pt.x, pt.y, helper, singleLine, false);
    }

    protected GraphView resolveTarget(ActionEvent event) {
        return ActionHost.resolve(event, target);
    }

    protected LabelOwner labelOf(GraphView view) {
        return resolveLabel(view.getGraph());
    }

    // Tries the value cursor, then the node cursor, then the edge cursor;
    // falls back to the first graph in the root cursor that yields a label.
    LabelOwner resolveLabel(Graph graph) {
        final boolean dbg = LayoutDebugFlags.debug;
        LabelOwner owner = null;
        // An empty graph skips all selection checks and goes straight to the node scan below.
        if (!graph.isEmpty()) {
            PathIterator values = graph.valueCursor();
            if (values.ok()) {
                // The value cursor's current element is cast, so it must be a LabelOwner.
                owner = (LabelOwner) values.current();
            } else {
                NodeCursor nodes = graph.selectedNodes();
                if (nodes.ok()) {
                    Config2 located = graph.getNodeView(nodes.current());
                    if (located instanceof LayoutGraph) {
                        owner = findLabel((LayoutGraph) located);
                    }
                    if (owner == null) {
                        // Used only when findLabel found nothing or the view is not a LayoutGraph:
                        // getLabel if it has labels, else the nodeLabelOf hook; in debug mode
                        // nodeLabelOf wins either way.
                        if (located.labelCount() > 0) {
                            owner = located.getLabel();
                            if (dbg) owner = nodeLabelOf(located);
                        } else {
                            owner = nodeLabelOf(located);
                        }
                    }
                } else {
                    EdgeCursor edges = graph.selectedEdges();
                    if (edges.ok()) {
                        EdgeView edgeView = graph.getEdgeView(edges.current());
                        // An edge view with at least one element uses its port; otherwise
                        // edgeLabelOf decides, and subclasses may override it.
                        if (edgeView.portCount() > 0) {
                            owner = edgeView.getPort();
                        } else {
                            owner = edgeLabelOf(edgeView);
                        }
                    }
                }
            }
        }

        // The fallback walks every node and stops at the first LayoutGraph view where findLabel
        // succeeds; in debug mode only the first node is checked.
        if (owner == null) {
            NodeCursor roots = graph.nodes();
            while (roots.ok()) {
                Config2 located = graph.getNodeView(roots.current());
                if (located instanceof LayoutGraph) {
                    owner = findLabel((LayoutGraph) located);
                    if (owner != null) {
                        break;
                    }
                }
                roots.next();
                if (dbg) break;
            }
        }
        return owner;
    }

    /**
     * By default this returns the port, just like the branch taken when ports exist.
     */
    protected Port edgeLabelOf(EdgeView edgeView) {
        return edgeView.getPort();
    }

    protected TextLabel nodeLabelOf(Config2 located) {
        return located.getLabel();
    }

    /**
     * The new label is registered before it is attached to the element; both overloads pass true
     * and 0.0 to attach.
     */
    protected TextLabel createLabel(LayoutGraph graph, Edge edge) {
        TextLabel label = graph.newLabel();
        graph.register(label);
        graph.attach(label, edge, true, 0.0);
        return label;
    }

    protected TextLabel createLabel(LayoutGraph graph, Node node) {
        TextLabel label = graph.newLabel();
        graph.register(label);
        graph.attach(label, node, true, 0.0);
        return label;
    }

    /**
     * Returns null when the index has no nodes and no edges. Otherwise it returns the first cell
     * that is a NodeLabel whose node is indexed, or an EdgeLabel whose edge is indexed. If none
     * matches, it creates a label on the first indexed node, else on the first edge. For example,
     * 0 nodes, 2 edges and no matching cell give a new label on the first edge.
     */
    TextLabel findLabel(LayoutGraph graph) {
        final boolean dbg = LayoutDebugFlags.debug;
        Collection nodes = graph.index().nodeSet();
        Collection edges = graph.index().edgeSet();
        if (nodes.size() + edges.size() <= 0) {
            return null;
        }
        int i = 0;
        int size;
        while (true) {
            if (i >= graph.count()) {
                size = nodes.size();
                break;
            }
            TextLabel label = graph.cellAt(i);
            // size works as a node-label flag inside the loop; after a normal exit it holds the
            // node count instead.
            size = label.getOwner() instanceof NodeLabel ? 1 : 0;
            if (dbg) {
                break;
            }
            if (size != 0) {
                if (nodes.contains(NodeLabel.nodeOf(label))) {
                    return label;
                }
            } else if (label.getOwner() instanceof EdgeLabel && edges.contains(EdgeLabel.edgeOf(label))) {
                return label;
            }
            i++;
            if (dbg) return null;
        }
        // In debug mode the loop breaks at cell 0, so size is that cell's flag, not the node
        // count.
        if (size > 0) {
            return createLabel(graph, (Node) nodes.iterator().next());
        }
        if (edges.size() > 0) {
            return createLabel(graph, (Edge) edges.iterator().next());
        }
        return null;
    }

    protected void setText(LabelOwner owner, String s) {
        owner.setText(s);
    }

    /**
     * Converts the visible Rectangle to a BoundsBox and tests overlap, so a label scrolled fully
     * out of view returns false.
     */
    private static boolean isVisibleIn(GraphView view,
                                      LabelOwner owner) {
        Rectangle visible = view.getVisibleRect();
        return BoundsBox.intersects(owner.getBox(), new BoundsBox(visible.x, visible.y, visible.width, visible.height));
    }
}
