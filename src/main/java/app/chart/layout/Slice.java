package app.chart.layout;

/**
 * A stretch of a route: from a start cell to an end cell, owned by an edge, with its length in
 * cells. Slices match when they join the same cells.
 */
class Slice {
    private final Object start;
    private final Object end;
    private final Object owner;
    private int length;

    Slice(Object start, Object end, Object owner, int length) {
        this.start = start;
        this.end = end;
        this.owner = owner;
        this.length = length;
    }

    static Object startOf(Slice s) {
        return s.start;
    }

    static Object endOf(Slice s) {
        return s.end;
    }

    static Object ownerOf(Slice s) {
        return s.owner;
    }

    boolean matches(Slice s) {
        return start == s.start && end == s.end;
    }

    int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }
}
