package app.table;

import app.zoom.ZoomControl;

import java.awt.geom.Point2D;

/**
 * The zoom of a view: in or out by a factor, or set in tenths of a percent. The world point at the
 * view's centre stays there; a zoom that is not above 0 is ignored.
 */
class ZoomImpl implements ZoomControl {
    private final GraphView view;

    ZoomImpl(GraphView view) {
        this.view = view;
    }

    public void zoomIn(double factor) {
        zoomTo(view.getZoom() * factor);
    }

    public void zoomOut(double factor) {
        zoomTo(view.getZoom() / factor);
    }

    /** The zoom in tenths of a percent: 1505 is 150.5 %. */
    int getZoom() {
        return (int) Math.round(view.getZoom() * 1000);
    }

    void setZoom(int tenthsOfPercent) {
        zoomTo(tenthsOfPercent / 1000.0);
    }

    private void zoomTo(double zoom) {
        if (!(zoom > 0)) {
            return;
        }
        Point2D p = view.getViewPoint();
        double cx = p.getX() + view.getWidth() / (2 * view.getZoom());
        double cy = p.getY() + view.getHeight() / (2 * view.getZoom());
        view.setZoom(zoom);
        view.setViewPoint(cx - view.getWidth() / (2 * zoom), cy - view.getHeight() / (2 * zoom));
    }
}
