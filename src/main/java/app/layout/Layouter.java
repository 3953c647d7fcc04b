package app.layout;

import app.chart.LayoutGraph;

/**
 * Lays out a graph: the graph takes the result.
 */
public interface Layouter {
    void doLayout(LayoutGraph graph);
}
