package app.table;

import app.graph.GraphListener;

import javax.swing.JPanel;

/**
 * A panel that shows a graph and repaints when the graph changes. When its "graph" property is
 * set to another graph, it stops listening to the old one and listens to the new one.
 */
class GraphPanel extends JPanel {
    private Graph graph;
    private GraphListener graphListener;

    GraphPanel() {
        addPropertyChangeListener("graph", new OwnerPropertyListener(this));
    }

    void setGraph(Graph graph) {
        Graph old = this.graph;
        this.graph = graph;
        firePropertyChange("graph", old, graph);
    }

    static GraphListener getGraphListener(GraphPanel panel) {
        return panel.graphListener;
    }

    static void setGraphListener(GraphPanel panel, GraphListener listener) {
        panel.graphListener = listener;
    }

    /** Listens to the shown graph, unless it does already, and repaints. */
    void refresh() {
        if (graphListener == null && graph != null) {
            graphListener = e -> repaint();
            graph.addGraphListener(graphListener);
        }
        repaint();
    }
}
