package app.table;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Drag and drop of node and edge templates into a view. A node template ({@link Config2}) dropped
 * on the view becomes a node centred where it is dropped; an edge template ({@link EdgeView})
 * dropped on a node becomes an edge from each selected node to that node. Templates come from
 * this program (see {@link #startDrag}) or, as text that labels a new node, from another one.
 * A node template dropped onto an edge splits the edge there (see {@link HierarchyEdgeRouter});
 * while this program drags one over an edge, the edge is previewed.
 */
public class DragDropSupport implements DropTargetListener {
    private static final DataFlavor LOCAL_FLAVOR =
            new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "template");

    private final GraphView view;
    private final DropTransferSource[] handlers = {new LocalDropHandler(this, null), new RemoteDropHandler(this, null)};
    /** The template whose drag this program started and that has not ended yet. */
    private Object pending;
    private final HierarchyEdgeRouter router = new HierarchyEdgeRouter();
    private final Painter preview = router.createPreviewPainter();

    /** Lets the view take drops; without a display there is no drop target. */
    public DragDropSupport(GraphView view) {
        this.view = view;
        if (!GraphicsEnvironment.isHeadless()) {
            new DropTarget(GraphView.getCanvas(view), DnDConstants.ACTION_COPY, this);
        }
    }

    /** Starts dragging a node template (a Config2) or an edge template (an EdgeView) from the gesture's component. */
    public void startDrag(DragGestureEvent gesture, Object template) {
        pending = template;
        DragSourceListener end = template instanceof EdgeView
                ? new DropCompletionListener(this, (EdgeView) template) : new DragEndCleaner(this, (Config2) template);
        gesture.startDrag(null, new TemplateTransfer(template), end);
    }

    static Object pending(DragDropSupport support) {
        return support.pending;
    }

    static void setPending(DragDropSupport support, Object template) {
        support.pending = template;
    }

    static DataFlavor[] localFlavors() {
        return new DataFlavor[] {LOCAL_FLAVOR};
    }

    static DataFlavor[] remoteFlavors() {
        return new DataFlavor[] {DataFlavor.stringFlavor};
    }

    static boolean matches(DropTargetDragEvent event, DataFlavor[] flavors) {
        for (DataFlavor f : flavors) {
            if (event.isDataFlavorSupported(f)) return true;
        }
        return false;
    }

    static boolean matches(DropTargetDropEvent event, DataFlavor[] flavors) {
        for (DataFlavor f : flavors) {
            if (event.isDataFlavorSupported(f)) return true;
        }
        return false;
    }

    /** The template this program put into the transfer. */
    Object convertLocal(Transferable t) {
        try {
            return t.getTransferData(LOCAL_FLAVOR);
        } catch (Exception e) {
            return null;
        }
    }

    /** A node template labelled with the transferred text. */
    Object convertRemote(Transferable t) {
        try {
            Config2 template = new Config2();
            template.setLabelText((String) t.getTransferData(DataFlavor.stringFlavor));
            return template;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the template's item at the world point: a node centred there, or edges from the
     * selected nodes to the node there. Returns whether anything was created.
     */
    public boolean drop(Object template, double x, double y) {
        view.removeDrawable(preview);
        Graph graph = view.getGraph();
        graph.beginUpdate();
        try {
            if (template instanceof Config2) {
                app.geom.Point point = new app.geom.Point(x, y);
                Edge edge = router.getEnabled() ? router.findEdgeAt(view, point) : null;
                Config2 nodeView = ((Config2) template).duplicate();
                nodeView.setCenter(x, y);
                Node node = graph.createNode(nodeView);
                if (edge != null) {
                    router.reconnectEdge(graph, edge, point, node);
                }
                return true;
            }
            if (!(template instanceof EdgeView)) {
                return false;
            }
            Node target = view.hitTest(x, y, 1, true).firstNodeLabel();
            boolean created = false;
            for (NodeCursor nc = graph.selectedNodes(); target != null && nc.ok(); nc.next()) {
                if (nc.node() != target) {
                    EdgeView edgeView = ((EdgeView) template).copy();
                    edgeView.clearBends();
                    graph.createEdge(nc.node(), target, edgeView);
                    created = true;
                }
            }
            return created;
        } finally {
            graph.endUpdate();
        }
    }

    private DropTransferSource handlerFor(DropTargetDragEvent e) {
        for (DropTransferSource h : handlers) {
            if (h.isDragAllowed(e)) return h;
        }
        return null;
    }

    public void dragEnter(DropTargetDragEvent e) {
        dragOver(e);
    }

    public void dragOver(DropTargetDragEvent e) {
        DropTransferSource h = handlerFor(e);
        if (h == null) {
            e.rejectDrag();
            view.removeDrawable(preview);
            return;
        }
        e.acceptDrag(DnDConstants.ACTION_COPY);
        Point p = e.getLocation();
        dragOver(h.acceptsDragOver(e) ? h.extractFromDrag(e) : pending, view.toWorldX(p.x), view.toWorldY(p.y));
    }

    /** Previews the edge that a drop of the template at the world point splits, if it is a node template. */
    void dragOver(Object template, double x, double y) {
        view.removeDrawable(preview);
        if (template instanceof Config2 && router.getEnabled()) {
            router.updatePreview(view, x, y, preview);
            view.addDrawable(preview);
        }
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        dragOver(e);
    }

    public void dragExit(DropTargetEvent e) {
        view.removeDrawable(preview);
    }

    public void drop(DropTargetDropEvent e) {
        for (DropTransferSource h : handlers) {
            if (h.isDropAllowed(e)) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                Point p = e.getLocation();
                e.dropComplete(drop(h.extractFromDrop(e), view.toWorldX(p.x), view.toWorldY(p.y)));
                return;
            }
        }
        e.rejectDrop();
    }

    /** Carries a template within this program. */
    private static class TemplateTransfer implements Transferable {
        private final Object template;

        TemplateTransfer(Object template) {
            this.template = template;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return localFlavors();
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return LOCAL_FLAVOR.equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor) {
            return template;
        }
    }
}
