package layout.align;

import b.d.a3;

/**
 * Adds small fixed-size index and node arrays to the box data.
 */
class AlignerData extends BoxData {

    int[] pairIndices = new int[2];

    int[] quadIndices = new int[4];

    b.b.n[] pairNodes = new b.b.n[2];

    AlignerData(a3 boxes) {
        super(boxes);
    }
}
