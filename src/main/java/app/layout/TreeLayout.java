/*
 * Builds a PartitionGrid of lanes from a graph's table nodes and gives each node a grid cell. When
 * finish is called, it writes the lane sizes back into the tables' rows and columns. performLayout
 * switches off auto-fit on top-level table group nodes. It then measures each table's rows and
 * columns into Blocks of leaf bands, ranks the tables one after another along one axis, and
 * positions a lane for every leaf band from the table's current bounds. Each leaf node is sorted
 * into the lane its coordinate falls in. The grid and the node-to-cell map are installed as graph
 * data providers under PartitionGrid's keys, saving any earlier ones. finish must follow: it
 * resizes every row and column from its lane, restores the saved providers and turns auto-fit back
 * on.
 */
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

   /**
    * Table set found by computeLayout; null when the graph has none or after release, which makes
    * release do nothing.
    */
   private TableSet partition;
   /**
    * Grid built by layoutNodes; by default its rows are shared by all tables and each table owns a
    * run of columns, and mirroring swaps the two.
    */
   private PartitionGrid grid;
   private double spacing;
   /**
    * False ranks tables across columns with shared rows; true ranks them down rows with shared
    * columns.
    */
   private boolean mirrored;
   /**
    * Chooses whether a leaf band reserves only its minimum size (true) or its current size in its
    * lane.
    */
   private boolean topDown = true;
   /**
    * Table realizers whose auto-fit collectDeferred switched off, to be switched back on by
    * restoreDeferred.
    */
   private HashSet deferredNodes;

   /**
    * Per-table Blocks of measured rows (leftBlocks) and columns (rightBlocks); filled by
    * layoutNodes and set to null by applyPositions.
    */
   private Map leftBlocks;
   private Map rightBlocks;
   /**
    * Maps each leaf row or column to a ShelfOffset holding its lane and the extra lead and trail
    * the lane holds beyond the band itself.
    */
   private Map immediateOffsets;
   /**
    * Node to CellId map registered as the cell-id data provider and disposed in applyPositions.
    */
   private NodeMap nodeCells;
   /**
    * Providers that were on the graph before layoutNodes replaced them; applyPositions puts back
    * any that are not null.
    */
   private DataProvider savedGridProvider;
   private DataProvider savedCellIdProvider;
   /**
    * When true, tables are ordered by TableComparator before ranks are assigned; otherwise they
    * keep the table set's order.
    */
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

   /**
    * Default gap for spacer lanes between tables and before the free-node lane.
    */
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
    * Both steps must run before finish: collectDeferred records the realizers finish re-enables,
    * and computeLayout installs the grid finish reads back.
    */
   public void performLayout(Graph graph) {
      collectDeferred(graph);
      computeLayout(graph);
   }

   /**
    * Only top-level group nodes are examined, and a realizer is recorded only if its auto-fit was
    * on, so restoreDeferred turns on only auto-fit that this method turned off.
    */
   public void collectDeferred(Graph graph) {
      deferredNodes = new HashSet();
      HierarchyManager hierarchy = graph.getHierarchy();
      for (NodeCursor nci = hierarchy.getChildren(null); nci.ok(); nci.next()) {
         Node node = nci.node();
         if (hierarchy.isGroupNode(node)) {
            Config2 view = lookupView(graph, node);
            if (view instanceof TableRealizer) {
               TableRealizer realizer = (TableRealizer) view;
               if (realizer.isAutoFit()) {
                  realizer.setAutoFit(false);
                  deferredNodes.add(realizer);
               }
            }
         }
      }
   }

   /**
    * With no table set nothing is built and partition stays null, so a later release does nothing.
    */
   public void computeLayout(Graph graph) {
      partition = TableSet.find(graph);
      if (partition != null) {
         layoutNodes(graph);
      }
   }

   /**
    * Runs in passes: measure every table and size the grid, place each table's lanes and node
    * cells, size the spacer lanes between tables, then add the free-node cell and install the data
    * providers.
    */
   private void layoutNodes(Graph graph) {
      nodeCells = graph.createNodeMap();
      immediateOffsets = new HashMap();
      leftBlocks = new HashMap();
      rightBlocks = new HashMap();
      HashMap rankTable = new HashMap();
      boolean layLeftAndRight = !getMirrored();
      int rowLeafCount = 0;
      int columnLeafCount = 0;
      int levels = 0;
      int rankFloor = 0;
      double maxIntraLeft = 0.0;
      double maxIntraRight = 0.0;
      List<Table> rankedNodes = new ArrayList<Table>(partition.getTables());

      if (sorted) {
         Collections.sort(rankedNodes, new TableComparator(layLeftAndRight, partition, graph));
      }

      // First pass: measures each table's row and column trees; only counts, ranks and the largest
      // shared lead and trail come out of it.
      for (Table table : rankedNodes) {
         Block leftBlock = new Block();
         Measure leftM = new RowMeasure(null, leftBlock);
         measureAll(table.getRows(), leftM, leftBlock);
         leftBlocks.put(table, leftBlock);

         Block rightBlock = new Block();
         Measure rightM = new ColumnMeasure(null, rightBlock);
         measureAll(table.getColumns(), rightM, rightBlock);
         rightBlocks.put(table, rightBlock);

         levels++;
         Block rankBlock;
         Measure acrossMeasure;
         // the block laid out along the ranks is measured across with the other side's measure
         if (layLeftAndRight) {
            // Shared lanes need only fit the table with the most leaves, while ranked lanes add up
            // over all tables.
            if (rowLeafCount < leftBlock.leaves.size()) {
               rowLeafCount = leftBlock.leaves.size();
            }
            columnLeafCount += rightBlock.leaves.size();
            rankBlock = rightBlock;
            acrossMeasure = leftM;
         } else {
            if (columnLeafCount < rightBlock.leaves.size()) {
               columnLeafCount = rightBlock.leaves.size();
            }
            rowLeafCount += leftBlock.leaves.size();
            rankBlock = leftBlock;
            acrossMeasure = rightM;
         }

         // Each table takes a run of lanes: a leading lane, one per ranked leaf, a trailing lane
         // and one spacer. Tables with 2 and 3 column leaves get starts 0 and 5.
         rankTable.put(table, new Integer(rankFloor));
         rankFloor += rankBlock.leaves.size() + 3;
         Insets tableInsets = table.getInsets();
         // The shared leading and trailing lanes must fit the largest block lead or trail plus
         // table inset over all tables.
         if (maxIntraLeft < rankBlock.lead + acrossMeasure.leadInset(tableInsets)) {
            maxIntraLeft = rankBlock.lead + acrossMeasure.leadInset(tableInsets);
         }
         if (maxIntraRight < rankBlock.trail + acrossMeasure.trailInset(tableInsets)) {
            maxIntraRight = rankBlock.trail + acrossMeasure.trailInset(tableInsets);
         }
      }

      if (layLeftAndRight) {
         // Two shared lanes for lead and trail, and three extra lanes per table minus the final
         // spacer. With column leaves 2 and 3 this gives 5 + 6 - 1 = 10 columns, so the table at
         // start 5 ends at column 9.
         grid = new PartitionGrid(rowLeafCount + 2, columnLeafCount + 3 * levels - 1);
         RowDescriptor row = grid.getRow(0);
         row.setMinimumHeight(maxIntraLeft);
         row.setLocked(true);
         row = grid.getRow(rowLeafCount + 1);
         row.setMinimumHeight(maxIntraRight);
         row.setLocked(true);
      } else {
         grid = new PartitionGrid(rowLeafCount + 3 * levels - 1, columnLeafCount + 2);
         ColumnDescriptor column = grid.getColumn(0);
         column.setMinimumWidth(maxIntraLeft);
         column.setLocked(true);
         column = grid.getColumn(columnLeafCount + 1);
         column.setMinimumWidth(maxIntraRight);
         column.setLocked(true);
      }

      // This pass follows RankComparator's order, not the order used when ranks were assigned.
      rankedNodes = new ArrayList<Table>(partition.getTables());
      Collections.sort(rankedNodes, new RankComparator(this, layLeftAndRight));

      for (Table table : rankedNodes) {
         int start = (Integer) rankTable.get(table);
         // A table at start 0 has no spacer; otherwise the lane just before its leading lane gets
         // the spacing as minimum.
         if (start > 0) {
            if (layLeftAndRight) {
               grid.getColumn(start - 1).setMinimumWidth(getSpacing());
            } else {
               grid.getRow(start - 1).setMinimumHeight(getSpacing());
            }
         }

         Node node = partition.getNode(table);
         List children = new ArrayList();
         // Leaves of the table's hierarchy subtree, plain nodes and empty groups alike, are the
         // nodes that get cells in this table.
         collectLeaves(HierarchyManager.forGraph(graph), node, children);

         Config2 view = graph.getNodeView(node);
         // The measures take their start and end from the table node's current bounds.
         Rectangle2D.Double bounds = new Rectangle2D.Double(view.getX(), view.getY(), view.getWidth(), view.getHeight());
         Block leftBlock = (Block) leftBlocks.get(table);
         Block rightBlock = (Block) rightBlocks.get(table);

         // Children are re-sorted before each placement because routes are handed out in one pass
         // in that order.
         Collections.sort(children, new RowRouteComparator(this, graph));
         Map nodeRows = new HashMap();
         RowMeasure rowMeasure = new RowMeasure(bounds, leftBlock);
         if (layLeftAndRight) {
            // Rows are shared here, so placeSide only grows them; the first row shelf starts after
            // the table's top inset and the column block's lead.
            placeSide(rowMeasure, new RowLane(grid), table.getInsets().top + rightBlock.lead, children, nodeRows, graph);
         } else {
            // Mirrored tables own their rows, starting at their rank.
            placeNode(rowMeasure, new RowLane(grid), table, start, children, rightBlock, nodeRows, graph);
         }

         Collections.sort(children, new ColumnRouteComparator(this, graph));
         Map nodeColumns = new HashMap();
         ColumnMeasure columnMeasure = new ColumnMeasure(bounds, rightBlock);
         if (layLeftAndRight) {
            placeNode(columnMeasure, new ColumnLane(grid), table, start, children, leftBlock, nodeColumns, graph);
         } else {
            placeSide(columnMeasure, new ColumnLane(grid), table.getInsets().left + leftBlock.lead, children, nodeColumns, graph);
         }

         // the table node spans all of its ranks
         if (layLeftAndRight) {
            // The span covers both shared lanes and this table's own lanes from its leading lane
            // through its trailing lane.
            nodeCells.set(node, grid.createCellSpan(0, start, rowLeafCount + 1, start + rightBlock.leaves.size() + 1));
         } else {
            nodeCells.set(node, grid.createCellSpan(start, 0, start + leftBlock.leaves.size() + 1, columnLeafCount + 1));
         }

         // Each leaf node gets the one cell where its row shelf and column shelf cross.
         for (Iterator childIt = children.iterator(); childIt.hasNext();) {
            Node child = (Node) childIt.next();
            nodeCells.set(child, grid.createCell((RowDescriptor) nodeRows.get(child), (ColumnDescriptor) nodeColumns.get(child)));
         }
      }

      // the spacer between two tables fills the gap left between them
      for (Iterator tableIt = rankedNodes.iterator(); tableIt.hasNext();) {
         Table table = (Table) tableIt.next();
         int start = (Integer) rankTable.get(table);
         // The spacer lies between the previous table's trailing lane (start - 2) and this table's
         // leading lane (start); it is set to span exactly that gap, clamped at zero.
         if (start > 1) {
            if (layLeftAndRight) {
               ColumnDescriptor column = grid.getColumn(start - 2);
               double spacerStart = column.getComputedPosition() + column.getComputedWidth();
               double spacerEnd = grid.getColumn(start).getComputedPosition();
               column = grid.getColumn(start - 1);
               column.setPosition(spacerStart);
               column.setWidth(Math.max(0, spacerEnd - spacerStart));
            } else {
               RowDescriptor row = grid.getRow(start - 2);
               double spacerStart = row.getComputedPosition() + row.getComputedHeight();
               double spacerEnd = grid.getRow(start).getComputedPosition();
               row = grid.getRow(start - 1);
               row.setPosition(spacerStart);
               row.setHeight(Math.max(0, spacerEnd - spacerStart));
            }
         }
      }

      boolean noFreeNodes = partition.getFreeNodes().isEmpty();

      // All free nodes share one cell in an extra lane after a spacer lane of the spacing size;
      // applyPositions drops these two lanes again.
      if (!noFreeNodes) {
         if (layLeftAndRight) {
            RowDescriptor spacerRow = grid.addRow();
            spacerRow.setMinimumHeight(getSpacing());
            CellId freeCell = grid.createCell(grid.addRow(), grid.getColumn(1));
            for (Iterator freeIt = partition.getFreeNodes().iterator(); freeIt.hasNext();) {
               nodeCells.set(freeIt.next(), freeCell);
            }
         } else {
            ColumnDescriptor spacerColumn = grid.addColumn();
            spacerColumn.setMinimumWidth(getSpacing());
            CellId freeCell = grid.createCell(grid.getRow(1), grid.addColumn());
            for (Iterator freeIt = partition.getFreeNodes().iterator(); freeIt.hasNext();) {
               nodeCells.set(freeIt.next(), freeCell);
            }
         }

      }

      // The previous providers are kept so applyPositions can reinstate them.
      savedGridProvider = graph.getDataProvider(PartitionGrid.GRID_KEY);
      graph.addDataProvider(PartitionGrid.GRID_KEY, DataProviders.constant(grid));

      savedCellIdProvider = graph.getDataProvider(PartitionGrid.CELL_ID_KEY);
      graph.addDataProvider(PartitionGrid.CELL_ID_KEY, nodeCells);
   }

   /**
    * Lays out lanes shared by all tables, so sizes and insets only grow across calls. Lane 0 is
    * the leading lane, lanes 1 to n hold the measure's leaf bands in order, and lane n + 1 is the
    * trailing lane. Routes must be sorted by coordinate; each is recorded in shelfTable with the
    * shelf its coordinate falls in.
    */
   private void placeSide(Measure measure, Lane lane, double firstShelfStart, List routes, Map shelfTable, Graph graph) {
      double shelfWant, shelfStart;
      double at = firstShelfStart;
      shelfStart = measure.start();
      // The leading lane is reset to its minimum and placed at the measure's start.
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
         double leftWant = Math.max(measure.leadInset(insets), 0.0);
         double rightWant = Math.max(measure.trailInset(insets), 0.0);
         // With topDown a band reserves only its minimum, so its lane may end up smaller than the
         // band's current size.
         double reservedSize = getTopDown() ? measure.minimumSizeOf(item) : measure.sizeOf(item);
         // The lane must at least fit the band's insets, even when the band itself is smaller.
         double nodeAllotment = Math.max(reservedSize, leftWant + rightWant);
         if (!it.hasNext()) {
            // the last shelf leaves the lanes after it their size
            for (int k = index + 1, nk = lane.count() - 1; k < nk; k++) {
               // Counts lanes from index + 1 up to but not including the trailing lane, which is
               // the last lane.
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
            // The offset records how much of the lane lies outside the band, so resizeRow and
            // resizeColumn can subtract it later.
            immediateOffsets.put(item, new ShelfOffset(shelf, leftHalf, rightHalf));
         } else {
            immediateOffsets.put(item, new ShelfOffset(shelf, 0.0, 0.0));
         }
         // Only grow, since another table may already have widened this shared lane.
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
            // Advances by the band's size plus its extra insets, and at adds firstShelfStart
            // before the first shelf only. With start 100, firstShelfStart 20, size 50 and extra
            // insets 5 and 5, shelfStart becomes 180 and the shelf is placed at 180 - 50 - 5 =
            // 125.
            shelfStart += at + leftWant - selfLeftWant + measure.sizeOf(item) + rightWant - selfRightWant;
            at = 0.0;
         } else {
            // The last shelf is aligned to the measure's end instead of the running sum.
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
            double routeY = measure.coordinateOf(graph, route);
            // A route takes this shelf if it is not before the shelf's start and lies before its
            // end; the first shelf has no lower bound, and the last shelf has no upper bound. With
            // shelves at 100 and 180, a route at 150 takes shelf 1, while one at 190 breaks the
            // loop and takes shelf 2.
            if ((index == 1 || shelfWant <= routeY) && (!it.hasNext() || routeY < shelfStart)) {
               shelfTable.put(route, shelf);
               routeIndex++;
            } else {
               break;
            }
         }
      }

      // The trailing lane sits at the last shelf's end at its minimum size; with no leaves it is
      // lane 1 at the measure's start.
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
    * Same shelf walk as placeSide, but on lanes owned by one table from its rank on. Sizes and
    * insets are set outright rather than grown. The leading and trailing decks are sized from the
    * table's insets plus the other block's lead and trail.
    */
   private void placeNode(Measure measure, Lane lane, Table table, int start, List routes, Block otherBlock, Map deckTable, Graph graph) {
      double deckWant, shelfStart;
      // The leading deck holds the table's lead inset plus the crossing block's lead; nextWant
      // also shifts the first shelf and is then zeroed.
      double nextWant = measure.leadInset(table.getInsets()) + otherBlock.lead;
      shelfStart = measure.start();
      Object deck = lane.get(start);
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

         // Shelves follow the leading deck at start + 1 onward.
         Object shelf = lane.get(start + index);
         lane.setLocked(shelf, true);
         Insets insets = measure.insetsOf(item);
         double leftWant = Math.max(measure.leadInset(insets), 0.0);
         double rightWant = Math.max(measure.trailInset(insets), 0.0);
         double reservedSize = getTopDown() ? measure.minimumSizeOf(item) : measure.sizeOf(item);
         double nodeAllotment = Math.max(reservedSize, leftWant + rightWant);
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
         // These lanes belong to this table alone, so values are set outright.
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
            double routeY = measure.coordinateOf(graph, route);
            if ((index == 1 || deckWant <= routeY) && (!it.hasNext() || routeY < shelfStart)) {
               deckTable.put(route, shelf);
               routeIndex++;
            } else {
               break;
            }
         }
      }

      // The trailing deck follows the last shelf at start + leaves + 1, matching the table node's
      // cell span.
      deck = lane.get(start + index + 1);
      nextWant = measure.trailInset(table.getInsets()) + otherBlock.trail;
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
    * Depth-first walk: a group with children is descended into, while plain nodes and empty groups
    * are collected in cursor order.
    */
   private static void collectLeaves(HierarchyManager hierarchy, Node root, Collection leaves) {
      for (NodeCursor nci = hierarchy.getChildren(root); nci.ok(); nci.next()) {
         Node child = nci.node();
         if (hierarchy.isGroupNode(child)) {
            NodeCursor gnci = hierarchy.getChildren(child);
            if (gnci.ok()) {
               collectLeaves(hierarchy, child, leaves);
            } else {
               leaves.add(child);
            }
         } else {
            leaves.add(child);
         }
      }
   }

   /**
    * Measures each top-level band into one shared Block, appending leaves in order, and leaves the
    * Block's lead and trail at the largest over all bands.
    */
   private void measureAll(Collection bands, Measure measure, Block workspace) {
      double maxLead = 0.0;
      double maxTrail = 0.0;
      for (Iterator it = bands.iterator(); it.hasNext();) {
         measureSubtree(it.next(), measure, workspace);
         if (maxLead < workspace.lead) {
            maxLead = workspace.lead;
         }
         if (maxTrail < workspace.trail) {
            maxTrail = workspace.trail;
         }
      }
      workspace.lead = maxLead;
      workspace.trail = maxTrail;
   }

   /**
    * Recursive: a leaf band is appended with an offset built from the pending lead and trail of
    * the ancestors it begins or ends. A band with children reports its largest child lead and
    * trail plus its own extents.
    */
   private void measureSubtree(Object band, Measure measure, Block workspace) {
      Insets insets = measure.insetsOf(band);
      if (measure.childCount(band) == 0) {
         workspace.leaves.add(band);
         // Example: a leaf that is the first child of a band with lead inset 10, which is itself
         // the first child of a band with lead inset 4, records a pending lead of 14; its later
         // siblings record 0.
         workspace.leafOffsets.put(band, measure.createOffset(workspace.pendingLead, workspace.pendingTrail));
         workspace.lead = measure.leadExtent(insets);
         workspace.trail = measure.trailExtent(insets);
      } else {
         double maxLead = 0.0;
         double maxTrail = 0.0;
         // Pending values belong to the caller, so they are saved here and restored after the
         // children.
         double savedLead = workspace.pendingLead;
         double firstLead = savedLead;
         double savedTrail = workspace.pendingTrail;
         boolean firstChild = true;
         // only the first child carries the leading inset, only the last one the trailing inset
         for (Iterator it = measure.children(band).iterator(); it.hasNext();) {
            Object child = it.next();
            if (firstChild) {
               firstLead += measure.leadInset(insets);
               workspace.pendingLead = firstLead;
               firstChild = false;
            } else {
               workspace.pendingLead = 0.0;
            }
            if (it.hasNext()) {
               workspace.pendingTrail = 0.0;
            } else {
               workspace.pendingTrail = savedTrail + measure.trailInset(insets);
            }
            measureSubtree(child, measure, workspace);
            if (maxLead < workspace.lead) {
               maxLead = workspace.lead;
            }
            if (maxTrail < workspace.trail) {
               maxTrail = workspace.trail;
            }

         }
         workspace.pendingLead = savedLead;
         workspace.pendingTrail = savedTrail;
         workspace.lead = maxLead + measure.leadExtent(insets);
         workspace.trail = maxTrail + measure.trailExtent(insets);
      }
   }

   /**
    * Positions are written back before auto-fit is turned back on.
    */
   public void finish(Graph graph) {
      release(graph);
      restoreDeferred(graph);
   }

   /**
    * Does nothing for a null set, and clearing it makes a second call do nothing.
    */
   public void restoreDeferred(Graph graph) {
      if (deferredNodes != null) {
         for (Iterator deIt = deferredNodes.iterator(); deIt.hasNext();) {
            TableRealizer realizer = (TableRealizer) deIt.next();
            realizer.setAutoFit(true);
         }
      }
      deferredNodes = null;
   }

   /**
    * Positions are applied once per computeLayout, since partition is cleared afterwards.
    */
   public void release(Graph graph) {
      if (partition != null) {
         applyPositions(graph);
         partition = null;
      }
   }

   /**
    * Reads the final shared-lane sizes and lets each table's first and last leaf absorb shared
    * space beyond the table's own insets. It then sizes every row and column from its lane and
    * restores the graph's providers.
    */
   private void applyPositions(Graph graph) {
      boolean layLeftAndRight = !getMirrored();
      double leadLaneSize;
      Path lanes;
      if (layLeftAndRight) {
         // The shared leading lane, sized to at least the largest lead over all tables.
         leadLaneSize = grid.getRow(0).getHeight();
         lanes = grid.getRows();
      } else {
         leadLaneSize = grid.getColumn(0).getWidth();
         lanes = grid.getColumns();
      }

      // drop the two lanes added for the free nodes
      if (!partition.getFreeNodes().isEmpty()) {
         // The free-node cell's two lanes are removed from the lane list so trailSize below leaves
         // them out.
         lanes.remove(lanes.size() - 1);
         lanes.remove(lanes.size() - 1);
      }

      for (Iterator tableIt = partition.getTables().iterator(); tableIt.hasNext();) {
         Table table = (Table) tableIt.next();
         Node node = partition.getNode(table);

         if (layLeftAndRight) {
            List leafRows = ((Block) leftBlocks.get(table)).leaves;
            int leafCount = leafRows.size();
            TableRealizer realizer = realizerOf(graph, node);
            double leadInset = realizer.getTopInset();
            // When the table's own top inset is smaller than the shared leading row, the first
            // leaf row absorbs the difference. With a row of 40 and an inset of 25, it grows by
            // 15, because resizeRow subtracts the lead offset from the lane size.
            if (leadInset < leadLaneSize) {
               Row leaf = (Row) leafRows.get(0);
               ShelfOffset offset = (ShelfOffset) immediateOffsets.get(leaf);
               immediateOffsets.put(leaf, new ShelfOffset(offset.lane, offset.lead - leadLaneSize + leadInset, offset.trail));
            }
            PathNode laneCell = lanes.firstNode();
            // Skips the leading lane and this table's leaf lanes; the rest, including other
            // tables' extra leaf lanes and the trailing lane, is the space after this table's last
            // leaf.
            for (int j = 0, nj = leafCount + 1; j < nj; j++) {
               laneCell = laneCell.next();
            }
            double trailSize = 0.0;
            while (laneCell != null) {
               RowDescriptor lane = (RowDescriptor) laneCell.getValue();
               trailSize += lane.getHeight();
               laneCell = laneCell.next();
            }
            double trailInset = realizer.getBottomInset();
            // The last leaf grows by the space beyond the bottom inset: with 60 after it and an
            // inset of 20, its trail offset drops by 40, so the row gains 40.
            if (trailInset < trailSize) {
               Row leaf = (Row) leafRows.get(leafCount - 1);
               ShelfOffset offset = (ShelfOffset) immediateOffsets.get(leaf);
               immediateOffsets.put(leaf, new ShelfOffset(offset.lane, offset.lead, offset.trail - trailSize + trailInset));
            }
         } else {
            // Mirrored case: the same adjustment on shared columns using the left and right
            // insets.
            List leafColumns = ((Block) rightBlocks.get(table)).leaves;
            int leafCount = leafColumns.size();
            TableRealizer realizer = realizerOf(graph, node);
            double leadInset = realizer.getLeftInset();
            if (leadInset < leadLaneSize) {
               Column leaf = (Column) leafColumns.get(0);
               ShelfOffset offset = (ShelfOffset) immediateOffsets.get(leaf);
               immediateOffsets.put(leaf, new ShelfOffset(offset.lane, offset.lead - leadLaneSize + leadInset, offset.trail));
            }
            PathNode laneCell = lanes.firstNode();
            for (int j = 0, nj = leafCount + 1; j < nj; j++) {
               laneCell = laneCell.next();
            }
            double trailSize = 0.0;
            while (laneCell != null) {
               ColumnDescriptor lane = (ColumnDescriptor) laneCell.getValue();
               trailSize += lane.getWidth();
               laneCell = laneCell.next();
            }
            double trailInset = realizer.getRightInset();
            if (trailInset < trailSize) {
               Column leaf = (Column) leafColumns.get(leafCount - 1);
               ShelfOffset offset = (ShelfOffset) immediateOffsets.get(leaf);
               immediateOffsets.put(leaf, new ShelfOffset(offset.lane, offset.lead, offset.trail - trailSize + trailInset));
            }
         }
         // Row and column trees are sized only now, with every offset final.
         for (Iterator rowIt = table.getRows().iterator(); rowIt.hasNext();) {
            resizeRow((Row) rowIt.next());
         }
         for (Iterator columnIt = table.getColumns().iterator(); columnIt.hasNext();) {
            resizeColumn((Column) columnIt.next());
         }
      }

      // Blocks are dropped, so the package accessors return null until the next layout.
      leftBlocks = null;
      rightBlocks = null;
      graph.removeDataProvider(PartitionGrid.GRID_KEY);

      if (savedGridProvider != null) {
         graph.addDataProvider(PartitionGrid.GRID_KEY, savedGridProvider);
         savedGridProvider = null;
      }

      // The node map stops being the provider before it is disposed, then any earlier cell-id
      // provider is reinstated.
      graph.removeDataProvider(PartitionGrid.CELL_ID_KEY);
      graph.disposeNodeMap(nodeCells);
      nodeCells = null;

      if (savedCellIdProvider != null) {
         graph.addDataProvider(PartitionGrid.CELL_ID_KEY, savedCellIdProvider);
         savedCellIdProvider = null;
      }
   }

   /**
    * A leaf row takes its lane's height minus its recorded lead and trail. A parent is sized
    * bottom-up as its insets plus its children's heights: children of 20 and 30 with insets 5 and
    * 5 give 60.
    */
   private void resizeRow(Row row) {
      if (row.childCount() == 0) {
         ShelfOffset offset = (ShelfOffset) immediateOffsets.get(row);
         row.setHeight(((RowDescriptor) offset.lane).getHeight() - offset.lead - offset.trail);
      } else {
         double childrenSize = 0.0;
         for (Iterator childIt = row.children().iterator(); childIt.hasNext();) {
            Row child = (Row) childIt.next();
            resizeRow(child);
            childrenSize += child.getHeight();
         }
         row.setHeight(row.getInsets().top + childrenSize + row.getInsets().bottom);
      }
   }

   /**
    * Column counterpart of resizeRow, using widths and the left and right insets.
    */
   private void resizeColumn(Column column) {
      if (column.childCount() == 0) {
         ShelfOffset offset = (ShelfOffset) immediateOffsets.get(column);
         column.setWidth(((ColumnDescriptor) offset.lane).getWidth() - offset.lead - offset.trail);
      } else {
         double childrenSize = 0.0;
         for (Iterator childIt = column.children().iterator(); childIt.hasNext();) {
            Column child = (Column) childIt.next();
            resizeColumn(child);
            childrenSize += child.getWidth();
         }
         column.setWidth(column.getInsets().left + childrenSize + column.getInsets().right);
      }
   }

   /**
    * Casts the node's view to TableRealizer; used on the partition's table nodes.
    */
   private static TableRealizer realizerOf(Graph graph, Node node) {
      return (TableRealizer) lookupView(graph, node);
   }

   private static Config2 lookupView(Graph graph, Node node) {
      return graph.getNodeView(node);
   }

   /**
    * Package access to the per-table blocks; null before the first layout and after
    * applyPositions.
    */
   static Map leftBlocksOf(TreeLayout layout) {return layout.leftBlocks;}

   static Map rightBlocksOf(TreeLayout layout) {return layout.rightBlocks;}

   static Config2 getView(Graph graph, Node node) {return lookupView(graph, node);}
}
