/*
 * Shows a tooltip for the item under a resting mouse. Mouse moves only restart HoverDetector's
 * timer, and the tip is worked out later through hover. pick keeps the first hit of each enabled
 * item type. The first hit whose type is enabled and whose text is non-empty supplies the tip, and
 * the component's tooltip text is set to it, or to null when none qualifies.
 */
package app.table;

import java.util.Collection;

import app.graph.Edge;
import app.graph.PathIterator;
import app.graph.Node;

public class TooltipInputMode extends InputModeBase implements TooltipOwner {
    
    // tool tip options
    private boolean nodeTipsEnabled = true;
    /**
     * Label and port tips start off, so by default only nodes and edges are hit-tested and can
     * give tips.
     */
    private boolean nodeLabelTipsEnabled = false;
    private boolean edgeTipsEnabled = true;
    private boolean edgeLabelTipsEnabled = false;
    private boolean portTipsEnabled = false;

    /** How long, in milliseconds, the mouse must rest before the tip is worked out. */
    private static final int HOVER_DELAY = 500;
    /** Takes the moves and calls {@link #hover} once the mouse has rested for the delay. */
    private final HoverDetector detector;

    public TooltipInputMode() {
        super();
        // HoverDetector reads getHoverDelay in its own constructor, so an override of
        // getHoverDelay runs before subclass fields are set, and the delay is fixed for the
        // detector's life.
        detector = new HoverDetector(this);
    }

    void setView(GraphView view) {
        super.setView(view);
        detector.setView(view);
    }

    /** Moves go to the hover detector, so the tip is worked out only after the hover delay. */
    public void mouseMoved(java.awt.event.MouseEvent e) {
        detector.mouseMoved(e);
    }

    public int getHoverDelay() {
        return HOVER_DELAY;
    }

    /**
     * Runs the coordinate form of mouseMoved, not the MouseEvent form, so the detector is not
     * restarted.
     */
    public void hover(double x, double y) {
        mouseMoved(x, y);
    }

    // Keeps the first hit of each item type.
    protected HitTester pick(double x, double y) {
        // classFound holds one flag per item type at indices 2 to 6 (Port, Edge, Node, TextLabel,
        // Group); indices 0 and 1 stay unused.
        boolean[] classFound;
        HitTester result;

        //All items that are under the cursor.
        HitTester hits;
        PathIterator hc;
        Object item;

        // Only item types whose tips are enabled are asked for, through getHitFlags.
        hits = component.hitTest(x, y, getHitFlags(), false);
        classFound = new boolean[7];
        result = new HitTester();
        // Example: for hits node A, node B and edge E, the result holds A and E; B is dropped
        // because classFound[4] is already set.
        for (hc = hits.allHits(); hc.ok(); hc.next()) {
            item = hc.current();
            if (!classFound[4] && item instanceof Node) {
                result.addNodeLabel((Node) item);
                classFound[4] = true;
            } else if (!classFound[3] && item instanceof Edge) {
                result.addNode((Edge) item);
                classFound[3] = true;
            } else if (!classFound[5] && item instanceof TextLabel) {
                result.addLabel((TextLabel) item);
                classFound[5] = true;
            } else if (!classFound[2] && item instanceof Port) {
                result.addPort((Port) item);
                classFound[2] = true;
            } else if (!classFound[6] && item instanceof Group) {
                result.addGroup((Group) item);
                classFound[6] = true;
            }
        }
        filterHits(result);
        return result;
    }
    
    public void mouseMoved(double x, double y) {
        String toolTip = null;
        final HitTester hits = pick(x, y);
        // Stops at the first item that yields a non-null tip. Example: a node whose first label is
        // empty, followed by an edge with text, shows the edge's text.
        for (PathIterator hc = hits.allHits(); hc.ok(); hc.next()) {
            Object item = hc.current();
            if (getNodeTipsEnabled() && item instanceof Node) {
                toolTip = getNodeTip((Node) item);
            } else if (getEdgeTipsEnabled() && item instanceof Edge) {
                toolTip = getEdgeTip((Edge) item);
            } else if (getNodeLabelTipsEnabled() && item instanceof TextLabel) {
                toolTip = getNodeLabelTip((TextLabel) item);
            } else if (getEdgeLabelTipsEnabled() && item instanceof Port) {
                toolTip = getEdgeLabelTip((Port) item);
            } else if (getPortTipsEnabled() && item instanceof Group) {
                toolTip = getPortTip((Group) item);
            }
            if (toolTip == null) {
                continue;
            }
            break;
        }
        // Null here replaces any previous tip when nothing under the cursor qualifies.
        component.setToolTipText(toolTip);
    }
    
    protected String getNodeTip(Node node) {
        final Config2 realizer = getGraph().getNodeView(node);
        // Only the first label of the node's view is used; a node without labels gives no tip, and
        // getEdgeTip applies the same rule to the edge view's first port.
        if (realizer.labelCount() > 0) {
            return nullIfEmpty(realizer.getLabel(0).getText());
        }
        return null;
    }

    protected String getEdgeTip(Edge edge) {
        final EdgeView view = getGraph().getEdgeView(edge);
        if (view.portCount() > 0) {
            return nullIfEmpty(view.getPort(0).getText());
        }
        return null;
    }
    
    protected String getNodeLabelTip(TextLabel label) {
        return nullIfEmpty(label.getText());
    }

    protected String getEdgeLabelTip(Port label) {
        return nullIfEmpty(label.getText());
    }
    
    protected String getPortTip(Group port) {
        final Collection labels = GroupLabels.collect(port);
        // Only the first element of the collection is used; a null first label or one with empty
        // text gives no tip.
        if (labels.size() > 0) {
            final TextLabel firstLabel =  (TextLabel) labels.iterator().next();
            if (firstLabel != null){
                return nullIfEmpty(firstLabel.getText());
            }
            return null;
        }
        return null;
    }
    
        
    private static String nullIfEmpty(String text) {
        // Maps empty text to null so that callers test only for null; null passes through
        // unchanged.
        if (text != null && text.length() < 1) {
            return null;
        }
        return text;
    }

    public boolean getEdgeLabelTipsEnabled() {
        return edgeLabelTipsEnabled;
    }
    
    public void setEdgeLabelTipsEnabled(boolean value) {
        edgeLabelTipsEnabled = value;
    }

    public boolean getEdgeTipsEnabled() {
        return edgeTipsEnabled;
    }
    
    public void setEdgeTipsEnabled(boolean value) {
        edgeTipsEnabled = value;
    }
    
    public boolean getNodeLabelTipsEnabled() {
        return nodeLabelTipsEnabled;
    }
    
    public void setNodeLabelTipsEnabled(boolean value) {
        nodeLabelTipsEnabled = value;
    }

    public boolean getNodeTipsEnabled() {
        return nodeTipsEnabled;
    }
    
    public void setNodeTipsEnabled(boolean value) {
        nodeTipsEnabled = value;
    }
    
    public boolean getPortTipsEnabled() {
        return portTipsEnabled;
    }
    
    public void setPortTipsEnabled(boolean value) {
        portTipsEnabled = value;
    }
    
    private int getHitFlags() {
        // One bit per enabled option: 0x1 nodes, 0x2 edges, 0x10 node labels, 0x20 edge labels,
        // 0x40 ports; with the defaults, the result is 0x1 | 0x2 = 0x3.
        int hitflags = 0x0;
        if (getNodeTipsEnabled()) {
            hitflags |= 0x1;
        }
        if (getNodeLabelTipsEnabled()) {
            hitflags |= 0x10;
        }
        if (getEdgeTipsEnabled()) {
            hitflags |= 0x2;
        }
        if (getEdgeLabelTipsEnabled()) {
            hitflags |= 0x20;
        }
        if (getPortTipsEnabled()) {
            hitflags |= 0x40;
        }        
        return hitflags;
    }
}
