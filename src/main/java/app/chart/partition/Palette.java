package app.chart.partition;

import app.chart.LayoutGraph;
import app.graph.DataProvider;
import app.util.ProviderAdapter;

import java.util.Arrays;

/**
 * A partition of the drawing into columns and rows (swim lanes), by their borders from left to
 * right and top to bottom. A graph has one while it is installed under {@link #KEY}.
 */
public class Palette extends ProviderAdapter {
    public static final Object KEY = "Palette.KEY";
    private final double[] columnBorders;
    private final double[] rowBorders;

    public Palette(double[] columnBorders, double[] rowBorders) {
        this.columnBorders = columnBorders;
        this.rowBorders = rowBorders;
    }

    /** The graph's partition, or null when it has none. */
    public static Palette of(LayoutGraph graph) {
        DataProvider p = graph.getDataProvider(KEY);
        return p instanceof Palette ? (Palette) p : null;
    }

    /** The column at x, counted from 0; -1 before the first border. */
    public int columnAt(double x) {
        return indexOf(columnBorders, x);
    }

    /** The row at y, counted from 0; -1 above the first border. */
    public int rowAt(double y) {
        return indexOf(rowBorders, y);
    }

    private static int indexOf(double[] borders, double v) {
        int i = Arrays.binarySearch(borders, v);
        return i < 0 ? -i - 2 : i;
    }
}
