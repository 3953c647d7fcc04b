package app.zoom;

/**
 * Zooms in or out by a factor.
 */
public interface ZoomControl {
    void zoomIn(double factor);

    void zoomOut(double factor);
}
