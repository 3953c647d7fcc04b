package app.layout;

import app.base.Path;
import app.graph.DataProvider;
import app.base.PathNode;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.geom.Insets;
import app.layout.grid.CellId;
import app.layout.grid.ColumnDescriptor;
import app.layout.grid.PartitionGrid;
import app.layout.grid.RowDescriptor;
import app.table.Config2;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;
import app.util.DataProviders;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TreeLayout {

   private TableSet partition;
   private PartitionGrid grid;
   private double spacing;
   private boolean mirrored;
   private boolean topDown = true;
   private HashSet deferredNodes;

   private Map leftBlocks;
   private Map rightBlocks;
   private Map immediateOffsets;
   private NodeMap savedEdgeRoutes;
   private DataProvider savedRankKey;
   private DataProvider savedEdgeKey;
   private boolean sorted = false;

   public boolean getSorted() {
      return sorted;
   }

   public void setSorted(boolean sorted) {
      this.sorted = sorted;
   }

   public double getSpacing() {
      return spacing;
   }

   public TreeLayout() {
      spacing = 30.0;
   }

   public void setSpacing(double spacing) {
      this.spacing = spacing;
   }

   public boolean getMirrored() {
      return mirrored;
   }

   public void setMirrored(boolean mirrored) {
      this.mirrored = mirrored;
   }

   public boolean getTopDown() {
      return topDown;
   }

   public void setTopDown(boolean topDown) {
      this.topDown = topDown;
   }

   /**
    * Both phases run here. finish must follow to apply the sizes, restore auto-fit and put back
    * the data providers.
    */
   public void performLayout(Graph table) {
      collectDeferred(table);
      computeLayout(table);
   }

   public void collectDeferred(Graph table) {
      deferredNodes = new HashSet();
      HierarchyManager session = table.getHierarchy();
      for (NodeCursor nci = session.getChildren(null); nci.ok(); nci.next()) {
         Node node = nci.node();
         if (session.isGroupNode(node)) {
            Config2 cell = lookupCell(table, node);
            if (cell instanceof TableRealizer) {
               TableRealizer vn = (TableRealizer) cell;
               if (vn.isAutoFit()) {
                  // Auto-fit stays off for the whole layout and is switched back on only by
                  // restoreDeferred.
                  vn.setAutoFit(false);
                  deferredNodes.add(vn);
               }
            }
         }
      }
   }

   public void computeLayout(Graph table) {
      partition = TableSet.find(table);
      // Without a table set nothing is laid out, and release later does nothing.
      if (partition != null) {
         layoutNodes(table);
      }
   }

   private void layoutNodes(Graph table) {
      savedEdgeRoutes = table.createNodeMap();
      immediateOffsets = new HashMap();
      leftBlocks = new HashMap();
      rightBlocks = new HashMap();
      HashMap rankTable = new HashMap();
      boolean layLeftAndRight = !getMirrored();
      int observableLeftRank = 0;
      int observableRightRank = 0;
      int levels = 0;
      int rankFloor = 0;
      double maxIntraLeft = 0.0;
      double maxIntraRight = 0.0;
      List<Table> rankedNodes = new ArrayList<Table>(partition.getTables());

      if (sorted) {
         Collections.sort(rankedNodes, new TableComparator(layLeftAndRight, partition, table));
      }

      for (Table classNode : rankedNodes) {
         Block leftBlock = new Block();
         Measure leftM = new RowMeasure(null, leftBlock);
         measureAll(classNode.getRows(), leftM, leftBlock);
         leftBlocks.put(classNode, leftBlock);

         Block rightBlock = new Block();
         Measure rightM = new ColumnMeasure(null, rightBlock);
         measureAll(classNode.getColumns(), rightM, rightBlock);
         rightBlocks.put(classNode, rightBlock);

         levels++;
         Block ofBlock;
         Measure ofMeas;
         // the block laid out along the ranks is measured across with the other side's measure
         if (layLeftAndRight) {
            if (observableLeftRank < leftBlock.leaves.size()) {
               observableLeftRank = leftBlock.leaves.size();
            }
            observableRightRank += rightBlock.leaves.size();
            ofBlock = rightBlock;
            ofMeas = leftM;
         } else {
            if (observableRightRank < rightBlock.leaves.size()) {
               observableRightRank = rightBlock.leaves.size();
            }
            observableLeftRank += leftBlock.leaves.size();
            ofBlock = leftBlock;
            ofMeas = rightM;
         }

         rankTable.put(classNode, new Integer(rankFloor));
         // Each table takes its leaf lanes plus three: a leading lane at start, its leaves at
         // start+1..start+n, a trailing lane at start+n+1, and a spacer at start+n+2 that becomes
         // the next table's start-1. Tables with 2 and 3 leaves start at 0 and 5.
         rankFloor += ofBlock.leaves.size() + 3;
         Insets cip = classNode.getInsets();
         if (maxIntraLeft < ofBlock.lead + ofMeas.leadInset(cip)) {
            maxIntraLeft = ofBlock.lead + ofMeas.leadInset(cip);
         }
         if (maxIntraRight < ofBlock.trail + ofMeas.trailInset(cip)) {
            maxIntraRight = ofBlock.trail + ofMeas.trailInset(cip);
         }
      }

      if (layLeftAndRight) {
         // Across the ranks there is a leading lane, the deepest table's leaf lanes and a trailing
         // lane. Along them there are every table's leaves plus three, less the spacer after the
         // last table. For leaves 2 and 3 that is 5 + 6 - 1 = 10 lanes.
         grid = new PartitionGrid(observableLeftRank + 2, observableRightRank + 3 * levels - 1);
         RowDescriptor dcl = grid.getRow(0);
         dcl.setMinimumHeight(maxIntraLeft);
         dcl.setLocked(true);
         dcl = grid.getRow(observableLeftRank + 1);
         dcl.setMinimumHeight(maxIntraRight);
         dcl.setLocked(true);
      } else {
         grid = new PartitionGrid(observableLeftRank + 3 * levels - 1, observableRightRank + 2);
         ColumnDescriptor drl = grid.getColumn(0);
         drl.setMinimumWidth(maxIntraLeft);
         drl.setLocked(true);
         drl = grid.getColumn(observableRightRank + 1);
         drl.setMinimumWidth(maxIntraRight);
         drl.setLocked(true);
      }

      rankedNodes = new ArrayList<Table>(partition.getTables());
      // Rank floors were fixed in the first pass, so this order only changes the order in which
      // tables are placed.
      Collections.sort(rankedNodes, new RankComparator(this, layLeftAndRight));

      for (Table classNode : rankedNodes) {
         // Every table has a rank, since both lists come from getTables.
         int start = (Integer) rankTable.get(classNode);
         // The first table has no spacer before it.
         if (start > 0) {
            if (layLeftAndRight) {
               grid.getColumn(start - 1).setMinimumWidth(getSpacing());
            } else {
               grid.getRow(start - 1).setMinimumHeight(getSpacing());
            }
         }

         Node node = partition.getNode(classNode);
         List children = new ArrayList();
         collectLeaves(HierarchyManager.forGraph(table), node, children);

         Config2 cell = table.getNodeView(node);
         Rectangle2D.Double bounds = new Rectangle2D.Double(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
         Block leftBlock = (Block) leftBlocks.get(classNode);
         Block rightBlock = (Block) rightBlocks.get(classNode);

         // The list is re-sorted for each side because routes are assigned by walking it in that
         // side's order.
         Collections.sort(children, new RowRouteComparator(this, table));
         Map outHorizMap = new HashMap();
         RowMeasure lfn = new RowMeasure(bounds, leftBlock);
         if (layLeftAndRight) {
            placeSide(lfn, new RowLane(grid), classNode.getInsets().top + rightBlock.lead, children, outHorizMap, table);
         } else {
            placeNode(lfn, new RowLane(grid), classNode, start, children, rightBlock, outHorizMap, table);
         }

         Collections.sort(children, new ColumnRouteComparator(this, table));
         Map inHorizMap = new HashMap();
         ColumnMeasure rfn = new ColumnMeasure(bounds, rightBlock);
         if (layLeftAndRight) {
            placeNode(rfn, new ColumnLane(grid), classNode, start, children, leftBlock, inHorizMap, table);
         } else {
            placeSide(rfn, new ColumnLane(grid), classNode.getInsets().left + leftBlock.lead, children, inHorizMap, table);
         }

         // the table node spans all of its ranks
         if (layLeftAndRight) {
            // The node's cell spans every lane across the ranks and its own lanes from leading to
            // trailing.
            savedEdgeRoutes.set(node, grid.createCellSpan(0, start, observableLeftRank + 1, start + rightBlock.leaves.size() + 1));
         } else {
            savedEdgeRoutes.set(node, grid.createCellSpan(start, 0, start + leftBlock.leaves.size() + 1, observableRightRank + 1));
         }

         for (Iterator childIt = children.iterator(); childIt.hasNext();) {
            Node child = (Node) childIt.next();
            savedEdgeRoutes.set(child, grid.createCell((RowDescriptor) outHorizMap.get(child), (ColumnDescriptor) inHorizMap.get(child)));
         }
      }

      // the spacer between two tables fills the gap left between them
      for (Iterator rnIt = rankedNodes.iterator(); rnIt.hasNext();) {
         Table classNode = (Table) rnIt.next();
         int start = (Integer) rankTable.get(classNode);
         // The spacer needs the previous table's trailing lane at start-2. It is stretched from
         // that lane's end to this table's leading lane, never to a negative size.
         if (start > 1) {
            if (layLeftAndRight) {
               ColumnDescriptor inRank = grid.getColumn(start - 2);
               double metaStart = inRank.getComputedPosition() + inRank.getComputedWidth();
               double metaWithin = grid.getColumn(start).getComputedPosition();
               inRank = grid.getColumn(start - 1);
               inRank.setPosition(metaStart);
               inRank.setWidth(Math.max(0, metaWithin - metaStart));
            } else {
               RowDescriptor outRank = grid.getRow(start - 2);
               double metaStart = outRank.getComputedPosition() + outRank.getComputedHeight();
               double metaWithin = grid.getRow(start).getComputedPosition();
               outRank = grid.getRow(start - 1);
               outRank.setPosition(metaStart);
               outRank.setHeight(Math.max(0, metaWithin - metaStart));
            }
         }
      }

      boolean noChildren = partition.getFreeNodes().isEmpty();

      if (!noChildren) {
         if (layLeftAndRight) {
            // Free nodes go after all tables: a spacer of the set spacing, then one cell in lane 1
            // that all of them share. applyPositions drops these two lanes again.
            RowDescriptor inUnr = grid.addRow();
            inUnr.setMinimumHeight(getSpacing());
            CellId fl = grid.createCell(grid.addRow(), grid.getColumn(1));
            for (Iterator mrIt = partition.getFreeNodes().iterator(); mrIt.hasNext();) {
               savedEdgeRoutes.set(mrIt.next(), fl);
            }
         } else {
            ColumnDescriptor outUnr = grid.addColumn();
            outUnr.setMinimumWidth(getSpacing());
            CellId fl = grid.createCell(grid.getRow(1), grid.addColumn());
            for (Iterator mrIt = partition.getFreeNodes().iterator(); mrIt.hasNext();) {
               savedEdgeRoutes.set(mrIt.next(), fl);
            }
         }

      }

      // The previous providers are saved so applyPositions can put them back. The grid and the
      // cell map stay published until then.
      savedRankKey = table.getDataProvider(PartitionGrid.GRID_KEY);
      table.addDataProvider(PartitionGrid.GRID_KEY, DataProviders.constant(grid));

      savedEdgeKey = table.getDataProvider(PartitionGrid.CELL_ID_KEY);
      table.addDataProvider(PartitionGrid.CELL_ID_KEY, savedEdgeRoutes);
   }

   /**
    * Places the leaves in lanes 1..n, which all tables share, with lanes 0 and n+1 kept at their
    * minimum. Each route is mapped to the lane of its shelf.
    */
   private void placeSide(Measure measure, Lane lane, double firstShelfStart, List routes, Map shelfTable, Graph table) {
      double shelfWant, shelfStart;
      double at = firstShelfStart;
      shelfStart = measure.start();
      Object firstShelf = lane.get(0);
      if (firstShelf instanceof ColumnDescriptor) {
         ColumnDescriptor firstShelfHoriz = (ColumnDescriptor) firstShelf;
         firstShelfHoriz.setWidth(firstShelfHoriz.getMinimumWidth());
         firstShelfHoriz.setPosition(shelfStart);
      } else {
         RowDescriptor firstShelfVert = (RowDescriptor) firstShelf;
         firstShelfVert.setHeight(firstShelfVert.getMinimumHeight());
         firstShelfVert.setPosition(shelfStart);
      }

      int index = 0;
      int routeIndex = 0;

      for (Iterator it = measure.leaves().iterator(); it.hasNext ();) {
         Object item = it.next();
         index += 1;

         Object shelf = lane.get(index);
         lane.setLocked(shelf, true);
         Insets insets = measure.insetsOf(item);
         // Negative insets count as zero.
         double leftWant = Math.max(measure.leadInset(insets), 0.0);
         double rightWant = Math.max(measure.trailInset(insets), 0.0);
         // In top-down mode only the minimum size is reserved; otherwise the current size is.
         double rawSelfTop = getTopDown() ? measure.minimumSizeOf(item) : measure.sizeOf(item);
         double nodeAllotment = Math.max(rawSelfTop, leftWant + rightWant);
         if (!it.hasNext()) {
            // the last shelf leaves the lanes after it their size
            for (int k = index + 1, nk = lane.count() - 1; k < nk; k++) {
               nodeAllotment -= lane.getSize(lane.get(k));
            }
         }
         if (index == 1) {
            // the first shelf leaves the leading lane what it holds beyond the given start
            nodeAllotment -= lane.getSize(lane.get(0)) - firstShelfStart;
         }

         double selfLeftWant = leftWant;
         double selfRightWant = rightWant;
         Insets extraInsets = measure.extraInsetsOf(item);
         if (extraInsets != null) {
            double leftHalf = measure.leadInset(extraInsets);
            double rightHalf = measure.trailInset(extraInsets);
            leftWant += leftHalf;
            rightWant += rightHalf;
            nodeAllotment += leftHalf + rightHalf;
            immediateOffsets.put(item, new ShelfOffset(shelf, leftHalf, rightHalf));
         } else {
            immediateOffsets.put(item, new ShelfOffset(shelf, 0.0, 0.0));
         }
         // These lanes are shared by every table, so insets and size are only ever raised. Each
         // lane keeps the largest demand of any table.
         if (lane.getLeadInset(shelf) < leftWant) {
            lane.setLeadInset(shelf, leftWant);
         }
         if (lane.getTrailInset(shelf) < rightWant) {
            lane.setTrailInset(shelf, rightWant);
         }
         if (lane.getSize(shelf) < nodeAllotment) {
            lane.setSize(shelf, nodeAllotment);
         }

         shelfWant = shelfStart;
         if (it.hasNext()) {
            // The start offset is added only for the first shelf. With start 0, offset 10 and size
            // 20, the shelf ends at 30 and its lane sits at 10; a next shelf of 15 ends at 45 with
            // its lane at 30. Extra insets shift the lane by their lead half and stay out of its
            // size.
            shelfStart += at + leftWant - selfLeftWant + measure.sizeOf(item) + rightWant - selfRightWant;
            at = 0.0;
         } else {
            // The last shelf always ends at the measure's end, whatever the sum of sizes.
            shelfStart = measure.end();
         }

         if (shelf instanceof ColumnDescriptor) {
            ColumnDescriptor shelfHoriz = (ColumnDescriptor) shelf;
            double size = measure.sizeOf(item);
            shelfHoriz.setWidth(size);
            shelfHoriz.setPosition(shelfStart - size - rightWant + selfRightWant);
         } else {
            RowDescriptor shelfVert = (RowDescriptor) shelf;
            double size = measure.sizeOf(item);
            shelfVert.setHeight(size);
            shelfVert.setPosition(shelfStart - size - rightWant + selfRightWant);
         }

         // routes are sorted, so each shelf takes the next run of them
         int routeCount = routes.size();
         while (routeIndex < routeCount) {
            Node route = (Node) routes.get(routeIndex);
            double routeY = measure.coordinateOf(table, route);
            // The first shelf also takes routes before its start, and the last shelf takes
            // everything left. With at least one shelf, every route is therefore taken. The loop
            // stops at the first route beyond the current shelf.
            if ((index == 1 || shelfWant <= routeY) && (!it.hasNext() || routeY < shelfStart)) {
               shelfTable.put(route, shelf);
               routeIndex++;
            } else {
               break;
            }
         }
      }

      Object last = lane.get(index + 1);
      if (last instanceof ColumnDescriptor) {
         ColumnDescriptor lastHoriz = (ColumnDescriptor) last;
         lastHoriz.setWidth(lastHoriz.getMinimumWidth());
         lastHoriz.setPosition(shelfStart);
      } else {
         RowDescriptor lastVert = (RowDescriptor) last;
         lastVert.setHeight(lastVert.getMinimumHeight());
         lastVert.setPosition(shelfStart);
      }
   }

   /**
    * Places one table's leaves in lanes start+1..start+n, which it owns alone. The leading and
    * trailing lanes are sized from the table's insets and the other side's block.
    */
   private void placeNode(Measure measure, Lane lane, Table classNode, int rankWraith, List routes, Block nextBlock, Map deckTable, Graph table) {
      double deckWant, shelfStart;
      // The leading lane holds the table's lead inset plus the other side's leading extent, and
      // the first shelf is pushed past it.
      double nextWant = measure.leadInset(classNode.getInsets()) + nextBlock.lead;
      shelfStart = measure.start();
      Object deck = lane.get(rankWraith);
      lane.setSize(deck, nextWant);
      lane.setLocked(deck, true);
      if (deck instanceof ColumnDescriptor) {
         ColumnDescriptor deckHoriz = (ColumnDescriptor) deck;
         deckHoriz.setWidth(nextWant);
         deckHoriz.setPosition(shelfStart);
      } else {
         RowDescriptor deckVert = (RowDescriptor) deck;
         deckVert.setHeight(nextWant);
         deckVert.setPosition(shelfStart);
      }

      int index = 0;
      int routeIndex = 0;

      for (Iterator it = measure.leaves().iterator(); it.hasNext ();) {
         Object item = it.next();
         index += 1;

         Object shelf = lane.get(rankWraith + index);
         lane.setLocked(shelf, true);
         Insets insets = measure.insetsOf(item);
         double leftWant = Math.max(measure.leadInset(insets), 0.0);
         double rightWant = Math.max(measure.trailInset(insets), 0.0);
         double rawSelfTop = getTopDown() ? measure.minimumSizeOf(item) : measure.sizeOf(item);
         double nodeAllotment = Math.max(rawSelfTop, leftWant + rightWant);
         double selfLeftWant = leftWant;
         double selfRightWant = rightWant;
         Insets extraInsets = measure.extraInsetsOf(item);
         if (extraInsets != null) {
            double leftHalf = measure.leadInset(extraInsets);
            double rightHalf = measure.trailInset(extraInsets);
            leftWant += leftHalf;
            rightWant += rightHalf;
            nodeAllotment += leftHalf + rightHalf;
            immediateOffsets.put(item, new ShelfOffset(shelf, leftHalf, rightHalf));
         } else {
            immediateOffsets.put(item, new ShelfOffset(shelf, 0.0, 0.0));
         }
         // Along the ranks each table owns its lanes alone, so values are set outright rather than
         // raised.
         lane.setLeadInset(shelf, leftWant);
         lane.setTrailInset(shelf, rightWant);
         lane.setSize(shelf, nodeAllotment);

         deckWant = shelfStart;
         if (it.hasNext()) {
            shelfStart += nextWant + leftWant - selfLeftWant + measure.sizeOf(item) + rightWant - selfRightWant;
            nextWant = 0.0;
         } else {
            shelfStart = measure.end();
         }

         if (shelf instanceof ColumnDescriptor) {
            ColumnDescriptor shelfHoriz = (ColumnDescriptor) shelf;
            double size = measure.sizeOf(item);
            shelfHoriz.setWidth(size);
            shelfHoriz.setPosition(shelfStart - size - rightWant + selfRightWant);
         } else {
            RowDescriptor shelfVert = (RowDescriptor) shelf;
            double size = measure.sizeOf(item);
            shelfVert.setHeight(size);
            shelfVert.setPosition(shelfStart - size - rightWant + selfRightWant);
         }

         // routes are sorted, so each shelf takes the next run of them
         int routeCount = routes.size();
         while (routeIndex < routeCount) {
            Node route = (Node) routes.get(routeIndex);
            double routeY = measure.coordinateOf(table, route);
            if ((index == 1 || deckWant <= routeY) && (!it.hasNext() || routeY < shelfStart)) {
               deckTable.put(route, shelf);
               routeIndex++;
            } else {
               break;
            }
         }
      }

      deck = lane.get(rankWraith + index + 1);
      nextWant = measure.trailInset(classNode.getInsets()) + nextBlock.trail;
      lane.setSize(deck, nextWant);
      lane.setLocked(deck, true);
      if (deck instanceof ColumnDescriptor) {
         ColumnDescriptor deckHoriz = (ColumnDescriptor) deck;
         deckHoriz.setWidth(nextWant);
         deckHoriz.setPosition(shelfStart);
      } else {
         RowDescriptor deckVert = (RowDescriptor) deck;
         deckVert.setHeight(nextWant);
         deckVert.setPosition(shelfStart);
      }
   }

   /**
    * Non-empty groups are descended into, while empty groups count as leaves like plain nodes. The
    * leaves come out in cursor order.
    */
   private static void collectLeaves(HierarchyManager session, Node root, Collection leaves) {
      for (NodeCursor nci = session.getChildren(root); nci.ok(); nci.next()) {
         Node child = nci.node();
         if (session.isGroupNode(child)) {
            NodeCursor gnci = session.getChildren(child);
            if (gnci.ok()) {
               collectLeaves(session, child, leaves);
            } else {
               leaves.add(child);
            }
         } else {
            leaves.add(child);
         }
      }
   }

   private void measureAll(Collection offspring, Measure childM, Block workspace) {
      double metaWidth = 0.0;
      double metaHeight = 0.0;
      for (Iterator it = offspring.iterator(); it.hasNext();) {
         measureSubtree(it.next(), childM, workspace);
         // measureSubtree overwrites lead and trail for each entry, so the maximum over all
         // entries is kept here.
         if (metaWidth < workspace.lead) {
            metaWidth = workspace.lead;
         }
         if (metaHeight < workspace.trail) {
            metaHeight = workspace.trail;
         }
      }
      workspace.lead = metaWidth;
      workspace.trail = metaHeight;
   }

   /**
    * Adds the leaves under this entry to the workspace in order and leaves its total lead and
    * trail extents in the workspace.
    */
   private void measureSubtree(Object parentAnchor, Measure measure, Block workspace) {
      Insets insets = measure.insetsOf(parentAnchor);
      if (measure.childCount(parentAnchor) == 0) {
         workspace.leaves.add(parentAnchor);
         // The offset carries the insets of every ancestor for which this leaf is the first or
         // last descendant. A leaf that is first under parents with lead insets 6 and 4 gets a
         // lead offset of 10.
         workspace.leafOffsets.put(parentAnchor, measure.createOffset(workspace.pendingLead, workspace.pendingTrail));
         workspace.lead = measure.leadExtent(insets);
         workspace.trail = measure.trailExtent(insets);
      } else {
         double metaWidth = 0.0;
         double metaHeight = 0.0;
         double firstX = workspace.pendingLead;
         double ownX = firstX;
         double originalY = workspace.pendingTrail;
         boolean firstChild = true;
         // only the first child carries the leading inset, only the last one the trailing inset
         for (Iterator it = measure.children(parentAnchor).iterator(); it.hasNext();) {
            Object child = it.next();
            if (firstChild) {
               ownX += measure.leadInset(insets);
               workspace.pendingLead = ownX;
               firstChild = false;
            } else {
               workspace.pendingLead = 0.0;
            }
            if (it.hasNext()) {
               workspace.pendingTrail = 0.0;
            } else {
               workspace.pendingTrail = originalY + measure.trailInset(insets);
            }
            measureSubtree(child, measure, workspace);
            if (metaWidth < workspace.lead) {
               metaWidth = workspace.lead;
            }
            if (metaHeight < workspace.trail) {
               metaHeight = workspace.trail;
            }

         }
         // Restore the pending values so the next sibling subtree starts from the caller's state.
         workspace.pendingLead = firstX;
         workspace.pendingTrail = originalY;
         // The extent is the deepest child's extent plus this entry's own.
         workspace.lead = metaWidth + measure.leadExtent(insets);
         workspace.trail = metaHeight + measure.trailExtent(insets);
      }
   }

   public void finish(Graph table) {
      release(table);
      restoreDeferred(table);
   }

   public void restoreDeferred(Graph table) {
      if (deferredNodes != null) {
         for (Iterator deIt = deferredNodes.iterator(); deIt.hasNext();) {
            TableRealizer vn = (TableRealizer) deIt.next();
            vn.setAutoFit(true);
         }
      }
      deferredNodes = null;
   }

   public void release(Graph table) {
      if (partition != null) {
         applyPositions(table);
         partition = null;
      }
   }

   /**
    * Turns the solved lane sizes back into row and column sizes, then restores the data providers
    * that were replaced.
    */
   private void applyPositions(Graph table) {
      boolean layLeftAndRight = !getMirrored();
      double grandEdge;
      Path outBorder;
      if (layLeftAndRight) {
         grandEdge = grid.getRow(0).getHeight();
         outBorder = grid.getRows();
      } else {
         grandEdge = grid.getColumn(0).getWidth();
         outBorder = grid.getColumns();
      }

      // drop the two lanes added for the free nodes
      if (!partition.getFreeNodes().isEmpty()) {
         // The free-node lanes are removed before the sums below, so they are never counted as
         // trailing space.
         outBorder.remove(outBorder.size() - 1);
         outBorder.remove(outBorder.size() - 1);
      }

      for (Iterator pcIt = partition.getTables().iterator(); pcIt.hasNext();) {
         Table classNode = (Table) pcIt.next();
         Node node = partition.getNode(classNode);

         if (layLeftAndRight) {
            List topShelves = ((Block) leftBlocks.get(classNode)).leaves;
            int TSl = topShelves.size();
            TableRealizer vn = nodeOf(table, node);
            double vw = vn.getTopInset();
            // When the table's own top inset is smaller than the shared leading row, the first
            // leaf row absorbs the difference. With a row of 40 and an inset of 25, it grows by
            // 15, because shiftTop subtracts the lead offset from the lane size.
            if (vw < grandEdge) {
               Row ofb = (Row) topShelves.get(0);
               ShelfOffset oto = (ShelfOffset) immediateOffsets.get(ofb);
               immediateOffsets.put(ofb, new ShelfOffset(oto.lane, oto.lead - grandEdge + vw, oto.trail));
            }
            // Skip the leading lane and this table's leaf lanes. What remains are the lanes only
            // deeper tables use plus the trailing lane, and the last leaf row may absorb their
            // sum.
            PathNode tco = outBorder.firstNode();
            for (int j = 0, nj = TSl + 1; j < nj; j++) {
               tco = tco.next();
            }
            double bottom = 0.0;
            while (tco != null) {
               RowDescriptor ucr = (RowDescriptor) tco.getValue();
               bottom += ucr.getHeight();
               tco = tco.next();
            }
            double ve = vn.getBottomInset();
            if (ve < bottom) {
               Row ofb = (Row) topShelves.get(TSl - 1);
               ShelfOffset oto = (ShelfOffset) immediateOffsets.get(ofb);
               immediateOffsets.put(ofb, new ShelfOffset(oto.lane, oto.lead, oto.trail - bottom + ve));
            }
         } else {
            List bottomShelves = ((Block) rightBlocks.get(classNode)).leaves;
            int BSl = bottomShelves.size();
            TableRealizer vn = nodeOf(table, node);
            double vw = vn.getLeftInset();
            // Same correction as for rows, applied to the first and last column leaves.
            if (vw < grandEdge) {
               Column ofb = (Column) bottomShelves.get(0);
               ShelfOffset oto = (ShelfOffset) immediateOffsets.get(ofb);
               immediateOffsets.put(ofb, new ShelfOffset(oto.lane, oto.lead - grandEdge + vw, oto.trail));
            }
            PathNode tco = outBorder.firstNode();
            for (int j = 0, nj = BSl + 1; j < nj; j++) {
               tco = tco.next();
            }
            double bottom = 0.0;
            while (tco != null) {
               ColumnDescriptor ucr = (ColumnDescriptor) tco.getValue();
               bottom += ucr.getWidth();
               tco = tco.next();
            }
            double ve = vn.getRightInset();
            if (ve < bottom) {
               Column ofb = (Column) bottomShelves.get(BSl - 1);
               ShelfOffset oto = (ShelfOffset) immediateOffsets.get(ofb);
               immediateOffsets.put(ofb, new ShelfOffset(oto.lane, oto.lead, oto.trail - bottom + ve));
            }
         }
         for (Iterator oofIt = classNode.getRows().iterator(); oofIt.hasNext();) {
            shiftTop((Row) oofIt.next());
         }
         for (Iterator oofIt = classNode.getColumns().iterator(); oofIt.hasNext();) {
            shiftBottom((Column) oofIt.next());
         }
      }

      leftBlocks = null;
      rightBlocks = null;
      table.removeDataProvider(PartitionGrid.GRID_KEY);

      if (savedRankKey != null) {
         table.addDataProvider(PartitionGrid.GRID_KEY, savedRankKey);
         savedRankKey = null;
      }

      table.removeDataProvider(PartitionGrid.CELL_ID_KEY);
      table.disposeNodeMap(savedEdgeRoutes);
      savedEdgeRoutes = null;

      if (savedEdgeKey != null) {
         table.addDataProvider(PartitionGrid.CELL_ID_KEY, savedEdgeKey);
         savedEdgeKey = null;
      }
   }

   private void shiftTop(Row oof) {
      if (oof.childCount() == 0) {
         ShelfOffset oto = (ShelfOffset) immediateOffsets.get(oof);
         // The leaf's size is its lane size less the extra insets and edge corrections recorded
         // for this leaf.
         double newBottom = ((RowDescriptor) oto.lane).getHeight() - oto.lead - oto.trail;
         oof.setHeight(newBottom);
      } else {
         double depth = 0.0;
         for (Iterator rcIt = oof.children().iterator(); rcIt.hasNext();) {
            Row rchild = (Row) rcIt.next();
            shiftTop(rchild);
            depth += rchild.getHeight();
         }
         // A parent is sized from its children, so the leaves are resized first.
         oof.setHeight(oof.getInsets().top + depth + oof.getInsets().bottom);
      }
   }

   private void shiftBottom(Column bof) {
      if (bof.childCount() == 0) {
         ShelfOffset oto = (ShelfOffset) immediateOffsets.get(bof);
         double newBottom = ((ColumnDescriptor) oto.lane).getWidth() - oto.lead - oto.trail;
         bof.setWidth(newBottom);
      } else {
         double depth = 0.0;
         for (Iterator rcIt = bof.children().iterator(); rcIt.hasNext();) {
            Column rchild = (Column) rcIt.next();
            shiftBottom(rchild);
            depth += rchild.getWidth();
         }
         bof.setWidth(bof.getInsets().left + depth + bof.getInsets().right);
      }
   }

   private static TableRealizer nodeOf(Graph table, Node node) {
      return (TableRealizer) lookupCell(table, node);
   }

   private static Config2 lookupCell(Graph table, Node node) {
      return table.getNodeView(node);
   }

   /**
    * Exposes the per-table blocks inside the package.
    */
   static Map leftBlocksOf(TreeLayout q) {return q.leftBlocks;}

   static Map rightBlocksOf(TreeLayout q) {return q.rightBlocks;}

   static Config2 getCell(Graph localTable, Node node) {return lookupCell(localTable, node);}
}
