/*
 * Reads a graph from the file named by the first argument, using a reader chosen by file
 * extension, then prints the node and edge counts, each node label and each edge with its label.
 * TGF input has no geometry, so its nodes are put on a grid before printing. With a second
 * argument, the graph is written there by the handler for that extension. Otherwise show builds a
 * Swing window with tooltips, a node popup, drag and drop, and keys for undo, copy and paste.
 */
package app;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.io.format.GifFormat;
import app.io.format.GmlFormat;
import app.io.format.GraphMlFormat;
import app.io.format.IOHandler;
import app.io.format.TgfFormat;
import app.io.format.ZippedGraphMlFormat;
import app.table.ActionHost;
import app.table.DragDropSupport;
import app.table.Graph;
import app.table.GraphEditor;
import app.table.GraphView;
import app.table.HtmlLabelRenderer;
import app.table.PopupInputMode;
import app.table.TextLabel;
import app.table.TooltipInputMode;
import app.table.UndoManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Reads the graph file named first, prints its nodes and edges, and writes it to the file named
 * second (a .gif file gets a picture of the graph) or, without a second name, shows it in a
 * window. The format follows each file's extension.
 */
public class Example {
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: Example <graph file> [<output file>]");
            // With no input file, the program prints the usage line and exits with status 2.
            System.exit(2);
        }
        Graph graph = new Graph();
        try (InputStream in = new FileInputStream(args[0])) {
            // The stream opens before handlerFor runs, so an unknown extension still leaves the
            // stream closed through try-with-resources.
            handlerFor(args[0]).read(graph, in);
        }
        if (args[0].toLowerCase().endsWith(".tgf")) {
            // TGF holds no geometry, so its nodes are put on a grid.
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                // The grid has five nodes per row, 90 units apart: index 7 gives column 7 % 5 = 2
                // and row 7 / 5 = 1, so location (180, 90).
                graph.getNodeView(nc.node()).setLocation(nc.node().index() % 5 * 90, nc.node().index() / 5 * 90);
            }
        }
        System.out.println(graph.nodeCount() + " nodes, " + graph.edgeCount() + " edges");
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            System.out.println("  " + graph.getNodeLabel(nc.node()));
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            System.out.println("  " + graph.getNodeLabel(e.sourceNode()) + " -> "
                    + graph.getNodeLabel(e.targetNode()) + " " + graph.getEdgeView(e).getLabelText());
        }
        if (args.length > 1) {
            // The handler is chosen before the output stream opens, so an unknown output extension
            // throws before the file is created or truncated.
            IOHandler handler = handlerFor(args[1]);
            try (OutputStream out = new FileOutputStream(args[1])) {
                handler.write(graph, out);
            }
        } else {
            show(graph, args[0]);
        }
    }

    /** Shows the graph in a window. */
    static void show(Graph graph, String title) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            TextLabel label = graph.getNodeView(nc.node()).getLabel();
            // Only labels whose text begins with <html> get the HTML renderer; this runs on the
            // calling thread, before the window exists.
            if (label.getText().startsWith("<html>")) {
                label.setRenderer(new HtmlLabelRenderer());
            }
        }
        // The frame and view are built later, on the Swing event thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(title);
            GraphView view = new GraphView(graph);
            view.addInputMode(new TooltipInputMode());
            view.addInputMode(new PopupInputMode() {
                public JPopupMenu getNodePopup(Node node) {
                    JPopupMenu menu = new JPopupMenu(graph.getNodeLabel(node));
                    // The popup reuses the actions that the view's action map holds under the
                    // ActionHost keys.
                    menu.add(view.getActionMap().get(ActionHost.EDIT_LABEL_ACTION));
                    menu.add(view.getActionMap().get(ActionHost.SELECTION_ACTION));
                    return menu;
                }
            });
            view.setHyperlinkListener(e -> System.out.println(e.getEventType() + " " + e.getURL()));
            new DragDropSupport(view);
            // The same editor backs both the ctrl V and ctrl C bindings below.
            GraphEditor clipboard = new GraphEditor(view);
            bind(view, "ctrl Z", new UndoManager(graph).getUndoAction());
            bind(view, "ctrl V", clipboard.getPasteAction());
            bind(view, "ctrl C", new AbstractAction("Copy") {
                public void actionPerformed(ActionEvent e) {
                    clipboard.copy();
                }
            });
            Rectangle box = graph.getBoundingBox();
            // The view starts 20 units left of and above the bounding box corner, which leaves a
            // margin.
            view.setViewPoint(box.x - 20, box.y - 20);
            frame.add(view);
            frame.pack();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }

    static void bind(GraphView view, String key, Action action) {
        // WHEN_IN_FOCUSED_WINDOW makes the key work wherever focus is in the window; the key
        // string also names the action, so binding a key again replaces its action.
        view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key), key);
        view.getActionMap().put(key, action);
    }

    static IOHandler handlerFor(String fileName) {
        TgfFormat tgf = new TgfFormat();
        tgf.setOmitEdgeLabels(false);
        // Fresh handlers are made on each call; the first one whose extension ends the lowercased
        // name wins, so order matters when one extension ends another.
        IOHandler[] handlers = {tgf, new GmlFormat(), new GraphMlFormat(), new ZippedGraphMlFormat(), new GifFormat()};
        for (IOHandler h : handlers) {
            if (fileName.toLowerCase().endsWith("." + h.getFileExtension())) {
                return h;
            }
        }
        // An unknown extension ends here, for input and output alike.
        throw new IllegalArgumentException("no format for " + fileName);
    }
}
