package app.table;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * A hyperlink event of a link in a label.
 */
public class LabelHyperlinkEvent extends HyperlinkEvent {
    private final LabelOwner label;

    public LabelHyperlinkEvent(Object source, EventType type, URL url, String description, Element element,
            LabelOwner label) {
        super(source, type, url, description, element);
        this.label = label;
    }

    public LabelOwner getLabel() {
        return label;
    }
}
