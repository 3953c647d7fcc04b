package app.layout;

import app.chart.LayoutGraph;

/**
 * A layouter that runs the layouter it wraps.
 */
public class LayouterWrapper implements Layouter {
    private final Layouter core;

    public LayouterWrapper(Layouter core) {
        this.core = core;
    }

    public void doLayout(LayoutGraph graph) {
        core.doLayout(graph);
    }
}
