/*
 * Turns a right-button or popup-trigger press into a context menu for whatever lies under the
 * cursor. A press is picked at world coordinates, and classifyHit ranks the hits into one HIT_
 * code. getPopup then asks the matching get*Popup hook for a menu. When that menu has items,
 * performHitAction may first change the selection inside a graph update, and then the menu is
 * shown. classifyHit, performHitAction and getPopup must map each code to the same hit getter.
 */
package app.table;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Abstract super class for context sensitive popup menus.
 */
public abstract class PopupInputMode extends InputModeBase {
    
    /**
     * Read only in showPopupAt: when false, the menu still opens, but the clicked item is not
     * selected and the current selection stays.
     */
    private boolean popupsEnabled = true;    
    
    /**
     * True between mousePressed and mouseReleased; read from outside only through isPressed.
     */
    private boolean pressed;

    /**
     * Set and read only through the static accessors; while it is non-null, every mouse release
     * cancels the popup.
     */
    private Runnable releaseAction;

    /**
     * Changes how isSoleNodeTarget counts the selection: true allows one selected node, false
     * allows none.
     */
    private boolean moveEnabled = true;
    
    /**
     * The codes are ids only; their numeric order (HIT_PORT is 8) is not the order in which
     * classifyHit tests them.
     */
    public static final int HIT_NODE = 0;
        
    public static final int HIT_BEND = 1;
    
    public static final int HIT_EDGE_LABEL = 2;
    
    public static final int HIT_EDGE = 3;
    
    public static final int HIT_NODE_LABEL = 4;
    
    public static final int HIT_PAPER = 5;

    public static final int HIT_SELECTION = 6;
    
    public static final int HIT_NONE = 7;
    
    public static final int HIT_PORT = 8;
    
    
    public PopupInputMode() {
    }

    public PopupInputMode(InputContext context) {
        super(context);
    }
    
    /**
     * Any press sets pressed, but only a popup trigger or right button opens a menu; the event is
     * kept in lastEvent, and its position is converted with toWorldX and toWorldY.
     */
    public void mousePressed(MouseEvent e) {
        pressed = true;
        
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
            lastEvent = e;
            showPopupAt(toWorldX(e.getX()), toWorldY(e.getY()));
        }
    }

    public void cancelPopup() {
        super.cancelPopup();
    }
    
    /**
     * Releases never open menus; they only cancel one when a release action has been set.
     */
    public void mouseReleased(MouseEvent e) {
        pressed = false;
        
        if (releaseAction != null) {
            cancelPopup();
        }
    }

    /**
     * Determine the type of item that is hit at the given coordinates. There is a predefined 
     * order on these methods. The item that was hit earliest is returned.
     * @see #HIT_NODE
     * @see #HIT_BEND
     * @see #HIT_EDGE_LABEL
     * @see #HIT_EDGE
     * @see #HIT_PORT
     * @see #HIT_NODE_LABEL
     * @see #HIT_PAPER
     * @see #HIT_SELECTION
     * @see #HIT_NONE
     * @see #performHitAction(HitTester, double, double, int) 
     * @see #getPopup(HitTester, double, double, int) 
     * @see #getNodePopup(Node)
     * @see #getBendPopup(EdgeLabel)
     * @see #getEdgeLabelPopup(Port)
     * @see #getEdgePopup(Edge)
     * @see #getPaperPopup(double, double)
     * @see #getSelectionPopup(double, double) 
     * @see #getNodeLabelPopup(TextLabel)
     */
    protected int classifyHit(HitTester hits, double x, double y) {
        // The first passing test wins. Example: when hits.firstNodeLabel() and hits.firstEdge()
        // are both set and no node is selected, the result is HIT_NODE. When isMoveAllowed gives
        // the same answer on both of its calls, either the paper test or the selection test
        // passes, so HIT_NONE is not returned.
        int hit = HIT_NONE;
        // Hit nodes always have priority.
        if (isSoleNodeTarget(hits, x, y)) {
            hit = HIT_NODE;
        } else if (hasBendTarget(hits, x, y)) {
            hit = HIT_BEND;
        } else if (hasEdgeLabelTarget(hits, x, y)) {
            hit = HIT_EDGE_LABEL;
        } else if (isSoleEdgeTarget(hits, x, y)) {
            hit = HIT_EDGE;
        } else if (hasPortTarget(hits, x, y)) {
            hit = HIT_PORT;
        } else if (hasNodeLabelTarget(hits, x, y)) {
            hit = HIT_NODE_LABEL;
        } else if (isPaperTarget(hits, x, y)) {
            hit = HIT_PAPER;
        } else if (isNonMoveTarget(hits, x, y)) {
            hit = HIT_SELECTION;
        }
        return hit;
    }
        
    /**
     * The item that was hit earliest according to the previous method classifyHit(),
     * is selected (provided it is not the background graph or the selection).
     */
    protected void performHitAction(HitTester hits, double x, double y, int hitResult) {
        // Each selecting case first clears the whole selection and then selects the hit from the
        // getter that classifyHit tested, so only that item ends up selected; for example,
        // HIT_EDGE clears and then selects hits.firstNode().
        final Graph graph = getGraph();
        switch (hitResult) {
            case HIT_NODE:
                clearSelection(graph);
                setNodeSelected(graph, hits.firstNodeLabel(), true);
                break;
            case HIT_BEND:
                clearSelection(graph);
                setBendSelected(graph, hits.firstEdge(), true);
                break;
            case HIT_EDGE_LABEL:
                clearSelection(graph);
                setItemSelected(graph, hits.firstPort(), true);
                break;
            case HIT_EDGE:
                clearSelection(graph);
                setEdgeSelected(graph, hits.firstNode(), true);
                break;
            case HIT_NODE_LABEL:
                clearSelection(graph);
                setItemSelected(graph, hits.firstLabel(), true);
                break;
            case HIT_PAPER:
                clearSelection(graph);
                break;
            // Leaves the existing selection as it is, so the selection popup works on what was
            // already selected.
            case HIT_SELECTION:
                break;
            case HIT_PORT:
                clearSelection(graph);
                setPortSelected(graph, hits.firstGroup(), true);
                break;
            default:
                break;
        }
    }
    
    /**
     * Overridable hook; its answer alone decides between HIT_PAPER and HIT_SELECTION in
     * classifyHit.
     */
    protected boolean isMoveAllowed(Graph graph) {
        return graph.canMove();
    }
    
    protected void clearSelection(Graph graph) {
        graph.unselectAll();
    }
        
    /**
     * Flags the port object directly and leaves graph unused; setBendSelected does the same for
     * bends.
     */
    protected void setPortSelected(Graph graph, Group port, boolean selected) {
        port.setSelected(selected);
    }
    
    protected void setNodeSelected(Graph graph, Node node, boolean selected) {
        graph.setSelected(node, selected);
    }

    protected void setItemSelected(Graph graph, LabelOwner item, boolean selected) {
        graph.setSelected(item, selected);
    }
    
    protected void setEdgeSelected(Graph graph, Edge edge, boolean selected) {
        graph.setSelected(edge, selected);
    }    

    protected void setBendSelected(Graph graph, EdgeLabel bend, boolean selected) {
        bend.setSelected(selected);
    }    
    
    /**
     * Show the appropriate popup menu at the given location. Use method classifyHit() to determine
     * the proper popup for the item there. Empty popups are not shown.
     */
    protected void showPopupAt(double x, double y) {
        final Graph graph = getGraph();
        final PopupVisibilityListener listener = new PopupVisibilityListener(this);

        // One pick result feeds the classification, the popup lookup and the selection step, so
        // all three see the same hits.
        final HitTester hits = pick(x, y);
        final int hitResult = classifyHit(hits, x, y);
        final JPopupMenu menu = getPopup(hits, x, y, hitResult);
        //Don't show an empty popup.
        if (menu == null || menu.getComponentCount() == 0) {
            // No selection change is made when there is nothing to show.
            cancelPopup();
            if (!LayoutDebugFlags.debug) {
                return;
            }
        }
        menu.addPopupMenuListener(listener);
        // The selection changes happen between beginUpdate and endUpdate, and the menu is shown
        // only afterwards; keep the two calls paired.
        graph.beginUpdate();
        //Selecting the clicked item can be disabled.
        if (popupsEnabled) {
            performHitAction(hits, x, y, hitResult);
        }
        graph.endUpdate();
        showPopup(menu, x, y);
    }
    
    /**
     * Must map each code to the same hit getter as performHitAction; HIT_NONE or any unknown code
     * gives null, which showPopupAt treats as nothing to show.
     */
    protected JPopupMenu getPopup(HitTester hits, double x, double y, int hitResult) {
        switch (hitResult) {
            case HIT_NODE:
                return getNodePopup(hits.firstNodeLabel());
            case HIT_BEND:
                return getBendPopup(hits.firstEdge());
            case HIT_EDGE_LABEL:
                return getEdgeLabelPopup(hits.firstPort());
            case HIT_EDGE:
                return getEdgePopup(hits.firstNode());
            case HIT_NODE_LABEL:
                return getNodeLabelPopup(hits.firstLabel());
            case HIT_PAPER:
                return getPaperPopup(x, y);
            case HIT_SELECTION:
                return getSelectionPopup(x, y);
            case HIT_PORT:
                return getNodePortPopup(hits.firstGroup());
            default:
                return null;
        }
    }

    protected void showPopup(JPopupMenu menu, double x, double y) {
        component.showPopup(menu, x, y);
    }
    
    /**
     * The default hooks return a fresh empty menu, which showPopupAt treats like null, so nothing
     * opens until a subclass adds items.
     */
    public JPopupMenu getNodePopup(Node node) {
        return new JPopupMenu();
    }

    public JPopupMenu getBendPopup(EdgeLabel bend) {
        return new JPopupMenu();
    }

    public JPopupMenu getEdgePopup(Edge edge) {
        return new JPopupMenu();
    }

    public JPopupMenu getPaperPopup(double x, double y) {
        return new JPopupMenu();
    }

    public JPopupMenu getSelectionPopup(double x, double y) {
        return new JPopupMenu();
    }
    
    public JPopupMenu getEdgeLabelPopup(Port label) {
        return new JPopupMenu();
    }

    public JPopupMenu getNodePortPopup(Group port) {
        return new JPopupMenu();
    }

    public JPopupMenu getNodeLabelPopup(TextLabel label) {
        return new JPopupMenu();
    }

    public void setPopupsEnabled(boolean enabled) {
        popupsEnabled = enabled;
    }
    
    public boolean getPopupsEnabled() {
        return popupsEnabled;
    }
    
    /**
     * Example: with two nodes selected, this test fails whatever moveEnabled is, and the press
     * falls through to the later tests; with one node selected, it passes only while moveEnabled
     * is true.
     */
    private boolean isSoleNodeTarget(HitTester hits, double x, double y) {
        final Graph graph = getGraph();
        final NodeCursor nc = graph.selectedNodes();
        final Node hititem = hits.firstNodeLabel();
        if (getMoveEnabled()) {
            //At most one node is selected
            return hititem != null && nc.size() <= 1;
        } else {
            //Only when no node is selected
            return hititem != null && nc.size() == 0;
        }
    }

    /**
     * Unlike the node test, this one ignores moveEnabled: a hit counts while at most one edge is
     * selected.
     */
    private boolean isSoleEdgeTarget(HitTester hits, double x, double y) {
        final Graph graph = getGraph();
        final EdgeCursor ec = graph.selectedEdges();
        return hits.firstNode() != null && ec.size() <= 1;
    }

    private boolean hasBendTarget(HitTester hits, double x, double y) {
        return hits.firstEdge() != null;
    }

    private boolean hasPortTarget(HitTester hits, double x, double y) {
        return hits.firstGroup() != null;
    }

    private boolean hasNodeLabelTarget(HitTester hits, double x, double y) {
        return hits.firstLabel() != null;
    }
    
    private boolean hasEdgeLabelTarget(HitTester hits, double x, double y) {
        return hits.firstPort() != null;
    }
    
    /**
     * Ignores the hits and the coordinates: any press that reaches this test counts as paper when
     * the graph allows moving.
     */
    private boolean isPaperTarget(HitTester hits, double x, double y) {
        return isMoveAllowed(getGraph());
    }
    
    private boolean isNonMoveTarget(HitTester hits, double x, double y) {
        //Derived classes may override 'classifyHit(HitTester, double, double)' and
        //return a custom return value, depending on the variable state within the
        //derived class definition.
        return !isMoveAllowed(getGraph());
    }

    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }
    
    public boolean getMoveEnabled() {
        return moveEnabled;
    }

    /**
     * These static accessors give package code access to the private press state; setReleaseAction
     * returns the value it stored.
     */
    static Runnable setReleaseAction(PopupInputMode mode, Runnable value) {
        mode.releaseAction = value;
        return value;
    }

    static Runnable getReleaseAction(PopupInputMode mode) {
        return mode.releaseAction;
    }

    static boolean isPressed(PopupInputMode mode) {
        return mode.pressed;
    }
}
