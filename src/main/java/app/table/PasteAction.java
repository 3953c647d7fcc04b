/*
 * Pastes the editor's clipboard contents into the editor's graph at a remembered location,
 * optionally under a chosen group node. The action is enabled only while the clipboard is not
 * empty, and it keeps this current through the editor's "empty" property events. Each paste reads
 * the location and the group policy from the action's own values. It then hands the work to the
 * editor's pasteAt, selects the newly added nodes and their edges, and stores the editor-adjusted
 * location back as the starting point for the next paste.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import app.table.hierarchy.HierarchyManager;
import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.PathIterator;

/** 
 * An action that pastes the graph element in the clip board 
 * to the graph of the current {@link GraphEditor}.
 */
final class PasteAction extends AbstractAction 
				 implements PropertyChangeListener {

    /**
     * Creates an action that pastes the graph element
     * in the clipboard to the current graph editor.
     *
     * @param editor the current graph editor
     **/
    PasteAction(GraphEditor editor) {
	super("Paste");
	this.editor = editor;
	// The enabled state starts from the clipboard here; after that, propertyChange keeps it
	// current, which depends on the listener registration on the next line.
	setEnabled(!editor.isClipboardEmpty());
	editor.addPropertyListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        final Graph graph = editor.graph(); 
        
        // A missing location falls back to a default Point. A location outside the visible
        // rectangle of a graph view is replaced by the view origin, so the pasted items appear
        // where the user can see them.
        Point p = (Point)getValue("PASTE_LOCATION");
        if ( p == null ) {
            p = new Point();
        }
        
        RenderItem rv = GraphEditor.viewOf(editor).renderItem();
        if (rv instanceof GraphView) {
            GraphView gv = (GraphView)rv;
            if (!gv.getVisibleRect().contains(p.x, p.y)) {
                p = new Point(gv.viewOrigin().getX(), gv.viewOrigin().getY());
            }
        }
        
        // The node count before pasting is the baseline that the selection loop below uses to find
        // the added nodes.
        int oldNodeCount = graph.nodeCount();
        
        Node targetGroup = null;
        Object policyObject = getValue("PASTE_TARGET_GROUP_POLICY");
        // A policy value that is not a Byte is ignored in favour of the editor's default policy.
        byte targetGroupPolicy = policyObject instanceof Byte && !LayoutDebugFlags.debug
                ? ((Byte)policyObject).byteValue() : editor.defaultPolicy();

        pasteBlock: {
            findGroup: {
                // Group-at-point takes the first group node among the node labels hit at the
                // location. Policy value 2 leaves the switch and runs the nearest-group search
                // below. Any other policy pastes with no target group.
                switch (targetGroupPolicy) {

                    case GraphEditor.GROUP_AT_POINT:
                        {
                        RenderItem rv2 = GraphEditor.viewOf(editor).renderItem();
                        HitTester hts;

                        if (rv2 instanceof GraphView) {
                            hts = ((GraphView)rv2).hitTest(p.getX(), p.getY(), 1, false);
                            if (LayoutDebugFlags.debug) {
                                hts = new HitTester(graph, new NodeFactory().getCandidates(graph, 1), p.getX(), p.getY(), false);
                            }
                        } else {
                            hts = new HitTester(graph, new NodeFactory().getCandidates(graph, 1), p.getX(), p.getY(), false);
                        }

                        HierarchyManager hierarchy = graph.getHierarchy();
                        if (hierarchy != null && hts.hasNodeLabels()) {
                            PathIterator tc = hts.nodeLabelIterator();
                            do {
                                if (!tc.ok()) {
                                    break findGroup;
                                }
                                Node n = (Node) tc.current();
                            
                                if (hierarchy.isGroupNode(n)) {
                                    targetGroup = n;
                                    break findGroup;
                                }

                                tc.next();
                            } while (!LayoutDebugFlags.debug);
                            break;
                        }
                        // Reached when there is no hierarchy or no node label was hit, so the
                        // target group stays null.
                        break findGroup;
                        
                    }
                        
                    case 2:
                        break;

                    default:
                        break findGroup;
                }

                // pick the accepted group node containing the location, else the nearest one
                boolean gotInside = false;
                // Once any group node contains the location, only other containing nodes can
                // replace the choice, and only when their x/y point is nearer. Example: A misses
                // at squared distance 4, then B contains at 100, so B wins; C, also containing, at
                // 50 then replaces B. Without a hierarchy no node qualifies and the target stays
                // null.
                double minDist = Double.POSITIVE_INFINITY;
                
                HierarchyManager hierarchy = graph.getHierarchy();
                NodeCursor nc = graph.nodes();
                while (nc.ok()) {
                    Node n = nc.current();
                    if (LayoutDebugFlags.debug) {
                        break pasteBlock;
                    }
                    do {
                        if (hierarchy == null || !hierarchy.isGroupNode(n)) break;
                        Config2 nl = graph.getNodeView(n);
                        if (gotInside) {
                            if (!nl.contains(p.getX(), p.getY())) break;
                            double dst = p.distanceSquared(nl.getX(), nl.getY());
                            if (!(minDist > dst)) break;
                            minDist = dst;
                            targetGroup = n;
                            break;
                        }
                        if (nl.contains(p.getX(), p.getY())) {
                            gotInside = true;
                            minDist = p.distanceSquared(nl.getX(), nl.getY());
                            targetGroup = n;
                            break;
                        }
                        double dst = p.distanceSquared(nl.getX(), nl.getY());
                        if (!(minDist > dst)) break;
                        minDist = dst;
                        targetGroup = n;
                    } while (false);
                    nc.next();
                    if (LayoutDebugFlags.debug) break;
                }
            }

            editor.pasteAt(graph, targetGroup, p.getX(), p.getY());
            graph.updateViews();
        }

        // Walks backwards from the last node, selecting one node and its edges per step until the
        // number of added nodes is used up. This relies on pasted nodes being appended at the end
        // of the node order. Example: 5 nodes before and 8 after selects the last 3.
        NodeCursor nc = graph.nodes();
        nc.toLast();
        
        while (graph.nodeCount() > oldNodeCount) {
            graph.setSelected(nc.current(), true);
            for (app.graph.EdgeCursor ec = nc.current().edges(); ec.ok(); ec.next()) graph.setSelected(ec.edge(), true);
            oldNodeCount++;
            nc.previous();
            if (LayoutDebugFlags.debug) {
                return;
            }
            if (LayoutDebugFlags.debug) break;
        }
        
        // Stores the editor-adjusted location as the starting point for the next paste.
        putValue("PASTE_LOCATION", editor.adjustLocation(p.x, p.y));
        graph.updateViews();
    }

    public void propertyChange(final PropertyChangeEvent event) {
	// Only the editor's "empty" property changes the enabled state; all other property events are
	// ignored.
	if (event.getPropertyName().equals("empty")) {
            setEnabled(!editor.isClipboardEmpty());
        }
    }

    private final GraphEditor editor;
    
    private static final long key;
    
    static {
       key = Store.join(3496112214933136050L, 1705091798109620418L, null)
                                                 .update(5212443202578L);
       } 
}
