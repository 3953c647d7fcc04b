package app.layout;

/**
 * The keys of the edge data about ports: a {@link PortConstraint} for each edge end, and the node
 * port that edge ends sharing it are grouped by.
 */
public final class PortKeys {
    public static final Object SOURCE_CONSTRAINT_KEY = "PortKeys.SOURCE_CONSTRAINT_KEY";
    public static final Object TARGET_CONSTRAINT_KEY = "PortKeys.TARGET_CONSTRAINT_KEY";
    public static final Object SOURCE_GROUP_KEY = "PortKeys.SOURCE_GROUP_KEY";
    public static final Object TARGET_GROUP_KEY = "PortKeys.TARGET_GROUP_KEY";

    private PortKeys() {
    }
}
