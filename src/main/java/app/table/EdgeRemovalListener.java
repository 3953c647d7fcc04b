package app.table;

/**
 * Calls back to the owner once an event of type 5 carries this exact edge as its data.
 */
class EdgeRemovalListener
  implements app.graph.GraphListener
{
  private final app.graph.Edge edge;
  private final EdgeWatcher owner;

  EdgeRemovalListener(EdgeWatcher paramWatcher, app.graph.Edge paramEdge)
  {
    owner = paramWatcher;
    edge = paramEdge;
  }

  public void onGraphEvent(app.graph.GraphEvent paramEvent)
  {
    if ((paramEvent.getType() == app.graph.GraphEvent.EDGE_REMOVAL) && (paramEvent.getData().equals(edge)))
    {
      EdgeWatcher.edgeRemoved(owner);
    }
  }
}
