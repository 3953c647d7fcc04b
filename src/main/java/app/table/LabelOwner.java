package app.table;

/**
 * The base of node and edge labels: a text shown for its owner.
 */
public abstract class LabelOwner {
    String text = "";
    boolean selected;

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
}
