package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the edges of a paint pass that lie in the painted area, laid over a grid of square
 * cells, so that edge views can look up the other edges while they paint.
 */
public class Overlay {
    private final double cellSize;
    private int cellCount;
    private final List<EdgeView> views = new ArrayList<>();

    public Overlay(double cellSize) {
        this.cellSize = cellSize;
    }

    public void reset() {
        cellCount = 0;
        views.clear();
    }

    public void setBounds(double minX, double minY, double maxX, double maxY) {
        cellCount = (int) (Math.ceil((maxX - minX) / cellSize) * Math.ceil((maxY - minY) / cellSize));
    }

    public int getCellCount() {
        return cellCount;
    }

    public void add(EdgeView view) {
        views.add(view);
    }

    public List<EdgeView> getViews() {
        return views;
    }
}
