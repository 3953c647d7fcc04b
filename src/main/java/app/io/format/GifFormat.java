/*
 * Exports a graph as a GIF image. The canvas it creates paints a fully transparent background, the
 * image it allocates keeps an alpha channel, and encoding goes through the ImageIO GIF writer
 * looked up by name.
 */
package app.io.format;

import app.table.GraphView;
import app.table.BackgroundRenderer;
import app.table.Graph;
import app.table.Store;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageWriter;

/**
 * An IOHandler for the GIF format.
 */
public class GifFormat extends ImageIOHandler {

    public String getFormatName() {
        return "GIF Format";
    }

    public String getFileExtension() {
        return "gif";
    }

    protected void writeImage(BufferedImage img, OutputStream outStream) throws IOException {
        ImageWriter writer = ImageIOSupport.getImageWriter( "gif" );
        // If ImageIO offers no GIF writer, the export fails with an IOException instead of
        // producing an empty file.
        if ( writer == null ) {
            throw new IOException( ImageIOSupport.getMissingWriterMessage( "gif" ) );
        }
        ImageIOSupport.writeImage( writer, img, outStream, null);
    }

    protected BufferedImage createImage( int width, int height ) {
        // TYPE_INT_ARGB keeps an alpha channel, so the transparent background set in createCanvas
        // can survive into the pixels.
        return new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
    }

    public GraphView createCanvas( Graph graph ) {
        GraphView canvas = super.createCanvas( graph );
        BackgroundRenderer backgroundPainter =
                new BackgroundRenderer( canvas );
        // An alpha of 0 makes this white fully transparent rather than opaque.
        backgroundPainter.setColor( new Color( 255, 255, 255 ,0));
        canvas.setBackgroundRenderer( backgroundPainter );
        return canvas;
    }

    private static final long key = Store.join( -6487204118786941843L, 4650801594841673722L, null ).update( 210653826579139L );
}
