package app.table;

import app.model.LabelType;

/**
 * The placement of a node label at one of the node's ports; the label's parameter is the port.
 */
public class EdgeDataFinder extends LabelType {
    /** The port of the node that the parameter names, or null. */
    public static Group find(Config2 node, Object parameter) {
        for (int i = 0; i < node.portCount(); i++) {
            if (node.getGroup(i) == parameter) {
                return node.getGroup(i);
            }
        }
        return null;
    }
}
