package app.layout;

import app.table.Config2;
import app.table.Graph;

import java.util.Comparator;

/**
 * Orders tables by where their nodes lie along the ranks: by x when the tables stand side by
 * side, by y when they are stacked.
 */
class TableComparator implements Comparator<Table> {
    private final boolean layLeftAndRight;
    private final TableSet tables;
    private final Graph graph;

    TableComparator(boolean layLeftAndRight, TableSet tables, Graph graph) {
        this.layLeftAndRight = layLeftAndRight;
        this.tables = tables;
        this.graph = graph;
    }

    public int compare(Table a, Table b) {
        Config2 va = TreeLayout.getView(graph, tables.getNode(a));
        Config2 vb = TreeLayout.getView(graph, tables.getNode(b));
        return layLeftAndRight ? Double.compare(va.getX(), vb.getX()) : Double.compare(va.getY(), vb.getY());
    }
}
