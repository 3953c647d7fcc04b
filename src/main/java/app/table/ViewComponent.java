package app.table;

/**
 * The part of a view whose tools tell a listener when they begin and end their work on a node.
 */
class ViewComponent {
    /** Hears the node a tool works on; null when it works on no node. */
    interface Listener {
        void onBegin(Config2 item);

        void onEnd(Config2 item);
    }

    Listener listener;

    final ToolFactory tools = new ToolFactory((Marker) null) {
        ToolHandler createHandler(EdgeView tar) {
            return new ItemEventAdapter(ViewComponent.this, null);
        }

        ToolHandler createPairHandler(EdgeView tar, EdgeView ref) {
            return new ItemEventAdapter(ViewComponent.this, null);
        }

        ToolHandler createItemHandler(Config2 item) {
            return new ItemEventAdapter(ViewComponent.this, item);
        }

        ToolHandler createDefaultHandler() {
            return new ItemEventAdapter(ViewComponent.this, null);
        }
    };
}
