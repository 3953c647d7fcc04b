package app.layout;

import java.util.EventObject;

/**
 * Tells how far a layout run has got: the result it has reached.
 */
public class ProgressEvent extends EventObject {
    private final Object result;

    public ProgressEvent(Object source, Object result) {
        super(source);
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
