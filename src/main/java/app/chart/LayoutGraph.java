package app.chart;

import app.graph.Document2;

/**
 * The layout graph: a graph whose nodes have boxes and whose edges have end points.
 */
public class LayoutGraph extends Document2 {
}
