package app.io.format;

import app.table.Graph;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes graphs in one file format.
 */
public abstract class IOHandler {
    public abstract String getFormatName();

    /** The file extension, without the dot. */
    public abstract String getFileExtension();

    public abstract void read(Graph graph, InputStream in) throws IOException;

    public abstract void write(Graph graph, OutputStream out) throws IOException;
}
