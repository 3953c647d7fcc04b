package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A node view that other kinds of node build on: it paints its body through
 * {@link #paintComponent} and writes and reads its settings.
 */
public class BaseNode extends Config2 {
    public BaseNode() {
    }

    public BaseNode(Config2 source) {
        super(source);
    }

    /**
     * Paints the body in full detail, whether the node is visible or not, with no regard to the
     * view's level of detail; a subclass paints its own parts on top.
     */
    protected void paintComponent(Graphics2D g) {
        paintDetailed(g);
    }

    public Config2 duplicate(Config2 source) {
        return new BaseNode(source);
    }

    /** Writes the frame, the fill colour, the visibility and the first label's text. */
    public void writeSettings(ObjectOutputStream out) throws IOException {
        out.writeDouble(getX());
        out.writeDouble(getY());
        out.writeDouble(getWidth());
        out.writeDouble(getHeight());
        out.writeObject(getFillColor());
        out.writeBoolean(isVisible());
        out.writeUTF(getLabelText());
    }

    /** Reads what {@link #writeSettings} wrote. */
    public void readSettings(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setFrame(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
        setFillColor((Color) in.readObject());
        setVisible(in.readBoolean());
        String text = in.readUTF();
        if (!text.isEmpty()) {
            setLabelText(text);
        }
    }
}
