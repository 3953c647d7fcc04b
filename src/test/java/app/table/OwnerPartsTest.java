/*
 * Small tests of listener and callback wiring around graphs and views. They cover a panel
 * following only its newest graph, work deferred to the AWT event queue in order, an edge watcher
 * that fires once, tool handlers reporting to a component's listener, and selection events.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.graph.Edge;
import app.graph.Node;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.Test;

public class OwnerPartsTest {
    @Test
    public void panelListensToTheGraphThatReplacesTheOldOne() {
        final int[] repaints = new int[1];
        GraphPanel panel = new GraphPanel() {
            public void repaint() {
                repaints[0]++;
            }
        };
        Graph first = new Graph(), second = new Graph();
        panel.setGraph(first);
        panel.setGraph(second);
        // The counter is reset after both setGraph calls, so only repaints caused by node creation
        // are counted.
        repaints[0] = 0;
        first.createNode();
        // Once replaced, first no longer triggers repaints on the panel.
        assertEquals(0, repaints[0]);
        second.createNode();
        assertEquals(1, repaints[0]);
    }

    @Test
    public void laterTasksRunOnTheEventThread() throws Exception {
        final List<String> log = new ArrayList<>();
        JComponent canvas = new JComponent() {
            public void repaint() {
                log.add("repaint");
            }
        };
        // repaintLater and closeLater only queue work. The expected log shows the refresh callback
        // running before the canvas repaint.
        new CanvasHolder(() -> log.add("refresh"), canvas).repaintLater();
        Session session = new Session();
        Session.setPending(session, new Session.Item() {
            public boolean isOpen() { return true; }
            public void close() { log.add("close"); }
        });
        session.closeLater();
        // Waiting for an empty task drains the queue: the event queue runs tasks in order, so the
        // earlier ones have finished by the time it returns.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(List.of("refresh", "repaint", "close"), log);
        // Closing also clears the session's pending item.
        assertNull(Session.getPending(session));
    }

    @Test
    public void watcherRunsOnceWhenItsEdgeIsRemoved() {
        Graph g = new Graph();
        Node a = g.createNode(), b = g.createNode();
        Edge watched = g.createEdge(a, b), other = g.createEdge(b, a);
        final int[] runs = new int[1];
        // Removing the other edge does not count, and the second removal of the re-inserted
        // watched edge does not run the callback again.
        new EdgeWatcher(g, watched, () -> runs[0]++);
        g.removeEdge(other);
        g.removeEdge(watched);
        g.reInsertEdge(watched);
        g.removeEdge(watched);
        assertEquals(1, runs[0]);
    }

    @Test
    public void toolHandlersTellTheListenerOfTheirNode() {
        ViewComponent component = new ViewComponent();
        Config2 item = new Config2();
        ToolHandler handler = component.tools.createItemHandler(item);
        handler.begin(); // no listener yet
        final List<Object> heard = new ArrayList<>();
        component.listener = new ViewComponent.Listener() {
            public void onBegin(Config2 i) { heard.add("begin"); heard.add(i); }
            public void onEnd(Config2 i) { heard.add("end"); heard.add(i); }
        };
        // Now that a listener is set, begin and end each report the handler's item.
        handler.begin();
        handler.end();
        assertEquals(List.of("begin", item, "end", item), heard);
    }

    @Test
    public void graphTellsSelectionListeners() {
        Graph g = new Graph();
        Node a = g.createNode();
        final List<Object> subjects = new ArrayList<>();
        g.addSelectionListener(e -> subjects.add(e.getSubject()));
        g.setSelected(a, true);
        g.unselectAll();
        // setSelected reports the node a as its subject, and unselectAll reports the graph itself.
        assertEquals(List.of(a, g), subjects);
        assertFalse(g.isSelected(a));
    }
}
