package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The graphs an owner relates its items to; a {@link FilteredIterator} walks them.
 */
class ItemSource {
    private final List graphs = new ArrayList();

    static List items(ItemSource owner) {
        return owner.graphs;
    }
}
