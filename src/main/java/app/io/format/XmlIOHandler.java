package app.io.format;

import app.io.format.xml.XmlGraphIO;

/**
 * An IOHandler for XML formats, reading and writing through an {@link XmlGraphIO}.
 */
public abstract class XmlIOHandler extends IOHandler {

    private XmlGraphIO io;

    /**
     * The XmlGraphIO is created lazily and then reused, so settings made on it before the first
     * read or write apply to the same instance.
     */
    public XmlGraphIO getIo() {
        if (io == null) {
            io = createIo();
        }
        return io;
    }

    /**
     * Subclasses override this to supply a different XmlGraphIO.
     */
    protected XmlGraphIO createIo() {
        return new XmlGraphIO();
    }
}
