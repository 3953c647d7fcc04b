package app.table;

import java.awt.Color;

/**
 * A plain node view with a colour of its own for highlighting.
 */
public class BasicConfig extends Config2 {
    private Color highlightColor;

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }
}
