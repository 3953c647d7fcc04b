package app.chart.layout;

/**
 * A cell listener that also hears when a {@link LayoutContext} is attached to a routing context
 * and detached from it.
 */
public interface ContextListener extends AnchorListener {
    void contextAttached(Context context, LayoutContext layoutContext);

    void contextDetached();
}
