package app.table;

import app.graph.GraphEvent;
import app.graph.GraphListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The Swing view of a graph. It shows the part of the world that starts at its view point, scaled
 * by its zoom, and paints it through its view mode: in full detail when the zoom is at or above
 * the detail threshold, in low detail below it. Mouse input arrives on its canvas.
 */
public class GraphView extends JComponent implements RenderItem {
    private final Graph graph;
    private final CanvasPanel canvas;
    private final GraphListener repainter = new Repainter();
    private ViewMode viewMode = new GraphPainter();
    private BackgroundRenderer backgroundRenderer = new BackgroundRenderer(this);
    private double zoom = 1;
    private double viewX;
    private double viewY;
    private double levelThreshold = 0.5;
    private final List<Painter> drawables = new ArrayList<>();
    private JPopupMenu popup;
    private javax.swing.event.HyperlinkListener hyperlinkListener;
    /** While a popup shows, a press on the canvas closes it. */
    private final MouseAdapter mouseRecorder = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            if (popup != null) {
                popup.setVisible(false);
            }
        }
    };

    public GraphView(Graph graph) {
        this.graph = graph;
        setLayout(new BorderLayout());
        canvas = new CanvasPanel(this);
        canvas.setOpaque(false);
        javax.swing.ToolTipManager.sharedInstance().registerComponent(canvas);
        add(canvas);
        setPreferredSize(new Dimension(640, 480));
        addInputMode(new EditMode());
        addInputMode(new LabelEventMode());
        new ActionHost(this);
    }

    /** Hears the links activated, entered and exited in the view's labels. */
    public javax.swing.event.HyperlinkListener getHyperlinkListener() {
        return hyperlinkListener;
    }

    public void setHyperlinkListener(javax.swing.event.HyperlinkListener listener) {
        hyperlinkListener = listener;
    }

    /**
     * Opens a text editor for the label at the world point. Enter commits, in single-line mode
     * (otherwise Ctrl+Enter), firing a "text" property change from the label to the listener;
     * Escape cancels. With selectAll the text starts selected.
     */
    public void attach(LabelOwner label, double x, double y, java.beans.PropertyChangeListener listener,
            boolean singleLine, boolean selectAll) {
        javax.swing.text.JTextComponent editor = singleLine ? new javax.swing.JTextField(label.getText())
                : new javax.swing.JTextArea(label.getText());
        Runnable close = () -> {
            canvas.remove(editor);
            canvas.repaint();
        };
        javax.swing.Action commit = new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                String old = label.getText();
                close.run();
                listener.propertyChange(new java.beans.PropertyChangeEvent(label, "text", old, editor.getText()));
            }
        };
        javax.swing.Action cancel = new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                close.run();
            }
        };
        editor.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(singleLine ? "ENTER" : "ctrl ENTER"), "commit");
        editor.getInputMap().put(javax.swing.KeyStroke.getKeyStroke("ESCAPE"), "cancel");
        editor.getActionMap().put("commit", commit);
        editor.getActionMap().put("cancel", cancel);
        if (selectAll) {
            editor.selectAll();
        }
        canvas.setLayout(null);
        Dimension size = editor.getPreferredSize();
        editor.setBounds(toViewX(x), toViewY(y), Math.max(size.width + 10, 60), size.height);
        canvas.add(editor);
        editor.requestFocusInWindow();
    }

    /** Lets the mode take the mouse events of the view. */
    public void addInputMode(InputModeBase mode) {
        mode.setView(this);
        canvas.addMouseListener(mode);
        canvas.addMouseMotionListener(mode);
    }

    public void removeInputMode(InputModeBase mode) {
        canvas.removeMouseListener(mode);
        canvas.removeMouseMotionListener(mode);
    }

    /**
     * The items at the world point of the kinds in the bit mask (1 node, 2 edge, 4 edge end port,
     * 8 bend, 0x10 node label, 0x20 edge label, 0x40 node port; -1 all), as this view shows them.
     * With firstOnly, the first kind in the order end port, bend, node port, node, edge label,
     * edge, node label that has a hit gives the only hit.
     */
    public HitTester hitTest(double x, double y, int kinds, boolean firstOnly) {
        int[] bits = {4, 8, 0x40, 1, 0x20, 2, 0x10};
        int[] order = {HitTester.ITEM_NODE, HitTester.ITEM_NODE_LABEL, HitTester.ITEM_GROUP,
            HitTester.ITEM_PORT, HitTester.ITEM_EDGE, HitTester.ITEM_EDGE_LABEL, HitTester.ITEM_BEND};
        int[] k = new int[7];
        for (int i = 0; i < 7; i++) {
            k[i] = (kinds & bits[i]) != 0 ? order[i] : -1;
        }
        return new HitTester(this, x, y, firstOnly, k[0], k[1], k[2], k[3], k[4], k[5], k[6]);
    }

    public Graph getGraph() {
        return graph;
    }

    /** The view paints and hit-tests through this mode. */
    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        repaint();
    }

    public BackgroundRenderer getBackgroundRenderer() {
        return backgroundRenderer;
    }

    public void setBackgroundRenderer(BackgroundRenderer backgroundRenderer) {
        this.backgroundRenderer = backgroundRenderer;
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        double old = this.zoom;
        this.zoom = zoom;
        firePropertyChange("Zoom", old, zoom);
        repaint();
    }

    /** The zoom, which {@link #getLevelThreshold()} is measured against. */
    public double getLevel() {
        return zoom;
    }

    /** Below this zoom the graph is painted and hit-tested in low detail. */
    public double getLevelThreshold() {
        return levelThreshold;
    }

    public void setLevelThreshold(double levelThreshold) {
        this.levelThreshold = levelThreshold;
        repaint();
    }

    /** Sets the bounds and fires "Bounds" when they change. */
    public void setBounds(int x, int y, int width, int height) {
        Rectangle old = getBounds();
        super.setBounds(x, y, width, height);
        firePropertyChange("Bounds", old, getBounds());
    }

    /** Sets the world point shown at the top left corner. */
    public void setViewPoint(double x, double y) {
        java.awt.geom.Point2D old = getViewPoint();
        viewX = x;
        viewY = y;
        firePropertyChange("ViewPoint", old, getViewPoint());
        repaint();
    }

    /** The world point shown at the top left corner. */
    public app.geom.Point viewOrigin() {
        return new app.geom.Point(viewX, viewY);
    }

    public double toWorldX(int x) {
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    public int toViewX(double x) {
        return (int) Math.round((x - viewX) * zoom);
    }

    public int toViewY(double y) {
        return (int) Math.round((y - viewY) * zoom);
    }

    /** The part of the world the view shows. */
    public Rectangle getVisibleRect() {
        double x0 = Math.floor(viewX);
        double y0 = Math.floor(viewY);
        return new Rectangle((int) x0, (int) y0, (int) Math.ceil(toWorldX(getWidth()) - x0),
                (int) Math.ceil(toWorldY(getHeight()) - y0));
    }

    /** Adds a drawable that is painted over the graph, in world coordinates. */
    public void addDrawable(Painter drawable) {
        drawables.add(drawable);
        repaint();
    }

    public void removeDrawable(Painter drawable) {
        drawables.remove(drawable);
        repaint();
    }

    /** Sizes the view to show the whole graph at the current zoom. */
    public void updateBounds() {
        Rectangle box = graph.getBoundingBox();
        setPreferredSize(new Dimension(toViewX(box.getMaxX()) + 20, toViewY(box.getMaxY()) + 20));
        revalidate();
    }

    /** Repaints the view. */
    public void updateView() {
        repaint();
    }

    public void commit() {
        repaint();
    }

    /** Shows the menu at the world point, until it hides. */
    public void showPopup(JPopupMenu menu, double x, double y) {
        popup = menu;
        canvas.addMouseListener(mouseRecorder);
        canvas.addMouseMotionListener(mouseRecorder);
        menu.addPopupMenuListener(new PopupMenuRecorder(this, menu, true, true));
        menu.show(canvas, toViewX(x), toViewY(y));
    }

    static MouseAdapter getMouseRecorder(GraphView view) {
        return view.mouseRecorder;
    }

    /**
     * The tip shows on the canvas, which gets the mouse events. The canvas stays registered with
     * the tooltip manager, so a tip set while the mouse rests still shows.
     */
    public void setToolTipText(String text) {
        canvas.putClientProperty(TOOL_TIP_TEXT_KEY, text);
    }

    static CanvasPanel getCanvas(GraphView view) {
        return view.canvas;
    }

    public void addNotify() {
        super.addNotify();
        graph.addView(this);
        graph.addGraphListener(repainter);
    }

    public void removeNotify() {
        graph.removeView(this);
        graph.removeGraphListener(repainter);
        super.removeNotify();
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        backgroundRenderer.paint(g2);
        g2.setRenderingHint(ViewHints.LEVEL_OF_DETAIL, levelThreshold);
        g2.scale(zoom, zoom);
        g2.translate(-viewX, -viewY);
        if (getLevel() >= levelThreshold) {
            viewMode.paint(g2, graph);
        } else {
            viewMode.paintFocus(g2, graph);
        }
        for (Painter d : drawables) {
            d.paint(g2);
        }
        g2.dispose();
    }

    private class Repainter implements GraphListener {
        public void onGraphEvent(GraphEvent event) {
            repaint();
        }
    }

    /** The world point shown at the top left corner. */
    public java.awt.geom.Point2D getViewPoint() {
        return new java.awt.geom.Point2D.Double(viewX, viewY);
    }

    /** Zooms and moves the view so that the graph's bounding box fills it; an empty graph changes nothing. */
    public void fitContent() {
        fitRect(graph.getBoundingBox());
    }

    /** Zooms and moves the view so that the world rectangle fills it, centred; a negative width changes nothing. */
    public void fitRect(java.awt.geom.Rectangle2D r) {
        if (r.getWidth() < 0) {
            return;
        }
        double z = Math.min(getWidth() / Math.max(r.getWidth(), 1), getHeight() / Math.max(r.getHeight(), 1));
        setZoom(z);
        setViewPoint(r.getCenterX() - getWidth() / (2 * z), r.getCenterY() - getHeight() / (2 * z));
    }
}
