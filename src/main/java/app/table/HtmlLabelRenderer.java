/*
 * Renders a label owner's HTML text by configuring either a shared JLabel or a JEditorPane (a
 * given one or the shared one) with the owner's text, font and colors. It then sizes the component
 * to its preferred size, grown to the node view for text labels according to their size policy.
 * Mouse events take one of two paths. Editor-pane renderers translate events into pane-local
 * coordinates and dispatch them to the pane while a temporary forwarder relays its hyperlink
 * events. Label renderers hit-test the anchors of the JLabel's HTML view themselves and emit
 * ACTIVATED, ENTERED and EXITED events. Both paths call createComponent first, so the component is
 * reconfigured for the owner before any hit test or dispatch.
 */
package app.table;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import app.geom.BoundsBox;

/**
 * Label renderer that renders the label text as HTML, either with a shared
 * JLabel or with a JEditorPane, and forwards hyperlink events of the rendered
 * text.
 */

public class HtmlLabelRenderer extends ComponentLabelRenderer
    implements ShapeRenderer, LabelEventHandler, HyperlinkLabelHandler
{
    
    /**
     * Client property key on the JLabel under which the LinkInfo of the link currently under the
     * mouse is kept between events; the label comes from Resources.getInstance(), so every owner
     * rendered with that label shares this state.
     */
    private static final String LINK_CONTEXT_KEY =  "y.view.HtmlLabelConfiguration.LINK_CONTEXT";
    /**
     * Selects which component createComponent configures: LABEL_KIND the shared JLabel, PANE_KIND
     * an editor pane.
     */
    private static final byte LABEL_KIND = 0;
    private static final byte PANE_KIND = 1;
    /**
     * Editor pane given at construction; when it is null in PANE_KIND, the shared editor pane from
     * Resources is used instead.
     */
    private final JEditorPane pane;
    private final byte kind;

    /**
     * Creates a renderer that uses the shared JLabel.
     */
    public HtmlLabelRenderer()
    {
        this(LABEL_KIND, null);
    }

    /**
     * Creates a renderer that renders through an editor pane; a null pane makes createComponent
     * fall back to the shared editor pane.
     */
    public HtmlLabelRenderer(JEditorPane pane)
    {
        this(PANE_KIND, pane);
    }

    private HtmlLabelRenderer(final byte kind, JEditorPane pane)
    {
        this.kind = kind;
        this.pane = pane;
    }

    /**
     * Returns the component already configured and sized for owner; the same component object is
     * handed out again on later calls, so each call overwrites the configuration left by the
     * previous owner.
     */
    protected JComponent createComponent(LabelOwner owner)
    {
        Resources resources = Resources.getInstance();
        if (this.kind == PANE_KIND) {
            final JEditorPane editorPane = pane == null ? resources.editorPane : pane;
            configureEditorPane(editorPane, owner);
            return editorPane;
        } else {
            final JLabel label  = resources.label;
            configureLabel(label, owner);
            return label;
        }
    }

    /**
     * Configures the given <code>JLabel</code> according to <code>owner</code>.
     */
    void configureLabel(JLabel label, LabelOwner owner)
    {
        // Clearing the text first makes the following setText a change even when the new text
        // equals the previous owner's, so the HTML view is rebuilt with the font set in between.
        label.setText("");
        label.setFont(owner.font);
        label.setText(owner.text);
        label.setBackground(owner.background);
        label.setForeground(owner.foreground);
        // Top alignment keeps the text at the top when the size is grown beyond the preferred
        // height.
        label.setVerticalAlignment(JLabel.TOP);
        // The size starts at the preferred size, and addTextMeasure only ever grows it for text
        // labels, never shrinks it.
        Dimension size = label.getPreferredSize();
        if (owner instanceof TextLabel) {
            addTextMeasure((TextLabel) owner, size);
        }
        label.setSize(size.width, size.height);
    }

    void configureEditorPane(final JEditorPane pane, LabelOwner owner)
    {
        boolean isTextLabel = owner instanceof TextLabel;
        pane.setEditable(false);
        // Same reason as in configureLabel: the empty text forces the real text to count as a
        // change even when it equals the previous owner's.
        pane.setText("");
        pane.setText(owner.text);
        pane.setFont(owner.font);
        pane.setBackground(owner.background);
        pane.setForeground(owner.foreground);
        pane.setBorder(null);
        pane.setOpaque(false);
        // Laying the pane out at 1x1 first makes the preferred size below reflect a minimal layout
        // rather than the size left from the previous configuration.
        applyPaneSize(pane, UNIT_SIZE);
        final Dimension preferedSize = pane.getPreferredSize();
        if (isTextLabel) {
            addTextMeasure((TextLabel) owner, preferedSize);
        }
        // Second pass: laying out at the grown size can change the preferred size (wrapped text
        // can need a different height at a new width), so the size is measured and grown again
        // before the final bounds are set.
        applyPaneSize(pane, preferedSize);
        final Dimension fittedSize = pane.getPreferredSize();
        if (isTextLabel) {
            addTextMeasure((TextLabel) owner, fittedSize);
        }
        applyPaneBounds(pane, fittedSize);
    }

    /**
     * Places the pane at the origin with its final size and sizes the root view to match, so the
     * view geometry used for painting and hit testing follows that size.
     */
    private static void applyPaneBounds(final JEditorPane pane, Dimension size)
    {
        pane.setBounds(0, 0, size.width, size.height);
        pane.getUI().getRootView(pane).setSize(size.width, size.height);
    }

    /**
     * Resizes the pane and its root view together; the root view is resized explicitly so that the
     * next getPreferredSize sees a layout at this size.
     */
    private static void applyPaneSize(final JEditorPane pane, Dimension size)
    {
        pane.setSize(size.width, size.height);
        pane.getUI().getRootView(pane).setSize(size.width, size.height);
    }

    /**
     * Minimal layout size used for the first measuring pass in configureEditorPane.
     */
    private static final Dimension UNIT_SIZE = new Dimension(1, 1);

    /**
     * Grows size in place to the node view's width and/or height minus the space taken by insets
     * and icon, as chosen by sizePolicy; without a node view the size stays unchanged. Example
     * with policy 1: node view width 80.6, insets plus icon width 4 and preferred width 50 give
     * max(50, floor(76.6)) = 76.
     */
    private static void addTextMeasure(TextLabel label, Dimension size)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
    
        // Accumulates the non-text extent (insets plus icon) that is subtracted from the node view
        // size before comparing.
        final Dimension insetsSize = new Dimension(0, 0);
        addInsetsSize(label, insetsSize);
        addIconSize(label, insetsSize);
    
        // grow to the node view's width and/or height, depending on the size policy
        switch (label.sizePolicy) {
            case 1: {
                Config2 nodeView = label.getNodeView();
                if (nodeView != null) {
                    size.width = maxCeil(size.width, nodeView.getWidth() - insetsSize.width);
                }
                break;
            }
            case 3: {
                Config2 nodeView = label.getNodeView();
                if (nodeView != null) {
                    size.width = maxCeil(size.width, nodeView.getWidth() - insetsSize.width);
                    size.height = maxCeil(size.height, nodeView.getHeight() - insetsSize.height);
                }
                break;
            }
            // Policy 4 takes the height-only path of policy 2 only when LayoutDebugFlags.debug is
            // set; otherwise it leaves the size unchanged.
            case 4:
                if (!DEBUG) {
                    break;
                }
            case 2: {
                Config2 nodeView = label.getNodeView();
                if (nodeView != null) {
                    size.height = maxCeil(size.height, nodeView.getHeight() - insetsSize.height);
                }
                break;
            }
            // Any other policy keeps the measured preferred size.
            default:
                break;
        }
    }

    /**
     * Adds the horizontal and vertical insets of label to size; a label without insets contributes
     * LabelOwner.DEFAULT_INSETS instead.
     */
    private static void addInsetsSize(TextLabel label, Dimension size)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
    
        Insets insets = label.getInsets();
        if(insets == null){
            Insets defaults = LabelOwner.DEFAULT_INSETS;
            size.width += defaults.left + defaults.right;
            size.height += defaults.top + defaults.bottom;
            if (!DEBUG) {
                return;
            }
        }
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
    }

    /**
     * Adds the icon extent plus the icon-text gap: position 2 adds to the height, and positions 8
     * and 16 add to the width; a missing icon or any other position adds nothing.
     */
    private static void addIconSize(TextLabel label, Dimension size)
    {
        Icon icon = label.getIcon();
        if (icon != null) {
            byte gap = label.getIconTextGap();
            switch (label.getIconPosition()) {
                case 2: {
                    size.height += icon.getIconHeight() + gap;
                    break;
                }
                case 8:
                case 16: {
                    size.width += icon.getIconWidth() + gap;
                    if (LayoutDebugFlags.debug) {
                        size.height += icon.getIconHeight() + gap;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the larger of x and y rounded down; for example maxCeil(50, 76.6) is 76 and
     * maxCeil(90, 76.6) stays 90, so a negative y, as from a node view smaller than its insets,
     * never reduces x.
     */
    private static int maxCeil(int x, double y)
    {
        return Math.max(x, (int) Math.floor(y));
    }

    /**
     * Editor-pane renderers hand the event to the pane itself; label renderers hit-test the
     * anchors of the label's HTML view through dispatchLinkEvents.
     */
    public void processMouseEvent(LabelOwner owner, ViewMouseEvent event,
            HyperlinkListener hyperlinkListener)
    {
        if (this.kind == PANE_KIND) {
            handleMouseEvent(owner, event, hyperlinkListener);
            if (!LayoutDebugFlags.debug) {
                return;
            }
        }
        dispatchLinkEvents(owner, event, hyperlinkListener);
    }

    private static final long LINK_KEY = Store.join(-4303781654240582055L, -52127300779997654L,
            null).update(54439635160425L);
    /**
     * Emits hyperlink events for a label renderer by hit-testing the event's world coordinates
     * against the anchors of the JLabel's HTML view. The LinkInfo kept on the label remembers the
     * link under the mouse, so moves produce EXITED for the old link and ENTERED for the new one.
     * Only clicks and moves are handled; labels without an HTML view or without an HTMLDocument
     * produce nothing.
     */
    private void dispatchLinkEvents(LabelOwner owner, ViewMouseEvent event,
            HyperlinkListener hyperlinkListener)     
    {
        final long linkKey = LINK_KEY ^ 0x640F34DB760DL;
        // Reconfigures the label for owner so that its HTML view describes this owner's text
        // before hit testing.
        final JComponent component = createComponent(owner);
        if (component instanceof JLabel) {
            // The basic Swing label UI keeps the view of HTML text under the client property
            // "html"; plain text has no such view and yields no events.
            final Object html = component.getClientProperty("html");
            if (html instanceof View) {
    
                LinkInfo info = (LinkInfo) component
                        .getClientProperty(LINK_CONTEXT_KEY);
                // First use on this label: start with no link under the mouse.
                if(info == null){
                    info = new LinkInfo(null);
                    component.putClientProperty(LINK_CONTEXT_KEY, info);
                }
                View rootView = (View) html;
                Document document = rootView.getDocument();
                if (!(document instanceof HTMLDocument)) {
                    return;
                }
                final HTMLDocument htmlDocument = (HTMLDocument) document;
                // Always returns a LinkInfo; its element and href are null when no anchor is under
                // the point.
                LinkInfo linkInfo = findLinkAt(rootView,
                        htmlDocument, owner,
                        event.getWorldX(), event.getWorldY());
                switch (event.getEventId()) {
                    // A click records the hit as the current link; a click on an anchor with a
                    // listener present fires ACTIVATED with the href resolved against the document
                    // base, and any other click ends here.
                    case MouseEvent.MOUSE_CLICKED: {
                        info.href = linkInfo.href;
                        info.element = linkInfo.element;
                        if (info.element != null && hyperlinkListener != null) {
                            URL base = htmlDocument.getBase();
                            URL url = resolveUrl(base,
                                info.href);
                            
                            final LabelHyperlinkEvent e = new LabelHyperlinkEvent(
                            event.getSource(),
                            HyperlinkEvent.EventType.ACTIVATED, url,
                            info.href,
                            info.element,
                            owner);
                            hyperlinkListener.hyperlinkUpdate(e);
                            if (!LayoutDebugFlags.debug) {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    case MouseEvent.MOUSE_MOVED: {
                        // Events fire only when both the anchor element and its href differ from
                        // the stored ones, so moving within one anchor, or between anchor elements
                        // with equal href, fires nothing. Example: moving from an anchor with href
                        // "a.html" onto plain text fires EXITED for "a.html", clears the stored
                        // link and fires no ENTERED.
                        if (linkInfo.element != info.element
                                && (linkInfo.href == null ? null != info.href : !linkInfo.href
                                        .equals(info.href))) {
                            if (info.href != null && hyperlinkListener != null) {
                                URL base = htmlDocument.getBase();
                                URL url = resolveUrl(base, info.href);
                                HyperlinkEvent exited = new LabelHyperlinkEvent(
                                        event.getSource(),
                                        HyperlinkEvent.EventType.EXITED,
                                        url,
                                        info.href,
                                        info.element, owner);
                                hyperlinkListener.hyperlinkUpdate(exited);
                            }
                            // The stored link is updated even without a listener, so the next move
                            // compares against the current position.
                            info.href = linkInfo.href;
                            info.element = linkInfo.element;
                            if (info.href != null && hyperlinkListener != null) {
                                URL base = htmlDocument.getBase();
                                URL url = resolveUrl(base, info.href);
                                HyperlinkEvent entered = new LabelHyperlinkEvent(
                                        event.getSource(),
                                        HyperlinkEvent.EventType.ENTERED,
                                        url,
                                        info.href,
                                        info.element, owner);
                                
                                hyperlinkListener.hyperlinkUpdate(entered);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves refText against base and returns null when resolution fails, for example for a
     * relative reference with a null base. An anchor-only reference such as "#sec" against a file
     * base must keep the base's file part; when the resolved URL lacks it, the reference is
     * resolved again with that file part prepended. Example: base file:/docs/a.html and "#sec"
     * yield file:/docs/a.html#sec.
     */
    private URL resolveUrl(URL base, String refText) {
        final long resolveKey = LINK_KEY ^ 0x1F676CC89937L;
        URL out;
        try {
            out = new URL(base, refText);
            if (refText != null
                    && "file".equals(out.getProtocol())
                    && refText.startsWith("#")) {
    
                String file = base.getFile();
                String refFile = out.getFile();
    
                /*
                 * An anchor-only reference against a file base gets the
                 * base's file part prepended unless it already has it.
                 */
                if(file == null || refFile == null || refFile.startsWith(file)){
                    return out;
                }
                out = new URL(base, file+refText);
            }
        } catch (MalformedURLException ex1) {
            out = null;
        }
        return out;
    }

    /**
     * Walks the document's character elements in order from offset 0 and returns the first one
     * carrying an anchor whose extent, mapped by the root view into the label's world-space
     * content bounds, contains (x, y).
     */
    private LinkInfo findLinkAt(
            View rootView, HTMLDocument htmlDocument,
            LabelOwner owner, double x, double y)
    {
        boolean DEBUG = LayoutDebugFlags.debug;
        LinkInfo info = new LinkInfo(null);
    
        // Using the world-space content bounds as the view allocation makes modelToView return
        // world coordinates, which compare directly with the event's world x and y.
        Rectangle2D rect = getLinkBounds(owner);
        int end = htmlDocument.getEndPosition().getOffset();
        int pos = 0;
        Element currentElement = htmlDocument.getCharacterElement(pos);
    
        while (currentElement != null) {
            // check for the link Attribute
            Object linkAttribute = currentElement.getAttributes()
                    .getAttribute(HTML.Tag.A);
    
            // if we're an anchor then check for a hit
            if (linkAttribute instanceof AttributeSet) {
                try {
                    if (rootView.modelToView(currentElement
                            .getStartOffset(), Position.Bias.Forward,
                            currentElement.getEndOffset(),
                            Position.Bias.Backward, rect).contains(x, y)) {
                            info.href = (String) ((AttributeSet) linkAttribute)
                                    .getAttribute(HTML.Attribute.HREF);
                            info.element = currentElement;
                            if (!DEBUG) {
                                return info;
                            }
                    }
                } catch (BadLocationException e) {
                    // skip this element
                }
            }
            // Each step continues at the end offset of the current element, which is the start of
            // the next one; reaching the document's end position stops the walk.
            int nextIndex = currentElement.getEndOffset();
            if (nextIndex >= end) {
                    // end of the document
                    currentElement = null;
            } else {
                    // get the next element.
                    currentElement = htmlDocument.getCharacterElement(nextIndex);
                    if (DEBUG) {
                        return info;
                    }
            }
    
        }
        return info;
    }

    /**
     * Returns the content bounds of the label in world coordinates.
     */
    private Rectangle2D getLinkBounds(LabelOwner label)
    {
        double[] boundsSpecs = getContentOffset(label,
                Resources.getInstance().renderContext);
        final BoundsBox box = label.getBox();
        double x = boundsSpecs[0];
        double y = boundsSpecs[1];
        x += box.getX();
        y += box.getY();
        // getContentSize overwrites the same array with width and height, which is why the offset
        // was copied into x and y above before this call.
        getContentSize(label,
                boundsSpecs);
        return new Rectangle2D.Double(x, y, boundsSpecs[0],
                boundsSpecs[1]);

    }

    /**
     * Forwards a view mouse event to the editor pane in pane-local coordinates: world position
     * minus the label box origin minus the content offset, each rounded to the nearest integer.
     * Example: world (120.4, 55.6), box origin (100, 50) and content offset (2, 3) give (18.4,
     * 2.6), which is dispatched at (18, 3).
     */
    private void handleMouseEvent(final LabelOwner label,
            final ViewMouseEvent event, final HyperlinkListener hyperlinkListener)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        final Resources resources = Resources.getInstance();
        JComponent component = createComponent(label);
        if (component instanceof JEditorPane) {
            JEditorPane pane = (JEditorPane) component;
            double[] boundsSpecs = getContentOffset(label,
                    resources.renderContext);
            final BoundsBox box = label.getBox();
            final double lx = event.getWorldX() - box.getX() - boundsSpecs[0];
            final double ly = event.getWorldY() - box.getY() - boundsSpecs[1];
    
            // on a press, first move the mouse to the pressed location
            if (MouseEvent.MOUSE_PRESSED == event.getEventId()) {
                // The synthetic move lets the pane update its hover state for the press location
                // before the press itself arrives.
                dispatchTo(createMouseEventOfType(pane, (int) Math.rint(lx),
                    (int) Math.rint(ly), event,
                    MouseEvent.MOUSE_MOVED), pane);
            }
            // The forwarder relays the pane's hyperlink events to hyperlinkListener with this
            // event and label as context; without a listener nothing is registered.
            final HyperlinkForwarder listener = hyperlinkListener == null ? null
                    : new HyperlinkForwarder(this,
                            hyperlinkListener, event, label);
            // dispatchEvent runs the pane's handlers synchronously, so hyperlink events raised by
            // the dispatch reach the forwarder while it is registered; the finally block removes
            // it even when dispatch throws, so no forwarder stays on a pane that is reused.
            try {
                addLinkListener(listener, pane);
                if (MouseEvent.MOUSE_MOVED == event.getEventId()
                    || MouseEvent.MOUSE_DRAGGED == event.getEventId()) {
                    dispatchTo(createMouseEvent(pane, (int) Math.rint(lx),
                        (int) Math.rint(ly), event), pane);
                    if(DEBUG) {
                        dispatchTo(createMouseEvent(pane, (int) Math.rint(lx),
                                (int) Math.rint(ly), event), pane);
                    }
                } else {
                    // send original event
                    dispatchTo(createMouseEvent(pane, (int) Math.rint(lx),
                            (int) Math.rint(ly), event), pane);
                }
            } finally {
                removeLinkListener(listener, pane);
            }
        }
    }

    /**
     * Null listeners are skipped, so callers need no null check before adding or removing.
     */
    private void addLinkListener(HyperlinkListener listener,
            JEditorPane pane)
    {
        if (listener != null) {
            pane.addHyperlinkListener(listener);
        }
    }

    private void removeLinkListener(HyperlinkListener listener,
            JEditorPane pane)
    {
        if (listener != null) {
            pane.removeHyperlinkListener(listener);
        }
    }

    private MouseEvent createMouseEvent(JComponent component, int x, int y,
            ViewMouseEvent event)
    {
        return createMouseEventOfType(component, x, y, event, event.getEventId());
    }

    /**
     * Builds a Swing mouse event with component as source at (x, y), copying time, modifiers,
     * click count, popup-trigger state and button from the view event; only the event type may
     * differ.
     */
    private MouseEvent createMouseEventOfType(JComponent component, int x, int y,
            ViewMouseEvent event, int type)
    {
        return new MouseEvent(component,
                type,
                event.getWhen(), event.getModifiers(), x, y, event
                        .getClickCount(), event.isPopupTrigger(), event.getButton()); 
    }

    private static void dispatchTo(MouseEvent event, JComponent component)
    {
        component.dispatchEvent(event);
    }
}
