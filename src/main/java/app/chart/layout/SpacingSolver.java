/*
 * Keeps, for one anchor box, the spans of the samples reserved through it, and decides which new
 * samples still fit with the margin kept. Each SolverPass run by runWith sorts its samples into
 * the vertical or horizontal span tree and drops the cached blocked-range lists. It then tightens
 * bestBounds, marking dirty the neighbor solvers found by a margin-widened index query.
 * settleFirst and settleSecond re-tighten the stale sides of bounds from those neighbors'
 * bestBounds, sweep the spans into a sorted list of blocked ranges and test each sample against
 * it. Solvers therefore share state: each reads its neighbors' bestBounds and sets their dirty
 * flags.
 */
package app.chart.layout;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.base.Path;
import app.base.PathNode;
import app.geom.BoundsBox;
import app.table.LayoutDebugFlags;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the distances between constraint points and their nearest neighbors, 
 * so that the minimum spacing guarantee can be enforced.
 */
class SpacingSolver {
  private final Anchor anchor;
  private final Grid grid;
  /**
   * Never below the requested margin; with a grid it is a whole number of grid steps.
   */
  private double margin;
  /**
   * Sorted spans of vertical samples, while descTree holds the horizontal ones; both are created
   * on first insert, so null means nothing is reserved on that axis.
   */
  private Path ascTree;
  private Path descTree;
  /**
   * Usable extent per side, indexed LEFT to TOP; it starts as the anchor's own box and only
   * tightenSide changes it.
   */
  private double[] bounds;
  /**
   * Cached blocked ranges: startList runs along x from horizontal spans, endList along y from
   * vertical spans; null means rebuild.
   */
  private List startList;
  private List endList;

  // left - low on x axis
  // bottom - low on y axis
  // right - high on x axis
  // top - high on y axis
  private static final int LEFT = 0;
  private static final int BOTTOM = 1;
  private static final int RIGHT = 2;
  private static final int TOP = 3;

  /**
   * Extremes of this solver's own spans per side, read by the neighbors' tightenSide.
   */
  private double[] bestBounds;
  /**
   * Set by neighbors through markDirty; a side is recomputed only while its flag is set, and the
   * flag clears only when the recomputed bound differs.
   */
  private boolean[] dirty;
  private ArrayList[] sideLists;
  private Path result;

  /**
   * Creates a new minimum spacing solver.
   * @param anchor constraint point representing the anchor
   * @param margin minimum distance with neighbors
   */
  SpacingSolver(Anchor anchor, double margin, Grid grid) {
    this.anchor = anchor;
    this.grid = grid;
    // round the margin up to a multiple of the grid step
    this.margin = grid != null ? grid.getStep() * Math.ceil(margin / grid.getStep()) : margin;
    // Fully open, so a solver without spans tightens no neighbor, and the first tightening
    // updateBound on any side always takes its value.
    bestBounds = new double[] { -Double.MAX_VALUE, -Double.MAX_VALUE, 
        Double.MAX_VALUE, Double.MAX_VALUE };
    bounds = new double[] { anchor.getMinX(), anchor.getMinY(), anchor.getMaxX(), anchor.getMaxY() };
    dirty = new boolean[4];
  }

  private Path getAscTree() {
    if (this.ascTree == null)
      this.ascTree = new Path();
    return this.ascTree;
  }

  private Path getDescTree() {
    if (this.descTree == null)
      this.descTree = new Path();
    return this.descTree;
  }

  /**
   * Swaps LEFT with RIGHT and BOTTOM with TOP, e.g. (1 + 2) % 4 = 3.
   */
  private static int oppositeSide(int side) {
    return (side + 2) % 4;
  }

  private static boolean isLowSide(int side) {
    return side <= BOTTOM;
  }

  private static boolean isVerticalSide(int side) {
    return side == BOTTOM || side == TOP;
  }

  private ArrayList[] getSideLists() {
    if (this.sideLists == null) {
      this.sideLists = new ArrayList[4];
      // The query box is the anchor grown by the margin on every side; each other anchor is filed
      // under every side it lies wholly beyond, so a diagonal neighbor lands in two lists and an
      // overlapping one in none.
      BoundsBox box = new BoundsBox(anchor.getMinX() - margin, anchor.getMinY() - margin, 
                                   anchor.getWidth() + (2 * margin), anchor.getHeight() + (2 * margin));
      for (Anchor a : (List<Anchor>) anchor.getIndex().query(box)) {
        if (LayoutDebugFlags.debug) break;
        if (anchor != a) {
          if (anchor.getMinX() >= a.getMaxX())
            addToSide(a, LEFT);
          if (anchor.getMaxX() <= a.getMinX())
            addToSide(a, RIGHT);
          if (anchor.getMinY() >= a.getMaxY())
            addToSide(a, BOTTOM);
          if (anchor.getMaxY() <= a.getMinY()) {
            addToSide(a, TOP);
            if (LayoutDebugFlags.debug) break;
          }
        }
      }
    }
    return this.sideLists;
  }

  private void addToSide(Anchor a, int side) {
    ArrayList list = sideLists[side];
    if (list == null) {
      // A list is created only for a side that gains a neighbor, so tightenSide and markDirty must
      // handle a null slot.
      sideLists[side] = list = new ArrayList(3);
    }
    list.add(a);
  }

  private double coordOf(Anchor a, int side) {
    switch (side) {
      case LEFT:   return a.getMinX();
      case BOTTOM: return a.getMinY();
      case RIGHT:  return a.getMaxX();
      default:     return a.getMaxY();
    }
  }

  public Path getResult() {
    return this.result;
  }

  /**
   * s must be non-empty and s[0] picks the axis: a horizontal first sample means the x bounds and
   * startList. The cached list is rebuilt only after bounds changed or a pass dropped it. Returns
   * one flag per sample.
   */
  public boolean[] settleFirst(Sample[] s, boolean[] skipGrid) {
    boolean[] ret = new boolean[s.length];
    boolean vert = !s[0].isVertical();
    resetLists(vert);
    if (vert && startList == null) {
      setSideList(new Range(bounds[LEFT], bounds[RIGHT]), true);
    }
    if (!vert && endList == null) {
      setSideList(new Range(bounds[BOTTOM], bounds[TOP]), false);
    }
    for (int i = 0; i < s.length; i++) {
      List match = vert ? startList : endList;
      // A null skipGrid means every sample is snapped to grid cells in canPlace.
      boolean skip = skipGrid != null ? skipGrid[i] : false;
      ret[i] = canPlace(s[i], match, skip);
    }
    return ret;
  }

  /**
   * Works on the other axis from settleFirst. Blocked ranges come from a new Path built from the
   * matching tree plus the same-orientation samples of l, so the solver's own trees gain nothing
   * and the result is not cached.
   */
  public boolean[] settleSecond(Sample[] s, List l) {
    boolean vert = s[0].isVertical();
    // copy the relative tree
    Path t = vert ? this.ascTree : this.descTree;
    if (t != null)
      t = new Path(t);
    else
      t = new Path();
    for (Object o : l) {
      Sample a = (Sample) o;
      boolean avert = a.isVertical();
      if (avert == vert) {
        insertSorted(new SpanNode(a, grid), t);
      }
    }
    resetLists(!vert);
    Range side;
    if (vert) {
      side = new Range(bounds[BOTTOM], bounds[TOP]);
    } else {
      side = new Range(bounds[LEFT], bounds[RIGHT]);
    }
    List match = expandRanges(side, t, !vert);
    boolean[] ret = new boolean[s.length];
    for (int i = 0; i < s.length; i++) {
      ret[i] = canPlace(s[i], match, false);
    }
    return ret;
  }

  private boolean canPlace(Sample a, List match, boolean skipGrid) {
    boolean h = !a.isVertical();
    Range v = a.getRange();
    if (grid != null && !skipGrid)
      v = grid.cellsWithin(v, !h);
    if (v == null)
      return false;
    double l = Math.max(v.getMin(), h ? bounds[LEFT] : bounds[BOTTOM]);
    double u = Math.min(v.getMax(), h ? bounds[RIGHT] : bounds[TOP]);
    if (l > u)
      return false;
    // the first range reaching past the lower end decides: it must not enclose [l, u]
    for (Object o : match) {
      Range m = (Range) o;
      if (m.getMax() > l)
        return !(m.getMin() < l && m.getMax() > u);
    }
    return true;
  }

  private void resetLists(boolean h) {
    // update min/max bounds: both sides are tightened, even when the first one moved
    if (h) {
      // Dropping the cached list makes settleFirst rebuild it for the new bounds.
      if (tightenSide(LEFT) | tightenSide(RIGHT))
        this.startList = null;
    } else {
      if (tightenSide(BOTTOM) | tightenSide(TOP))
        this.endList = null;
    }
  }

  /**
   * Low sides take the largest, high sides the smallest of the anchor's own coordinate and the
   * neighbors' bestBounds on the same side: a left edge at 0 with neighbors at 3 and 5 becomes 5.
   * A clean side returns false at once.
   */
  private boolean tightenSide(int side) {
    boolean ret = false;
    if (dirty[side]) {
      double best = coordOf(anchor, side);
      ArrayList list = getSideLists()[side];
      if (list != null) {
        for (int i = 0; i < list.size(); i++) {
          double bound = ((Anchor) list.get(i)).getSolver().bestBounds[side];
          boolean low = isLowSide(side);
          if (low)
            best = Math.max(best, bound);
          else
            best = Math.min(best, bound);
        }
      }
      if (bounds[side] != best) {
        ret = true;
        bounds[side] = best;
        dirty[side] = false;
      }
    }
    return ret;
  }

  /**
   * Reserves one edge passage here, then appends the pass to that edge's list in the graph's
   * PASSES data provider, creating the list on first use.
   */
  public void runWith(GraphView gv) {
    SolverPass pass = new SolverPass(this, gv);
    pass.execute();
    registerPass(pass, gv.getEdge());
  }

  private static void registerPass(SolverPass pass, Edge edge) {
    EdgeMap passes = (EdgeMap) edge.getGraph().getDataProvider(LayoutKeys.PASSES);
    ArrayList p = (ArrayList) passes.get(edge);
    if (p == null) {
      passes.set(edge, p = new ArrayList(5));
    }
    p.add(pass);
  }

  /**
   * Keeps the path ordered by range max, then by min, and puts an equal range after the ones
   * already there. Example: [1, 4] inserted into [0, 4], [2, 4], [1, 6] lands before [2, 4].
   */
  private PathNode insertSorted(SpanNode t, Path p) {
    Range r = t.range;
    double min = r.getMin();
    double max = r.getMax();
    Range ref;
    PathNode tn = p.firstNode();
    if (tn != null)
      ref = ((SpanNode) tn.getValue()).range;
    else
      ref = null;
    while (ref != null
          && (ref.getMax() < max || (ref.getMax() == max && ref.getMin() <= min))) {
      tn = tn.next();
      if (tn != null)
        ref = ((SpanNode) tn.getValue()).range;
      else
        ref = null;
    }
    if (tn != null)
      return p.insertBefore(t, tn);
    else
      return p.addLast(t);
  }

  /**
   * Lowest span start for low sides and highest span end for high sides, taken over the tree of
   * the matching axis; without a tree the open sentinel comes back.
   */
  private double sideExtreme(int side) {
    boolean vert = isVerticalSide(side);
    boolean low = isLowSide(side);
    double ret = low ? Double.MAX_VALUE : -Double.MAX_VALUE;
    Path t = vert ? ascTree : descTree;
    if (t != null) {
      for (Object o : t) {
        SpanNode n = (SpanNode) o;
        if (low) {
          ret = Math.min(ret, n.range.getMin());
        } else {
          ret = Math.max(ret, n.range.getMax());
        }
      }
    }
    return ret;
  }

  /**
   * With eq any different value is stored; otherwise only an inward move is stored, a low side
   * rising or a high side falling. Neighbors are marked when the anchor's opposite coordinate lies
   * behind the old or new value, e.g. LEFT with maxX 10 and value 12.
   */
  private void updateBound(int side, double value, boolean eq) {
    double cur = bestBounds[side];
    if (eq ? value != cur : isLowSide(side) ? value > cur : value < cur) {
      bestBounds[side] = value;
      // check neighbors
      double opposite = coordOf(anchor, oppositeSide(side));
      int p = isLowSide(side) ? 1 : -1;
      if (p*opposite < p*cur || p*opposite < p*value)
        markDirty(side);
    }
  }

  /**
   * Anchors on the opposite side are those whose own list for this side can hold this anchor, so
   * flagging them makes their next tightenSide re-read this solver's bestBounds.
   */
  private void markDirty(int side) {
    ArrayList list = getSideLists()[oppositeSide(side)];
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Anchor o = (Anchor) list.get(i);
        o.getSolver().dirty[side] = true;
      }
    }
  }

  /**
   * The x axis uses the horizontal spans and fills startList; the y axis uses the vertical spans
   * and fills endList.
   */
  private void setSideList(Range v, boolean vert) {
    List nlist = expandRanges(v, vert ? descTree : ascTree, vert);
    if (vert) {
      this.startList = nlist;
    } else
      this.endList = nlist;
  }

  /**
   * Returns sorted, disjoint blocked ranges, which canPlace relies on. No spans give an empty
   * immutable list, and a range holding no whole grid cell is blocked entirely, widened by the
   * margin.
   */
  private List expandRanges(Range v, List spans, boolean vert) {
    if (spans != null && !spans.isEmpty()) {
      Path r = new Path();
      Range gv = grid != null ? grid.cellsWithin(v, !vert) : v;
      if (gv == null)
        r.add(new Range(v.getMin() - margin, v.getMax() + margin));
      else {
        // calculate best ranges
        sweepRanges(spans, gv, vert);
        for (Object o : spans) {
          SpanNode span = (SpanNode) o;
          // a segment narrower than twice the margin is merged into the sorted ranges
          if ((span.right - span.left) < (2 * margin)) {
            // Ranges that overlap are removed and folded in, and the merged range goes before the
            // first range starting at or past its end, so ranges that only touch stay separate.
            double min = span.right - margin;
            double max = span.left + margin;
            PathNode following = null;
            PathNode node = r.firstNode();
            while (node != null) {
              Range range = (Range) node.getValue();
              if (range.getMin() >= max) {
                following = node;
                break;
              } else if (range.getMax() > min) {
                min = Math.min(min, range.getMin());
                max = Math.max(max, range.getMax());
                PathNode removed = node;
                node = node.next();
                r.removeNode(removed);
              } else {
                node = node.next();
              }
            }
            Range merged = new Range(min, max);
            if (following != null) {
              r.insertBefore(merged, following);
            } else
              r.addLast(merged);
          }
        }
      }
      return r;
    } else
      return Collections.EMPTY_LIST;
  }

  /**
   * The forward pass takes spans by start and gives each a left end at least one margin past the
   * previous one, rounded up to the grid; the backward pass sets right ends the same way from the
   * top. Example with no grid, margin 2, v = [0, 20] and spans [1, 3], [0, 10]: lefts 0 and 2,
   * rights 10 and 3, so [1, 3] has width 1 < 4 and blocks [1, 4].
   */
  private void sweepRanges(List spans, Range v, boolean vert) {
    Path set = new Path(spans);
    double min = v.getMin();
    while (!set.isEmpty()) {
      SpanNode mn = minStartNode(set, min);
      mn.left = Math.max(min, mn.range.getMin());
      min = mn.left + margin;
      min = ceilToGrid(min, vert);
    }
    set = new Path(spans);
    double max = v.getMax();
    while (!set.isEmpty()) {
      SpanNode mx = maxEndNode(set, max);
      mx.right = Math.min(max, mx.range.getMax());
      max = mx.right - margin;
      max = floorToGrid(max, vert);
    }
  }

  /**
   * Looks from the front for the smallest start, stops at the first new minimum at or below basis,
   * then removes and returns that node; s must not be empty.
   */
  private SpanNode minStartNode(Path s, double basis) {
    double min = Double.MAX_VALUE;
    PathNode minNode = null;
    PathNode node = s.firstNode();
    while (node != null) {
      SpanNode c = (SpanNode) node.getValue();
      if (c.range.getMin() < min) {
        min = c.range.getMin();
        minNode = node;
        if (min <= basis)
          break;
      }
      node = node.next();
    }
    return (SpanNode) s.removeNode(minNode);
  }

  /**
   * Mirrors minStartNode, scanning from the back for the largest end and stopping once it reaches
   * basis.
   */
  private SpanNode maxEndNode(Path s, double basis) {
    double max = -Double.MAX_VALUE;
    PathNode maxNode = null;
    PathNode node = s.lastNode();
    while (node != null) {
      SpanNode c = (SpanNode) node.getValue();
      if (c.range.getMax() > max) {
        max = c.range.getMax();
        maxNode = node;
        if (max >= basis)
          break;
      }
      node = node.previous();
    }
    return (SpanNode) s.removeNode(maxNode);
  }

  /**
   * Example: origin 1, step 4 and v = 6 give 1.25 steps, so 9 here and 5 in floorToGrid; without a
   * grid the value passes through.
   */
  private double ceilToGrid(double v, boolean vert) {
    if (grid != null) {
      double origin = vert ? grid.getOriginLow() : grid.getOriginHigh();
      double steps = (v - origin) / grid.getStep();
      return origin + (Math.ceil(steps) * grid.getStep());
    } else
      return v;
  }

  private double floorToGrid(double v, boolean vert) {
    if (grid != null) {
      double origin = vert ? grid.getOriginLow() : grid.getOriginHigh();
      double steps = (v - origin) / grid.getStep();
      return origin + (Math.floor(steps) * grid.getStep());
    } else
      return v;
  }

  /**
   * A reserved interval: the range of a sample, and the ends the sweep gives it.
   */
  static class SpanNode {
    final Range range;
    /**
     * Both ends are written by sweepRanges and read right after in expandRanges; they stay 0 until
     * a sweep runs.
     */
    double left;
    double right;

    SpanNode(Sample s, Grid grid) {
      this.range = s.getRange();
    }
  }

  /**
   * Reserves in the solver's cell the samples of one edge's passage: the sample it enters by and,
   * when it bends there, the one it leaves by. The cached blocked lists are dropped, the best
   * bounds of the sides that hold ranges follow them, and the result holds the ranges reserved.
   */
  static class SolverPass {
    private final SpacingSolver solver;
    private final GraphView view;

    SolverPass(SpacingSolver solver, GraphView view) {
      this.solver = solver;
      this.view = view;
    }

    void execute() {
      Path placed = new Path();
      Sample first = view.getFirst();
      Sample second = view.getSecond();
      for (Sample s : new Sample[] { first, second }) {
        if (s != null && (s == first || first == null || s.isVertical() != first.isVertical())) {
          solver.insertSorted(new SpanNode(s, solver.grid), s.isVertical() ? solver.getAscTree() : solver.getDescTree());
          placed.add(s.getRange());
        }
      }
      // Both lists are dropped, not just the changed axis, so the next settle call rebuilds each
      // one from the new spans.
      solver.startList = null;
      solver.endList = null;
      // Only axes that have a tree are updated, so sideExtreme returns a real span edge here, and
      // each update can only tighten.
      for (int side = LEFT; side <= TOP; side++) {
        if ((isVerticalSide(side) ? solver.ascTree : solver.descTree) != null) {
          solver.updateBound(side, solver.sideExtreme(side), false);
        }
      }
      solver.result = placed;
    }
  }
}
