package app.table;

/**
 * A view that fits itself to what it holds.
 */
public interface GroupItem extends RenderItem {
    void adjustToChildren();
}
