/*
 * Classifies a route box as horizontal or vertical when its y or x extent is below 1e-6, so
 * rounding noise does not count as a slope.
 */
package app.chart.layout;

import app.geom.Box;

/**
 * Tells axis-parallel route segments apart.
 */
final class Routing {
    private Routing() {
    }

    static boolean isHorizontal(Box b) {
        return Math.abs(b.getDy()) < 1e-6;
    }

    static boolean isVertical(Box b) {
        return Math.abs(b.getDx()) < 1e-6;
    }
}
