package app.io.format;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images through the JDK's image writers.
 */
public final class ImageIOSupport {
    private ImageIOSupport() {
    }

    /** The first writer for the format, or null when there is none. */
    public static ImageWriter getImageWriter(String format) {
        Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(format);
        return it.hasNext() ? it.next() : null;
    }

    public static String getMissingWriterMessage(String format) {
        return "No image writer for the format " + format;
    }

    /** Writes the image with the writer; the stream is flushed and left open. */
    public static void writeImage(ImageWriter writer, BufferedImage img, OutputStream out, ImageWriteParam param)
            throws IOException {
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), param);
            ios.flush();
        } finally {
            writer.dispose();
        }
    }
}
