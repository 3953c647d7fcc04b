package app.graph;

import java.util.HashSet;
import java.util.Set;

/**
 * The nodes that were selected when it was made.
 */
public class NodeSelection {
    private final Set<Node> nodes = new HashSet<>();

    public NodeSelection(NodeCursor nodes) {
        for (; nodes.ok(); nodes.next()) {
            this.nodes.add(nodes.node());
        }
    }

    public boolean contains(Node node) {
        return nodes.contains(node);
    }
}
