package app.chart.layout;

/**
 * How much room an edge's route takes: its extent is the distance it keeps from other edges.
 */
public class EdgeStyle {
    private final double extent;

    EdgeStyle(double extent) {
        this.extent = extent;
    }

    public double getExtent() {
        return extent;
    }
}
