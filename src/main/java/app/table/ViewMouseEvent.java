package app.table;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * A mouse event of a view, with its point in world coordinates.
 */
public class ViewMouseEvent extends EventObject {
    private final MouseEvent event;
    private final double worldX;
    private final double worldY;

    public ViewMouseEvent(GraphView view, MouseEvent event, double worldX, double worldY) {
        super(view);
        this.event = event;
        this.worldX = worldX;
        this.worldY = worldY;
    }

    public double getWorldX() {
        return worldX;
    }

    public double getWorldY() {
        return worldY;
    }

    /** The id of the mouse event, such as MouseEvent.MOUSE_CLICKED. */
    public int getEventId() {
        return event.getID();
    }

    public long getWhen() {
        return event.getWhen();
    }

    public int getModifiers() {
        return event.getModifiersEx();
    }

    public int getClickCount() {
        return event.getClickCount();
    }

    public boolean isPopupTrigger() {
        return event.isPopupTrigger();
    }

    public int getButton() {
        return event.getButton();
    }
}
