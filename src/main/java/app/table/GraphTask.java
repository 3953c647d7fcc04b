package app.table;

import app.layout.Options;
import app.layout.ProgressEvent;
import app.util.TaskResult;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Lays out a copy of a graph on its own thread. On the Swing thread it then reports the result as
 * progress and finishes; {@link #item} holds the result unless the run failed or was cancelled.
 */
abstract class GraphTask implements Runnable, TaskHandle {
    protected final Graph graph;
    protected Object item;
    private final LayoutExecutor executor;
    private final GraphView view;
    private final Options options;
    private final boolean updateContent;
    private final Map copies = new HashMap();
    private final Graph copy;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean cancelled;
    private Throwable error;

    GraphTask(LayoutExecutor executor, GraphView view, Graph graph, Options options, boolean updateContent) {
        this.executor = executor;
        this.view = view;
        this.graph = graph;
        this.options = options;
        this.updateContent = updateContent;
        copy = LayoutExecutor.copyOf(graph, copies);
    }

    void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        TaskResult done = null;
        try {
            options.getLayouter().doLayout(copy);
            done = new TaskResult(copy, copies);
        } catch (Throwable t) {
            error = t;
        }
        TaskResult reached = done;
        SwingUtilities.invokeLater(() -> {
            if (reached != null && !cancelled) {
                item = reached;
                onProgress(new ProgressEvent(this, reached));
            }
            finish();
        });
    }

    /** Is told on the Swing thread of the result the layout has reached. */
    protected abstract void onProgress(ProgressEvent pe);

    /** Ends the run on the Swing thread. */
    protected void finish() {
        running = false;
        if (updateContent) {
            Rectangle r = graph.getBoundingBox();
            view.setViewPoint(r.x, r.y);
        }
    }

    public Thread getThread() {
        return thread;
    }

    /** The result is not written into the graph. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    public Throwable getError() {
        return error;
    }

    public TaskResult getResult() {
        return (TaskResult) item;
    }
}
