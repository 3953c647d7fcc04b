package app.chart.layout;

import app.chart.Direction;

/**
 * A step of the path search: the cell reached, the direction it was entered in, the sample of the
 * side it was entered through (null at the start), the step before, and the cost so far.
 */
public class Probe {
    private final Anchor anchor;
    private final Direction direction;
    private final Sample end;
    private final Probe parent;
    final double cost;
    final int bends;

    Probe(Anchor anchor, Direction direction, Sample end, Probe parent, double cost, int bends) {
        this.anchor = anchor;
        this.direction = direction;
        this.end = end;
        this.parent = parent;
        this.cost = cost;
        this.bends = bends;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public Direction getDirection() {
        return direction;
    }

    Sample getEnd() {
        return end;
    }

    public Probe getParent() {
        return parent;
    }
}
