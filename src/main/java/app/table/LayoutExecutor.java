package app.table;

import app.layout.Layouter;
import app.layout.Options;
import app.util.ContextHolder;
import app.util.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs layouters on editor graphs, at once or in the background. Buffered, a layouter works on a
 * copy of the graph, and the copy's result is written back.
 */
public class LayoutExecutor {
    private boolean buffered;

    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    /** Lays out the graph now. */
    public void apply(Graph graph, Layouter layouter) {
        if (buffered) {
            Map copies = new HashMap();
            Graph copy = copyOf(graph, copies);
            layouter.doLayout(copy);
            refresh(graph, new TaskResult(copy, copies));
        } else {
            layouter.doLayout(graph);
        }
    }

    /** Writes a result, a {@link TaskResult}, into the graph and updates its views. */
    public void refresh(Graph graph, Object result) {
        ((TaskResult) result).applyTo(graph);
        graph.updateViews();
    }

    /**
     * Lays out a copy of the view's graph on another thread; the graph stays in an update until
     * the result is written into it on the Swing thread. Then, with updateContent, the view moves
     * to the graph's content, the listener gets the result, and done runs.
     */
    public TaskHandle start(GraphView view, Layouter layouter, boolean updateContent, TaskListener listener, Runnable done) {
        Graph graph = view.getGraph();
        graph.beginUpdate();
        NotifyingTask task = new NotifyingTask(this, view, graph, new Options(layouter), updateContent, listener, done);
        task.start();
        return task;
    }

    /** A copy of the graph made by its copy factory; the map takes each item and its copy. */
    static Graph copyOf(Graph graph, Map copies) {
        ContextHolder holder = graph.getContextHolder();
        Graph copy = (Graph) holder.getGraph();
        holder.copyGraph(graph, copy, copies, new HashMap());
        return copy;
    }
}
