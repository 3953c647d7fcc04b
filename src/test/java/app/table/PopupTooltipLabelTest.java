/*
 * UI tests for popup menus, hover tooltips, HTML labels with links, in-place label editing and the
 * view's built-in actions. setUp places node a labelled "Alice" at (0,0,80,40) and node b at
 * (200,0,80,40), joins them with ab labelled "knows", and sizes the view to 400 by 300. Tests
 * drive the canvas with synthetic mouse events. Where work is queued on the event thread, they
 * wait for an empty invokeAndWait task so that earlier tasks have run before they check.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.GraphEvent;
import app.graph.Node;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.junit.Before;
import org.junit.Test;

public class PopupTooltipLabelTest {
    Graph g;
    Node a;
    Node b;
    Edge ab;
    GraphView view;

    @Before
    public void setUp() {
        g = new Graph();
        a = g.createNode();
        g.getNodeView(a).setFrame(0, 0, 80, 40);
        g.setNodeLabel(a, "Alice");
        b = g.createNode();
        g.getNodeView(b).setFrame(200, 0, 80, 40);
        ab = g.createEdge(a, b);
        g.setEdgeLabel(ab, "knows");
        view = new GraphView(g);
        view.setSize(400, 300);
    }

    void mouse(int id, int x, int y, int button) {
        // Only a right-button event carries its down mask. Every other button, including the
        // BUTTON1 clicks, is sent with no modifiers.
        GraphView.getCanvas(view).dispatchEvent(new MouseEvent(GraphView.getCanvas(view), id, 0,
                button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y, 1, false, button));
    }

    /**
     * Builds a one-item node menu titled with the node's label and records the menu instead of
     * showing it, so the test can inspect it without a screen.
     */
    class NamingPopups extends PopupInputMode {
        JPopupMenu shown;

        public JPopupMenu getNodePopup(Node node) {
            JPopupMenu m = new JPopupMenu();
            m.add(new JMenuItem(getGraph().getNodeLabel(node)));
            return m;
        }

        protected void showPopup(JPopupMenu menu, double x, double y) {
            shown = menu;
        }
    }

    @Test
    public void contextMenuForTheItemUnderTheMouse() throws Exception {
        NamingPopups popups = new NamingPopups();
        view.addInputMode(popups);
        g.setSelected(ab, true);
        List<Integer> events = new ArrayList<>();
        g.addGraphListener(ev -> events.add(ev.getType()));
        // (10,30) lies inside Alice's 80 by 40 frame.
        mouse(MouseEvent.MOUSE_PRESSED, 10, 30, MouseEvent.BUTTON3);
        assertEquals("Alice", ((JMenuItem) popups.shown.getComponent(0)).getText());
        // the selection is made in one closed update bracket
        assertEquals(List.of(GraphEvent.PRE_EVENT, GraphEvent.POST_EVENT), events);
        // The right click selects a and drops the earlier selection of ab.
        assertTrue(g.isSelected(a));
        assertTrue(!g.isSelected(ab));
        // empty space gives the paper menu, which is empty and not shown
        popups.shown = null;
        mouse(MouseEvent.MOUSE_PRESSED, 150, 200, MouseEvent.BUTTON3);
        assertNull(popups.shown);

        // hiding the menu schedules the close task, which clears it once the mouse is up
        mouse(MouseEvent.MOUSE_PRESSED, 10, 30, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_RELEASED, 10, 30, MouseEvent.BUTTON3);
        // Fires popupMenuWillBecomeInvisible on each registered listener on the event thread,
        // reading the release action straight after, before any queued task can run.
        PopupMenuEvent e = new PopupMenuEvent(popups.shown);
        Object[] task = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            for (PopupMenuListener l : popups.shown.getPopupMenuListeners()) {
                l.popupMenuWillBecomeInvisible(e);
            }
            task[0] = PopupInputMode.getReleaseAction(popups);
        });
        assertTrue(task[0] instanceof PopupCloseTask);
        // The empty task lets the queued close task run first, after which the release action is
        // cleared.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(PopupInputMode.getReleaseAction(popups));
    }

    @Test
    public void tooltipAfterTheHoverDelay() throws Exception {
        TooltipInputMode tips = new TooltipInputMode();
        view.addInputMode(tips);
        Point2D m = g.getEdgeView(ab).getMidpoint();
        // The pointer moves to 30 pixels left of the edge midpoint, and no tip is set right away.
        SwingUtilities.invokeAndWait(() -> mouse(MouseEvent.MOUSE_MOVED, (int) m.getX() - 30, (int) m.getY(), 0));
        assertNull(GraphView.getCanvas(view).getToolTipText());
        // Sleeps for the hover delay plus a 300 ms margin, then drains the event queue so the
        // delayed tip can be applied.
        Thread.sleep(tips.getHoverDelay() + 300);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("knows", GraphView.getCanvas(view).getToolTipText());
        // node labels are off by default, so the tip over a node is its first label
        assertEquals("Alice", tips.getNodeTip(a));
        // (10,10) lies inside a, so the pick reports a as its first node-label hit.
        HitTester picked = tips.pick(10, 10);
        assertSame(a, picked.firstNodeLabel());
    }

    @Test
    public void htmlLabelLinksFireEvents() {
        TextLabel label = g.getNodeView(a).getLabel(0);
        // The link sits between plain text, so sweeping across the label at mid-height first
        // enters it and then leaves it.
        label.setText("<html>ab<a href=\"http://example.org/c\">c</a>d</html>");
        label.setRenderer(new HtmlLabelRenderer());
        List<HyperlinkEvent> events = new ArrayList<>();
        view.setHyperlinkListener(events::add);
        app.geom.BoundsBox box = label.getBox();
        double y = box.getY() + box.getHeight() / 2;
        for (double x = box.getX(); x < box.getX() + box.getWidth(); x += 1) {
            mouse(MouseEvent.MOUSE_MOVED, (int) x, (int) y, 0);
        }
        assertEquals(HyperlinkEvent.EventType.ENTERED, events.get(0).getEventType());
        assertEquals(HyperlinkEvent.EventType.EXITED, events.get(1).getEventType());
        events.clear();
        // Clicks stop as soon as the first event arrives, which must be the activation of the
        // link.
        for (double x = box.getX(); x < box.getX() + box.getWidth() && events.isEmpty(); x += 1) {
            mouse(MouseEvent.MOUSE_CLICKED, (int) x, (int) y, MouseEvent.BUTTON1);
        }
        assertEquals(HyperlinkEvent.EventType.ACTIVATED, events.get(0).getEventType());
        assertEquals("http://example.org/c", events.get(0).getURL().toString());
        // Link events carry the label they came from.
        assertSame(label, ((LabelHyperlinkEvent) events.get(0)).getLabel());
    }

    @Test
    public void leavingAnHtmlLabelLeavesItsLink() {
        Port label = g.getEdgeView(ab).getPort();
        label.setText("<html><a href=\"http://example.org/e\">eeee</a></html>");
        label.setRenderer(new HtmlLabelRenderer());
        List<HyperlinkEvent.EventType> events = new ArrayList<>();
        view.setHyperlinkListener(e -> events.add(e.getEventType()));
        int x = (int) (label.getBox().getX() + label.getBox().getWidth() / 2);
        int y = (int) (label.getBox().getY() + label.getBox().getHeight() / 2);
        // Moving to the label's centre enters the link. Those events are cleared so that only
        // leaving and re-entering are recorded.
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        events.clear();
        mouse(MouseEvent.MOUSE_MOVED, x, 200, 0);
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        assertEquals(List.of(HyperlinkEvent.EventType.EXITED, HyperlinkEvent.EventType.ENTERED), events);
        // After the edge is removed, moving away from where its label was must not throw. The test
        // has no further assertion.
        g.removeEdge(ab);
        mouse(MouseEvent.MOUSE_MOVED, x, 200, 0);
    }

    @Test
    public void aGrownHtmlLabelFindsItsLinkWhereItIsPainted() {
        g.getNodeView(a).setFrame(0, 0, 80, 100);
        TextLabel label = g.getNodeView(a).getLabel(0);
        label.setText("<html><a href=\"http://example.org/g\">g</a></html>");
        label.setRenderer(new HtmlLabelRenderer());
        // With size policy 2 on a node 100 high, the label is located by rendering and scanning
        // rows left to right, x 0..79, for the first pixel whose rgb equals 0x0000ff.
        label.setSizePolicy(2);
        List<HyperlinkEvent> events = new ArrayList<>();
        view.setHyperlinkListener(events::add);
        BufferedImage img = GraphViewPaintTest.render(view);
        int x = 0;
        int y = 0;
        while (GraphViewPaintTest.rgb(img, x, y) != 0x0000ff) if (++x == 80) { x = 0; y++; }
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        assertTrue(events.stream().anyMatch(e -> e.getEventType() == HyperlinkEvent.EventType.ENTERED));
    }

    @Test
    public void htmlLabelGrowsToItsNode() {
        TextLabel label = g.getNodeView(a).getLabel(0);
        label.setText("<html><b>x</b></html>");
        label.setRenderer(new HtmlLabelRenderer());
        double narrow = label.getWidth();
        // Size policy 1 stretches the label to a's width of 80, while it started out narrower than
        // 40.
        label.setSizePolicy(1);
        assertEquals(80, label.getWidth(), 0.5);
        assertTrue(narrow < 40);
    }

    @Test
    public void editALabelInPlace() {
        g.setSelected(a, true);
        // The edit action places a JTextField holding the selected node's label as the canvas's
        // first child. Its "commit" action writes the text back and removes the editor.
        view.getActionMap().get(ActionHost.EDIT_LABEL_ACTION).actionPerformed(new ActionEvent(view, 0, "edit"));
        JTextField editor = (JTextField) GraphView.getCanvas(view).getComponent(0);
        assertEquals("Alice", editor.getText());
        editor.setText("Alicia");
        editor.getActionMap().get("commit").actionPerformed(null);
        assertEquals("Alicia", g.getNodeLabel(a));
        assertEquals(0, GraphView.getCanvas(view).getComponentCount());

        // with nothing selected, an edge label: the selected edge gives its label
        g.unselectAll();
        g.setSelected(ab, true);
        // PageOpenAction opens the same editor for the selected edge's label. "cancel" closes it
        // and leaves "knows" untouched.
        new PageOpenAction(view).actionPerformed(new ActionEvent(this, 0, "edit"));
        editor = (JTextField) GraphView.getCanvas(view).getComponent(0);
        assertEquals("knows", editor.getText());
        editor.getActionMap().get("cancel").actionPerformed(null);
        assertEquals("knows", g.getEdgeView(ab).getLabelText());
    }

    @Test
    public void viewActions() {
        view.getActionMap().get("SELECT_ALL").actionPerformed(new ActionEvent(view, 0, "all"));
        assertTrue(g.isSelected(a) && g.isSelected(b) && g.isSelected(ab));
        GraphPainter p = (GraphPainter) view.getViewMode();
        // TOGGLE_LEVELS switches the view's GraphPainter into plain mode.
        view.getActionMap().get("TOGGLE_LEVELS").actionPerformed(new ActionEvent(view, 0, "levels"));
        assertTrue(p.isPlainVisible());
        // Everything is still selected from SELECT_ALL, so the selection action deletes both
        // nodes.
        view.getActionMap().get(ActionHost.SELECTION_ACTION).actionPerformed(new ActionEvent(view, 0, "delete"));
        assertEquals(0, g.nodeCount());
    }
}
