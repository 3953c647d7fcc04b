package app.table;

/**
 * The base of path calculators written for a profile whose paths, like the default one's, run
 * straight through the edge's ports and bends, so that {@link HierarchyEdgeRouter} may snap the
 * ends of their edges onto bends.
 */
public abstract class CustomPathCalculator implements PathCalculator {
}
