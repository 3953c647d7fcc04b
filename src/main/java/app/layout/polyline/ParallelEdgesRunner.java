/*
 * Runs the parallel edge layouter on a layout graph under the module's name, with edge settings.
 */
package app.layout.polyline;

import app.algorithm.AlgorithmRunner;
import app.algorithm.EdgeSettings;
import app.algorithm.ParallelEdgeLayouter;
import app.chart.LayoutGraph;

/**
 * Runs the {@link ParallelEdgeLayouter} for a {@link ParallelEdgesAlgorithm}.
 */
public class ParallelEdgesRunner extends AlgorithmRunner {
    public ParallelEdgesRunner(ParallelEdgesAlgorithm module) {
        super(module.getName());
    }

    protected Object createSettings() {
        return new EdgeSettings();
    }

    protected void execute(LayoutGraph graph) {
        // The cast expects the settings to be the EdgeSettings that createSettings makes; each
        // call builds a new layouter.
        new ParallelEdgeLayouter((EdgeSettings) getSettings()).doLayout(graph);
    }
}
