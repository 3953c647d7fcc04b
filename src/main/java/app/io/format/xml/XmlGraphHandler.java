/*
 * A SAX handler that rebuilds a graph from section and attribute elements. A node is created as
 * soon as its section opens, and each attribute is applied when it closes, to whichever section
 * encloses it. An edge's endpoints are looked up through the ids of nodes read earlier, so node
 * sections must come before edge sections, as the writer produces them. The edge itself is created
 * when its section closes, and a point section adds one bend at its close. Group flags and parent
 * ids are held back until endDocument, because a parent may appear after its child.
 */
package app.io.format.xml;

import app.graph.Node;
import app.table.Config2;
import app.table.EdgeView;
import app.table.Graph;
import app.table.Port;
import app.table.TextLabel;
import app.table.hierarchy.HierarchyManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds what {@link XmlGraphWriter} wrote back into a graph. Groups are set up at the end of
 * the document, when all nodes are known.
 */
public class XmlGraphHandler extends DefaultHandler {
    private final Graph graph;
    /**
     * The top is the section enclosing the current attribute, which tells an x inside a point from
     * an x inside a node.
     */
    private final Deque<String> sections = new ArrayDeque<>();
    private final Map<String, Node> nodesById = new HashMap<>();
    private final List<Node> groups = new ArrayList<>();
    private final Map<Node, String> parentIds = new HashMap<>();
    /**
     * Cleared at each attribute start; characters() may deliver one value in several chunks, so
     * they are appended.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * Non-null only between an attribute's start and end, so text elsewhere is ignored.
     */
    private String key;
    private Node node;
    private Config2 nodeView;
    private Node source;
    private Node target;
    private EdgeView edgeView;
    private double bendX;
    private double bendY;

    public XmlGraphHandler(Graph graph) {
        this.graph = graph;
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("section".equals(qName)) {
            String name = atts.getValue("name");
            if ("node".equals(name)) {
                node = graph.createNode();
                nodeView = graph.getNodeView(node);
            } else if ("edge".equals(name)) {
                // The view is filled before the edge exists, since the endpoints are only certain
                // once the section ends.
                edgeView = new EdgeView();
            }
            sections.push(name);
        } else if ("attribute".equals(qName)) {
            key = atts.getValue("key");
            text.setLength(0);
        }
    }

    public void characters(char[] ch, int start, int length) {
        if (key != null) {
            text.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        // Elements are matched by qName.
        if ("attribute".equals(qName)) {
            attribute(sections.peek(), key, text.toString());
            key = null;
        } else if ("section".equals(qName)) {
            String name = sections.pop();
            if ("edge".equals(name)) {
                graph.createEdge(source, target, edgeView);
            } else if ("point".equals(name)) {
                // The bend uses the last x and y read; a point without y reuses the previous
                // point's y.
                edgeView.addPoint(bendX, bendY);
            }
        }
    }

    public void endDocument() {
        // A document with no groups and no parent ids leaves the graph's hierarchy untouched.
        if (groups.isEmpty() && parentIds.isEmpty()) {
            return;
        }
        HierarchyManager hierarchy = HierarchyManager.forGraph(graph);
        if (hierarchy == null) {
            hierarchy = new HierarchyManager(graph);
        }
        for (Node group : groups) {
            hierarchy.setGroupNode(group, true);
        }
        for (Map.Entry<Node, String> e : parentIds.entrySet()) {
            // A gid naming no node read passes null as the parent.
            hierarchy.setParent(e.getKey(), nodesById.get(e.getValue()));
        }
    }

    private void attribute(String section, String key, String value) {
        if ("node".equals(section)) {
            switch (key) {
                case "id": nodesById.put(value, node); break;
                // x and y are set one at a time while keeping the other coordinate, so their order
                // in the file does not matter.
                case "x": nodeView.setLocation(Double.parseDouble(value), nodeView.getY()); break;
                case "y": nodeView.setLocation(nodeView.getX(), Double.parseDouble(value)); break;
                case "width": nodeView.setSize(Double.parseDouble(value), nodeView.getHeight()); break;
                case "height": nodeView.setSize(nodeView.getWidth(), Double.parseDouble(value)); break;
                case "label": nodeView.addLabel(new TextLabel(value)); break;
                // Boolean.parseBoolean accepts "true" in any case; anything else leaves the node
                // an ordinary node.
                case "isGroup": if (Boolean.parseBoolean(value)) groups.add(node); break;
                case "gid": parentIds.put(node, value); break;
            }
        } else if ("edge".equals(section)) {
            switch (key) {
                // Ids are the strings written for nodes; an id with no node yields null.
                case "source": source = nodesById.get(value); break;
                case "target": target = nodesById.get(value); break;
                // Each edge label is stored as a Port, matching the writer, which writes port
                // texts as labels.
                case "label": edgeView.addPort(new Port(value)); break;
            }
        } else if ("point".equals(section)) {
            switch (key) {
                case "x": bendX = Double.parseDouble(value); break;
                case "y": bendY = Double.parseDouble(value); break;
            }
        }
    }
}
