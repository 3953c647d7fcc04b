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
    this.pending = source.getEdges();
    pending.reset();
  }

  // returns true once the cursor is exhausted
  public boolean hasNext()
  {
    // The loop stops as soon as model.pending fills, so a call can return false with the cursor
    // still valid.
    while (pending.valid() && model.pending.isEmpty())
    {
      Edge edge = pending.edge();
      Node parent = model.view.parentOf(edge.getSource());
      // An edge is visited when its source's parent is the root or collapsed, or when the edge is
      // pinned.
      if (parent == GraphModel.getRoot(model)
          || !(model.expanded.get(parent.index()))
          || edge.isPinned())
      {
        model.visit(edge);
      }
      pending.prev();
    }
    return !pending.valid();
  }

}
