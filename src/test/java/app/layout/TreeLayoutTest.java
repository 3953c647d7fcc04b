/*
 * Tests TreeLayout on table nodes, which are TableRealizer views holding rows and columns and
 * marked as group nodes, with child nodes placed in their lanes. table and node build the input,
 * spans computes the absolute extent of every leaf row or column, and inside checks that a node's
 * bounds fall within one row and one column. layout runs performLayout, GridLayouter.doLayout and
 * finish in that order for every test. The tests cover lane assignment including a nested row,
 * mirrored tables sharing columns, sorted tables, top-down switched off, and nodes outside any
 * table.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.BoundsBox;
import app.geom.Insets;
import app.graph.Node;
import app.layout.grid.GridLayouter;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TreeLayoutTest {

    /** A table node at x, y with rows and columns of the given sizes. */
    static Node table(Graph g, double x, double y, double[] rows, double[] columns) {
        TableRealizer t = new TableRealizer();
        for (double h : rows) t.getSection().addRow().setHeight(h);
        for (double w : columns) t.getSection().addColumn().setWidth(w);
        // The node is created with t as its view, which is what lets view cast the node view back
        // to TableRealizer.
        Node n = g.createNode(t);
        t.setLocation(x, y);
        // The second table reuses the hierarchy made for the first, so all tables and children
        // share one manager.
        HierarchyManager h = g.getHierarchy() == null ? new HierarchyManager(g) : g.getHierarchy();
        h.setGroupNode(n, true);
        return n;
    }

    /** A node of the given size with its centre at x, y inside the table. */
    static Node node(Graph g, Node table, double x, double y, double w, double h) {
        Node n = g.createNode();
        // Converts the centre to the top-left corner: a0 with centre 40,60 and size 60 by 30
        // starts at 10,45.
        g.setNodeBounds(n, x - w / 2, y - h / 2, w, h);
        g.getHierarchy().setParent(n, table);
        return n;
    }

    static TableRealizer view(Graph g, Node n) {
        return (TableRealizer) g.getNodeView(n);
    }

    /** Each leaf band's start and end along its axis, for bands starting at the given place. */
    static void spans(Collection<? extends Band<?>> bands, double at, Map<Object, double[]> out) {
        for (Band<?> b : bands) {
            // A leaf band records its start and end; a band with children recurses with its start
            // moved in by its top inset for rows or left inset for columns, and either way at then
            // moves on by the band's size, so siblings follow one another.
            if (b.childCount() == 0) out.put(b, new double[] {at, at + b.size});
            else spans(b.children(), at + (b instanceof Row ? b.getInsets().top : b.getInsets().left), out);
            at += b.size;
        }
    }

    /** Whether the node lies in the row and column of the table, as the table stands. */
    static boolean inside(Graph g, Node n, Node table, Row row, Column column) {
        TableRealizer t = view(g, table);
        Map<Object, double[]> s = new HashMap<>();
        // Rows are measured from the table's y plus its top inset and columns from its x plus its
        // left inset, both taken after the layout has run.
        spans(t.getSection().getRows(), t.getY() + t.getTopInset(), s);
        spans(t.getSection().getColumns(), t.getX() + t.getLeftInset(), s);
        BoundsBox b = g.getNodeBounds(n);
        // The node must lie fully within both spans, with touching edges allowed.
        return s.get(row)[0] <= b.getY() && b.getY() + b.getHeight() <= s.get(row)[1]
                && s.get(column)[0] <= b.getX() && b.getX() + b.getWidth() <= s.get(column)[1];
    }

    static void layout(TreeLayout layout, Graph g) {
        layout.performLayout(g);
        new GridLayouter().doLayout(g);
        layout.finish(g);
    }

    @Test
    public void nodesEndInTheirLanesAndTheLanesHoldThem() {
        Graph g = new Graph();
        Node a = table(g, 0, 0, new double[] {100, 100}, new double[] {150, 150});
        Node b = table(g, 400, 50, new double[] {60, 60, 60}, new double[] {120});
        Table ta = view(g, a).getSection();
        Table tb = view(g, b).getSection();
        ta.getColumn(0).setInsets(new Insets(20, 0, 0, 0));
        // Giving row 1 a child turns it into a non-leaf band, so spans records the nested row
        // instead and b2 is checked against it.
        Row nested = tb.getRow(1).addRow();
        nested.setHeight(40);
        tb.getRow(1).setInsets(new Insets(20, 30, 0, 0));
        tb.getRow(1).setHeight(60);
        Node a0 = node(g, a, 40, 60, 60, 30);
        Node a1 = node(g, a, 110, 60, 60, 30);
        Node a2 = node(g, a, 200, 170, 60, 150);
        Node b1 = node(g, b, 460, 90, 60, 30);
        Node b2 = node(g, b, 460, 160, 60, 30);
        Node b3 = node(g, b, 460, 300, 200, 30);

        layout(new TreeLayout(), g);

        assertTrue(inside(g, a0, a, ta.getRow(0), ta.getColumn(0)));
        assertTrue(inside(g, a1, a, ta.getRow(0), ta.getColumn(0)));
        // a0 and a1 share one cell and must end up side by side without overlapping.
        assertFalse(BoundsBox.intersects(g.getNodeBounds(a0), g.getNodeBounds(a1)));
        assertTrue(inside(g, a2, a, ta.getRow(1), ta.getColumn(1)));
        assertTrue(inside(g, b1, b, tb.getRow(0), tb.getColumn(0)));
        assertTrue(inside(g, b2, b, nested, tb.getColumn(0)));
        assertTrue(inside(g, b3, b, tb.getRow(2), tb.getColumn(0)));
        // Row 0 ends 30 high, the height of a0 and a1, down from the 100 it was built with.
        assertEquals(30, ta.getRow(0).getHeight(), 0);
    }

    @Test
    public void mirroredTablesAreStackedOnSharedColumns() {
        Graph g = new Graph();
        Node a = table(g, 0, 0, new double[] {100}, new double[] {150, 150});
        Node b = table(g, 400, 0, new double[] {100}, new double[] {80, 80});
        // b1's centre at x 580 is 180 into b, which falls in column 1 (80..160); b1 is 120 wide,
        // so that column has to grow.
        Node b1 = node(g, b, 580, 50, 120, 30);
        TreeLayout layout = new TreeLayout();
        layout.setMirrored(true);

        layout(layout, g);

        // Mirrored tables are stacked with equal x, and a's column 1 also becomes 120 wide, the
        // width b1 forced on b's column 1.
        assertEquals(g.getX(a), g.getX(b), 0);
        assertEquals(view(g, a).getSection().getColumn(1).getWidth(), 120, 0);
        assertEquals(g.getY(a) + g.getHeight(a) + 30, g.getY(b), 0);
        Table tb = view(g, b).getSection();
        assertTrue(inside(g, b1, b, tb.getRow(0), tb.getColumn(1)));
    }

    @Test
    public void sortedTablesKeepTheirOrderAlongTheRanks() {
        Graph g = new Graph();
        // right is created first but lies further right; with sorting on, the final positions keep
        // left before right.
        Node right = table(g, 500, 0, new double[] {100}, new double[] {100});
        Node left = table(g, 0, 0, new double[] {100}, new double[] {100});
        TreeLayout layout = new TreeLayout();
        layout.setSorted(true);

        layout(layout, g);

        assertTrue(g.getX(left) + g.getWidth(left) < g.getX(right));
    }

    @Test
    public void withoutTopDownRowsKeepTheirSize() {
        Graph g = new Graph();
        Node a = table(g, 0, 0, new double[] {200}, new double[] {100});
        node(g, a, 50, 100, 60, 30);
        TreeLayout layout = new TreeLayout();
        layout.setTopDown(false);

        layout(layout, g);

        // With top-down off, the row keeps its original 200 even though its only node is 30 high.
        assertEquals(200, view(g, a).getSection().getRow(0).getHeight(), 0);
    }

    @Test
    public void freeNodesGoAfterTheTablesWhichDoNotTakeTheirLanes() {
        Graph g = new Graph();
        Node a = table(g, 0, 0, new double[] {100}, new double[] {100});
        Node free = g.createNode();
        g.setNodeBounds(free, 300, 300, 60, 30);

        layout(new TreeLayout(), g);

        // A table with no children ends up 20 high; the free node goes at least 30 below it and
        // starts left of the table's right edge.
        assertEquals(20, g.getHeight(a), 0);
        assertTrue(g.getY(a) + g.getHeight(a) + 30 <= g.getY(free));
        assertTrue(g.getX(free) < g.getX(a) + g.getWidth(a));
    }
}
