package app.table;

import app.graph.Edge;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node;
import app.graph.PathIterator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.Action;

/**
 * Records the changes of an editor graph so they can be undone: structural changes from the
 * graph's events, and the state of views that the graph saves before it changes them. Everything
 * inside one update bracket is one step.
 */
public class UndoManager implements GraphListener, GraphChangeHandler {
    private final Graph graph;
    private final Deque<List<Runnable>> steps = new ArrayDeque<>();
    private final UndoAction undoAction = new UndoAction(this);
    private List<Runnable> step;
    private boolean undoing;

    /** Attaches the manager to the graph, as its listener and its change handler. */
    public UndoManager(Graph graph) {
        this.graph = graph;
        graph.addGraphListener(this);
        graph.setChangeHandler(this);
    }

    /** The action that undoes the last step; it is enabled while there is one. */
    public Action getUndoAction() {
        return undoAction;
    }

    public boolean canUndo() {
        return !steps.isEmpty();
    }

    /** Lets go of the graph. */
    public void detach() {
        new ViewDetacher(this).detachView(graph);
    }

    /** Reverts the last step, in one update bracket. */
    public void undo() {
        if (steps.isEmpty()) {
            return;
        }
        List<Runnable> last = steps.pop();
        undoing = true;
        graph.beginUpdate();
        try {
            for (int i = last.size() - 1; i >= 0; i--) {
                last.get(i).run();
            }
        } finally {
            graph.endUpdate();
            undoing = false;
        }
    }

    static void updateActions(UndoManager manager) {
        manager.undoAction.setEnabled(manager.canUndo());
    }

    public void onGraphEvent(GraphEvent e) {
        if (undoing) {
            return;
        }
        Object item = e.getData();
        switch (e.getType()) {
            case GraphEvent.PRE_EVENT:
                step = new ArrayList<>();
                return;
            case GraphEvent.POST_EVENT:
                if (step != null && !step.isEmpty()) {
                    steps.push(step);
                }
                step = null;
                updateActions(this);
                return;
            case GraphEvent.NODE_CREATION:
            case GraphEvent.NODE_REINSERTION:
                record(() -> graph.removeNode((Node) item));
                return;
            case GraphEvent.EDGE_CREATION:
            case GraphEvent.EDGE_REINSERTION:
                record(() -> graph.removeEdge((Edge) item));
                return;
            case GraphEvent.NODE_REMOVAL:
                record(() -> graph.reInsertNode((Node) item));
                return;
            case GraphEvent.EDGE_REMOVAL:
                record(() -> graph.reInsertEdge((Edge) item));
                return;
            case GraphEvent.EDGE_CHANGE:
                Node source = ((Edge) item).sourceNode();
                Node target = ((Edge) item).targetNode();
                record(() -> graph.changeEdge((Edge) item, source, target));
                return;
            default:
        }
    }

    /** Records the state of the nodes and edges, so undoing the step puts it back. */
    public void saveState(Graph g, PathIterator items) {
        for (; items.ok(); items.next()) {
            Object item = items.current();
            if (item instanceof Node) {
                record(g.getNodeView((Node) item).saveState());
            } else if (item instanceof Edge) {
                record(g.getEdgeView((Edge) item).saveState());
            }
        }
    }

    private void record(Runnable revert) {
        if (undoing) {
            return;
        }
        if (step != null) {
            step.add(revert);
        } else {
            List<Runnable> single = new ArrayList<>();
            single.add(revert);
            steps.push(single);
            updateActions(this);
        }
    }
}
