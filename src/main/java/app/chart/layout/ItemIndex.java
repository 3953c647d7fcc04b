/*
 * Cuts the bounds into a grid of cells at every border of every item, clipped to the bounds, and
 * records for each cell the items whose box holds the cell's centre. Each rebuild makes fresh
 * Anchor objects and tells every listener of each new cell. The lookups then read the arrays by
 * column and row: items per cell, the cells of an item, cells touching a box, side neighbours and
 * the cell under a point. Before rebuild, or after clear, the arrays are empty, so the scans find
 * nothing and cellAt returns null.
 */
package app.chart.layout;

import app.geom.BoundsBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The cell partition: the bounds cut into columns and rows at every border of every item, so that
 * each cell lies wholly inside or wholly outside each item.
 */
public class ItemIndex implements ListenerHost {
    /**
     * rebuild walks a copy of this list, so a listener may add or remove listeners while being
     * told.
     */
    private final List<AnchorListener> listeners = new ArrayList<>();
    /**
     * Sorted, distinct cut coordinates; n of them bound n - 1 columns (or rows).
     */
    private double[] xs = new double[0];
    private double[] ys = new double[0];
    private Anchor[][] cells = new Anchor[0][0];
    private List[][] cellItems = new List[0][0];
    private BoundsBox bounds;

    public void addListener(AnchorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnchorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Cuts the bounds into cells around the items and tells the listeners of each cell: first that
     * it was made with its items, then that it changed.
     */
    public void rebuild(List items, BoundsBox bounds) {
        this.bounds = bounds;
        double x0 = bounds.getX();
        double y0 = bounds.getY();
        double x1 = x0 + bounds.getWidth();
        double y1 = y0 + bounds.getHeight();
        // The TreeSet sorts and drops duplicates, and the bounds' own edges are always cuts.
        // Example: bounds x 0..100 and one item at x 20..50 give xs {0, 20, 50, 100}, three
        // columns; an item at x 150..200 clips to 100 twice and adds no cut.
        TreeSet<Double> cx = new TreeSet<>(Arrays.asList(x0, x1));
        TreeSet<Double> cy = new TreeSet<>(Arrays.asList(y0, y1));
        for (Object o : items) {
            BoundsBox b = ((LayoutItem) o).getBounds();
            cx.add(Math.max(x0, Math.min(x1, b.getX())));
            cx.add(Math.max(x0, Math.min(x1, b.getX() + b.getWidth())));
            cy.add(Math.max(y0, Math.min(y1, b.getY())));
            cy.add(Math.max(y0, Math.min(y1, b.getY() + b.getHeight())));
        }
        xs = cx.stream().mapToDouble(Double::doubleValue).toArray();
        ys = cy.stream().mapToDouble(Double::doubleValue).toArray();
        // A bounds of zero width or height leaves one coordinate, hence no cells.
        cells = new Anchor[xs.length - 1][ys.length - 1];
        cellItems = new List[xs.length - 1][ys.length - 1];
        for (int i = 0; i < xs.length - 1; i++) {
            for (int j = 0; j < ys.length - 1; j++) {
                Anchor a = new Anchor(this, i, j, xs[i], ys[j], xs[i + 1], ys[j + 1]);
                List<Object> at = new ArrayList<>();
                for (Object o : items) {
                    BoundsBox b = ((LayoutItem) o).getBounds();
                    // No cut falls strictly inside a cell, so the centre test, inclusive on both
                    // sides, speaks for the whole cell.
                    if (b.getX() <= a.getCenterX() && a.getCenterX() <= b.getX() + b.getWidth()
                            && b.getY() <= a.getCenterY() && a.getCenterY() <= b.getY() + b.getHeight()) {
                        at.add(o);
                    }
                }
                cells[i][j] = a;
                cellItems[i][j] = at;
            }
        }
        for (Anchor[] column : cells) {
            for (Anchor a : column) {
                for (AnchorListener l : new ArrayList<>(listeners)) {
                    // Each listener hears added and then changed for one cell before the next
                    // listener does.
                    l.fireItemsAdded(a, cellItems[a.column][a.row]);
                    l.fireItemsChanged(a);
                }
            }
        }
    }

    public List getItems(Anchor anchor) {
        // Returns the stored list itself, not a copy.
        return cellItems[anchor.column][anchor.row];
    }

    /** The cells the item covers. */
    public List getCellsOf(LayoutItem item) {
        // Scans every cell, so its cost grows with the size of the grid.
        List<Anchor> result = new ArrayList<>();
        for (Anchor[] column : cells) {
            for (Anchor a : column) {
                if (getItems(a).contains(item)) {
                    result.add(a);
                }
            }
        }
        return result;
    }

    public List getCellsIn(BoundsBox box) {
        return query(box);
    }

    /** The cells inside the box or touching it. */
    public List query(BoundsBox box) {
        List<Anchor> result = new ArrayList<>();
        for (Anchor[] column : cells) {
            for (Anchor a : column) {
                // Inclusive tests: cells meeting the box only at an edge or corner are included.
                if (a.getMinX() <= box.getX() + box.getWidth() && box.getX() <= a.getMaxX()
                        && a.getMinY() <= box.getY() + box.getHeight() && box.getY() <= a.getMaxY()) {
                    result.add(a);
                }
            }
        }
        return result;
    }

    /** The cells sharing a side with the cell. */
    public List getNeighbours(Anchor anchor) {
        // Order is west, east, north, south; border cells get fewer.
        List<Anchor> result = new ArrayList<>(4);
        int i = anchor.column;
        int j = anchor.row;
        if (i > 0) result.add(cells[i - 1][j]);
        if (i < cells.length - 1) result.add(cells[i + 1][j]);
        if (j > 0) result.add(cells[i][j - 1]);
        if (j < cells[i].length - 1) result.add(cells[i][j + 1]);
        return result;
    }

    /** The cell containing the point, or null outside the bounds. */
    public Anchor cellAt(double x, double y) {
        // A miss returns -(insertion point) - 1, so -i - 2 picks the cut just below. With xs {0,
        // 20, 50, 100}: x = 30 gives -3, so column 1; x = 20 hits exactly, column 1, so a cut
        // belongs to the cell after it; x = 100 gives 3, capped to column 2; x = -5 gives -1, so
        // null.
        int i = Arrays.binarySearch(xs, x);
        int j = Arrays.binarySearch(ys, y);
        i = Math.min(i < 0 ? -i - 2 : i, xs.length - 2);
        j = Math.min(j < 0 ? -j - 2 : j, ys.length - 2);
        return i < 0 || j < 0 ? null : cells[i][j];
    }

    public BoundsBox getBounds() {
        return bounds;
    }

    /**
     * Listeners stay registered.
     */
    public void clear() {
        xs = new double[0];
        ys = new double[0];
        cells = new Anchor[0][0];
        cellItems = new List[0][0];
        bounds = null;
    }
}
