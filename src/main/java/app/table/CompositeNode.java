package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A node view with several states, one of which is current; with auto-switch on, the state may
 * change by itself.
 */
public class CompositeNode extends Config2 {
    private final List<Config2> states = new ArrayList<>();
    private Config2 current;
    private boolean autoSwitch;

    /** Adds a state; the first one becomes current. */
    public void addState(Config2 state) {
        states.add(state);
        if (current == null) {
            setCurrentState(state);
        }
    }

    public Config2 getState(int index) {
        return states.get(index);
    }

    public Config2 getCurrentState() {
        return current;
    }

    /** Makes the state current; the view takes its size. */
    public void setCurrentState(Config2 state) {
        current = state;
        setSize(state.getWidth(), state.getHeight());
    }

    public boolean isAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }
}
