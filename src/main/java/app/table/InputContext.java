package app.table;

/**
 * The view an input mode is made for.
 */
public class InputContext {
    private final GraphView view;

    public InputContext(GraphView view) {
        this.view = view;
    }

    public GraphView getView() {
        return view;
    }
}
