/*
 * Maps coordinates to positions relative to an origin point, pinning a locked axis to the origin's
 * coordinate, and measures how far such positions lie from the nearest multiple of a grid size. On
 * a locked axis, a nonzero delta becomes Double.MAX_VALUE, so maxSnapDistance reports it and
 * minSnapDistance takes the other axis.
 */
package app.table;

class GridSnapper
{
  private boolean xLocked;
  private boolean yLocked;
  private app.geom.Point origin;
  private double step;
  private double offset;

  public GridSnapper(app.geom.Point origin, boolean xLocked, boolean yLocked, double step, double offset)
  {
    this.origin = origin;
    this.xLocked = xLocked;
    this.yLocked = yLocked;
    this.step = step;
    this.offset = offset;
  }

  public GridSnapper(app.geom.Point origin, double step, double offset) {
    this(origin, false, false, step, offset);
  }

  public boolean isYLocked() {
    return yLocked;
  }

  public boolean isXLocked() {
    return xLocked;
  }

  public double getStep() {
    return step;
  }

  public double getOffset() {
    return offset;
  }

  public app.geom.Point snapPoint(double x, double y) {
    return new app.geom.Point(snapX(x), snapY(y));
  }

  public app.geom.Offset snapDelta(double grid, double x, double y)
  {
    double dx = gridDelta(snapX(x), grid);
    // A locked axis always maps to origin.x, so a nonzero delta there is replaced by MAX_VALUE.
    if ((isXLocked()) && (Math.abs(dx) > 0.0D))
      dx = Double.MAX_VALUE;
    double dy = gridDelta(snapY(y), grid);
    if ((isYLocked()) && (Math.abs(dy) > 0.0D))
      dy = Double.MAX_VALUE;
    return new app.geom.Offset(dx, dy);
  }

  public double maxSnapDistance(double grid, double x, double y) {
    app.geom.Offset delta = snapDelta(grid, x, y);
    return Math.max(Math.abs(delta.getDx()), Math.abs(delta.getDy()));
  }

  public double minSnapDistance(double grid, double x, double y) {
    app.geom.Offset delta = snapDelta(grid, x, y);
    return Math.min(Math.abs(delta.getDx()), Math.abs(delta.getDy()));
  }

  public final double snapX(double x)
  {
    // A locked axis ignores x; otherwise x is taken as an offset from the origin.
    if (isXLocked()) return origin.x;
    return origin.x + x;
  }

  public final double snapY(double y)
  {
    if (isYLocked()) return origin.y;
    return origin.y + y;
  }

  private static double gridDelta(double value, double grid)
  {
    // Rounds half up to the nearest multiple: value 7 with grid 5 gives floor(1.9)*5 - 7 = -2, and
    // value 8 gives floor(2.1)*5 - 8 = 2.
    return Math.floor(value / grid + 0.5D) * grid - value;
  }
}
