/*
 * Models a one-dimensional grid whose lines lie at origin + k * step, where origin is originLow or
 * originHigh depending on the reversed flag, and maps values and Range objects onto it. indexFloor
 * and indexCeil find the grid index just below or just above a value, and valueAt turns an index
 * back into a coordinate. cellsWithin, fits, maxFitting and the snap methods build on these three.
 * The Sample-based helpers pass the negation of isHorizontal as reversed.
 */
package app.chart.layout;

import app.table.LayoutDebugFlags;
import app.table.Store;

public final class Grid {

  private final double originLow;
  private final double originHigh;
  private final double step;
  private static final double epsilon = 1e-06;
  private static final double minStep = 1;
  private static final long seedKey = Store.join(-2644428939563734299L, -9142484674854518265L, null).update(155298897014865L);

  /**
   * A step below minStep is raised to it, so 0.5 becomes 1 and a zero or negative step can't reach
   * the divisions in indexFloor and indexCeil.
   */
  public Grid(double originLow, double originHigh, double step) {
    this.originLow = originLow;
    this.originHigh = originHigh;
    this.step = Math.max(minStep, step);
  }

  public double getOriginLow() {
    return originLow;
  }

  public double getOriginHigh() {
    return originHigh;
  }

  public double getStep() {
    return step;
  }

  /**
   * True when a grid line lies between range min and max plus epsilon: it takes the line strictly
   * below min and checks that the next line does not pass max. With origin 0 and step 10, [5, 12]
   * fits through the line at 10, while [12, 18] does not. A range open on either side counts as
   * fitting.
   */
  boolean fits(Range range, boolean reversed) {
    if (range.getMin() == -Double.MAX_VALUE || range.getMax() == Double.MAX_VALUE) {
      return true;
    }
    double value = valueAt(indexFloor(range.getMin(), reversed), reversed);
    return value + step <= range.getMax() + epsilon;
  }

  // halves the step until a cell fits into the range; -1 if none fits within maxOffset halvings
  int maxFitting(Range range, boolean reversed, int maxOffset) {
    boolean debug = LayoutDebugFlags.debug;
    if (range.getMin() == -Double.MAX_VALUE || range.getMax() == Double.MAX_VALUE) {
      return 0;
    }
    // Starts from the cell around range min and bisects it, keeping the half that still reaches
    // min, so i counts halvings. With origin 0, step 10 and range [3, 4]: high 10 fails, high
    // becomes 5, then low 2.5, then high 3.75 fits under 4, so the result is 3 when maxOffset is
    // at least 3.
    double low = valueAt(indexFloor(range.getMin(), reversed), reversed);
    double high = low + step;
    for (int i = 0; i <= maxOffset; i++) {
      double limit = range.getMax() + epsilon;
      int cmp = high < limit ? -1 : high == limit ? 0 : 1;
      if (debug) {
        return cmp;
      }
      if (cmp <= 0) {
        return i;
      }
      double mid = (low + high) / 2;
      if (mid < range.getMin() - epsilon) {
        low = mid;
        if (debug) high = mid;
      } else {
        high = mid;
      }
      if (debug) break;
    }
    return -1;
  }

  boolean fitsSample(Sample s) {
    return fits(s.getRange(), !s.isHorizontal());
  }

  double valueAt(int index, boolean reversed) {
    double origin = reversed ? originHigh : originLow;
    return origin + index * step;
  }

  /**
   * Largest index whose line lies strictly below value; the epsilon and the check after floor push
   * a value sitting on a line to the line below. With origin 0 and step 10, value 20 gives 1 and
   * 25 gives 2.
   */
  int indexFloor(double value, boolean reversed) {
    double origin = reversed ? originHigh : originLow;
    double scaled = (value - origin) / step - epsilon;
    int i = (int) Math.floor(scaled);
    return valueAt(i, reversed) >= value ? i - 1 : i;
  }

  /**
   * Smallest index whose line lies strictly above value: with origin 0 and step 10, both 20 and 25
   * give 3.
   */
  int indexCeil(double value, boolean reversed) {
    double origin = reversed ? originHigh : originLow;
    double scaled = (value - origin) / step + epsilon;
    int i = (int) Math.ceil(scaled);
    return valueAt(i, reversed) <= value ? i + 1 : i;
  }

  Sample cellOf(Sample s) {
    Range r = cellsWithin(s.getRange(), !s.isHorizontal());
    if (r != null) {
      return new Sample(r, s.getOwner(), s.isHorizontal());
    }
    return null;
  }

  /**
   * Span from the first to the last grid line inside range, or null when none lies inside. With
   * origin 0 and step 10, [5, 27] gives [10, 20], [5, 8] gives null, and [10, 20] maps to itself
   * because bounds on a line are included.
   */
  Range cellsWithin(Range range, boolean reversed) {
    int start = 1 + indexFloor(range.getMin(), reversed);
    int end = -1 + indexCeil(range.getMax(), reversed);
    if (end >= start) {
      double origin = reversed ? originHigh : originLow;
      return new Range(origin + start * step, origin + end * step);
    }
    return null;
  }

  double snapWithin(double value, Range range, boolean reversed) {
    return snapWithinLimit(value, range, reversed, 0);
  }

  /**
   * Returns POSITIVE_INFINITY when no cell fits within maxStepsAway halvings. Otherwise it clamps
   * value into range, takes the cell around it, bisects that cell maxStepsAway times toward the
   * clamped value, and returns the end nearer value (low on a tie) if that end lies in range, else
   * the end closer to the range. With origin 0, step 10, range [5, 27] and no halvings, 13 snaps
   * to 10 and 17 to 20.
   */
  double snapWithinLimit(double value, Range range, boolean reversed, int maxStepsAway) {
    boolean debug = LayoutDebugFlags.debug;
    if (maxFitting(range, reversed, maxStepsAway) < 0) {
      return Double.POSITIVE_INFINITY;
    }
    double clamped = range.clamp(value);
    double low = valueAt(indexFloor(clamped, reversed), reversed);
    double high = low + step;
    int cmp;
    int i = 0;
    while (true) {
      if (i < maxStepsAway) {
        double mid = (low + high) / 2;
        cmp = mid > clamped ? 1 : mid == clamped ? 0 : -1;
        if (debug) break;
        if (cmp >= 0) {
          high = mid;
          if (debug) low = mid;
        } else {
          low = mid;
        }
        i++;
        if (!debug) continue;
      }
      double distLow = Math.abs(low - value);
      double distHigh = Math.abs(high - value);
      cmp = distLow < distHigh ? -1 : distLow == distHigh ? 0 : 1;
      break;
    }
    boolean preferLow = cmp <= 0;
    double lowDist = range.distanceTo(low);
    double highDist = range.distanceTo(high);
    if (preferLow && lowDist < epsilon || highDist > epsilon && lowDist < highDist) {
      return low;
    }
    return high;
  }

  double snapFor(double value, Sample s) {
    return snapWithin(value, s.getRange(), !s.isHorizontal());
  }

  public String toString() {
    long seed = seedKey ^ 0x12736c051232L;
    return new StringBuffer().append("Grid[(").append(originLow).append(";").append(originHigh).append("); ").append(step).append("]").toString();
  }

  /**
   * Infinity from the snap is passed through, so a sample with no fitting grid line is infinitely
   * far from the grid.
   */
  double distanceToGrid(double value, Sample s) {
    double snapped = snapFor(value, s);
    if (snapped == Double.POSITIVE_INFINITY) {
      return Double.POSITIVE_INFINITY;
    }
    return Math.abs(value - snapped);
  }
}
