package app.table;

import java.awt.EventQueue;

import javax.swing.JComponent;

/**
 * Holds a component and the model it paints, and repaints the component later on the event
 * thread, after bringing the model up to date.
 */
class CanvasHolder {
    /** What the component paints. */
    interface Model {
        void refresh();
    }

    private final Model model;
    private final JComponent component;

    CanvasHolder(Model model, JComponent component) {
        this.model = model;
        this.component = component;
    }

    static Model accessModel(CanvasHolder holder) {
        return holder.model;
    }

    static JComponent accessComponent(CanvasHolder holder) {
        return holder.component;
    }

    void repaintLater() {
        EventQueue.invokeLater(new RepaintTask(this));
    }
}
