package app.chart.layout;

/**
 * Something that tells cell listeners of its cells.
 */
public interface ListenerHost {
    void addListener(AnchorListener listener);

    void removeListener(AnchorListener listener);
}
