package layout.align;

/**
 * Stack frame of the class shifting traversal in the aligner.
 */
class NodeFrame {

    /**
     * The node the traversal of this frame started from.
     */
    final int startNode;

    /**
     * The node to process next.
     */
    int currentNode;

    NodeFrame(int startNode) {
        this.startNode = startNode;
        // shiftClass pops the frame once alignNext leads back to startNode.
        currentNode = startNode;
    }
}
