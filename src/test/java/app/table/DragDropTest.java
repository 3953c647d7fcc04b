/*
 * Drives DragDropSupport.drop directly, without a real drag gesture. Templates are wrapped by
 * local or taken from a StringSelection, then turned into droppable data by LocalDropHandler or
 * RemoteDropHandler. The tests check four drops: a node template yields a new node at the drop
 * point, and an edge template dropped on a node connects the selected nodes to it. Foreign text
 * becomes a node label, and the listeners that end a drag clear the pending template only when it
 * is their own.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.Node;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.junit.Test;

public class DragDropTest {
    /** What this program puts into a drag of the template. */
    static Transferable local(Object template) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return DragDropSupport.localFlavors();
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                // Only the first local flavour is reported as supported, and getTransferData
                // returns the template whatever flavour is asked for.
                return DragDropSupport.localFlavors()[0].equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return template;
            }
        };
    }

    @Test
    public void nodeTemplateDroppedAtPointCreatesNodeThere() {
        Graph g = new Graph();
        DragDropSupport support = new DragDropSupport(new GraphView(g));
        Config2 template = new Config2();
        template.setLabelText("T");
        assertTrue(support.drop(new LocalDropHandler(support, null).convert(local(template)), 100, 50));
        Config2 v = g.getNodeView(g.firstNode());
        // The new node gets a view of its own rather than the template, with the label copied and
        // its centre at the drop point (100, 50).
        assertNotSame(template, v);
        assertEquals(100, v.getCenterX(), 0);
        assertEquals(50, v.getCenterY(), 0);
        assertEquals("T", v.getLabelText());
    }

    @Test
    public void edgeTemplateDroppedOntoNodeConnectsSelectedNodesToIt() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        g.getNodeView(b).setLocation(200, 0);
        g.setSelected(a, true);
        DragDropSupport support = new DragDropSupport(new GraphView(g));
        EdgeView template = new EdgeView();
        template.addPoint(5, 5);
        template.setLabelText("E");
        // The drop point (230, 15) is expected to hit b, which starts at x 200, and the selected
        // node a becomes the source.
        assertTrue(support.drop(new LocalDropHandler(support, null).convert(local(template)), 230, 15));
        Edge e = g.firstEdge();
        assertSame(a, e.sourceNode());
        assertSame(b, e.targetNode());
        // The template's bend at (5, 5) is not carried over, while its label is.
        assertEquals(0, g.getEdgeView(e).pointCount());
        assertEquals("E", g.getEdgeView(e).getLabelText());
        // on empty space there is no node to connect to
        assertFalse(support.drop(template, 400, 400));
        // Dropped without conversion onto empty space, the template is refused and no second edge
        // appears.
        assertEquals(1, g.edgeCount());
    }

    @Test
    public void textFromAnotherProgramLabelsNewNode() {
        Graph g = new Graph();
        DragDropSupport support = new DragDropSupport(new GraphView(g));
        // The drop's return value is not checked here; the first node's label shows the text
        // arrived.
        support.drop(new RemoteDropHandler(support, null).convert(new StringSelection("from afar")), 0, 0);
        assertEquals("from afar", g.getNodeView(g.firstNode()).getLabelText());
    }

    @Test
    public void dragEndClearsOnlyItsOwnTemplate() {
        DragDropSupport support = new DragDropSupport(new GraphView(new Graph()));
        Config2 node = new Config2();
        EdgeView edge = new EdgeView();
        DragDropSupport.setPending(support, edge);
        // The cleaner was built for a different template than the pending one, so the pending edge
        // stays.
        new DragEndCleaner(support, node).dragDropEnd(null);
        assertSame(edge, DragDropSupport.pending(support));
        // The completion listener holds the pending edge itself, so it clears it.
        new DropCompletionListener(support, edge).dragDropEnd(null);
        assertNull(DragDropSupport.pending(support));
    }
}
