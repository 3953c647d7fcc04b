/*
 * Graph listener tied to one edge and one EdgeWatcher: when an edge-removal event arrives whose
 * data equals that edge, it calls EdgeWatcher.edgeRemoved with the owner.
 */
package app.table;

class EdgeRemovalListener
  implements app.graph.GraphListener
{
  private final app.graph.Edge edge;
  private final EdgeWatcher owner;

  EdgeRemovalListener(EdgeWatcher owner, app.graph.Edge edge)
  {
    this.owner = owner;
    this.edge = edge;
  }

  public void onGraphEvent(app.graph.GraphEvent event)
  {
    if ((event.getType() == app.graph.GraphEvent.EDGE_REMOVAL) && (event.getData().equals(edge)))
    {
      EdgeWatcher.edgeRemoved(owner);
    }
  }
}
