package layout.align;

/**
 * Stack frame of the block placement in the aligner.
 */
class ShiftFrame {

    /**
     * The step of the placement this frame is at.
     */
    int state;

    /**
     * The offset of the current node from the root.
     */
    double offset;

    /**
     * The root of the block placed by this frame.
     */
    final int root;

    /**
     * Whether no neighbour has constrained the root yet.
     */
    boolean first;

    /**
     * The block node being visited.
     */
    int current;

    /**
     * The left neighbour of the current node and the root of its block.
     */
    int pred, predRoot;

    ShiftFrame(int root) {
        this.root = root;
    }
}
