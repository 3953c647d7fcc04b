package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A row or column of a table: it may hold nested rows or columns of its own kind. Its size (a
 * row's height, a column's width) includes its insets, which lie around its nested bands.
 */
abstract class Band<T extends Band<T>> {
    final Table table;
    private final List<T> owner;
    final List<T> children = new ArrayList<>();
    private boolean selected;
    double size = 100;
    double minimumSize = 20;
    private Insets insets = new Insets(0, 0, 0, 0);

    Band(Table table, List<T> owner) {
        this.table = table;
        this.owner = owner;
    }

    void resize(double size) {
        this.size = size;
        table.fitNode();
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        table.fitNode();
    }

    public int childCount() {
        return children.size();
    }

    public T getChild(int index) {
        return children.get(index);
    }

    public Collection<T> children() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Takes this band, with what it holds, out of its table or parent band. */
    public void remove() {
        owner.remove(this);
        table.fitNode();
    }

    /** Whether this band or one nested in it is the given one. */
    boolean holds(Object band) {
        if (band == this) {
            return true;
        }
        for (T child : children) {
            if (child.holds(band)) return true;
        }
        return false;
    }
}
