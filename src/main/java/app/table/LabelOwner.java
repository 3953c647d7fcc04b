package app.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The base of node and edge labels: a text shown in a box centred on a point of its owner.
 */
public abstract class LabelOwner {
    static final Insets DEFAULT_INSETS = new Insets(2, 2, 2, 2);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    String text = "";
    Font font = new Font("Dialog", Font.PLAIN, 12);
    Color background;
    Color foreground = Color.BLACK;
    boolean selected;
    boolean visible = true;
    private ShapeRenderer renderer;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ShapeRenderer getRenderer() {
        return renderer;
    }

    /** Sets what paints and sizes the label, such as an {@link HtmlLabelRenderer}; null for plain text. */
    public void setRenderer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }

    /** The point of the owner that the label's box is centred on. */
    protected abstract Point2D getAnchor();

    private TextBounds measure() {
        return text.isEmpty() ? null : new TextBounds(text, font, FRC);
    }

    public double getWidth() {
        if (renderer != null) {
            return renderer.getSize(this).width;
        }
        TextBounds tb = measure();
        return (tb == null ? 0 : tb.width) + DEFAULT_INSETS.left + DEFAULT_INSETS.right;
    }

    public double getHeight() {
        if (renderer != null) {
            return renderer.getSize(this).height;
        }
        TextBounds tb = measure();
        return (tb == null ? 0 : tb.ascent + tb.descent) + DEFAULT_INSETS.top + DEFAULT_INSETS.bottom;
    }

    /** The label's box in world coordinates. */
    Rectangle2D.Double bounds() {
        Point2D a = getAnchor();
        double w = getWidth();
        double h = getHeight();
        return new Rectangle2D.Double(a.getX() - w / 2, a.getY() - h / 2, w, h);
    }

    /** The key under which {@link #lookup} gives the point to edit the label at. */
    public Object key() {
        return "location";
    }

    /** For the key of {@link #key()}: the top left corner of the label's box; else null. */
    public java.util.function.Supplier<app.geom.Point> lookup(Object key) {
        if (!key().equals(key)) {
            return null;
        }
        return () -> new app.geom.Point(bounds().x, bounds().y);
    }

    /** The label's box. */
    public app.geom.BoundsBox getBox() {
        Rectangle2D.Double b = bounds();
        return new app.geom.BoundsBox(b.x, b.y, b.width, b.height);
    }

    public boolean contains(double x, double y) {
        return bounds().contains(x, y);
    }

    /** Paints the text in its box, the box's background if set, and a frame when selected. */
    public void paint(Graphics2D g) {
        if (visible && renderer != null) {
            renderer.paint(this, g);
            return;
        }
        TextBounds tb = measure();
        if (!visible || tb == null) {
            return;
        }
        Rectangle2D.Double box = bounds();
        if (background != null) {
            g.setColor(background);
            g.fill(box);
        }
        g.setColor(foreground);
        g.setFont(font);
        g.drawString(text, (float) (box.x + DEFAULT_INSETS.left), (float) (box.y + DEFAULT_INSETS.top + tb.ascent));
        if (selected) {
            g.draw(box);
        }
    }

    /**
     * The placement model of the box: 0, the one placement labels have, centres it on the anchor,
     * on no side of the owner.
     */
    public int getModel() {
        return 0;
    }

    /** The place within the placement model; 0, the centre. */
    public int getPosition() {
        return 0;
    }
}
