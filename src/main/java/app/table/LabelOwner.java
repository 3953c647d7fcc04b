package app.table;

/**
 * The base of node and edge labels: a text shown for its owner.
 */
public abstract class LabelOwner {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
