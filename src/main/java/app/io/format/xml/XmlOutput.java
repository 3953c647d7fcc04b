package app.io.format.xml;

/**
 * Writes an XML document element by element. Attributes are given as name/value pairs.
 */
public interface XmlOutput {

    /** Writes the XML declaration, declaring UTF-8, and opens the root element. */
    void beginDocument(String rootName);

    /** Closes the root element. */
    void endDocument();

    /** Opens an element. */
    void beginElement(String name, String... attributes);

    /** Closes the innermost open element. */
    void endElement();

    /** Writes an element that holds only the given text. */
    void textElement(String name, String text, String... attributes);
}
