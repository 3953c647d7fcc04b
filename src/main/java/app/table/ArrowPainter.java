/*
 * Draws an arrowhead as two open quadratic curves that meet near the origin and point along the
 * positive x axis. It uses the arrow stroke and puts the caller's stroke back afterwards.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

class ArrowPainter implements Painter {
  ArrowPainter() {
    leftCurve.moveTo(-11,-5);
    leftCurve.quadTo(-4,-5,-1,0.25f);

    rightCurve.moveTo(-11,5);
    rightCurve.quadTo(-4,5,-1,-0.25f);
  }

  GeneralPath leftCurve = new GeneralPath(Path2D.WIND_NON_ZERO,3);
  GeneralPath rightCurve = new GeneralPath(Path2D.WIND_NON_ZERO,3);

  public Rectangle getBounds() {
    return null;
  }

  public void paint(Graphics2D gfx) {
    // Saving and restoring the stroke keeps the arrow stroke from leaking into later drawing on
    // the same Graphics2D.
    Stroke stroke = gfx.getStroke();
    gfx.setStroke(Strokes.ARROW_STROKE);
    gfx.draw(leftCurve);
    gfx.draw(rightCurve);
    gfx.setStroke(stroke);
  }

}
