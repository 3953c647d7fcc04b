/*
 * Zoom control that runs each zoom on a ZoomImpl for the owner's view and then notifies the
 * owner's listener, if there is one.
 */
package app.table;

import app.zoom.ZoomControl;

class ZoomDelegate implements ZoomControl {
    private final ZoomControl delegate;
    private final ZoomOwner owner;
    ZoomDelegate(ZoomOwner owner) {
        this.owner = owner;
        this.delegate = new ZoomImpl(this.owner.view);
    }
    public void zoomIn(double factor) {
        delegate.zoomIn(factor);
        // owner.listener is read on every call, so a listener set after construction is still
        // notified.
        if (owner.listener != null) {
            owner.listener.notifyChanged();
        }
    }
    public void zoomOut(double factor) {
        delegate.zoomOut(factor);
        if (owner.listener != null) {
            owner.listener.notifyChanged();
        }
    }
}
