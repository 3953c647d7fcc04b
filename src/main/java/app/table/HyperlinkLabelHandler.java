package app.table;

/**
 * A label event handler that turns mouse events over links into hyperlink events.
 */
public interface HyperlinkLabelHandler extends LabelEventHandler {
}
