package app.table;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Drags a rubber band from the press to the release point and hands the rectangle it covers to
 * {@link #selectionBoxAction}; Shift held at the release extends the selection.
 */
public abstract class SelectionTool extends InputModeBase {
    private final EditMode parent;
    private double startX;
    private double startY;
    private final Rectangle2D.Double band = new Rectangle2D.Double();
    private final Painter bandPainter = new Painter() {
        public void paint(Graphics2D g) {
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {4, 4}, 0));
            g.draw(band);
        }

        public Rectangle getBounds() {
            return band.getBounds();
        }
    };

    public SelectionTool(EditMode parent) {
        this.parent = parent;
    }

    public SelectionTool() {
        this(null);
    }

    public void mousePressed(double x, double y) {
        startX = x;
        startY = y;
        band.setFrameFromDiagonal(x, y, x, y);
        component.addDrawable(bandPainter);
    }

    public void mouseDragged(double x, double y) {
        band.setFrameFromDiagonal(startX, startY, x, y);
        component.repaint();
    }

    public void mouseReleased(double x, double y) {
        component.removeDrawable(bandPainter);
        band.setFrameFromDiagonal(startX, startY, x, y);
        selectionBoxAction(band.getBounds(), lastEvent.isShiftDown());
        if (parent != null) {
            parent.childDone();
        }
    }

    /** Applies the rectangle, in world coordinates, to the selection. */
    protected abstract void selectionBoxAction(Rectangle rectangle, boolean extend);
}
