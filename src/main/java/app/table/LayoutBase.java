package app.table;

import app.graph.Document2;

/**
 * The base of item sets: it remembers the graph the items come from.
 */
abstract class LayoutBase implements Layout {
    final Document2 sourceGraph;

    LayoutBase(Document2 sourceGraph) {
        this.sourceGraph = sourceGraph;
    }
}
