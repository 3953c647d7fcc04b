package app.table;

import app.graph.Node;
import app.util.ContextHolder;

/**
 * What a {@link app.core.LayoutApplier} copies the items of a local view through: the view's
 * recording copy factory, so the view maps the copies.
 */
public class EdgeFactory {
    private final RenderBase view;

    public EdgeFactory(RenderBase view) {
        this.view = view;
    }

    public ContextHolder getHolder() {
        return view.recorder;
    }

    /** A node view centred between the views of the two nodes. */
    public static Config2 create(Node source, Node target) {
        Config2 s = ((Graph) source.getGraph()).getNodeView(source);
        Config2 t = ((Graph) target.getGraph()).getNodeView(target);
        Config2 view = new Config2();
        view.setCenter((s.getCenterX() + t.getCenterX()) / 2, (s.getCenterY() + t.getCenterY()) / 2);
        return view;
    }
}
