/*
 * Merges two consecutive segments into one segment placed at the first one's edge, position and
 * direction. Its extent ranges from first.to's length minus second's max extent up to first's max
 * extent, and starts at half of first.to's length clamped into that interval. Data comes from the
 * first segment, parts from both, and toPath emits the point at the extent and the point on
 * second's coordinate.
 */
package app.chart.layout;

import app.table.LayoutDebugFlags;

import java.util.ArrayList;
import java.util.List;

public class JoinedSegment extends BaseSegment {

  private Segment first;
  private Segment second;
  private app.geom.BoundsBox bounds;

  public JoinedSegment(Segment first, Segment second, boolean keepLength)
  {
    super(first.getEdge(), first.getX(), first.getY(), first.getDirection());
    boolean debug = LayoutDebugFlags.debug;

    this.first = first;
    this.second = second;
    setFixed(keepLength);

    double maxExtent = first.getMaxExtent();
    double length = first.to.length();
    double minExtent = length - second.getMaxExtent();

    setMinExtent(minExtent);
    setMaxExtent(maxExtent);
    // With first.to length 40, first max extent 30 and second max extent 15, the bounds are 25 and
    // 30 and the start value 20 is raised to 25.
    setExtent(Math.max(minExtent, Math.min(maxExtent, 0.5 * length)));

    // The bounds span the full length of first.to in one direction, plus maxExtent - minExtent in
    // the other.
    if (Routing.isHorizontal(first.to)) {
      double x = Math.min(first.to.getStart().getX(), first.to.getEnd().getX());
      // Negative Y puts the box's top maxExtent above y; otherwise the top sits at y - length +
      // minExtent.
      if (isNegativeY()) {
        bounds = new app.geom.BoundsBox(x, getY() - maxExtent, length, length + (maxExtent - minExtent));
        if (!debug) return;
      }
      bounds = new app.geom.BoundsBox(x, getY() - length + minExtent, length, length + (maxExtent - minExtent));
      if (!debug) return;
    }

    double y = Math.min(first.to.getStart().getY(), first.to.getEnd().getY());
    // Same rule along x: negative X starts the box maxExtent left of x, otherwise at x - length +
    // minExtent.
    if (isNegativeX()) {
      bounds = new app.geom.BoundsBox(getX() - maxExtent, y, length + (maxExtent - minExtent), length);
      if (!debug) return;
    }

    bounds = new app.geom.BoundsBox(getX() - length + minExtent, y, length + (maxExtent - minExtent), length);
  }

  public app.geom.BoundsBox getBounds() {
    return this.bounds;
  }

  public Object getData() {
    return first.getData();
  }

  public List getParts() {
    List parts = first.getParts();
    List more = second.getParts();
    // When one side is empty the other list is returned as is rather than copied; otherwise a new
    // list holds first's parts before second's.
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
    double extent = getExtent();
    double x = getX();
    double y = getY();
    // remainder is the extent beyond first.to's length, negative while the extent is shorter: with
    // extent 25 and length 40 it is -15, so for a horizontal first.to and non-negative Y the
    // second point sits at y - 15 on second's x.
    double remainder = extent - first.to.length();

    if (Routing.isHorizontal(first.to)) {
      boolean negative = isNegativeY();
      path.add(new app.geom.Point(x, y + (negative ? -extent : extent)));
      path.add(new app.geom.Point(second.getX(), y + (negative ? -remainder : remainder)));
      if (!LayoutDebugFlags.debug) {
        return path;
      }
    }

    boolean negative = isNegativeX();
    path.add(new app.geom.Point(x + (negative ? -extent : extent), y));
    path.add(new app.geom.Point(x + (negative ? -remainder : remainder), second.getY()));

    return path;
  }
}
