/*
 * Checks a registry of named handler profiles for edge views. A profile maps handler types to
 * handlers, and activating it on a host makes the host paint, colour, hit-test and serialize
 * through those handlers. The registry is one static instance shared by all tests, so each test
 * registers under its own name, and its profile stays registered for the rest. Hosts are connected
 * between two nodes so they have a real path to render and hit.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.graph.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProfileRegistryTest {
    /**
     * Shared by every test in the class; nothing resets it between tests.
     */
    static final ProfileRegistry REGISTRY = EdgeView.registry();

    /** Puts the host between a node at (0,0) and one at (160,0), both 40 wide, so its path runs along y = 20. */
    static <T extends ProfileHost> T connect(Graph g, T host) {
        // Both nodes are 40 wide, at x 0 and 160, so the path covers x from 40 to 160 and the
        // point (100,20) lies on it.
        Node a = g.createNode();
        g.getNodeView(a).setFrame(0, 0, 40, 40);
        Node b = g.createNode();
        g.getNodeView(b).setFrame(160, 0, 40, 40);
        g.createEdge(a, b, host);
        return host;
    }

    static void addProfile(String name, Class type, Object handler) {
        // Starting from the default handlers and replacing one type gives a complete profile,
        // which addProfile needs (see the rejected profile below).
        Map handlers = REGISTRY.defaultHandlers();
        handlers.put(type, handler);
        REGISTRY.addProfile(name, handlers);
    }

    @Test
    public void aProfilesRendererIsTheOneUsed() {
        Graph g = new Graph();
        ProfileHost ev = connect(g, new ProfileHost());
        GraphView view = new GraphView(g);
        // Without a profile, the default renderer paints the path black at (100,20).
        assertEquals(0, GraphViewPaintTest.rgb(GraphViewPaintTest.render(view), 100, 20));

        List<EdgeView> drawn = new ArrayList<>();
        // The recording renderer only notes the view and draws nothing, so afterwards the same
        // pixel shows the white background.
        addProfile("recording", PathRenderer.class, (PathRenderer) (v, c, path, gr, aa) -> drawn.add(v));
        REGISTRY.activateProfile(ev, "recording");
        BufferedImage img = GraphViewPaintTest.render(view);
        assertTrue(drawn.contains(ev));
        assertEquals(0xffffff, GraphViewPaintTest.rgb(img, 100, 20));
    }

    @Test
    public void activatingAppliesTheColoursAndRefreshesOnlyOnChange() {
        int[] applied = new int[1];
        int[] refreshed = new int[1];
        addProfile("coloured", ColorSource.class, (ColorSource) host -> applied[0]++);
        ProfileHost ev = new ProfileHost() {
            public void refresh() {
                refreshed[0]++;
            }
        };
        // The same profile is activated twice, yet the colour source and refresh each run once, so
        // a repeat with no change does nothing.
        REGISTRY.activateProfile(ev, "coloured");
        REGISTRY.activateProfile(ev, "coloured");
        assertEquals(1, applied[0]);
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void aProfileWithoutPathCalculatorIsRejected() {
        Map handlers = new HashMap();
        // Only a bend handler is given, with no path calculator, so addProfile must throw and
        // leave the name unregistered.
        handlers.put(BendHandler.class, new DefaultBendHandler());
        try {
            REGISTRY.addProfile("incomplete", handlers);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(REGISTRY.getProfileNames().contains("incomplete"));
    }

    @Test
    public void theShapeIntersectorDecidesTheHit() {
        ProfileHost ev = connect(new Graph(), new ProfileHost());
        assertTrue(ev.contains(100, 20));
        // An intersector that always answers false turns the earlier hit at (100,20) into a miss.
        addProfile("unhittable", ShapeIntersector.class, (ShapeIntersector) (v, c, path, r, selected) -> false);
        REGISTRY.activateProfile(ev, "unhittable");
        assertFalse(ev.contains(100, 20));
    }

    @Test
    public void theEdgeSerializerWritesTheHandlersState() throws Exception {
        // The serializer writes the state as a UTF string and reads it back; merge simply returns
        // the state.
        addProfile("stateful", EdgeSerializer.class, new EdgeSerializer() {
            public void writeState(EdgeView reference, Object state, ObjectOutputStream out) throws IOException {
                out.writeUTF((String) state);
            }

            public Object readState(EdgeView reference, ObjectInputStream in) throws IOException {
                return in.readUTF();
            }

            public Object merge(EdgeView reference, Object state, EdgeView handlingView) {
                return state;
            }
        });
        Graph g = new Graph();
        ProfileHost ev = connect(g, new ProfileHost());
        REGISTRY.activateProfile(ev, "stateful");
        // The state set on the first host reaches the copy only through the written shape bytes.
        ev.setState("dashed");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        ev.writeShape(out);
        out.close();
        ProfileHost copy = connect(g, new ProfileHost());
        // The copy needs the same profile active before readShape, so that the same serializer
        // reads the bytes.
        REGISTRY.activateProfile(copy, "stateful");
        copy.readShape(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("dashed", copy.getState());
    }
}
