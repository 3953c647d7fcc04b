package app.table.hierarchy;

/**
 * The switch that lets a group node's frame follow its contents.
 */
public class NodeLayout {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
