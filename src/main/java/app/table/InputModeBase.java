package app.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The base of the view's input modes: it takes the mouse events of the view's canvas and hands
 * them on in world coordinates.
 */
public abstract class InputModeBase implements MouseListener, MouseMotionListener {
    /** The view the mode works on. */
    protected GraphView component;
    /** The mouse event being handled. */
    protected MouseEvent lastEvent;

    public InputModeBase() {
    }

    /** A mode for the context's view. */
    public InputModeBase(InputContext context) {
        component = context.getView();
    }

    /** Lets the mode work on the view without listening to it, as the child of another mode. */
    void setView(GraphView view) {
        component = view;
    }

    public Graph getGraph() {
        return component.getGraph();
    }

    public double toWorldX(int x) {
        return component.toWorldX(x);
    }

    public double toWorldY(int y) {
        return component.toWorldY(y);
    }

    /** All items at the point, the top-most first. */
    protected HitTester pick(double x, double y) {
        return new HitTester(component, x, y, false);
    }

    /** Lets subclasses drop hits from a pick result; nothing here. */
    public void filterHits(HitTester hits) {
    }

    /** Closes whatever popup the mode shows; nothing here. */
    public void cancelPopup() {
    }

    public void mousePressed(double x, double y) {
    }

    public void mouseReleased(double x, double y) {
    }

    public void mouseDragged(double x, double y) {
    }

    public void mouseMoved(double x, double y) {
    }

    public void mouseClicked(double x, double y) {
    }

    public void mousePressed(MouseEvent e) {
        lastEvent = e;
        mousePressed(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseReleased(MouseEvent e) {
        lastEvent = e;
        mouseReleased(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseDragged(MouseEvent e) {
        lastEvent = e;
        mouseDragged(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseMoved(MouseEvent e) {
        lastEvent = e;
        mouseMoved(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseClicked(MouseEvent e) {
        lastEvent = e;
        mouseClicked(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
