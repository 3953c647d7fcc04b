package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each property change to its listeners, in the order they were added.
 */
class ListenerList implements PropertyChangeListener {
    private final List<PropertyChangeListener> listeners = new ArrayList<>();

    void add(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    public void propertyChange(PropertyChangeEvent e) {
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(e);
        }
    }
}
