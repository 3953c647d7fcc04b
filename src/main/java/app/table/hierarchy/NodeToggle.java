package app.table.hierarchy;

/**
 * The open/closed toggle of a group node's view.
 */
public class NodeToggle {
    private boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
