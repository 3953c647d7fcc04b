/*
 * Walks a node's edges from last to first and hands model.visit each edge whose source lies at the
 * root or under a collapsed parent, or that is pinned. The walk pauses whenever model.pending is
 * non-empty.
 */
package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

final class PendingEdgeIterator
  implements NodeIterator
{
  private final EdgeCursor pending;
  private final GraphModel model;

  PendingEdgeIterator(GraphModel model, Node source)
  {
    this.model = model;
    this.pending = source.edges();
    pending.toLast();
  }

  // returns true once the cursor is exhausted
  public boolean hasNext()
  {
    // The cursor is a field, so each call resumes where the previous one stopped.
    while (pending.ok() && model.pending.isEmpty())
    {
      Edge edge = pending.edge();
      Node parent = model.hierarchy.getParent(edge.sourceNode());
      if (parent == GraphModel.getRoot(model)
          || !(model.expanded.get(parent.index()))
          || model.pinned.get(edge.index()))
      {
        model.visit(edge);
      }
      pending.previous();
    }
    return !pending.ok();
  }

}
