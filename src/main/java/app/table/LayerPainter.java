/*
 * Paints an owner's layers by building a fresh painter from each of the owner's layer factories at
 * the owner's origin plus its offset. Nothing is cached, so paint and getBounds each rebuild every
 * layer.
 */
package app.table;

import app.geom.Point;
import app.geom.Rectangles;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class LayerPainter
  implements Painter
{
  private final LayerOwner owner;

  LayerPainter(LayerOwner owner)
  {
    this.owner = owner;
  }

  public void paint(final Graphics2D g)
  {
    // The owner's color is set before the visibility check, so g's color changes even when nothing
    // is painted.
    g.setColor(LayerOwner.color(owner));
    if (LayerOwner.layers(owner) != null && LayerOwner.isVisible(owner))
    {
      Point origin = new Point(//
          (LayerOwner.origin(owner).x + LayerOwner.offsetX(owner)), //
          (LayerOwner.origin(owner).y + LayerOwner.offsetY(owner)));
      for (int i = 0; i < LayerOwner.layers(owner).size(); i++)
      {
        LayerFactory factory = LayerOwner.layers(owner).get(i);
        Painter layer = factory.create(owner, origin);
        layer.paint(g);
      }
    }
  }

  public Rectangle getBounds()
  {
    // An empty rectangle with width and height -1; it is returned unchanged when there are no
    // layers or the owner is hidden.
    Rectangle bounds = new Rectangle(0, 0, -1, -1);
    if (LayerOwner.layers(owner) != null && LayerOwner.isVisible(owner))
    {
      Point origin = new Point(//
          (LayerOwner.origin(owner).x + LayerOwner.offsetX(owner)), //
          (LayerOwner.origin(owner).y + LayerOwner.offsetY(owner)));
      for (int i = 0; i < LayerOwner.layers(owner).size(); i++)
      {
        LayerFactory factory = LayerOwner.layers(owner).get(i);
        Painter layer = factory.create(owner, origin);
        Rectangles.union(layer.getBounds(), bounds, bounds);
      }
    }
    return bounds;
  }

}
