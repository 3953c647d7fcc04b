package app.table;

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
    private double width = 30;
    private double height = 30;
    private boolean visible = true;
    private boolean selected;
    private final List<TextLabel> labels = new ArrayList<>();
    private final List<Group> ports = new ArrayList<>();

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
        if (labels.isEmpty()) {
            addLabel(new TextLabel());
        }
        labels.get(0).setText(text);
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

    public void removePort(Group port) {
        ports.remove(port);
    }
}
