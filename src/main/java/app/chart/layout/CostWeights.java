package app.chart.layout;

/**
 * What the path search charges, in units of {@link PolylineRouting#LENGTH_UNIT} of route length,
 * for a bend, for crossing another edge and for stepping back across a partition grid's columns
 * or rows.
 */
public class CostWeights {
    private double bendCost = 3;
    private double crossingCost = 1;
    private double reentryPenalty = 5;

    public double getBendCost() {
        return bendCost;
    }

    public void setBendCost(double bendCost) {
        this.bendCost = bendCost;
    }

    public double getCrossingCost() {
        return crossingCost;
    }

    public void setCrossingCost(double crossingCost) {
        this.crossingCost = crossingCost;
    }

    public double getReentryPenalty() {
        return reentryPenalty;
    }
}
