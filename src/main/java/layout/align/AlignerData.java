/*
 * Extends BoxData with fixed-size slots for two indices, four indices and two nodes.
 */
package layout.align;

import app.geom.BoundsBox;
import app.graph.Node;

class AlignerData extends BoxData {

    int[] pairIndices = new int[2];

    int[] quadIndices = new int[4];

    Node[] pairNodes = new Node[2];

    /**
     * Array slots start as zeros or nulls until callers fill them.
     */
    AlignerData(BoundsBox boxes) {
        super(boxes);
    }
}
