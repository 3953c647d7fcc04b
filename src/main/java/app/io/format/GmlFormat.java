/*
 * Saves and loads graphs as XML with an xgml root element, using the writer and handler supplied
 * by getIo(). Writing wraps the stream in a UTF-8 PrintWriter and brackets the graph output
 * between beginDocument and endDocument. Reading hands a SAX InputSource to an XmlGraphParser that
 * feeds the graph's handler. read wraps parsing in beginUpdate/endUpdate, and readFile also sets
 * the graph's URL to the file before reading.
 */
package app.io.format;

import app.table.Graph;
import app.table.Store;
import app.io.format.xml.XmlGraphHandler;
import app.io.format.xml.XmlGraphWriter;
import app.io.format.xml.XmlOutput;
import app.io.format.xml.PrintWriterXmlOutput;
import app.io.format.xml.XmlGraphParser;
import app.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * An IOHandler for the GML/XML format.
 */
public class GmlFormat extends XmlIOHandler {

    public String getFormatName() {
        return "GML/XML Format";
    }

    public String getFileExtension() {
        return "xgml";
    }

    public void write(Graph graph, OutputStream out) throws IOException {
        // UTF-8 is named explicitly, so the output does not depend on the platform's default
        // charset.
        PrintWriter pw = new PrintWriter(new java.io.OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8));
        XmlOutput w = new PrintWriterXmlOutput(pw);
        XmlGraphWriter wr = getIo().createWriter();
        Trace.log(this, "saving in xgml format....");

        w.beginDocument("xgml");
        wr.write(graph, w);
        w.endDocument();

        // Flushing pushes buffered characters through to out. Neither the writer nor the caller's
        // stream is closed here.
        pw.flush();
    }

    private static final long key = Store.join(-744442678121598730L, -3158049040635985045L, null).update(202820127581766L);

    protected void readFromReader(Graph graph, Reader in) throws IOException {
        XmlGraphHandler handler = getIo().createHandler(graph);
        XmlGraphParser parser = new XmlGraphParser(handler);

        // Follows the same parse path as readFromSource, but without the beginUpdate/endUpdate
        // bracket that read adds.
        parser.parse(new org.xml.sax.InputSource(in));
    }

    public void read(Graph graph, InputStream in) throws IOException {
        // endUpdate runs in finally, so the update bracket is closed even when parsing throws.
        graph.beginUpdate();
        try {
            readFromSource(graph, new InputSource(in));
        } finally {
            graph.endUpdate();
        }
    }

    private void readFromSource(Graph graph, InputSource src) throws IOException {
        XmlGraphHandler handler = getIo().createHandler(graph);

        XmlGraphParser parser = new XmlGraphParser(handler);

        parser.parse(src);
    }

    /**
     * Reads the graph from the given file.
     * <p>
     * The graph's URL is set to the URL of the given file and restored if reading fails.
     */
    public void readFile(Graph graph, String fileName) throws IOException {
        // The stream is opened before the URL changes, so a missing file throws without touching
        // the graph's URL.
        FileInputStream in = new FileInputStream(fileName);
        URL oldUrl = graph.getURL();
        graph.setURL(new File(fileName).toURL());
        try {
            read(graph, in);
        } catch (IOException ex) {
            // On failure the previous URL is put back. On success the file's URL stays on the
            // graph.
            graph.setURL(oldUrl);
            throw ex;
        } finally {
            in.close();
        }
    }
}
