package app.table;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;

import java.awt.geom.Rectangle2D;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A zoom field for a view: its first entry fits the graph into the view, its second fits the
 * selection, and any other entry or typed text is a zoom in percent, such as "150 %".
 */
public class ZoomPanel extends JPanel {
    private final GraphView view;
    private final ZoomImpl zoomModel;
    private final JComboBox<Object> zoomBox = new JComboBox<>(new Object[] {"Fit content", "Fit selection",
        "50%", "100%", "200%"});

    public ZoomPanel(GraphView view) {
        this.view = view;
        zoomModel = new ZoomImpl(view);
        zoomBox.setEditable(true);
        zoomBox.addActionListener(new ZoomFieldListener(this));
        add(zoomBox);
    }

    static JComboBox<Object> getZoomBox(ZoomPanel panel) {
        return panel.zoomBox;
    }

    static ZoomImpl getZoomModel(ZoomPanel panel) {
        return panel.zoomModel;
    }

    void zoomToFit() {
        view.fitContent();
    }

    /** Fits the selected nodes and edges into the view; with nothing selected nothing changes. */
    void zoomToSelection() {
        Graph g = view.getGraph();
        Rectangle2D r = new Rectangle2D.Double(0, 0, -1, -1);
        for (NodeCursor nc = g.selectedNodes(); nc.ok(); nc.next()) {
            g.getNodeView(nc.node()).addBounds(r);
        }
        for (EdgeCursor ec = g.selectedEdges(); ec.ok(); ec.next()) {
            g.getEdgeView(ec.edge()).addBounds(r);
        }
        view.fitRect(r);
    }
}
