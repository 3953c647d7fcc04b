package app.table;

import java.awt.RenderingHints;

/**
 * The rendering hint under which a {@link GraphPainter} publishes its overlay during a pass.
 */
final class OverlayHint extends RenderingHints.Key {
    static final OverlayHint KEY = new OverlayHint();

    private OverlayHint() {
        super(6002);
    }

    public boolean isCompatibleValue(Object val) {
        return val == null || val instanceof OverlayHintValue;
    }

    static OverlayHintValue valueFor(Graph graph, Overlay overlay) {
        return new OverlayHintValue(graph, overlay);
    }
}
