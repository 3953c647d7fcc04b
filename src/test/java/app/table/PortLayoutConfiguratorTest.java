/*
 * Checks that the port layout stage keeps edge ends on the ports they are bound to. Each test
 * gives a node a port at offset (30,0) and binds edge ends to it. It then runs a lambda core
 * layouter inside the configurator's stage and asserts on the graph afterwards. With port layout
 * enabled, the core sees strong constraints and a port group for the bound ends, the port keeps
 * its offset, and the providers the stage set up are removed or restored.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Layouter;
import app.layout.PortConstraint;
import app.layout.PortKeys;
import app.layout.Updater;
import app.util.DataProviders;

import org.junit.Test;

public class PortLayoutConfiguratorTest {
    private final Graph g = new Graph();
    private final Node a = g.createNode();
    private final Node b = g.createNode();
    /**
     * The port is made at (30,0), and the second test reads the 30 back as its x offset.
     */
    private final Group port = new Group(30, 0);

    /** An edge from a to b whose source end is bound to the port on a. */
    private Edge boundEdge() {
        Edge e = g.createEdge(a, b);
        // The binding is set on the edge view, so the port holds this edge's source end.
        Group.setSourceData(port, g.getEdgeView(e));
        return e;
    }

    /** Runs the configurator's stage around the core layouter. */
    private void layout(PortLayoutConfigurator configurator, Layouter core) {
        // The stage needs its core before doLayout. The lambda core then runs inside the stage,
        // which can rewrite the edge ends around it.
        Updater stage = configurator.createUpdater();
        stage.setCoreLayouter(core);
        stage.doLayout(g);
    }

    private void assertOnPort(Edge e) {
        assertEquals(port.getLocation().x, g.getSourcePointAbs(e).x, 0);
        assertEquals(port.getLocation().y, g.getSourcePointAbs(e).y, 0);
    }

    @Test
    public void anEdgeEndBoundToANodePortStaysOnItThroughALayout() {
        g.getNodeView(a).addPort(port);
        Edge e = boundEdge();

        // The core moves a to (300,200) and drags the end to (0,0), away from the port, so the
        // assertion passes only if the stage puts the end back.
        layout(new PortLayoutConfigurator(), graph -> {
            graph.setCenter(a, 300, 200);
            graph.setSourcePoint(e, new Point(0, 0));
        });

        assertOnPort(e);
    }

    @Test
    public void withPortLayoutTheEndsGoBackToThePortWhichKeepsItsPlace() {
        g.getNodeView(a).addPort(port);
        Edge e1 = boundEdge();
        Edge e2 = boundEdge();
        PortLayoutConfigurator configurator = new PortLayoutConfigurator();
        configurator.setPortLayoutEnabled(true);

        layout(configurator, graph -> {
            // Inside the core, the stage has registered a strong source constraint for one bound
            // end and maps the other bound end to its port group.
            assertTrue(((PortConstraint) graph.getDataProvider(PortKeys.SOURCE_CONSTRAINT_KEY).get(e1)).isStrong());
            assertSame(port, graph.getDataProvider(PortKeys.SOURCE_GROUP_KEY).get(e2));
            graph.setSourcePoint(e1, new Point(0, 0));
        });

        // The offset of 30 from construction is kept, so the layout does not move the port itself.
        assertEquals(30, port.getOffsetX(), 0);
        assertOnPort(e1);
        assertOnPort(e2);
        // The group provider exists only during the run; afterwards the key is gone from the
        // graph.
        assertNull(g.getDataProvider(PortKeys.SOURCE_GROUP_KEY));
    }

    @Test
    public void theTargetConstraintsRegisteredBeforeAreBackAfterALayoutThatDroppedTheKey() {
        g.getNodeView(b).addPort(port);
        Edge e = g.createEdge(a, b);
        Group.setTargetData(port, g.getEdgeView(e));
        // Only the identity of this provider matters, not what it returns.
        DataProvider before = DataProviders.constant(null);
        g.addDataProvider(PortKeys.TARGET_CONSTRAINT_KEY, before);
        PortLayoutConfigurator configurator = new PortLayoutConfigurator();
        configurator.setPortLayoutEnabled(true);

        // The core removes the key, so the stage must put back the provider it found instead of
        // leaving the key empty.
        layout(configurator, graph -> graph.removeDataProvider(PortKeys.TARGET_CONSTRAINT_KEY));

        assertSame(before, g.getDataProvider(PortKeys.TARGET_CONSTRAINT_KEY));
    }
}
