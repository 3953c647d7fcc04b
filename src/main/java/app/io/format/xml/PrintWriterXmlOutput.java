/*
 * Writes XML text straight to the PrintWriter, one line per start tag, end tag or text element,
 * without indentation. Names of open elements are kept on a stack, so endElement always closes the
 * innermost one.
 */
package app.io.format.xml;

import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * An XmlOutput on a PrintWriter. The writer is neither flushed nor closed here.
 */
public class PrintWriterXmlOutput implements XmlOutput {
    private final PrintWriter out;
    /**
     * Pushed by beginElement and popped by endElement; popping an empty stack throws
     * NoSuchElementException.
     */
    private final Deque<String> open = new ArrayDeque<>();

    public PrintWriterXmlOutput(PrintWriter out) {
        this.out = out;
    }

    public void beginDocument(String rootName) {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        beginElement(rootName);
    }

    public void endDocument() {
        endElement();
    }

    public void beginElement(String name, String... attributes) {
        startTag(name, attributes);
        out.println();
        open.push(name);
    }

    public void endElement() {
        out.println("</" + open.pop() + ">");
    }

    public void textElement(String name, String text, String... attributes) {
        startTag(name, attributes);
        out.print(escape(text));
        out.println("</" + name + ">");
    }

    private void startTag(String name, String[] attributes) {
        out.print("<" + name);
        // Attributes come as name/value pairs; an odd-length array fails with
        // ArrayIndexOutOfBoundsException at the unpaired name.
        for (int i = 0; i < attributes.length; i += 2) {
            out.print(" " + attributes[i] + "=\"" + escape(attributes[i + 1]) + "\"");
        }
        out.print(">");
    }

    private static String escape(String s) {
        // "&" is replaced first so the entities added afterwards are not escaped again: "<"
        // becomes "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
