/*
 * Adds gzip compression to the GraphML format. Reading decompresses the incoming stream before the
 * GraphML reader sees it, and writing compresses the GraphML output.
 */
package app.io.format;

import app.table.Graph;
import app.table.Store;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZippedGraphMlFormat extends GraphMlFormat {

    public String getFormatName() {
	return "Zipped GraphML file";
    }

    public String getFileExtension() {
	return "graphmlz";
    }

    public void read(Graph graph, InputStream in) throws IOException {
	GZIPInputStream gzin = new GZIPInputStream( in );
	super.read( graph, gzin );
    }

    public void write( Graph graph, OutputStream out ) throws IOException {
	GZIPOutputStream gzout = new GZIPOutputStream( out );
	super.write( graph, gzout );
	// finish writes the gzip trailer without closing out. Without it the archive would be left
	// truncated.
	gzout.finish();
    }

    private static final long key2 = Store.join( 7682950624410723284L, 6151678678966209517L, null ).update( 265426692247133L );
}
