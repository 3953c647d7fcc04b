/*
 * Single-method callback that draws an edge view's path onto a graphics context.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public interface PathRenderer
{
  void renderPath(EdgeView edgeView, Context context, GeneralPath path, Graphics2D g, boolean antiAlias);
}
