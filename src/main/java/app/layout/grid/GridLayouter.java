package app.layout.grid;

import app.base.Path;
import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Layouter;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out the nodes on the partition grid that the graph publishes under
 * {@link PartitionGrid#GRID_KEY}, in the cells published under {@link PartitionGrid#CELL_ID_KEY}.
 * The nodes of a cell keep their arrangement and are centred in the cell within its insets. Each
 * lane takes its minimum size, or more to hold the nodes of its cells; an unlocked lane also keeps
 * the size set for it. The lanes follow each other from the first lane's position. A node whose
 * cell spans several lanes takes the whole block; nodes without a cell stay where they are.
 */
public class GridLayouter implements Layouter {
    public void doLayout(LayoutGraph graph) {
        DataProvider gridData = graph.getDataProvider(PartitionGrid.GRID_KEY);
        DataProvider cells = graph.getDataProvider(PartitionGrid.CELL_ID_KEY);
        if (gridData == null || cells == null) {
            return;
        }
        PartitionGrid grid = (PartitionGrid) gridData.get(null);
        Map<CellId, Rectangle2D> contents = new HashMap<>();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            CellId cell = (CellId) cells.get(nc.node());
            if (cell != null && !cell.isSpan()) {
                BoundsBox b = graph.getNodeBounds(nc.node());
                Rectangle2D.Double box = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                if (contents.containsKey(cell)) {
                    contents.get(cell).add(box);
                } else {
                    contents.put(cell, box);
                }
            }
        }

        startSizes(grid.getRows());
        startSizes(grid.getColumns());
        for (Map.Entry<CellId, Rectangle2D> e : contents.entrySet()) {
            hold(e.getKey().firstRow, e.getValue().getHeight());
            hold(e.getKey().firstColumn, e.getValue().getWidth());
        }
        place(grid.getRows());
        place(grid.getColumns());

        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            CellId cell = (CellId) cells.get(node);
            if (cell == null) {
                continue;
            }
            if (cell.isSpan()) {
                double x = cell.firstColumn.position;
                double y = cell.firstRow.position;
                graph.setNodeBounds(node, x, y, end(cell.lastColumn) - x, end(cell.lastRow) - y);
            } else {
                Rectangle2D box = contents.get(cell);
                double dx = offset(cell.firstColumn, box.getWidth()) - box.getX();
                double dy = offset(cell.firstRow, box.getHeight()) - box.getY();
                graph.setLocation(node, graph.getX(node) + dx, graph.getY(node) + dy);
            }
        }
    }

    private static void startSizes(Path lanes) {
        for (Object o : lanes) {
            LaneDescriptor lane = (LaneDescriptor) o;
            lane.size = Math.max(lane.minimum, lane.locked ? 0 : lane.size);
        }
    }

    /** Grows the lane to hold contents of the given extent within its insets. */
    private static void hold(LaneDescriptor lane, double extent) {
        lane.size = Math.max(lane.size, lane.leadInset + extent + lane.trailInset);
    }

    private static void place(Path lanes) {
        double at = ((LaneDescriptor) lanes.first()).position;
        for (Object o : lanes) {
            LaneDescriptor lane = (LaneDescriptor) o;
            lane.position = at;
            at += lane.size;
        }
    }

    private static double end(LaneDescriptor lane) {
        return lane.position + lane.size;
    }

    /** Where contents of the given extent start when centred between the lane's insets. */
    private static double offset(LaneDescriptor lane, double extent) {
        return lane.position + lane.leadInset + (lane.size - lane.leadInset - lane.trailInset - extent) / 2;
    }
}
