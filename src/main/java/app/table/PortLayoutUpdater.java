package app.table;

import app.chart.LayoutGraph;
import app.layout.Layouter;
import app.layout.Updater;

/**
 * The layout stage of a {@link PortLayoutConfigurator}: it configures the editor graph, runs the
 * core layouter, if there is one, and then writes the ports back.
 */
class PortLayoutUpdater extends Updater {
    private final PortLayoutConfigurator configurator;

    PortLayoutUpdater(PortLayoutConfigurator configurator, Layouter coreLayouter) {
        this.configurator = configurator;
        setCoreLayouter(coreLayouter);
    }

    public void doLayout(LayoutGraph graph) {
        configurator.configure((Graph) graph);
        if (getCoreLayouter() != null) {
            getCoreLayouter().doLayout(graph);
        }
        configurator.doLayout((Graph) graph);
    }
}
