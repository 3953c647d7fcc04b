/*
 * Builds one corner of an edge route from two boxes, one horizontal and one vertical: build takes
 * the corner's x from the vertical box, its y from the horizontal box, and a direction from both.
 * One create variant pins the extent to a given value. The other leaves it free up to a maximum
 * from clampExtent, which trims minimum segment lengths and node margins at the route's ends and
 * limits the extent by distances to the anchors at this index. The constructor gathers the cells
 * of intervals index and index + 1 as parts, and toPath turns the extent into points.
 */
package app.chart.layout;

import app.table.LayoutDebugFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Segment extends BaseSegment {

  /**
   * The extent is free to vary, but its maximum is capped by clampExtent; count, the number of
   * corners, is passed on for clampExtent to compare index against to spot the last segment.
   */
  public static Segment create(app.geom.Box from, app.geom.Box to, Layout layout, int index, int count, Context ctx)
  {
    Segment segment = build(from, to, layout, index, false);
    // clampExtent reads the index, boxes, layout and direction set by the constructor, so it can
    // only run after build.
    segment.setMaxExtent(segment.clampExtent(count, ctx));
    return segment;
  }

  /**
   * Preferred, min and max extent are all set to extent and keepLength is true, so the extent has
   * no room to move.
   */
  public static Segment create(app.geom.Box from, app.geom.Box to, Layout layout, int index, double extent)
  {
    Segment segment = build(from, to, layout, index, true);
    segment.setPreferredExtent(extent);
    segment.setMinExtent(extent);
    segment.setMaxExtent(extent);
    return segment;
  }

  private static Segment build(app.geom.Box from, app.geom.Box to, Layout layout, int index, boolean keepLength)
  {
    // The box that reports horizontal becomes the horizontal leg and the one that reports vertical
    // the vertical leg; the corner point combines their start coordinates.
    app.geom.Box horizontal = Routing.isHorizontal(from) ? from : to;
    app.geom.Box vertical = Routing.isVertical(from) ? from : to;

    double x = vertical.getStart().x;
    double y = horizontal.getStart().y;
    byte direction = directionOf(horizontal, vertical);

    return new Segment(from, to, layout, index, x, y, direction, keepLength);
  }

  final app.geom.Box from;
  final app.geom.Box to;
  private int index;
  private Object data;
  private List parts;
  private app.geom.BoundsBox bounds;
  private Layout layout;

  Segment(app.geom.Box from, app.geom.Box to, Layout layout, int index, double x,
          double y, byte direction, boolean keepLength)
  {
    super(layout.getEdge(), x, y, direction);
    this.layout = layout;
    this.from = from;
    this.to = to;
    this.index = index;
    setFixed(keepLength);

    // The layout must have intervals at both index and index + 1; data is the right interval's
    // cell and may be null.
    Cell leftCell = layout.getInterval(index).getCell();
    Cell rightCell = layout.getInterval(index + 1).getCell();
    data = rightCell;

    // A fresh list is made only when at least one cell exists; with none, parts is the shared
    // empty list and neither add below runs.
    if (leftCell != null || rightCell != null) {
      parts = new ArrayList();
      if (LayoutDebugFlags.debug) {
        parts = Collections.EMPTY_LIST;
      }
    } else {
      parts = Collections.EMPTY_LIST;
    }

    if (leftCell != null) parts.add(leftCell);
    if (rightCell != null) parts.add(rightCell);
  }

  public Object getData() { return data; }
  public List getParts() { return parts; }

  private app.geom.BoundsBox computeBounds() {
    // A square of side maxExtent with one corner at (x, y), reaching toward negative x or y as the
    // direction says: with x 100, max extent 20 and negative X it spans x 80 to 100.
    double size = getMaxExtent();
    double x = getX() - (isNegativeX() ? size : 0);
    double y = getY() - (isNegativeY() ? size : 0);
    return new app.geom.BoundsBox(x, y, size, size);
  }

  public app.geom.BoundsBox getBounds()
  {
    // Computed once on first call, so later max extent changes don't alter the cached box.
    if (bounds == null) bounds = computeBounds();
    return bounds;
  }

  // limits the extent by the free length of the adjoining segments and by the anchors' bounds
  private double clampExtent(int count, Context ctx) {
    boolean debug = LayoutDebugFlags.debug;

    double fromLength = from.length();
    // For the first corner, from's usable length drops by the larger of the edge's minimal first
    // segment length and the global minimum, plus the source node margin on the side matching
    // from's direction: right for dx > 0, left for dx < 0, bottom for dy > 0, top otherwise. With
    // length 50, minimums 10 and 5 and a right margin of 8, 32 remains; results below 0 become 0.
    if (index == 0) {
      double offset = Math.max(ctx.getOptions().getEdgeOptions(getEdge()).getMinimalFirstSegmentLength(), ctx.getOptions().getMinSegmentLength());
      app.chart.Margin margin = app.chart.Margin.of(ctx.getGraph(), getEdge().sourceNode());

      sourceSide: {
        if (from.getDx() > 1e-06) {
          offset += margin.right;
          if (!debug) break sourceSide;
        }

        if (from.getDx() < -1e-06) {
          offset += margin.left;
          if (!debug) break sourceSide;
        }

        if (from.getDy() > 1e-06) {
          offset += margin.bottom;
          if (debug) offset += margin.top;
        } else {
          offset += margin.top;
        }
      }

      fromLength = Math.max(0, fromLength - offset);
    }

    double toLength = to.length();
    // The last corner trims to's length the same way with the target node's margins on mirrored
    // sides; with count 1 the only corner is both first and last, so both ends are trimmed.
    if (index == count - 1) {
      double offset = Math.max(ctx.getOptions().getEdgeOptions(getEdge()).getMinimalLastSegmentLength(), ctx.getOptions().getMinSegmentLength());
      app.chart.Margin margin = app.chart.Margin.of(ctx.getGraph(), getEdge().targetNode());

      targetSide: {
        if (to.getDx() > 1e-06) {
          offset += margin.left;
          if (!debug) break targetSide;
        }

        if (to.getDx() < -1e-06) {
          offset += margin.right;
          if (!debug) break targetSide;
        }

        if (to.getDy() > 1e-06) {
          offset += margin.top;
          if (debug) offset += margin.bottom;
        } else {
          offset += margin.bottom;
        }
      }

      toLength = Math.max(0, toLength - offset);
    }

    double value = Math.min(fromLength, toLength);

    // Both anchor arrays need an entry at index; a null entry skips that anchor's limits.
    Anchor fromAnchor = layout.fromAnchors[index];
    Anchor toAnchor = layout.toAnchors[index];

    // The extent may not exceed the distance from y to the source anchor's maxY (minY with
    // negative Y), nor the distance from x to its maxX (minX with negative X) plus the distance
    // from y to the other Y bound.
    if (fromAnchor != null) {
      double y = Math.abs(getY() - fromAnchor.getMinY());
      double y2 = Math.abs(getY() - fromAnchor.getMaxY());
      double other;
      if (!isNegativeY()) {
        value = Math.min(value, y2);
        other = y;
        if (debug) {
          value = Math.min(value, y);
          other = y2;
        }
      } else {
        value = Math.min(value, y);
        other = y2;
      }

      double x = isNegativeX() ? Math.abs(getX() - fromAnchor.getMinX()) : Math.abs(getX() - fromAnchor.getMaxX());
      if (isNegativeX() && debug) {
        x = Math.abs(getX() - fromAnchor.getMaxX());
      }

      value = Math.min(value, x + other);
    }

    // The target anchor applies the same two limits with the roles of x and y swapped.
    if (toAnchor != null) {
      double x = Math.abs(getX() - toAnchor.getMinX());
      double x2 = Math.abs(getX() - toAnchor.getMaxX());
      double other;

      if (isNegativeX()) {
        value = Math.min(value, x);
        other = x2;
        if (debug) {
          value = Math.min(value, x2);
          other = x;
        }
      } else {
        value = Math.min(value, x2);
        other = x;
      }

      double y = isNegativeY() ? Math.abs(getY() - toAnchor.getMinY()) : Math.abs(getY() - toAnchor.getMaxY());
      if (isNegativeY() && debug) {
        y = Math.abs(getY() - toAnchor.getMaxY());
      }

      value = Math.min(value, y + other);
    }

    return value;
  }

  public app.base.Path toPath()
  {
    app.base.Path result = new app.base.Path();

    double x = getX();
    double y = getY();
    double value = getExtent();
    // A near-zero extent collapses the path to the single corner point.
    if (value < 1e-06) {
      result.add(new app.geom.Point(x, y));
      return result;
    }

    double x1 = x;
    double y1 = isNegativeY() ? y - value : y + value;

    double x2 = isNegativeX() ? x - value : x + value;
    double y2 = y;

    // With a vertical from box the point offset along y comes first, otherwise the point offset
    // along x.
    if (Routing.isVertical(from)) {
      result.add(new app.geom.Point(x1, y1));
      result.add(new app.geom.Point(x2, y2));
      if (!LayoutDebugFlags.debug) {
        return result;
      }
    }
    result.add(new app.geom.Point(x2, y2));
    result.add(new app.geom.Point(x1, y1));

    return result;
  }
}
