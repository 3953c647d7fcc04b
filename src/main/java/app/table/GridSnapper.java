package app.table;

/**
 * Snaps coordinates relative to an origin. A locked axis always returns the origin value on that
 * axis, whatever the input.
 */
class GridSnapper
{
  private boolean plainLocked;
  private boolean focusLocked;
  private app.geom.Point origin;
  private double step;
  private double offset;

  public GridSnapper(app.geom.Point paramPoint, boolean paramBoolean1, boolean paramBoolean2, double paramDouble1, double paramDouble2)
  {
    origin = paramPoint;
    plainLocked = paramBoolean1;
    focusLocked = paramBoolean2;
    step = paramDouble1;
    offset = paramDouble2;
  }

  public GridSnapper(app.geom.Point paramPoint, double paramDouble1, double paramDouble2) {
    this(paramPoint, false, false, paramDouble1, paramDouble2);
  }

  public boolean isFocusLocked() {
    return focusLocked;
  }

  public boolean isPlainLocked() {
    return plainLocked;
  }

  public double getStep() {
    return step;
  }

  public double getOffset() {
    return offset;
  }

  public app.geom.Point snapPoint(double paramDouble1, double paramDouble2) {
    return new app.geom.Point(snapX(paramDouble1), snapY(paramDouble2));
  }

  /**
   * The first argument is the grid spacing and must be non-zero, since zero gives NaN. A locked
   * axis that is off the grid reports the largest double. That way it never wins in
   * minSnapDistance and always wins in maxSnapDistance.
   */
  public app.geom.Offset snapDelta(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    double d1 = gridDelta(snapX(paramDouble2), paramDouble1);
    if ((isPlainLocked()) && (Math.abs(d1) > 0.0D))
      d1 = Double.MAX_VALUE;
    double d2 = gridDelta(snapY(paramDouble3), paramDouble1);
    if ((isFocusLocked()) && (Math.abs(d2) > 0.0D))
      d2 = Double.MAX_VALUE;
    return new app.geom.Offset(d1, d2);
  }

  public double maxSnapDistance(double paramDouble1, double paramDouble2, double paramDouble3) {
    app.geom.Offset localOffset = snapDelta(paramDouble1, paramDouble2, paramDouble3);
    return Math.max(Math.abs(localOffset.getDx()), Math.abs(localOffset.getDy()));
  }

  public double minSnapDistance(double paramDouble1, double paramDouble2, double paramDouble3) {
    app.geom.Offset localOffset = snapDelta(paramDouble1, paramDouble2, paramDouble3);
    return Math.min(Math.abs(localOffset.getDx()), Math.abs(localOffset.getDy()));
  }

  public final double snapX(double paramDouble)
  {
    if (isPlainLocked()) return origin.x;
    return origin.x + paramDouble;
  }

  public final double snapY(double paramDouble)
  {
    if (isFocusLocked()) return origin.y;
    return origin.y + paramDouble;
  }

  /**
   * Signed distance to the nearest grid multiple, with halves rounded up. Value 7 on grid 5 gives
   * -2, and value 8 gives +2.
   */
  private static double gridDelta(double paramDouble1, double paramDouble2)
  {
    return Math.floor(paramDouble1 / paramDouble2 + 0.5D) * paramDouble2 - paramDouble1;
  }
}
