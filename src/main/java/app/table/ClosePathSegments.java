package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/* package */ final class ClosePathSegments
  extends PathSegment
{
  /**
   * A close segment has no coordinates; the transform and count methods ignore their arguments and
   * always report 4.
   */
  public int segmentType()
  {
    return PathIterator.SEG_CLOSE;
  }

  int transformPoints(double[] dst, AffineTransform transform)
  {
    return 4;
  }

  int transformPoints(float[] dst, AffineTransform transform)
  {
    return 4;
  }

  public void closePath(GeneralPath path)
  {
    path.closePath();
  }

  public int coordCount(double[] coords)
  {
    return 4;
  }

  public int coordCountFloat(float[] coords)
  {
    return 4;
  }

}
