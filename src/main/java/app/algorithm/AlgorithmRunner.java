package app.algorithm;

import app.chart.LayoutGraph;
import app.util.Trace;

/**
 * Runs an algorithm on a layout graph with the settings that {@link #initialize()} makes. Unless it
 * is silent, it tells of each run in the trace log.
 */
public abstract class AlgorithmRunner {
    private final String name;
    private Object settings;
    private boolean silent;

    protected AlgorithmRunner(String name) {
        this.name = name;
    }

    /** Makes fresh settings, which {@link #getSettings()} gives for changing before the run. */
    public void initialize() {
        settings = createSettings();
    }

    protected abstract Object createSettings();

    public Object getSettings() {
        return settings;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Runs the algorithm on the graph, which holds the result. */
    public void run(LayoutGraph graph) {
        if (!silent) {
            Trace.log(this, name + ": " + graph.nodeCount() + " nodes, " + graph.edgeCount() + " edges");
        }
        execute(graph);
    }

    protected abstract void execute(LayoutGraph graph);
}
