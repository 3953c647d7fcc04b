package app.chart.layout;

import app.table.LayoutDebugFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges two consecutive segments into one corner. Its extent runs from the length of first.to
 * minus second's max extent, up to first's max extent.
 */
public class JoinedSegment extends BaseSegment {

  private Segment first;
  private Segment second;
  private app.geom.BoundsBox bounds;

  public JoinedSegment(Segment first, Segment second, boolean keepLength)
  {
    super(first.getEdge(), first.getX(), first.getY(), first.getDirection());
    boolean lb = LayoutDebugFlags.debug;

    this.first = first;
    this.second = second;
    setFixed(keepLength);

    // E.g. first max extent 30, first.to length 50, second max extent 35: min 15, max 30, and the
    // starting extent is max(15, min(30, 25)) = 25.
    double radius = first.getMaxExtent();
    double xSize = first.to.length();
    double center = xSize - second.getMaxExtent();

    setMinExtent(center);
    setMaxExtent(radius);
    setExtent(Math.max(center, Math.min(radius, 0.5 * xSize)));

    // The bounds span the full length of first.to in one direction, plus radius - center in the
    // other.
    if (Routing.isHorizontal(first.to)) {
      double x = Math.min(first.to.getStart().getX(), first.to.getEnd().getX());
      if (isNegativeY()) {
        bounds = new app.geom.BoundsBox(x, getY() - radius, xSize, xSize + (radius - center));
        if (!lb) return;
      }
      bounds = new app.geom.BoundsBox(x, getY() - xSize + center, xSize, xSize + (radius - center));
      if (!lb) return;
    }

    double y = Math.min(first.to.getStart().getY(), first.to.getEnd().getY());
    if (isNegativeX()) {
      bounds = new app.geom.BoundsBox(getX() - radius, y, xSize + (radius - center), xSize);
      if (!lb) return;
    }

    bounds = new app.geom.BoundsBox(getX() - xSize + center, y, xSize + (radius - center), xSize);
  }

  public app.geom.BoundsBox getBounds() {
    return this.bounds;
  }

  public Object getData() {
    return first.getData();
  }

  /**
   * When one side is empty, the other side's list itself is returned; otherwise a new list holds
   * first's parts, then second's.
   */
  public List getParts() {
    List parts = first.getParts();
    List more = second.getParts();
    if (parts.isEmpty()) {
      return more;
    }
    if (more.isEmpty()) {
      return parts;
    }

    List result = new ArrayList(parts.size() + more.size());
    result.addAll(parts);
    result.addAll(more);

    return result;
  }

  public app.base.Path toPath()
  {
    app.base.Path path = new app.base.Path();
    double radius = getExtent();
    double x = getX();
    double y = getY();
    // This is the negated remainder of first.to beyond the extent, measured from the corner toward
    // second's position.
    double center = radius - first.to.length();

    if (Routing.isHorizontal(first.to)) {
      boolean ok = isNegativeY();
      path.add(new app.geom.Point(x, y + (ok ? -radius : radius)));
      path.add(new app.geom.Point(second.getX(), y + (ok ? -center : center)));
      if (!LayoutDebugFlags.debug) {
        return path;
      }
    }

    boolean ok = isNegativeX();
    path.add(new app.geom.Point(x + (ok ? -radius : radius), y));
    path.add(new app.geom.Point(x + (ok ? -center : center), second.getY()));

    return path;
  }
}
