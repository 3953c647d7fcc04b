package app.io.format.xml;

import app.table.Graph;

/**
 * Makes the writer and the SAX handler of the GML/XML format.
 */
public class XmlGraphIO {

    public XmlGraphWriter createWriter() {
        return new XmlGraphWriter();
    }

    /** A handler that adds what it reads to the given graph. */
    public XmlGraphHandler createHandler(Graph graph) {
        return new XmlGraphHandler(graph);
    }
}
