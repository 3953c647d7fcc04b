/*
 * Carries a graph, a label owner, an index, x and y coordinates and an active flag, all fixed at
 * construction; the graph serves as the event source and as getModel's result.
 */
package app.table;

import java.util.EventObject;

public class NodeEvent
  extends EventObject
{
  private final Graph graph;
  private final LabelOwner item;
  private final int index;
  private final double x;
  private final double y;
  private final boolean active;

  public NodeEvent(Graph graph, LabelOwner item, int index, double x, double y, boolean active)
  {
    // EventObject rejects a null source, so a null graph throws IllegalArgumentException.
    super(graph);
    this.graph = graph;
    this.item = item;
    this.index = index;
    this.x = x;
    this.y = y;
    this.active = active;
  }

  public Graph getModel()
  {
    return graph;
  }

  public LabelOwner getItem()
  {
    return item;
  }

  public int getIndex()
  {
    return index;
  }

  public double getX()
  {
    return x;
  }

  public double getY()
  {
    return y;
  }

  public boolean isActive()
  {
    return active;
  }

}
