/*
 * Runs layouts through LayoutExecutor.start on the Swing event thread and waits on a latch that
 * the final callback counts down. This way the assertions run only after the background work has
 * ended. A successful PresetLayouter run must deliver exactly one item, the handle's result, and
 * move the nodes to fixed places. A layouter that throws must store its error on the handle,
 * deliver no item and still close the graph update.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.layout.presets.PresetLayouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LayoutExecutorTest {

    @Test
    public void backgroundLayoutFinishesAndReports() throws Exception {
        Graph g = LocalViewsTest.tgf("1 a\n2 b\n3 c\n#\n1 2\n2 3\n");
        PresetLayouter layouter = new PresetLayouter();
        // Deterministic mode with minimal distance 10 makes the checked coordinates (a at x 0, b
        // at x 70, c at y 40) repeatable.
        layouter.setDeterministic(true);
        layouter.setMinimalDistance(10);
        List<Object> items = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // The one-element array lets the lambda run by invokeAndWait hand the TaskHandle back to
        // the test thread.
        TaskHandle[] handle = new TaskHandle[1];
        SwingUtilities.invokeAndWait(() -> handle[0] = new LayoutExecutor().start(new GraphView(g), layouter, true,
                items::add, done::countDown));
        // Waits at most 10 seconds, so a layout that never finishes fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(handle[0].isRunning());
        assertNull(handle[0].getError());
        assertEquals(1, items.size());
        assertSame(handle[0].getResult(), items.get(0));
        assertEquals(0, g.getX(LocalViewsTest.node(g, "a")), 0);
        assertEquals(70, g.getX(LocalViewsTest.node(g, "b")), 0);
        assertEquals(40, g.getY(LocalViewsTest.node(g, "c")), 0);
    }

    @Test
    public void failedLayoutLeavesTheGraphAndStillEnds() throws Exception {
        Graph g = LocalViewsTest.tgf("1 a\n2 b\n#\n");
        List<Object> items = new ArrayList<>();
        List<Integer> events = new ArrayList<>();
        // Records every graph event type so the test can check the last one after the failed run.
        g.addGraphListener(e -> events.add(e.getType()));
        CountDownLatch done = new CountDownLatch(1);
        TaskHandle[] handle = new TaskHandle[1];
        // The layouter throws at once, before touching the graph.
        SwingUtilities.invokeAndWait(() -> handle[0] = new LayoutExecutor().start(new GraphView(g), graph -> {
            throw new IllegalStateException();
        }, false, items::add, done::countDown));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(handle[0].getError() instanceof IllegalStateException);
        assertTrue(items.isEmpty());
        assertEquals(7, (int) events.get(events.size() - 1)); // the update has ended
    }
}
