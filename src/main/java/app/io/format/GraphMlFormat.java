/*
 * Reads and writes GraphML by delegating to a single GraphMlIO that is created on first use and
 * reused for later calls. Listeners registered here are added to that shared instance, so they
 * apply to every later read and write. Both read paths, from a stream and from a DOM Document,
 * wrap the import in beginUpdate/endUpdate.
 */
package app.io.format;

import app.table.Graph;
import app.table.Store;
import app.io.format.graphml.support.GraphMlListener;
import app.io.format.graphml.support.GraphMlIO;
import app.io.format.graphml.support.GraphMlWriterListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * Converts the graph to and from GraphML format.
 */
public class GraphMlFormat extends IOHandler {

    GraphMlIO io;

    public void registerListener( GraphMlListener listener ) {
	getIo().addListener( listener );
    }

    public void registerWriterListener( GraphMlWriterListener listener ) {
        getIo().addWriterListener( listener );
    }

    public GraphMlIO getIo() {
	// Creation goes through createIo, which subclasses can override to supply a different
	// GraphMlIO.
	if( null == io ) {
	    io = createIo();
	}
	return io;
    }

    protected GraphMlIO createIo() {
	return new GraphMlIO();
    }

    public void write(Graph graph, OutputStream out) throws IOException {
	getIo().write( graph, out );
    }

    /**
     * Writes characters rather than bytes, so the encoding is decided by the given Writer.
     */
    public void writeToWriter(Graph graph, Writer writer) throws IOException {
	getIo().write( graph, writer );
    }

    public void read(Graph graph, InputStream in) throws IOException {
	graph.beginUpdate();
	try
	{
		getIo().read( graph, in );
    	}
	finally
	{
		// finally ensures endUpdate runs even if the import throws.
		graph.endUpdate();
	}
    }

    public void readDocument(Graph graph, Document document) throws IOException {
	graph.beginUpdate();
	try
	{
	    getIo().read( graph, document );
	}
	finally
	{
	    graph.endUpdate();
	}
    }

    private static final long key = Store.join( -2944594480564051736L, 4091492720096839382L, null ).update( 140658410601397L );

    public String getFormatName() {
	return "GraphML file";
    }

    public String getFileExtension() {
	return "graphml";
    }
}
