package app.layout;

import app.chart.LayoutGraph;

/**
 * Lays out a graph: places its nodes and sets the paths of its edges.
 */
public interface Layouter {
    void doLayout(LayoutGraph graph);
}
