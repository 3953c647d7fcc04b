package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public class GraphPainter
  implements HitTestMode
{
  private final LayerFilter plainLayer;
  private final LayerFilter focusLayer;
  private int margin = 10;

  private Overlay overlay;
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

  public void setVisibleAll(boolean paramBoolean)
  {
    plainLayer.setShown(paramBoolean);
    focusLayer.setShown(paramBoolean);
  }

  public void setFocusVisible(boolean paramBoolean) {
    plainLayer.setHovered(paramBoolean);
  }

  public boolean isFocusVisible() {
    return plainLayer.isHovered();
  }

  public Overlay getOverlay()
  {
    return overlay;
  }

  public void setOverlay(Overlay paramOverlay) {
    overlay = paramOverlay;
  }

  public void setPlainSelected(boolean paramBoolean) {
    plainLayer.setSelected(paramBoolean);
    focusLayer.setSelected(paramBoolean);
  }

  public boolean isPlainHovered() {
    return plainLayer.isActive();
  }

  public void setPlainVisible(boolean paramBoolean) {
    plainLayer.setVisible(paramBoolean);
    focusLayer.setVisible(paramBoolean);
  }

  public boolean isPlainSelected() {
    return plainLayer.isSelected();
  }

  public void setMargin(int paramInt)
  {
    margin = paramInt;
  }
  public int getMargin() {
    return margin;
  }

  public void setFocusSelected(boolean paramBoolean) {
    focusLayer.setFocused(paramBoolean);
  }

  public boolean isFocusSelected() {
    return focusLayer.isFocused();
  }

  /**
   * Paints the plain pass. The clip is grown by the margin on every side: with margin 10, a clip
   * of (0,0,100,50) becomes (-10,-10,120,70).
   */
  public void paint(Graphics2D paramGraphics2D, Graph paramGraph)
  {
    Object localPreviousHint = null;
    // With no clip set, the graph's visible rectangle is used as the area to paint.
    Rectangle localRectangle = paramGraphics2D.getClipBounds();
    if (localRectangle == null)
      localRectangle = paramGraph.getVisibleRect();
    localRectangle.x -= margin;
    localRectangle.y -= margin;
    localRectangle.width += 2 * margin;
    localRectangle.height += 2 * margin;
    Overlay localOverlay = overlay;
    if (localOverlay != null) {
      fillOverlay(localOverlay, paramGraph, localRectangle);
      // The previous hint is kept so it can be put back after painting, leaving the caller's
      // Graphics2D as it was.
      localPreviousHint = paramGraphics2D.getRenderingHint(OverlayHint.KEY);
      paramGraphics2D.setRenderingHint(OverlayHint.KEY, OverlayHint.valueFor(paramGraph, localOverlay));
    }

    paintLayer(paramGraph, paramGraphics2D, localRectangle, false);

    // This is restored only when an overlay was installed, because the hint is only changed in
    // that case.
    if (localOverlay != null)
      paramGraphics2D.setRenderingHint(OverlayHint.KEY, localPreviousHint);
  }

  /**
   * The flag picks the focus pass (second filter) or the plain pass (first filter). With levels
   * shown, items are grouped by level. Consecutive items at the same level share one
   * startGroup/endGroup pair, and -1 means no group is open.
   */
  private void paintLayer(Graph paramGraph, Graphics2D paramGraphics2D, Rectangle paramRectangle, boolean paramBoolean)
  {
    boolean altMode = LayoutDebugFlags.debug;
    HitFilter localHitFilter = paramBoolean ? getLowLevelFilter() : 
      getHighLevelFilter();
    PathPainter localPathPainter;

    if (isPlainVisible())
    {
      if (paramBoolean && !altMode)
        localPathPainter = new FocusLevelPainter(this, null);
      else {
        localPathPainter = new PlainLevelPainter(this, null);
      }
      // With no anchor, items are painted without locking, and this pass returns before the locked
      // pass below.
      if (!hasAnchor())
      {
        Iterator localIterator1 = localHitFilter.iterator(paramGraph, 3);
        int k = -1;
        while (true) {
          if (!localIterator1.hasNext()) {
            // The last open group is closed only if one was started. An empty iteration calls
            // neither hook.
            if (k > -1)
              endGroup(paramGraphics2D, k, paramBoolean);
            return;
          }
          Object localItem = localIterator1.next();
          // with the flag set, the group is closed at once and the locked pass below runs
          if (altMode) {
            endGroup(paramGraphics2D, k, paramBoolean);
            break;
          }
          if (localItem instanceof app.graph.Edge) {
            app.graph.Edge localEdge = (app.graph.Edge)localItem;
            EdgeView localDragTarget = paramGraph.getEdgeView(localEdge);
            if (isTargetVisible(localDragTarget, paramRectangle)) {
              int m = edgeLevel(paramGraph, localEdge);
              if (m != k) {
                if (k > -1)
                  endGroup(paramGraphics2D, k, paramBoolean);
                startGroup(paramGraphics2D, m, paramBoolean);
              }
              localPathPainter.paint(paramGraphics2D, m, localDragTarget);
              k = m;
            }
          }
          else if (localItem instanceof app.graph.Node) {
            app.graph.Node localNode = (app.graph.Node)localItem;
            Config2 localConfig2 = paramGraph.getNodeView(localNode);
            if (isNodeVisible(localConfig2, paramRectangle)) {
              int n = nodeLevel(paramGraph, localNode);
              if (n != k) {
                if (k > -1)
                  endGroup(paramGraphics2D, k, paramBoolean);
                startGroup(paramGraphics2D, n, paramBoolean);
              }
              localPathPainter.paint(paramGraphics2D, n, localConfig2);
              k = n;
            }
          }
        }
      }
      // Each item is painted while holding a lock: the anchor if one is set, otherwise the edge or
      // node itself.
      Iterator localIterator2 = localHitFilter.iterator(paramGraph, 3);
      int x = -1;
      while (localIterator2.hasNext()) {
        Object localItem = localIterator2.next();
        if (altMode) {
          endGroup(paramGraphics2D, x, paramBoolean);
          return;
        }
        if (localItem instanceof app.graph.Edge) {
          app.graph.Edge localEdge = (app.graph.Edge)localItem;
          EdgeView localDragTarget = paramGraph.getEdgeView(localEdge);
          Object localLock = anchorFor(localEdge);
          synchronized (localLock) {
            if (isTargetVisible(localDragTarget, paramRectangle)) {
              int z = edgeLevel(paramGraph, localEdge);
              if (z != x) {
                if (x > -1)
                  endGroup(paramGraphics2D, x, paramBoolean);
                startGroup(paramGraphics2D, z, paramBoolean);
              }
              localPathPainter.paint(paramGraphics2D, z, localDragTarget);
              x = z;
            } }
        }
        else if ((localItem instanceof app.graph.Node))
        {
          app.graph.Node localNode = (app.graph.Node)localItem;
          Config2 localConfig2 = paramGraph.getNodeView(localNode);
          Object localLock = anchorFor(localNode);
          synchronized (localLock) {
            if (isNodeVisible(localConfig2, paramRectangle)) {
              int y = nodeLevel(paramGraph, localNode);
              if (y != x) {
                if (x > -1)
                  endGroup(paramGraphics2D, x, paramBoolean);
                startGroup(paramGraphics2D, y, paramBoolean);
              }
              localPathPainter.paint(paramGraphics2D, y, localConfig2);
              x = y;
            }
          }
        }
      }
      if (x > -1)
        endGroup(paramGraphics2D, x, paramBoolean);
    }
    else {
      // Without levels, items are painted with level -1 and the group hooks are never called.
      if (paramBoolean && !altMode)
        localPathPainter = new FocusPainter(this, null);
      else {
        localPathPainter = new PlainPainter(this, null);
      }
      if (!hasAnchor()) {
        Iterator localIterator3 = localHitFilter.iterator(paramGraph, 3);
        while (true) {
          if (!localIterator3.hasNext())
            return;
          Object localItem = localIterator3.next();
          if (localItem instanceof app.graph.Edge) {
            EdgeView localDragTarget = paramGraph.getEdgeView((app.graph.Edge)localItem);
            if (isTargetVisible(localDragTarget, paramRectangle))
              localPathPainter.paint(paramGraphics2D, -1, localDragTarget);
          }
          else if ((localItem instanceof app.graph.Node))
          {
            Config2 localConfig2 = paramGraph.getNodeView((app.graph.Node)localItem);
            if (isNodeVisible(localConfig2, paramRectangle)) {
              localPathPainter.paint(paramGraphics2D, -1, localConfig2);
              if (altMode) break;
            }
          }
        }
      }
      Iterator localIterator4 = localHitFilter.iterator(paramGraph, 3);
      while (localIterator4.hasNext()) {
        Object localItem = localIterator4.next();
        if (localItem instanceof app.graph.Edge) {
          app.graph.Edge localEdge = (app.graph.Edge)localItem;
          EdgeView localDragTarget = paramGraph.getEdgeView(localEdge);
          Object localLock = anchorFor(localEdge);
          synchronized (localLock) {
            if (isTargetVisible(localDragTarget, paramRectangle))
              localPathPainter.paint(paramGraphics2D, -1, localDragTarget);
          }
        }
        else if ((localItem instanceof app.graph.Node))
        {
          app.graph.Node localNode = (app.graph.Node)localItem;
          Config2 localConfig2 = paramGraph.getNodeView(localNode);
          Object localLock = anchorFor(localNode);
          synchronized (localLock) {
            if (isNodeVisible(localConfig2, paramRectangle))
              localPathPainter.paint(paramGraphics2D, -1, localConfig2);
          }
        }
      }
    }
  }

  /**
   * This hook does nothing here. It is called before the first item of each run at a new level.
   */
  protected void startGroup(Graphics2D paramGraphics2D, int paramInt, boolean paramBoolean)
  {
  }

  /**
   * This hook does nothing here. It is called after the last item of a run, with that run's level.
   */
  protected void endGroup(Graphics2D paramGraphics2D, int paramInt, boolean paramBoolean)
  {
  }

  /**
   * The level is ignored here and drawing is delegated.
   */
  protected void paintNodeHighlight(Graphics2D paramGraphics2D, int paramInt, Config2 paramConfig2)
  {
    drawNodeHighlight(paramGraphics2D, paramConfig2);
  }

  protected void paintNodeBody(Graphics2D paramGraphics2D, int paramInt, Config2 paramConfig2) {
    drawNode(paramGraphics2D, paramConfig2);
  }

  protected void paintEdgeHighlight(Graphics2D paramGraphics2D, int paramInt, EdgeView paramDragTarget) {
    drawEdgeHighlight(paramGraphics2D, paramDragTarget);
  }

  protected void paintEdgeBody(Graphics2D paramGraphics2D, int paramInt, EdgeView paramDragTarget) {
    drawEdge(paramGraphics2D, paramDragTarget);
  }

  /**
   * An edge sits at the deeper of its two endpoints' levels.
   */
  protected int edgeLevel(Graph paramGraph, app.graph.Edge paramEdge) {
    return Math.max(nodeLevel(paramGraph, paramEdge.sourceNode()), nodeLevel(paramGraph, paramEdge.targetNode()));
  }

  /**
   * Counts steps up the parent chain, including the node itself, while each parent is in the same
   * graph. A root node with a null parent gives 1. A node whose parent is in another graph gives
   * 0, and so does any node when there is no graph view. In alt mode the count stops at 1.
   */
  protected int nodeLevel(Graph paramGraph, app.graph.Node paramNode) {
    int i = 0;
    boolean altMode = LayoutDebugFlags.debug;
    app.table.hierarchy.HierarchyManager localGraphView = paramGraph.getHierarchy();
    if (localGraphView != null) {
      for (app.graph.Node localNode = paramNode; localNode != null; ) {
        app.graph.Node localNode1 = localGraphView.getParent(localNode);
        if ((localNode1 != null) && (localNode1.getGraph() != localNode.getGraph())) {
          break;
        }
        i++;

        localNode = localNode1;
        if (altMode)
          break;
      }
    }
    return i;
  }

  /**
   * The overlay bounds take the margin again on top of the margin already added by paint, so they
   * reach twice the margin beyond the clip. The arguments are given as min x, min y, max x, max y.
   * Edges are added only when the overlay has cells. In alt mode, at most the first edge is
   * considered.
   */
  protected void fillOverlay(Overlay paramOverlay, Graph paramGraph, Rectangle2D paramRectangle2D)
  {
    boolean altMode = LayoutDebugFlags.debug;
    paramOverlay.reset();
    paramOverlay.setBounds(paramRectangle2D.getMinX() - margin, paramRectangle2D
      .getMinY() - margin, paramRectangle2D
      .getMaxX() + margin, paramRectangle2D
      .getMaxY() + margin);
    if (paramOverlay.getCellCount() != 0) {
      for (app.graph.EdgeCursor localEdgeCursor = paramGraph.edges(); 
        localEdgeCursor.ok(); 
        localEdgeCursor.next())
      {
        app.graph.Edge localEdge = localEdgeCursor.edge();
        EdgeView localDragTarget = paramGraph.getEdgeView(localEdge);
        if (isTargetVisible(localDragTarget, paramRectangle2D)) {
          localDragTarget.addTo(paramOverlay);
        }
        if (altMode)
          break;
      }
    }
  }

  public void paintFocus(Graphics2D paramGraphics2D, Graph paramGraph) {
    Rectangle localRectangle = paramGraphics2D.getClipBounds();
    if (localRectangle == null)
      localRectangle = paramGraph.getVisibleRect();
    localRectangle.x -= margin;
    localRectangle.y -= margin;
    localRectangle.width += 2 * margin;
    localRectangle.height += 2 * margin;

    paintLayer(paramGraph, paramGraphics2D, localRectangle, true);
  }

  /**
   * Returns null unless the target has an owner and the current hint belongs to that owner's
   * graph. This stops an overlay from one graph being used for another.
   */
  public static Overlay overlayOf(EdgeView paramDragTarget, Graphics2D paramGraphics2D) {
    Overlay localOverlay = null;
    if ((paramDragTarget == null) || (paramDragTarget.edge() == null)) return localOverlay;

    OverlayHintValue localHint = (OverlayHintValue)paramGraphics2D.getRenderingHint(OverlayHint.KEY);

    if ((localHint == null) || (localHint.getGraph() != paramDragTarget.edge().getGraph())) return localOverlay;
    return localHint.getOverlay();
  }

  public void setFocusHovered(boolean paramBoolean) {
    focusLayer.setHovered(paramBoolean);
  }

  public boolean isFocusHovered()
  {
    return focusLayer.isHovered();
  }

  /**
   * The temporary rectangle is shared, so its contents must not be kept after this returns. Its
   * width and height are set to -1 so that it counts as empty and fails the test unless calcBounds
   * fills it in.
   */
  protected boolean isNodeVisible(Config2 paramConfig2, Rectangle2D paramRectangle2D)
  {
    Rectangle2D.Double localDouble = Resources.getInstance().tempRect;
    localDouble.height = -1.0D;
    localDouble.width = -1.0D;
    paramConfig2.addBounds(localDouble);
    return localDouble.intersects(paramRectangle2D
      .getX(), paramRectangle2D.getY(), paramRectangle2D
      .getWidth(), paramRectangle2D.getHeight());
  }

  protected boolean isTargetVisible(EdgeView paramDragTarget, Rectangle2D paramRectangle2D) {
    return paramDragTarget.intersects(paramRectangle2D);
  }

  protected void drawNode(Graphics2D paramGraphics2D, Config2 paramConfig2) {
    paramConfig2.paint(paramGraphics2D);
  }

  protected void drawNodeHighlight(Graphics2D paramGraphics2D, Config2 paramConfig2) {
    paramConfig2.paintHighlight(paramGraphics2D);
  }

  protected void drawEdge(Graphics2D paramGraphics2D, EdgeView paramDragTarget) {
    paramDragTarget.paint(paramGraphics2D);
  }

  protected void drawEdgeHighlight(Graphics2D paramGraphics2D, EdgeView paramDragTarget) {
    paramDragTarget.paintHighlight(paramGraphics2D);
  }

  public Object getAnchor() {
    return anchor;
  }

  public void setAnchor(Object paramObject) {
    anchor = paramObject;
  }

  protected boolean hasAnchor() {
    return getAnchor() != null;
  }

  /**
   * This lock object is the anchor if one is set, so all items then share one lock. Otherwise each
   * edge is its own lock.
   */
  protected Object anchorFor(app.graph.Edge paramEdge) {
    Object localAnchor = getAnchor();
    return localAnchor != null ? localAnchor : paramEdge;
  }

  /**
   * This lock object is the anchor if one is set. Otherwise each node is its own lock.
   */
  protected Object anchorFor(app.graph.Node paramNode) {
    Object localAnchor = getAnchor();
    return localAnchor != null ? localAnchor : paramNode;
  }
}
