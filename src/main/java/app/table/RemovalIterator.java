/*
 * Walks a node's outgoing edges, passing to traversal.process each edge whose target is the root,
 * already visited, or whose edge is flagged forced. A hasNext call stops early when the traversal
 * has pending work and resumes from the same cursor position next time.
 */
package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

final class RemovalIterator implements NodeIterator {
    private final EdgeCursor cursor;
    private final Traversal traversal;
    
    RemovalIterator(Traversal traversal, Node n) {
        this.traversal = traversal;
        cursor = n.outEdges();
    }
    
    // Processes edges while nothing is pending; true once all edges are consumed.
    public boolean hasNext() {
        
        while (cursor.ok() && traversal.pending.isEmpty()) {

            Edge e = cursor.current();
            Node m = e.targetNode();

            if (m == Traversal.getRoot(traversal)
                    || traversal.visited.get(m.index())
                    || traversal.forced.get(e.index())) {
                traversal.process(e);
            }

            cursor.next();
        }
            
        // False means edges remain but pending work halted the walk.
        return !cursor.ok();
    }
    
}
