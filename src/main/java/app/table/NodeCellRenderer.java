package app.table;

import javax.swing.JComponent;

/**
 * Interface for creating components that render a node.
 * 
 */
public interface NodeCellRenderer {
    
    /**
     * Returns a component that has been configured to display the specified
     * node.
     * @param view the hosting view for this node
     * @param node the node to render
     * @param value the value for this node
     * @param selected whether or not the cell is selected
     * @return the configured rendering component
     */
    public JComponent getNodeCellRendererComponent(GraphView view, 
            Config2 node, Object value, boolean selected);

}
