package app.table;

/**
 * One piece of a cubic spline in one coordinate: a + b·u + c·u² + d·u³ for u from 0 to 1.
 */
final class SplineSegment {
    private final float a;
    private final float b;
    private final float c;
    private final float d;

    SplineSegment(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    float valueAt(float u) {
        return a + u * (b + u * (c + u * d));
    }
}
