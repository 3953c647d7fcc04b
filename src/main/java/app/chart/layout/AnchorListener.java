package app.chart.layout;

import java.util.List;

/**
 * Hears of the cells of a partition: made with their items, removed, or changed.
 */
public interface AnchorListener {
    void fireItemsAdded(Anchor anchor, List items);

    void fireItemsRemoved(Anchor anchor);

    void fireItemsChanged(Anchor anchor);
}
