package app.table.layout;

/**
 * A node of the diagram inside a {@link LayoutGraph} node.
 */
public class Node {
}
