package app.table;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Passes the hyperlink events of a rendering editor pane on as label hyperlink events from the
 * view.
 */
class HyperlinkForwarder implements HyperlinkListener {
    private final HyperlinkListener target;
    private final ViewMouseEvent event;
    private final LabelOwner label;

    HyperlinkForwarder(HtmlLabelRenderer renderer, HyperlinkListener target, ViewMouseEvent event, LabelOwner label) {
        this.target = target;
        this.event = event;
        this.label = label;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        target.hyperlinkUpdate(new LabelHyperlinkEvent(event.getSource(), e.getEventType(), e.getURL(),
                e.getDescription(), e.getSourceElement(), label));
    }
}
