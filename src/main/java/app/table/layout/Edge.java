package app.table.layout;

/**
 * An edge of the diagram inside a {@link LayoutGraph} node.
 */
public class Edge {
}
