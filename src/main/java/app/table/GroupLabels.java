package app.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The node labels placed at a node port.
 */
final class GroupLabels {
    private GroupLabels() {
    }

    static Collection collect(Group port) {
        List<TextLabel> labels = new ArrayList<>();
        Config2 node = port.getNodeConfig();
        for (int i = 0; i < node.labelCount(); i++) {
            TextLabel l = node.getLabel(i);
            if (l.getType() instanceof EdgeDataFinder && l.getParameter() == port) {
                labels.add(l);
            }
        }
        return labels;
    }
}
