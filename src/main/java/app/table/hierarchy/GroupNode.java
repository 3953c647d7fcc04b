package app.table.hierarchy;

import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Config2;
import app.table.Graph;

/**
 * The view of a group node: it can be collapsed, which hides its contents, and has a toggle and
 * an auto-fit switch.
 */
public class GroupNode extends Config2 {
    private boolean collapsed;
    private final NodeToggle toggle = new NodeToggle();
    private final NodeLayout layout = new NodeLayout();

    public GroupNode() {
    }

    public GroupNode(Config2 source) {
        super(source);
    }

    public Config2 duplicate(Config2 source) {
        return new GroupNode(source);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Collapsing hides everything nested in the group; expanding shows it again. */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        Node node = getNode();
        if (node != null && node.getGraph() instanceof Graph && ((Graph) node.getGraph()).getHierarchy() != null) {
            showContents((Graph) node.getGraph(), node, !collapsed);
        }
    }

    private static void showContents(Graph graph, Node group, boolean visible) {
        for (NodeCursor nc = graph.getHierarchy().getChildren(group); nc.ok(); nc.next()) {
            graph.getNodeView(nc.node()).setVisible(visible);
            showContents(graph, nc.node(), visible);
        }
    }

    public NodeToggle getToggle() {
        return toggle;
    }

    public NodeLayout getLayout() {
        return layout;
    }
}
