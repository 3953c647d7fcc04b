package app.table;

import app.graph.Edge;
import app.graph.PathIterator;
import app.graph.Node;
import app.layout.Layouter;
import app.layout.LayouterWrapper;
import app.layout.presets.PresetLayouter;

/**
 * Abstract base class of a renderer which works on its own graph copy.
 * It collects a selection, applies a view and finishes the resulting items.
 */
public abstract class AbstractRenderer {

    private Layouter view;

    protected AbstractRenderer() {
        super();
        // Called from the constructor before subclass fields are initialized, so overrides must
        // not rely on their own state.
        view = createDefaultView();
    }

    /**
     * Returns the currently set view.
     * @see #setView(Layouter)
     */
    public Layouter getView() {
        return view;
    }

    /**
     * Defines the view to be applied to the working graph.
     * If null, no view is applied.
     */
    public void setView(Layouter value) {
        view = value;
    }
    
    /**
     * Makes the default view of this renderer.
     * To be overridden by descendants.
     */
    protected Layouter createDefaultView() {
        // Deterministic preset with a minimal distance of 5, routed edges and kept node sizes.
        PresetLayouter preset = new PresetLayouter();
        preset.setDeterministic(true);
        preset.setMinimalDistance(5d);
        preset.setRouteEdges(true);
        preset.setKeepSizes(true);
        return preset;
    }
    
    /**
     * Clear, collect and render run inside one update bracket, and endUpdate runs even if a step
     * throws. finishItems runs after the bracket closes, and not at all after an exception.
     */
    public void execute() {
        Graph graph = getContext();
        graph.beginUpdate();
        try {
            prepareContext(graph);
            collectSelection();
            renderView();
        }
        finally {
            graph.endUpdate();
        }
        finishItems();
    }

    /**
     * Applies the current view to the working graph,
     * unless there is no view or the graph is empty.
     */
    protected void renderView() {
        Layouter currentView = getView();
        if (currentView == null) {
            return;
        }
        Graph graph = getContext();
        // An empty working graph, for example after an empty selection, is not laid out.
        if (graph.isEmpty()) {
            return;
        }
        drawWithView(graph, currentView);
    }

    void drawWithView(Graph graph, Layouter layouter) {
        LayoutExecutor executor = new LayoutExecutor();
        // The executor is buffered before the wrapped view is applied.
        executor.setBuffered(true);
        executor.apply(graph, new LayouterWrapper(layouter));
    }
    
    /**
     * Is called on all items of the working graph
     * after the selection and the view are completed.
     */
    protected void finishItems() {
    	// When LayoutDebugFlags.debug is set, only the first item is adjusted and committed.
    	boolean dbg = LayoutDebugFlags.debug;
        Graph graph = getContext();
        for (PathIterator it = graph.items();
            it.ok();
            	it.next()) {
            RenderItem item = (RenderItem) it.current();
            // Group items are fitted to their children before they are committed.
            if (item instanceof GroupItem) {
                ((GroupItem) item).adjustToChildren();
            }
            item.commit();
            if(dbg) break;
        }
    }

    /**
     * Returns the source graph.
     */
    public abstract Graph getSourceContext();

    /**
     * Returns the working graph which is finally rendered.
     */
    public abstract Graph getContext();

    /**
     * Collects the nodes and edges to be shown in the working graph.
     */
    protected abstract void collectSelection();

    public abstract Node mapNode(Node node);

    public abstract Edge mapEdge(Edge edge);

    public abstract Node unmapNode(Node node);

    public abstract Edge unmapEdge(Edge edge);

    /**
     * Prepares the working graph before the selection is collected.
     */
    void prepareContext(Graph context) {
        // The working graph starts empty on every execute, so results from earlier runs do not
        // accumulate.
        context.clear();
    }

}
