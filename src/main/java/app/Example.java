package app;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.io.format.GmlFormat;
import app.io.format.GraphMlFormat;
import app.io.format.IOHandler;
import app.io.format.TgfFormat;
import app.io.format.ZippedGraphMlFormat;
import app.table.Graph;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the graph file named first, prints its nodes and edges, and writes it to the file named
 * second, if any. The format follows each file's extension.
 */
public class Example {
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: Example <graph file> [<output file>]");
            System.exit(2);
        }
        Graph graph = new Graph();
        try (InputStream in = new FileInputStream(args[0])) {
            handlerFor(args[0]).read(graph, in);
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
            try (OutputStream out = new FileOutputStream(args[1])) {
                handlerFor(args[1]).write(graph, out);
            }
        }
    }

    static IOHandler handlerFor(String fileName) {
        TgfFormat tgf = new TgfFormat();
        tgf.setOmitEdgeLabels(false);
        IOHandler[] handlers = {tgf, new GmlFormat(), new GraphMlFormat(), new ZippedGraphMlFormat()};
        for (IOHandler h : handlers) {
            if (fileName.toLowerCase().endsWith("." + h.getFileExtension())) {
                return h;
            }
        }
        throw new IllegalArgumentException("no format for " + fileName);
    }
}
