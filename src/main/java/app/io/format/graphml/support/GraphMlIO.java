/*
 * Reads GraphML into an existing graph and writes a graph out as GraphML, building a DOM tree
 * either way. Reading maps each key id to its attr.name and takes the first top-level graph
 * element. It then creates nodes depth first, turning any node that holds a nested graph element
 * into a group. Edge elements are only collected at that stage and are created afterwards, once
 * every node id is known. Writing declares a fixed set of keys, writes nodes along the hierarchy
 * and all edges into the top graph, then serializes the tree. Registered listeners see each node
 * and edge with its element, on both paths.
 */
package app.io.format.graphml.support;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Config2;
import app.table.EdgeView;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes graphs as GraphML through a DOM document: node geometry and labels, edge labels
 * and bends, and groups as nested graphs. Keys are matched by their attr.name.
 */
public class GraphMlIO {
    /**
     * Every element written is created in this namespace.
     */
    static final String NS = "http://graphml.graphdrawing.org/xmlns";

    /** The keys written: for, attr.name, attr.type. */
    private static final String[][] KEYS = {
        {"node", "label", "string"}, {"node", "x", "double"}, {"node", "y", "double"},
        {"node", "width", "double"}, {"node", "height", "double"},
        {"edge", "label", "string"}, {"edge", "bends", "string"}};

    /** The node geometry keys, in the order of setFrame. */
    private static final List<String> FRAME = List.of("x", "y", "width", "height");

    /**
     * Called in the order added, once per node and edge read, after that item's own data has been
     * applied.
     */
    private final List<GraphMlListener> listeners = new ArrayList<>();
    /**
     * Called in the order added, once per node and edge written; they may append further children
     * to the element.
     */
    private final List<GraphMlWriterListener> writerListeners = new ArrayList<>();

    public void addListener(GraphMlListener listener) {
        listeners.add(listener);
    }

    public void addWriterListener(GraphMlWriterListener listener) {
        writerListeners.add(listener);
    }

    /** Adds the graph read from the stream to the graph. */
    public void read(Graph graph, InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets name() use local names, so prefixed GraphML elements still
            // match.
            factory.setNamespaceAware(true);
            read(graph, factory.newDocumentBuilder().parse(in));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Adds the graph held by the GraphML document to the graph. */
    public void read(Graph graph, Document document) throws IOException {
        // Data is matched by attr.name, not by key id: a key with id "d0" and attr.name "x" makes
        // a data element with key="d0" set the node's x.
        Map<String, String> keyNames = new HashMap<>();
        Element top = null;
        // Only direct children of the root are scanned; every key is collected even if it follows
        // the graph, but only the first graph is read.
        for (Element e : children(document.getDocumentElement())) {
            if (name(e).equals("key")) {
                keyNames.put(e.getAttribute("id"), e.getAttribute("attr.name"));
            } else if (name(e).equals("graph") && top == null) {
                top = e;
            }
        }
        // Without a graph element nothing is added to the graph.
        if (top == null) {
            throw new IOException("no graph element");
        }
        // One id map spans all nesting levels, so an edge may join nodes in different groups; a
        // repeated node id maps to the later node.
        Map<String, Node> ids = new HashMap<>();
        List<Element> edges = new ArrayList<>();
        // Edges wait until all nodes exist, so an edge may name a node declared after it.
        readNodes(graph, top, null, keyNames, ids, edges);
        for (Element e : edges) {
            Node source = ids.get(e.getAttribute("source"));
            Node target = ids.get(e.getAttribute("target"));
            // Edges created before this point stay in the graph when the exception is thrown.
            if (source == null || target == null) {
                throw new IOException("edge to unknown node: " + e.getAttribute("source") + " -> "
                        + e.getAttribute("target"));
            }
            Edge edge = graph.createEdge(source, target);
            EdgeView view = graph.getEdgeView(edge);
            for (Map.Entry<String, String> d : data(e, keyNames).entrySet()) {
                if (d.getKey().equals("label")) {
                    view.setLabelText(d.getValue());
                } else if (d.getKey().equals("bends")) {
                    // Bends are space-separated "x,y" pairs: "10,20 30.5,40" adds two points; an
                    // empty or blank value splits into one empty token, which is skipped.
                    for (String point : d.getValue().trim().split("\\s+")) {
                        if (!point.isEmpty()) {
                            String[] xy = point.split(",");
                            view.addPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                        }
                    }
                }
            }
            for (GraphMlListener l : listeners) {
                l.edgeRead(graph, edge, e);
            }
        }
    }

    /** Creates the nodes of the graph element inside the group, and collects its edges. */
    private void readNodes(Graph graph, Element graphElement, Node group, Map<String, String> keyNames,
            Map<String, Node> ids, List<Element> edges) {
        // Edges found in nested graphs go into the same shared list and are created with the
        // top-level ones.
        for (Element e : children(graphElement)) {
            if (name(e).equals("edge")) {
                edges.add(e);
            }
            if (!name(e).equals("node")) {
                continue;
            }
            Node node = graph.createNode();
            ids.put(e.getAttribute("id"), node);
            if (group != null) {
                // group is only non-null inside the recursion below, which first finds or creates
                // the graph's HierarchyManager and marks the group.
                HierarchyManager.forGraph(graph).setParent(node, group);
            }
            Config2 view = graph.getNodeView(node);
            // The frame starts from the view's current values, so a node without, say, a height
            // key keeps its default height.
            double[] frame = {view.getX(), view.getY(), view.getWidth(), view.getHeight()};
            for (Map.Entry<String, String> d : data(e, keyNames).entrySet()) {
                // The index names the slot in frame: "width" gives 2, and a name outside FRAME
                // gives -1.
                int i = FRAME.indexOf(d.getKey());
                if (i >= 0) {
                    frame[i] = Double.parseDouble(d.getValue().trim());
                } else if (d.getKey().equals("label")) {
                    view.setLabelText(d.getValue());
                }
            }
            // Applying the frame once, after all data, keeps x, y, width and height independent of
            // the order of the data elements.
            view.setFrame(frame[0], frame[1], frame[2], frame[3]);
            // Listeners hear of the node before its nested nodes are read.
            for (GraphMlListener l : listeners) {
                l.nodeRead(graph, node, e);
            }
            // Each nested graph element makes this node a group and reads its contents with the
            // node as parent.
            for (Element inner : children(e)) {
                if (name(inner).equals("graph")) {
                    HierarchyManager hierarchy = HierarchyManager.forGraph(graph);
                    if (hierarchy == null) {
                        hierarchy = new HierarchyManager(graph);
                    }
                    hierarchy.setGroupNode(node, true);
                    readNodes(graph, inner, node, keyNames, ids, edges);
                }
            }
        }
    }

    /** The data of the element, by key attr.name. */
    private static Map<String, String> data(Element element, Map<String, String> keyNames) {
        // A repeated attr.name keeps the last value; data whose key id was never declared is
        // dropped.
        Map<String, String> data = new HashMap<>();
        for (Element e : children(element)) {
            String key = keyNames.get(e.getAttribute("key"));
            if (name(e).equals("data") && key != null) {
                data.put(key, e.getTextContent());
            }
        }
        return data;
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<>();
        // Only element children are kept, so whitespace text, including indentation, is skipped.
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The local name, or the tag name when the document was parsed without namespaces. */
    private static String name(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    /** Writes the graph as UTF-8; the stream is flushed, not closed. */
    public void write(Graph graph, OutputStream out) throws IOException {
        write(graph, new StreamResult(out));
        out.flush();
    }

    /** Writes the graph; the writer is flushed, not closed. */
    public void write(Graph graph, Writer writer) throws IOException {
        write(graph, new StreamResult(writer));
        writer.flush();
    }

    /**
     * The whole document is built in memory first and only serialized at the end; any failure
     * along the way surfaces as an IOException.
     */
    private void write(Graph graph, Result result) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElementNS(NS, "graphml");
            doc.appendChild(root);
            for (String[] key : KEYS) {
                Element e = element(root, "key");
                // Ids are for + "-" + name, such as "node-x"; the data() calls below use these
                // literal ids, so they must change together with KEYS.
                e.setAttribute("id", key[0] + "-" + key[1]);
                e.setAttribute("for", key[0]);
                e.setAttribute("attr.name", key[1]);
                e.setAttribute("attr.type", key[2]);
            }
            Element top = element(root, "graph");
            top.setAttribute("id", "G");
            top.setAttribute("edgedefault", "directed");
            // Nodes are written, with their nesting, before any edge; every edge then goes into
            // the top-level graph, whatever group its ends are in.
            writeNodes(graph, top, null);
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                EdgeView view = graph.getEdgeView(edge);
                Element e = element(top, "edge");
                e.setAttribute("id", "e" + edge.index());
                // Endpoints use the same "n" + index form as the node ids written by writeNodes,
                // so the reader can resolve them.
                e.setAttribute("source", "n" + edge.sourceNode().index());
                e.setAttribute("target", "n" + edge.targetNode().index());
                if (view.portCount() > 0) {
                    data(e, "edge-label", view.getLabelText());
                }
                if (view.pointCount() > 0) {
                    StringBuilder bends = new StringBuilder();
                    for (int i = 0; i < view.pointCount(); i++) {
                        // Two points (1.0, 2.0) and (3.0, 4.0) give "1.0,2.0 3.0,4.0", the form
                        // that read() splits back apart.
                        bends.append(i > 0 ? " " : "").append(view.getPoint(i).getX()).append(',')
                                .append(view.getPoint(i).getY());
                    }
                    data(e, "edge-bends", bends.toString());
                }
                for (GraphMlWriterListener l : writerListeners) {
                    l.edgeWritten(graph, edge, e);
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Indentation adds only whitespace text between elements, which children() skips when
            // reading back.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), result);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Writes the nodes directly in the group, or at the top level for null, into the graph element. */
    private void writeNodes(Graph graph, Element graphElement, Node group) {
        HierarchyManager hierarchy = graph.getHierarchy();
        // Without a hierarchy every node is written flat; with one, a null group yields the
        // top-level children, and recursion follows the group nodes.
        NodeCursor nc = hierarchy == null ? graph.nodes() : hierarchy.getChildren(group);
        for (; nc.ok(); nc.next()) {
            Node node = nc.node();
            Config2 view = graph.getNodeView(node);
            Element e = element(graphElement, "node");
            e.setAttribute("id", "n" + node.index());
            if (view.labelCount() > 0) {
                data(e, "node-label", view.getLabel(0).getText());
            }
            data(e, "node-x", String.valueOf(view.getX()));
            data(e, "node-y", String.valueOf(view.getY()));
            data(e, "node-width", String.valueOf(view.getWidth()));
            data(e, "node-height", String.valueOf(view.getHeight()));
            // Listeners see the node's own data before any nested graph is appended.
            for (GraphMlWriterListener l : writerListeners) {
                l.nodeWritten(graph, node, e);
            }
            if (hierarchy != null && hierarchy.isGroupNode(node)) {
                Element inner = element(e, "graph");
                // The nested graph's id is the group's id plus a colon, e.g. "n3:".
                inner.setAttribute("id", "n" + node.index() + ":");
                inner.setAttribute("edgedefault", "directed");
                writeNodes(graph, inner, node);
            }
        }
    }

    private static Element element(Element parent, String name) {
        Element e = parent.getOwnerDocument().createElementNS(NS, name);
        parent.appendChild(e);
        return e;
    }

    private static void data(Element owner, String key, String value) {
        Element data = element(owner, "data");
        data.setAttribute("key", key);
        data.setTextContent(value);
    }
}
