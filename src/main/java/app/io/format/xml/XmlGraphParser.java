package app.io.format.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Runs the JDK's SAX parser with an {@link XmlGraphHandler}.
 */
public class XmlGraphParser {
    private final XmlGraphHandler handler;

    public XmlGraphParser(XmlGraphHandler handler) {
        this.handler = handler;
    }

    /** Parses the source; parser errors are thrown as IOExceptions. */
    public void parse(InputSource src) throws IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(src, handler);
        } catch (SAXException | ParserConfigurationException ex) {
            throw new IOException(ex);
        }
    }
}
