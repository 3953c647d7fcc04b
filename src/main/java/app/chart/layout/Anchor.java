/*
 * Holds one cell's fixed box, its column and row in the owning ItemIndex grid, a spacing solver
 * attached after construction and an open map of properties; width, height and centre are worked
 * out from the corners on each call.
 */
package app.chart.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * A cell of the partition: a box at a column and row of its {@link ItemIndex}, with its spacing
 * solver and its properties.
 */
public class Anchor {
    private final ItemIndex index;
    /**
     * Column and row index straight into ItemIndex's [column][row] arrays, which read them for
     * item and neighbour lookups.
     */
    final int column;
    final int row;
    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;
    /**
     * Starts null until setSolver is called.
     */
    private SpacingSolver solver;
    /**
     * A HashMap, so getProperty returns null for a key never set.
     */
    private final Map<Object, Object> properties = new HashMap<>();

    Anchor(ItemIndex index, int column, int row, double minX, double minY, double maxX, double maxY) {
        this.index = index;
        this.column = column;
        this.row = row;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public ItemIndex getIndex() {
        return index;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public double getCenterX() {
        return (minX + maxX) / 2;
    }

    public double getCenterY() {
        return (minY + maxY) / 2;
    }

    SpacingSolver getSolver() {
        return solver;
    }

    void setSolver(SpacingSolver solver) {
        this.solver = solver;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public String toString() {
        return "Anchor[" + column + "," + row + "]";
    }
}
