package layout.align;

import app.graph.Edge;

import java.util.Comparator;

/**
 * Orders edges by the position in its layer of one of their ends.
 */
class IndexComparator implements Comparator {

    private final int[] layerIndex;

    // 6 compares the source ends, as in-edges are sorted; 5 compares the target ends
    private final byte mode;

    IndexComparator(int[] layerIndex, byte mode) {
        this.layerIndex = layerIndex;
        this.mode = mode;
    }

    public int compare(Object o1, Object o2) {
        Edge e1 = (Edge) o1;
        Edge e2 = (Edge) o2;
        if (mode == 6) {
            return Integer.compare(layerIndex[e1.sourceNode().index()],
                    layerIndex[e2.sourceNode().index()]);
        }
        return Integer.compare(layerIndex[e1.targetNode().index()],
                layerIndex[e2.targetNode().index()]);
    }
}
