package app.chart;

/**
 * The four directions of travel on the drawing, where y grows downward: EAST and SOUTH are the
 * positive ones.
 */
public enum Direction {
    NORTH, EAST, SOUTH, WEST;

    public boolean isHorizontal() {
        return this == EAST || this == WEST;
    }

    /** +1 for EAST and SOUTH, -1 for WEST and NORTH. */
    public int sign() {
        return this == EAST || this == SOUTH ? 1 : -1;
    }

    public Direction opposite() {
        return values()[(ordinal() + 2) % 4];
    }
}
