/*
 * Checks three parts of a stepping engine. The first test checks which edges a graph model follows
 * from a node, given group nesting, an expanded group and a pinned edge. The second checks which
 * edges a traversal from a root picks for removal, given a node order. The third checks that a
 * task runner runs its follow-up only if the start step did not cancel it.
 */
package app.table;

import static org.junit.Assert.assertEquals;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.table.hierarchy.HierarchyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class StepEngineTest {
    @Test
    public void modelFollowsEdgesFromTopLevelClosedGroupsAndPinned() {
        Graph g = new Graph();
        HierarchyManager h = new HierarchyManager(g);
        Node a = g.createNode(), b = g.createNode(), group = g.createNode();
        Node c = g.createNode(), d = g.createNode(), e = g.createNode();
        for (Node n : new Node[] {c, d, e}) h.setParent(n, group);
        Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c), cd = g.createEdge(c, d);
        g.createEdge(c, e);
        GraphModel model = new GraphModel(h);
        model.expanded.set(group.index());
        // c, d and e sit in group, which is marked expanded, and cd is pinned. The expected set
        // shows that from c only the pinned cd is followed, so ce stays out.
        model.pinned.set(cd.index());
        // b's and c's edges are all looked at, from the last one back
        assertEquals(Set.of(ab, bc, cd), new HashSet<>(model.reachableEdges(b)));
    }

    @Test
    public void traversalPicksBackEdgesEdgesIntoTheRootAndForcedOnes() {
        Graph g = new Graph();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c), ca = g.createEdge(c, a);
        Edge bb = g.createEdge(b, b), ac = g.createEdge(a, c);
        // The root is c and the order is a, b, c. bc enters the root, ca and the loop bb point
        // backwards, and ac is forced; ab runs forward into a non-root node and is left out.
        Traversal t = new Traversal(c);
        t.forced.set(ac.index());
        NodeList order = new NodeList();
        order.add(a);
        order.add(b);
        order.add(c);
        assertEquals(Set.of(bc, ca, bb, ac), new HashSet<>(t.removalEdges(order.cursor())));
    }

    @Test
    public void runnerStartsThenFollowsUpUnlessCancelled() {
        List<String> log = new ArrayList<>();
        new TaskRunner(() -> log.add("start"), () -> log.add("follow-up")).execute();
        assertEquals(List.of("start", "follow-up"), log);
        log.clear();
        TaskRunner[] r = new TaskRunner[1];
        // The one-element array lets the start lambda reach the runner being built. Cancelling
        // from inside start keeps the follow-up from running.
        r[0] = new TaskRunner(() -> r[0].cancel(), () -> log.add("follow-up"));
        r[0].execute();
        assertEquals(List.of(), log);
    }
}
