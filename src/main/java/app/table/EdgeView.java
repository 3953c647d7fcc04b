package app.table;

import app.base.Path;
import app.graph.Edge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The view of an edge: its bends, its end ports, its labels, and whether it is visible and
 * selected.
 */
public class EdgeView {
    private Edge edge;
    /** The bends ({@link EdgeLabel}s) from source to target. */
    protected Path points = new Path();
    private Bend sourcePort;
    private Bend targetPort;
    private Group sourceGroup;
    private Group targetGroup;
    private final List<Port> ports = new ArrayList<>();
    private boolean visible = true;
    private boolean selected;
    private boolean fullPaint = true;
    private Color lineColor = Color.BLACK;
    /** The visible path, cut at the end nodes; see {@link #updatePath()}. */
    protected GeneralPath path = new GeneralPath();
    private boolean pathDirty = true;
    private final Point2D.Double sourceEnd = new Point2D.Double();
    private final Point2D.Double targetEnd = new Point2D.Double();
    private static final ArrowPainter ARROW = new ArrowPainter();

    public EdgeView() {
        setSourcePort(new Bend());
        setTargetPort(new Bend());
    }

    /** A copy of the given view: bends, end ports, label texts and places, and visibility. */
    public EdgeView(EdgeView copyOf) {
        setSourcePort(new Bend(copyOf.sourcePort));
        setTargetPort(new Bend(copyOf.targetPort));
        for (EdgeLabelCursor c = copyOf.labels(); c.ok(); c.next()) {
            addPoint(c.label().getX(), c.label().getY());
        }
        for (Port p : copyOf.ports) {
            Port copy = new Port(p.getText());
            copy.setPosition(p.offset);
            addPort(copy);
        }
        visible = copyOf.visible;
        lineColor = copyOf.lineColor;
    }

    /**
     * What restores the bends with their places, the end ports with their node-port bindings and
     * the labels with their texts.
     */
    Runnable saveState() {
        List<EdgeLabel> bends = new ArrayList<>(points);
        List<double[]> places = new ArrayList<>();
        for (EdgeLabel b : bends) places.add(new double[] {b.getX(), b.getY()});
        Bend s = sourcePort;
        Bend t = targetPort;
        double[] offsets = {s.getOffsetX(), s.getOffsetY(), t.getOffsetX(), t.getOffsetY()};
        Group sg = sourceGroup;
        Group tg = targetGroup;
        List<Port> labels = new ArrayList<>(ports);
        List<String> texts = new ArrayList<>();
        for (Port p : ports) texts.add(p.getText());
        return () -> {
            points.clear();
            for (int i = 0; i < bends.size(); i++) {
                bends.get(i).setLocation(places.get(i)[0], places.get(i)[1]);
                points.addLast(bends.get(i));
            }
            setSourcePort(s);
            setTargetPort(t);
            s.setOffset(offsets[0], offsets[1]);
            t.setOffset(offsets[2], offsets[3]);
            sourceGroup = sg;
            targetGroup = tg;
            ports.clear();
            ports.addAll(labels);
            for (int i = 0; i < texts.size(); i++) ports.get(i).setText(texts.get(i));
            invalidatePath();
        };
    }

    /** A copy of this view, made by {@link #copyWith(EdgeView)}. */
    public EdgeView copy() {
        return copyWith(this);
    }

    /** A view of this view's class copied from the given one; subclasses return their own class. */
    public EdgeView copyWith(EdgeView newData) {
        return new EdgeView(newData);
    }

    public Edge edge() {
        return edge;
    }

    void setEdge(Edge edge) {
        this.edge = edge;
    }

    /** The number of bends. */
    public int pointCount() {
        return points.size();
    }

    public EdgeLabel getPoint(int index) {
        return (EdgeLabel) points.elementAt(index);
    }

    /** Appends a bend. */
    public EdgeLabel addPoint(double x, double y) {
        EdgeLabel bend = new EdgeLabel(this, x, y);
        points.addLast(bend);
        invalidatePath();
        return bend;
    }

    public EdgeLabel removeBend(EdgeLabel bend) {
        points.remove(bend);
        invalidatePath();
        return bend;
    }

    public void clearBends() {
        points.clear();
        invalidatePath();
    }

    /** The bends, from source to target; the cursor survives removing its current bend. */
    public EdgeLabelCursor labels() {
        return new BendCursor(points);
    }

    public Bend getSourcePort() {
        return sourcePort;
    }

    public Bend getTargetPort() {
        return targetPort;
    }

    public void setSourcePort(Bend port) {
        sourcePort = port;
        port.owner = this;
        port.atSource = true;
        invalidatePath();
    }

    public void setTargetPort(Bend port) {
        targetPort = port;
        port.owner = this;
        port.atSource = false;
        invalidatePath();
    }

    /** The number of labels. */
    public int portCount() {
        return ports.size();
    }

    public Port getPort(int index) {
        return ports.get(index);
    }

    /** The first label, which is created when there is none. */
    public Port getPort() {
        if (ports.isEmpty()) {
            addPort(new Port());
        }
        return ports.get(0);
    }

    public void addPort(Port label) {
        label.view = this;
        ports.add(label);
    }

    public void removePort(Port label) {
        ports.remove(label);
    }

    /** The text of the first label, or "" when there is none. */
    public String getLabelText() {
        return ports.isEmpty() ? "" : ports.get(0).getText();
    }

    /** Sets the text of the first label, which is created when there is none. */
    public void setLabelText(String text) {
        getPort().setText(text);
    }

    /** The view of the source node. */
    public Config2 sourceLayout() {
        return ((Graph) edge.getGraph()).getNodeView(edge.sourceNode());
    }

    /** The view of the target node. */
    public Config2 targetLayout() {
        return ((Graph) edge.getGraph()).getNodeView(edge.targetNode());
    }

    public void invalidatePath() {
        pathDirty = true;
    }

    public boolean isPathDirty() {
        return pathDirty;
    }

    /** Computes the path anew from the ports, bends and end nodes. */
    public void updatePath() {
        computeHitPath(sourceEnd, targetEnd);
        pathDirty = false;
    }

    /** Computes {@link #path} and stores where it leaves the source and enters the target. */
    protected byte computeHitPath(Point2D source, Point2D target) {
        return DefaultPathCalculator.forStraightEdge(this, path, source, target);
    }

    /** The corners of the flattened path. */
    private List<double[]> corners() {
        updatePath();
        List<double[]> pts = new ArrayList<>();
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
            it.currentSegment(c);
            pts.add(new double[] {c[0], c[1]});
        }
        return pts;
    }

    /** The point halfway along the path. */
    public Point2D getMidpoint() {
        List<double[]> pts = corners();
        if (pts.isEmpty()) {
            return new Point2D.Double(sourceLayout().getCenterX(), sourceLayout().getCenterY());
        }
        double total = 0;
        for (int i = 1; i < pts.size(); i++) total += dist(pts.get(i - 1), pts.get(i));
        double rest = total / 2;
        for (int i = 1; i < pts.size(); i++) {
            double d = dist(pts.get(i - 1), pts.get(i));
            if (d >= rest && d > 0) {
                double[] a = pts.get(i - 1);
                double[] b = pts.get(i);
                return new Point2D.Double(a[0] + (b[0] - a[0]) * rest / d, a[1] + (b[1] - a[1]) * rest / d);
            }
            rest -= d;
        }
        return new Point2D.Double(pts.get(0)[0], pts.get(0)[1]);
    }

    private static double dist(double[] a, double[] b) {
        return Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    public boolean isFullPaint() {
        return fullPaint;
    }

    /** Sets whether {@link #paint} draws the labels and bend marks too. */
    public void setFullPaint(boolean fullPaint) {
        this.fullPaint = fullPaint;
    }

    /** Paints the edge unless it is hidden: in full paint with its labels and bend marks. */
    public void paint(Graphics2D g) {
        if (visible && fullPaint) {
            paintDetailed(g);
        } else if (visible) {
            paintPath(g);
        }
    }

    /** Paints the path with an arrow at the target, the bend marks and the labels. */
    public void paintDetailed(Graphics2D g) {
        paintPath(g);
        for (EdgeLabelCursor c = labels(); c.ok(); c.next()) {
            EdgeLabel bend = c.label();
            if (selected || bend.isSelected()) {
                g.fill(new Rectangle2D.Double(bend.getX() - 3, bend.getY() - 3, 6, 6));
            }
        }
        for (Port label : ports) {
            label.paint(g);
        }
    }

    private void paintPath(Graphics2D g) {
        List<double[]> pts = corners();
        Stroke s = g.getStroke();
        if (selected) g.setStroke(Strokes.SELECTED_STROKE);
        g.setColor(lineColor);
        g.draw(path);
        g.setStroke(s);
        if (pts.size() > 1) {
            double[] a = pts.get(pts.size() - 2);
            double[] b = pts.get(pts.size() - 1);
            AffineTransform t = g.getTransform();
            g.translate(b[0], b[1]);
            g.rotate(Math.atan2(b[1] - a[1], b[0] - a[0]));
            ARROW.paint(g);
            g.setTransform(t);
        }
    }

    /** Paints the path alone, in low detail, unless the edge is hidden. */
    public void paintHighlight(Graphics2D g) {
        if (visible) {
            renderPlain(g);
        }
    }

    /** Draws the path alone. */
    public void renderPlain(Graphics2D g) {
        updatePath();
        g.setColor(lineColor);
        g.draw(path);
    }

    /** Unions the path's and the labels' bounds into the rectangle; a negative width marks it empty. */
    public void addBounds(Rectangle2D r) {
        updatePath();
        Rectangle2D b = path.getBounds2D();
        for (Port label : ports) {
            b.add(label.bounds());
        }
        if (r.getWidth() < 0 || r.getHeight() < 0) r.setRect(b); else r.add(b);
    }

    /** Whether the point lies within 3 of the path. */
    public boolean contains(double x, double y) {
        List<double[]> pts = corners();
        for (int i = 1; i < pts.size(); i++) {
            double[] a = pts.get(i - 1);
            double[] b = pts.get(i);
            if (java.awt.geom.Line2D.ptSegDist(a[0], a[1], b[0], b[1], x, y) <= 3) {
                return true;
            }
        }
        return false;
    }

    /** Whether the path, or with labels set a label too, meets the rectangle. */
    public boolean intersects(Rectangle2D r, boolean labels) {
        List<double[]> pts = corners();
        for (int i = 1; i < pts.size(); i++) {
            if (r.intersectsLine(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1])) {
                return true;
            }
        }
        for (int i = 0; labels && i < ports.size(); i++) {
            if (ports.get(i).bounds().intersects(r)) return true;
        }
        return false;
    }

    /** Whether the path or a label meets the rectangle. */
    public boolean intersects(Rectangle2D r) {
        return intersects(r, true);
    }

    /** Registers this edge with the overlay of a paint pass. */
    public void addTo(Overlay overlay) {
        overlay.add(this);
    }

    /** The node port the source end is bound to, or null. */
    Group getSourceGroup() {
        return sourceGroup;
    }

    void setSourceGroup(Group port) {
        sourceGroup = port;
    }

    /** The node port the target end is bound to, or null. */
    Group getTargetGroup() {
        return targetGroup;
    }

    void setTargetGroup(Group port) {
        targetGroup = port;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A cursor over a list of bends. */
    static class BendCursor extends Path.Cursor implements EdgeLabelCursor {
        BendCursor(Path bends) {
            bends.super();
        }

        public EdgeLabel label() {
            return (EdgeLabel) current();
        }
    }

    /**
     * 1 plus the number of bends before the first segment of the line through the ports and bends
     * that passes closer than 5 to the point, or 0 when none does.
     */
    public int segmentIndexAt(double x, double y) {
        double px = sourcePort.getX(sourceLayout());
        double py = sourcePort.getY(sourceLayout());
        for (int i = 0; i <= pointCount(); i++) {
            double qx = i < pointCount() ? getPoint(i).getX() : targetPort.getX(targetLayout());
            double qy = i < pointCount() ? getPoint(i).getY() : targetPort.getY(targetLayout());
            if (java.awt.geom.Line2D.ptSegDist(px, py, qx, qy, x, y) < 5) {
                return i + 1;
            }
            px = qx;
            py = qy;
        }
        return 0;
    }

    /** Writes the end ports' offsets, the bends and the visibility; {@link #readShape} reads them. */
    public void writeShape(java.io.ObjectOutputStream out) throws java.io.IOException {
        out.writeDouble(sourcePort.getOffsetX());
        out.writeDouble(sourcePort.getOffsetY());
        out.writeDouble(targetPort.getOffsetX());
        out.writeDouble(targetPort.getOffsetY());
        out.writeInt(pointCount());
        for (EdgeLabelCursor c = labels(); c.ok(); c.next()) {
            out.writeDouble(c.label().getX());
            out.writeDouble(c.label().getY());
        }
        out.writeBoolean(visible);
    }

    /** Reads what {@link #writeShape} wrote, in place of this view's port offsets, bends and visibility. */
    public void readShape(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        sourcePort.setOffset(in.readDouble(), in.readDouble());
        targetPort.setOffset(in.readDouble(), in.readDouble());
        clearBends();
        for (int n = in.readInt(); n > 0; n--) {
            addPoint(in.readDouble(), in.readDouble());
        }
        visible = in.readBoolean();
    }

    private static final ProfileRegistry REGISTRY = new ProfileRegistry();

    /** The registry of the handler profiles that {@link ProfileHost}s are made, drawn, hit and written by. */
    public static ProfileRegistry registry() {
        return REGISTRY;
    }

    /** Removes the label at the index. */
    public void removePort(int index) {
        ports.remove(index);
    }

    /** The fewest bends a view of this kind keeps: none. */
    public int minBends() {
        return 0;
    }
}
