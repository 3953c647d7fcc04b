package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/* package */ final class ClosePathSegments
  extends PathSegment
{
  /**
   * A close segment has no coordinates; the transform and copy methods ignore their arguments and
   * always return its type, SEG_CLOSE (4).
   */
  public int getType()
  {
    return PathIterator.SEG_CLOSE;
  }

  int transformPoints(double[] dst, AffineTransform transform)
  {
    return PathIterator.SEG_CLOSE;
  }

  int transformPoints(float[] dst, AffineTransform transform)
  {
    return PathIterator.SEG_CLOSE;
  }

  public void appendTo(GeneralPath path)
  {
    path.closePath();
  }

  public int copyCoords(double[] coords)
  {
    return PathIterator.SEG_CLOSE;
  }

  public int copyCoords(float[] coords)
  {
    return PathIterator.SEG_CLOSE;
  }

}
