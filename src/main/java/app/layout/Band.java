package app.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A row or column of a table: it may hold nested rows or columns of its own kind.
 */
abstract class Band<T extends Band<T>> {
    private final List<T> owner;
    final List<T> children = new ArrayList<>();
    private boolean selected;

    Band(List<T> owner) {
        this.owner = owner;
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
