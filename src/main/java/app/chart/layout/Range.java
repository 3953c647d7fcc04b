/*
 * Immutable closed interval of doubles; the constructor swaps reversed arguments, so min is never
 * above max for non-NaN input. It offers membership, distance, gap, clamp and tolerance-based
 * comparisons, plus static helpers that combine ranges or build a box from an x and a y range.
 * equals treats 0.0 and -0.0 as different and NaN as equal to itself. hashCode maps both zeros to
 * 0, so equal ranges still hash alike.
 */
package app.chart.layout;

import app.table.Store;

public class Range {

  private final double min;
  private final double max;
  private static final long seedKey = Store.join(-981381951457319945L, -213695742562652884L, null).update(77407556387298L);

  public Range(double min, double max) {
    this.min = Math.min(min, max);
    this.max = Math.max(min, max);
  }

  public double getMin() { return min; }

  public double getMax() { return max; }

  public double center() { return 0.5 * (min + max); }

  public boolean contains(double value) {
    return value >= min && value <= max;
  }

  public double length() {
    return max - min;
  }

  public boolean covers(Range r) {
    return overlapsWithin(r, 0);
  }

  /**
   * True when the ranges overlap by at least eps at each end: [0, 10] and [9, 20] pass with eps 1
   * but not with eps 2. With eps 0, as covers uses, touching ranges count.
   */
  public boolean overlapsWithin(Range r, double eps) {
    return min + eps <= r.max && max - eps >= r.min;
  }

  public double distanceTo(double value) {
    if (value < min) {
      return min - value;
    }
    if (value > max) {
      return value - max;
    }
    return 0;
  }

  public double gapTo(Range r) {
    if (max < r.min) return r.min - max;
    if (min > r.max) return min - r.max;
    return 0;
  }

  public boolean enclosesWithTolerance(Range r) {
    return this.encloses(r, 1e-06);
  }

  /**
   * True when this range lies inside r widened by eps at both ends: [1, 3] inside [0, 3] holds,
   * [0, 4] against [1, 3] does not.
   */
  public boolean encloses(Range r, double eps) {
    return r.min - eps <= min && r.max + eps >= max;
  }

  public double clamp(double value) {
    if (value < min) {
      return min;
    }
    if (value > max) {
      return max;
    }
    return value;
  }

  public boolean isBefore(Range r) { return max < r.min; }

  public boolean isAfter(Range r) { return min > r.max; }

  public String toString() {
    long seed = seedKey ^ 0x8d037db6b20L;
    return new StringBuffer().append("[").append(min).append(", ").append(max).append("]").toString();
  }

  /**
   * Compares both ends with r's within 1e-06: [0, 5] and [1, 6] give false.
   */
  public boolean overlaps(Range r) {
    return nearlyEquals(r, 1e-06);
  }

  public boolean nearlyEquals(Range r, double eps) {
    return Math.abs(min - r.min) < eps && Math.abs(max - r.max) < eps;
  }

  /**
   * Touching ranges give a zero-length result, so [0, 5] and [5, 9] give [5, 5]; disjoint ones
   * give null.
   */
  public static Range intersect(Range r1, Range r2) {
    if (!r1.covers(r2)) return null;
    return new Range(Math.max(r1.min, r2.min), Math.min(r1.max, r2.max));
  }

  public static Range union(Range r1, Range r2) {
    return new Range(Math.min(r1.min, r2.min), Math.max(r1.max, r2.max));
  }

  public static Range extend(Range r1, double point) {
    return new Range(Math.min(r1.min, point), Math.max(r1.max, point));
  }

  /**
   * Yields the gap between two ranges: [0, 2] and [5, 9] give [2, 5], touching ones a zero-length
   * range, overlapping ones null.
   */
  public static Range overlapSpan(Range r1, Range r2) {
    double min = Math.min(r1.max, r2.max);
    double max = Math.max(r1.min, r2.min);
    if (min > max) return null;
    return new Range(min, max);
  }

  public static app.geom.BoundsBox toRect(Range x, Range y) {
    return new app.geom.BoundsBox(x.min, y.min, x.length(), y.length());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Range range = (Range) o;

    if (compareDouble(range.max, max) != 0) return false;
    if (compareDouble(range.min, min) != 0) return false;

    return true;
  }

  public int hashCode() {
    long temp;
    temp = min != +0.0d ? Double.doubleToLongBits(min) : 0L;
    int result = (int) (temp ^ (temp >>> 32));
    temp = max != +0.0d ? Double.doubleToLongBits(max) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  private static int compareDouble(double a, double b) {
    if (a > b) return 1;
    if (a < b) return -1;

    long aBits = Double.doubleToLongBits(a);
    long bBits = Double.doubleToLongBits(b);
    return (aBits == bBits) ? 0 : (aBits > bBits ? 1 : -1);
  }
}
