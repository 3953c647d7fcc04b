package app.layout;

/**
 * The layout data of a port of a node.
 */
public class NodePortData {
}
