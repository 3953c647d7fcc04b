package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The view of a node: its frame, labels and ports, and whether it is visible and selected.
 */
public class Config2 {
    private double x;
    private double y;
    private double width = 60;
    private double height = 30;
    private boolean visible = true;
    private boolean selected;
    private final List<TextLabel> labels = new ArrayList<>();
    private final List<Group> ports = new ArrayList<>();
    private Color fillColor = new Color(0xCC, 0xDD, 0xFF);
    private Color lineColor = Color.BLACK;
    private app.graph.Node node;

    public Config2() {
    }

    /** A copy of the source view: frame, colours, visibility, label texts and ports. */
    public Config2(Config2 source) {
        setFrame(source.x, source.y, source.width, source.height);
        fillColor = source.fillColor;
        lineColor = source.lineColor;
        visible = source.visible;
        for (TextLabel l : source.labels) {
            addLabel(new TextLabel(l.getText()));
        }
        for (Group p : source.ports) {
            addPort(new Group(p.getOffsetX(), p.getOffsetY()));
        }
    }

    /** A copy of this view, made by {@link #duplicate(Config2)}. */
    public Config2 duplicate() {
        return duplicate(this);
    }

    /** A view of this view's class copied from the source; subclasses return their own class. */
    public Config2 duplicate(Config2 source) {
        return new Config2(source);
    }

    /** What {@link #restoreState} puts back: the frame, the labels with their texts and the ports. */
    Runnable saveState() {
        Rectangle2D.Double frame = getFrame();
        List<TextLabel> savedLabels = new ArrayList<>(labels);
        List<String> texts = new ArrayList<>();
        for (TextLabel l : labels) texts.add(l.getText());
        List<Group> savedPorts = new ArrayList<>(ports);
        return () -> {
            setFrame(frame);
            labels.clear();
            labels.addAll(savedLabels);
            for (int i = 0; i < texts.size(); i++) labels.get(i).setText(texts.get(i));
            ports.clear();
            ports.addAll(savedPorts);
        };
    }

    /** The node this view shows, or null while it is not in a graph. */
    public app.graph.Node getNode() {
        return node;
    }

    void setNode(app.graph.Node node) {
        this.node = node;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    public void setFrame(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setFrame(Rectangle2D.Double frame) {
        setFrame(frame.x, frame.y, frame.width, frame.height);
    }

    public Rectangle2D.Double getFrame() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setCenter(double x, double y) {
        setLocation(x - width / 2, y - height / 2);
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /** Unions the node's frame and its labels' boxes into the rectangle; a negative width marks it empty. */
    public void addBounds(Rectangle2D r) {
        Rectangle2D.Double b = getFrame();
        for (TextLabel l : labels) {
            b.add(l.bounds());
        }
        if (r.getWidth() < 0 || r.getHeight() < 0) r.setRect(b); else r.add(b);
    }

    /** Paints the node in full detail unless it is hidden. */
    public void paint(Graphics2D g) {
        if (visible) {
            paintDetailed(g);
        }
    }

    /** Paints the shape, the ports, the labels and, when selected, the selection marks. */
    public void paintDetailed(Graphics2D g) {
        paintShape(g);
        for (Group p : ports) {
            g.fill(new Rectangle2D.Double(p.getLocation().x - 2, p.getLocation().y - 2, 4, 4));
        }
        for (TextLabel l : labels) {
            l.paint(g);
        }
        if (selected) {
            for (int i = 0; i < 4; i++) {
                g.fill(new Rectangle2D.Double(x + (i % 2) * width - 3, y + (i / 2) * height - 3, 6, 6));
            }
        }
    }

    /** Paints the shape alone, in low detail, unless the node is hidden. */
    public void paintHighlight(Graphics2D g) {
        if (visible) {
            paintShape(g);
        }
    }

    private void paintShape(Graphics2D g) {
        Rectangle2D.Double frame = getFrame();
        g.setColor(fillColor);
        g.fill(frame);
        if (g.getRenderingHint(ViewHints.SLOPPY_RECT_PAINTING) == PaintingMode.ON) {
            return;
        }
        Stroke s = g.getStroke();
        if (selected) g.setStroke(Strokes.SELECTED_STROKE);
        g.setColor(lineColor);
        g.draw(frame);
        g.setStroke(s);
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

    public int labelCount() {
        return labels.size();
    }

    public TextLabel getLabel(int index) {
        return labels.get(index);
    }

    /** The first label, which is created when there is none. */
    public TextLabel getLabel() {
        if (labels.isEmpty()) {
            addLabel(new TextLabel());
        }
        return labels.get(0);
    }

    public void addLabel(TextLabel label) {
        label.nodeView = this;
        labels.add(label);
    }

    public void removeLabel(TextLabel label) {
        labels.remove(label);
    }

    /** The text of the first label, or "" when there is none. */
    public String getLabelText() {
        return labels.isEmpty() ? "" : labels.get(0).getText();
    }

    /** Sets the text of the first label, which is created when there is none. */
    public void setLabelText(String text) {
        getLabel().setText(text);
    }

    /** The number of node ports. */
    public int portCount() {
        return ports.size();
    }

    public Iterator ports() {
        return ports.iterator();
    }

    public Group getGroup(int index) {
        return ports.get(index);
    }

    public void addPort(Group port) {
        port.nodeView = this;
        ports.add(port);
    }

    /** Removes the node port at the index. */
    public void removeEdgeData(int index) {
        ports.remove(index);
    }

    public boolean contains(double px, double py) {
        return getFrame().contains(px, py);
    }

    public boolean intersects(double rx, double ry, double rw, double rh) {
        return getFrame().intersects(rx, ry, rw, rh);
    }

    /** The toggle of a group node's view; null for other nodes. */
    public app.table.hierarchy.NodeToggle getToggle() {
        return null;
    }

    /** The auto-fit switch of a group node's view; null for other nodes. */
    public app.table.hierarchy.NodeLayout getLayout() {
        return null;
    }
}
