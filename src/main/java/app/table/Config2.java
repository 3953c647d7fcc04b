package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of a node: its frame and its labels.
 */
public class Config2 {
    private double x;
    private double y;
    private double width = 30;
    private double height = 30;
    private final List<TextLabel> labels = new ArrayList<>();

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

    public void setFrame(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int labelCount() {
        return labels.size();
    }

    public TextLabel getLabel(int index) {
        return labels.get(index);
    }

    public void addLabel(TextLabel label) {
        labels.add(label);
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
}
