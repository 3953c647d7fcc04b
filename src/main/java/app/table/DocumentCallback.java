package app.table;

import app.graph.Document2;

/**
 * Is told when something must let go of a graph.
 */
interface DocumentCallback {
    void detachView(Document2 graph);
}
