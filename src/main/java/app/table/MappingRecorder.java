/*
 * Wraps another ContextHolder so that each node and edge created through it is also recorded in
 * the maps and set supplied by the caller. Nodes go into both the copy-to-original and
 * original-to-copy maps, while edges go into a copy-to-original map and the copied-edges set.
 * Graph access and whole-graph copy calls are passed straight to the delegate.
 */
package app.table;

import java.util.Map;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeSet;
import app.util.ContextHolder;

/**
* Implementation of {@link ContextHolder}
* that delegates its task to another ContextHolder,
* but remembers the mapping between original and copied nodes
* and edges.
*/
class MappingRecorder implements ContextHolder {
    /**
     * Edges get no original-to-copy entry, unlike nodes.
     */
    public Edge createEdge(Document2 g, Node source, Node target, Edge original) {
        Edge copy = delegate.createEdge(g, source, target, original);
        copyToOriginalEdges.put(copy, original);
        copiedEdges.add(copy);
        return copy;
    }
    
    /**
     * If one original is copied twice, its original-to-copy entry keeps only the latest copy,
     * while both copies still map back to it.
     */
    public Node createNode(Document2 g, Node original) {
        Node copy = delegate.createNode(g, original);
        copyToOriginalNodes.put(copy, original);
        originalToCopyNodes.put(original, copy);
        return copy;
    }
    
    public Document2 getGraph() {
        return delegate.getGraph();
    }
    
    /**
     * Nothing is recorded here; the caller's maps are handed to the delegate unchanged.
     */
    public void copyGraph(Document2 original, Document2 copy, Map original2Copy, Map copy2Original) {
        delegate.copyGraph(original, copy, original2Copy, copy2Original);
    }
    
    public void copyGraphShallow(Document2 original, Document2 copy) {
        delegate.copyGraphShallow(original, copy);
    }

    private NodeSet copiedEdges;
    private Map copyToOriginalNodes;
    private Map originalToCopyNodes;
    private Map copyToOriginalEdges;
    private ContextHolder delegate;
    
    /**
    * Creates a new instance of MappingRecorder
    */
    MappingRecorder(ContextHolder delegate, NodeSet copiedEdges, Map copyToOriginalNodes, Map originalToCopyNodes, Map copyToOriginalEdges) {
        this.delegate = delegate;
        this.copyToOriginalNodes = copyToOriginalNodes;
        this.originalToCopyNodes = originalToCopyNodes;
        this.copyToOriginalEdges = copyToOriginalEdges;
        this.copiedEdges = copiedEdges;
    }
}
