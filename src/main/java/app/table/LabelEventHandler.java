package app.table;

import javax.swing.event.HyperlinkListener;

/**
 * A label renderer that takes the mouse events over its labels.
 */
public interface LabelEventHandler {
    /** Handles a mouse event over the label; hyperlink events go to the listener. */
    void processMouseEvent(LabelOwner label, ViewMouseEvent event, HyperlinkListener listener);
}
