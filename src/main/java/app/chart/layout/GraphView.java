package app.chart.layout;

import app.chart.Direction;
import app.graph.Edge;

/**
 * How an edge's route passes a cell: entered through the first sample going the first direction,
 * left through the second going the second. The type is 0 straight on, 1 turning back, 2 a bend,
 * 3 the route's first bend, 4 the start (no first sample).
 */
public class GraphView {
    private final byte type;
    private final Sample first;
    private final Sample second;
    private final Direction firstDirection;
    private final Direction secondDirection;
    private final Edge edge;

    GraphView(byte type, Sample first, Direction firstDirection, Sample second, Direction secondDirection, Edge edge) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.firstDirection = firstDirection;
        this.secondDirection = secondDirection;
        this.edge = edge;
    }

    public byte getType() {
        return type;
    }

    Sample getFirst() {
        return first;
    }

    Sample getSecond() {
        return second;
    }

    public Direction getFirstDirection() {
        return firstDirection;
    }

    public Direction getSecondDirection() {
        return secondDirection;
    }

    public Edge getEdge() {
        return edge;
    }
}
