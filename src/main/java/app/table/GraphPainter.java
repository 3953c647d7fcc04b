/*
 * Paints a graph's edges and nodes onto a Graphics2D in two passes, paint for the plain layer and
 * paintFocus for the focus layer, each of which widens the clip by the margin and then calls
 * paintLayer. paintLayer walks one of two LayerFilter objects, skips items whose views miss the
 * widened clip, and hands the rest to a painter chosen from the plain layer's visibility and the
 * pass. When the plain layer is visible, items carry their hierarchy level and startGroup and
 * endGroup bracket each run of equal level. When an anchor is set, each item is tested and drawn
 * while holding that object's monitor. During paint, a set Overlay is filled with visible edges
 * and published through a rendering hint that overlayOf reads back.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public class GraphPainter
  implements HitTestMode
{
  /**
   * Filter returned by getHighLevelFilter and walked by the plain pass; its hovered, active and
   * selected flags also back several accessors below.
   */
  private final LayerFilter plainLayer;
  /**
   * Filter returned by getLowLevelFilter and walked by the focus pass.
   */
  private final LayerFilter focusLayer;
  /**
   * Pixels added on every side of the clip before visibility tests, and added again around the
   * overlay bounds in fillOverlay.
   */
  private int margin = 10;

  /**
   * Optional overlay; when non-null, paint refills it and exposes it through OverlayHint.KEY only
   * while the layer is painted.
   */
  private Overlay overlay;
  /**
   * When non-null, the monitor every item is drawn under; when null, the locked passes lock each
   * edge or node itself.
   */
  private Object anchor;

  public GraphPainter()
  {
    plainLayer = new LayerFilter(this);
    focusLayer = new LayerFilter(this);
  }

  public HitFilter getHighLevelFilter()
  {
    return plainLayer;
  }
  public HitFilter getLowLevelFilter() {
    return focusLayer;
  }

  public boolean isPlainVisible() {
    return plainLayer.isVisible();
  }

  public void setVisibleAll(boolean visible)
  {
    plainLayer.setShown(visible);
    focusLayer.setShown(visible);
  }

  public void setFocusVisible(boolean visible) {
    plainLayer.setHovered(visible);
  }

  public boolean isFocusVisible() {
    return plainLayer.isHovered();
  }

  public Overlay getOverlay()
  {
    return overlay;
  }

  public void setOverlay(Overlay overlay) {
    this.overlay = overlay;
  }

  public void setPlainSelected(boolean selected) {
    plainLayer.setSelected(selected);
    focusLayer.setSelected(selected);
  }

  public boolean isPlainHovered() {
    return plainLayer.isActive();
  }

  /**
   * Sets both filters, although isPlainVisible reads only the plain one.
   */
  public void setPlainVisible(boolean visible) {
    plainLayer.setVisible(visible);
    focusLayer.setVisible(visible);
  }

  public boolean isPlainSelected() {
    return plainLayer.isSelected();
  }

  public void setMargin(int margin)
  {
    this.margin = margin;
  }
  public int getMargin() {
    return margin;
  }

  public void setFocusSelected(boolean selected) {
    focusLayer.setFocused(selected);
  }

  public boolean isFocusSelected() {
    return focusLayer.isFocused();
  }

  public void paint(Graphics2D g, Graph graph)
  {
    Object previousHint = null;
    // getClipBounds gives null when no clip is set; the graph's visible rectangle stands in then.
    Rectangle clip = g.getClipBounds();
    if (clip == null)
      clip = graph.getVisibleRect();
    // Margin 10 turns a clip at (0,0) of size 100x50 into one at (-10,-10) of size 120x70, so
    // items just outside the clip still count as visible.
    clip.x -= margin;
    clip.y -= margin;
    clip.width += 2 * margin;
    clip.height += 2 * margin;
    // The local copy serves both the setting and the restoring of the hint, so they stay paired
    // even if setOverlay runs meanwhile.
    Overlay current = overlay;
    if (current != null) {
      fillOverlay(current, graph, clip);
      // The previous value is saved so it can be put back after painting; overlayOf reads the new
      // value while it is set.
      previousHint = g.getRenderingHint(OverlayHint.KEY);
      g.setRenderingHint(OverlayHint.KEY, OverlayHint.valueFor(graph, current));
    }

    paintLayer(graph, g, clip, false);

    // Puts back the saved hint, which may be null.
    if (current != null)
      g.setRenderingHint(OverlayHint.KEY, previousHint);
  }

  /**
   * Draws every item from filter.iterator(graph, 3) whose view meets the clip. With the plain
   * layer visible, level painters get each item's hierarchy level and groups bracket runs of equal
   * level; otherwise painters get level -1 and no group calls are made.
   */
  private void paintLayer(Graph graph, Graphics2D g, Rectangle clip, boolean focus)
  {
    // Read once per call; it forces the plain painters even in the focus pass and cuts the loops
    // below short.
    boolean altMode = LayoutDebugFlags.debug;
    HitFilter filter = focus ? getLowLevelFilter() : 
      getHighLevelFilter();
    PathPainter painter;

    if (isPlainVisible())
    {
      if (focus && !altMode)
        painter = new FocusLevelPainter(this, null);
      else {
        painter = new PlainLevelPainter(this, null);
      }
      // Unlocked pass, taken only without an anchor; it returns when the items run out unless the
      // debug flag breaks out to the locked pass.
      if (!hasAnchor())
      {
        Iterator items = filter.iterator(graph, 3);
        // -1 means no group is open; nodeLevel and edgeLevel never return below 0, so the first
        // painted item always opens a group. Levels 1,1,2,1 give start 1, end 1, start 2, end 2,
        // start 1, and a final end 1.
        int openLevel = -1;
        while (true) {
          if (!items.hasNext()) {
            if (openLevel > -1)
              endGroup(g, openLevel, focus);
            return;
          }
          Object item = items.next();
          // with the flag set, the group is closed at once and the locked pass below runs
          if (altMode) {
            endGroup(g, openLevel, focus);
            break;
          }
          if (item instanceof app.graph.Edge) {
            app.graph.Edge edge = (app.graph.Edge)item;
            EdgeView edgeView = graph.getEdgeView(edge);
            // Items outside the clip are skipped without touching openLevel, so an open group
            // spans them.
            if (isEdgeVisible(edgeView, clip)) {
              int level = edgeLevel(graph, edge);
              if (level != openLevel) {
                if (openLevel > -1)
                  endGroup(g, openLevel, focus);
                startGroup(g, level, focus);
              }
              painter.paint(g, level, edgeView);
              openLevel = level;
            }
          }
          else if (item instanceof app.graph.Node) {
            app.graph.Node node = (app.graph.Node)item;
            Config2 nodeView = graph.getNodeView(node);
            if (isNodeVisible(nodeView, clip)) {
              int level = nodeLevel(graph, node);
              if (level != openLevel) {
                if (openLevel > -1)
                  endGroup(g, openLevel, focus);
                startGroup(g, level, focus);
              }
              painter.paint(g, level, nodeView);
              openLevel = level;
            }
          }
        }
      }
      // Locked pass, reached when an anchor is set or after the debug break above; it restarts
      // from the first item.
      Iterator items = filter.iterator(graph, 3);
      int openLevel = -1;
      while (items.hasNext()) {
        Object item = items.next();
        // With the debug flag this pass closes the group and returns on its first item, before
        // drawing it.
        if (altMode) {
          endGroup(g, openLevel, focus);
          return;
        }
        if (item instanceof app.graph.Edge) {
          app.graph.Edge edge = (app.graph.Edge)item;
          EdgeView edgeView = graph.getEdgeView(edge);
          // Without an anchor this is the edge itself, so the monitor is never null.
          Object lock = anchorFor(edge);
          synchronized (lock) {
            if (isEdgeVisible(edgeView, clip)) {
              int level = edgeLevel(graph, edge);
              if (level != openLevel) {
                if (openLevel > -1)
                  endGroup(g, openLevel, focus);
                startGroup(g, level, focus);
              }
              painter.paint(g, level, edgeView);
              openLevel = level;
            } }
        }
        else if ((item instanceof app.graph.Node))
        {
          app.graph.Node node = (app.graph.Node)item;
          Config2 nodeView = graph.getNodeView(node);
          Object lock = anchorFor(node);
          synchronized (lock) {
            if (isNodeVisible(nodeView, clip)) {
              int level = nodeLevel(graph, node);
              if (level != openLevel) {
                if (openLevel > -1)
                  endGroup(g, openLevel, focus);
                startGroup(g, level, focus);
              }
              painter.paint(g, level, nodeView);
              openLevel = level;
            }
          }
        }
      }
      // Closes the last group if any item was painted.
      if (openLevel > -1)
        endGroup(g, openLevel, focus);
    }
    else {
      // Without a visible plain layer, painters get level -1 and no groups are opened.
      if (focus && !altMode)
        painter = new FocusPainter(this, null);
      else {
        painter = new PlainPainter(this, null);
      }
      // Unlocked pass; with the debug flag it stops after the first visible node and falls through
      // to the locked pass, which starts again from the first item.
      if (!hasAnchor()) {
        Iterator items = filter.iterator(graph, 3);
        while (true) {
          if (!items.hasNext())
            return;
          Object item = items.next();
          if (item instanceof app.graph.Edge) {
            EdgeView edgeView = graph.getEdgeView((app.graph.Edge)item);
            if (isEdgeVisible(edgeView, clip))
              painter.paint(g, -1, edgeView);
          }
          else if ((item instanceof app.graph.Node))
          {
            Config2 nodeView = graph.getNodeView((app.graph.Node)item);
            if (isNodeVisible(nodeView, clip)) {
              painter.paint(g, -1, nodeView);
              if (altMode) break;
            }
          }
        }
      }
      // Same tests as the unlocked pass, but each item's test and draw run under anchorFor's
      // monitor.
      Iterator items = filter.iterator(graph, 3);
      while (items.hasNext()) {
        Object item = items.next();
        if (item instanceof app.graph.Edge) {
          app.graph.Edge edge = (app.graph.Edge)item;
          EdgeView edgeView = graph.getEdgeView(edge);
          Object lock = anchorFor(edge);
          synchronized (lock) {
            if (isEdgeVisible(edgeView, clip))
              painter.paint(g, -1, edgeView);
          }
        }
        else if ((item instanceof app.graph.Node))
        {
          app.graph.Node node = (app.graph.Node)item;
          Config2 nodeView = graph.getNodeView(node);
          Object lock = anchorFor(node);
          synchronized (lock) {
            if (isNodeVisible(nodeView, clip))
              painter.paint(g, -1, nodeView);
          }
        }
      }
    }
  }

  /**
   * Called before the first item of each run of equal level in the level passes; does nothing
   * here.
   */
  protected void startGroup(Graphics2D g, int level, boolean focus)
  {
  }

  /**
   * Called after the last item of each run, and once at the end if a group is open; does nothing
   * here.
   */
  protected void endGroup(Graphics2D g, int level, boolean focus)
  {
  }

  /**
   * These four hooks take the level but ignore it here, delegating to the matching draw method.
   */
  protected void paintNodeHighlight(Graphics2D g, int level, Config2 nodeView)
  {
    drawNodeHighlight(g, nodeView);
  }

  protected void paintNodeBody(Graphics2D g, int level, Config2 nodeView) {
    drawNode(g, nodeView);
  }

  protected void paintEdgeHighlight(Graphics2D g, int level, EdgeView edgeView) {
    drawEdgeHighlight(g, edgeView);
  }

  protected void paintEdgeBody(Graphics2D g, int level, EdgeView edgeView) {
    drawEdge(g, edgeView);
  }

  /**
   * A source node at level 1 and a target node at level 2 give 2.
   */
  protected int edgeLevel(Graph graph, app.graph.Edge edge) {
    return Math.max(nodeLevel(graph, edge.sourceNode()), nodeLevel(graph, edge.targetNode()));
  }

  /**
   * Counts steps up the parent chain, including the node itself, while each parent is in the same
   * graph. A root node with a null parent gives 1. A node whose parent is in another graph gives
   * 0, and so does any node when there is no hierarchy. In alt mode the count stops at 1.
   */
  protected int nodeLevel(Graph graph, app.graph.Node node) {
    int i = 0;
    boolean altMode = LayoutDebugFlags.debug;
    app.table.hierarchy.HierarchyManager hierarchy = graph.getHierarchy();
    if (hierarchy != null) {
      for (app.graph.Node current = node; current != null; ) {
        app.graph.Node parent = hierarchy.getParent(current);
        if ((parent != null) && (parent.getGraph() != current.getGraph())) {
          break;
        }
        i++;

        current = parent;
        if (altMode)
          break;
      }
    }
    return i;
  }

  /**
   * Clears the overlay, bounds it at area grown by margin on every side and adds each edge view
   * meeting area. From paint, area is already widened once, so margin 10 and clip (0,0,100,50)
   * give bounds from (-20,-20) to (120,70).
   */
  protected void fillOverlay(Overlay overlay, Graph graph, Rectangle2D area)
  {
    boolean altMode = LayoutDebugFlags.debug;
    overlay.reset();
    overlay.setBounds(area.getMinX() - margin, area
      .getMinY() - margin, area
      .getMaxX() + margin, area
      .getMaxY() + margin);
    // With zero cells the edge scan is skipped, leaving the overlay reset and bounded but empty.
    if (overlay.getCellCount() != 0) {
      for (app.graph.EdgeCursor edgeCursor = graph.edges(); 
        edgeCursor.ok(); 
        edgeCursor.next())
      {
        app.graph.Edge edge = edgeCursor.edge();
        EdgeView edgeView = graph.getEdgeView(edge);
        if (isEdgeVisible(edgeView, area)) {
          edgeView.addTo(overlay);
        }
        // The debug flag stops the scan after the first edge, visible or not.
        if (altMode)
          break;
      }
    }
  }

  /**
   * Focus pass: same margin widening as paint, but walks focusLayer and sets no overlay hint.
   */
  public void paintFocus(Graphics2D g, Graph graph) {
    Rectangle clip = g.getClipBounds();
    if (clip == null)
      clip = graph.getVisibleRect();
    clip.x -= margin;
    clip.y -= margin;
    clip.width += 2 * margin;
    clip.height += 2 * margin;

    paintLayer(graph, g, clip, true);
  }

  /**
   * Returns null when the view or its edge is null, when no hint is set, or when the hint's graph
   * is a different object from the edge's graph.
   */
  public static Overlay overlayOf(EdgeView edgeView, Graphics2D g) {
    Overlay overlay = null;
    if ((edgeView == null) || (edgeView.edge() == null)) return overlay;

    OverlayHintValue hint = (OverlayHintValue)g.getRenderingHint(OverlayHint.KEY);

    if ((hint == null) || (hint.getGraph() != edgeView.edge().getGraph())) return overlay;
    return hint.getOverlay();
  }

  public void setFocusHovered(boolean hovered) {
    focusLayer.setHovered(hovered);
  }

  public boolean isFocusHovered()
  {
    return focusLayer.isHovered();
  }

  /**
   * The scratch rectangle from Resources is shared, so its size is reset to -1 before addBounds
   * writes into it, and the result is read before any later call reuses it.
   */
  protected boolean isNodeVisible(Config2 nodeView, Rectangle2D area)
  {
    Rectangle2D.Double bounds = Resources.getInstance().tempRect;
    bounds.height = -1.0D;
    bounds.width = -1.0D;
    nodeView.addBounds(bounds);
    return bounds.intersects(area
      .getX(), area.getY(), area
      .getWidth(), area.getHeight());
  }

  protected boolean isEdgeVisible(EdgeView edgeView, Rectangle2D area) {
    return edgeView.intersects(area);
  }

  protected void drawNode(Graphics2D g, Config2 nodeView) {
    nodeView.paint(g);
  }

  protected void drawNodeHighlight(Graphics2D g, Config2 nodeView) {
    nodeView.paintHighlight(g);
  }

  protected void drawEdge(Graphics2D g, EdgeView edgeView) {
    edgeView.paint(g);
  }

  protected void drawEdgeHighlight(Graphics2D g, EdgeView edgeView) {
    edgeView.paintHighlight(g);
  }

  public Object getAnchor() {
    return anchor;
  }

  public void setAnchor(Object anchor) {
    this.anchor = anchor;
  }

  protected boolean hasAnchor() {
    return getAnchor() != null;
  }

  /**
   * Returns the anchor when set, else the edge itself.
   */
  protected Object anchorFor(app.graph.Edge edge) {
    Object anchor = getAnchor();
    return anchor != null ? anchor : edge;
  }

  protected Object anchorFor(app.graph.Node node) {
    Object anchor = getAnchor();
    return anchor != null ? anchor : node;
  }
}
