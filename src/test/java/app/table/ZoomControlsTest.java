/*
 * Checks the zoom controls of a graph view. A fit button toggles between fitting the graph and the
 * zoom it replaced. A zoom box parses percent text and offers fitting the selection. A zoom-in
 * button keeps the view centre, and a repeat button fires while held. Every test uses a 200 by 200
 * view of nodes spanning (0,0) to (400,400), so fitting gives zoom 0.5.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

public class ZoomControlsTest {
    /** A 200 by 200 view of two nodes whose bounding box is (0,0) to (400,400). */
    static GraphView view() {
        Graph g = new Graph();
        g.getNodeView(g.createNode()).setFrame(0, 0, 100, 50);
        g.getNodeView(g.createNode()).setFrame(300, 350, 100, 50);
        GraphView view = new GraphView(g);
        view.setSize(200, 200);
        return view;
    }

    static void press(JButton b, int id) {
        // Sends a single event with click count 1 at (5,5) straight to the button, so its mouse
        // listeners see it.
        b.dispatchEvent(new MouseEvent(b, id, 0, 0, 5, 5, 1, false));
    }

    @Test
    public void fitThenToggleRestoresTheZoom() {
        GraphView view = view();
        view.setZoom(3);
        view.setViewPoint(10, 20);
        JButton fit = (JButton) new NavigationComponent(view).getComponent(0);
        // The first click fits: 400 units into 200 pixels gives zoom 0.5 with the view point at
        // the origin. The second click restores zoom 3 and (10,20).
        fit.doClick(0);
        assertEquals(0.5, view.getZoom(), 1e-9);
        assertEquals(new Point2D.Double(0, 0), view.getViewPoint());
        fit.doClick(0);
        assertEquals(3, view.getZoom(), 0);
        assertEquals(new Point2D.Double(10, 20), view.getViewPoint());
    }

    @Test
    public void aZoomFromOutsideEndsTheFitState() {
        GraphView view = view();
        JButton fit = (JButton) new NavigationComponent(view).getComponent(0);
        fit.doClick(0);
        // Changing the zoom from outside drops the remembered state, so the next click fits again
        // instead of restoring.
        view.setZoom(2);
        fit.doClick(0);
        assertEquals(0.5, view.getZoom(), 1e-9);
    }

    @Test
    public void aResizeEndsTheFitState() {
        GraphView view = view();
        view.setZoom(3);
        JButton fit = (JButton) new NavigationComponent(view).getComponent(0);
        fit.doClick(0);
        // After the resize, a fit puts 400 units into 400 pixels, zoom 1, instead of restoring 3.
        view.setSize(400, 400);
        fit.doClick(0);
        assertEquals(1, view.getZoom(), 1e-9);
    }

    @Test
    public void typing200InTheZoomFieldSetsZoom2() {
        GraphView view = view();
        // "200" reads as 200 percent, zoom 2. At that zoom the 200 pixels show 100 units, so the
        // view starts at (50,50).
        ZoomPanel.getZoomBox(new ZoomPanel(view)).setSelectedItem("200");
        assertEquals(2.0, view.getZoom(), 0);
        assertEquals(new Point2D.Double(50, 50), view.getViewPoint()); // the centre (100,100) stays
    }

    @Test
    public void unparsableTextShowsTheCurrentZoom() {
        GraphView view = view();
        view.setZoom(1.505);
        JComboBox<Object> box = ZoomPanel.getZoomBox(new ZoomPanel(view));
        // Text that is not a number leaves the zoom alone, and the box shows the current zoom as a
        // percent.
        box.setSelectedItem("abc");
        assertEquals("150.5%", box.getSelectedItem());
        assertEquals(1.505, view.getZoom(), 0);
    }

    @Test
    public void theSecondEntryFitsTheSelection() {
        GraphView view = view();
        view.getGraph().setSelected(view.getGraph().lastNode(), true);
        // The selected node is 100 by 50 at (300,350). Zoom is min(200/100, 200/50) = 2, and 100
        // visible units around its centre (350,375) give the view point (300,325).
        ZoomPanel.getZoomBox(new ZoomPanel(view)).setSelectedIndex(1);
        assertEquals(2, view.getZoom(), 0);
        assertEquals(new Point2D.Double(300, 325), view.getViewPoint());
    }

    @Test
    public void theZoomInButtonKeepsTheCentreAndTellsTheListener() {
        GraphView view = view();
        ZoomOwner owner = new ZoomOwner(view);
        AtomicInteger told = new AtomicInteger();
        owner.setListener(told::incrementAndGet);
        // Going from zoom 1 to 1.25 shows 160 units around the centre (100,100), so the view point
        // moves to (20,20).
        press((JButton) owner.getComponent(0), MouseEvent.MOUSE_CLICKED);
        assertEquals(1.25, view.getZoom(), 0);
        assertEquals(new Point2D.Double(20, 20), view.getViewPoint());
        assertEquals(1, told.get());
    }

    @Test
    public void aHeldButtonFiresUntilReleased() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        RepeatButton b = new RepeatButton("+", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                fired.incrementAndGet();
            }
        });
        // Both delays are 5 ms, so a 300 ms hold fires many times.
        b.putClientProperty(RepeatButton.DELAY, 5);
        b.putClientProperty(RepeatButton.INITIAL_DELAY, 5);
        press(b, MouseEvent.MOUSE_PRESSED);
        Thread.sleep(300);
        press(b, MouseEvent.MOUSE_RELEASED);
        // This pause lets any fire already under way finish before the count is read; the later
        // 100 ms check shows that no more fires follow.
        Thread.sleep(50);
        int n = fired.get();
        assertTrue(n >= 2);
        Thread.sleep(100);
        assertEquals(n, fired.get());
    }
}
