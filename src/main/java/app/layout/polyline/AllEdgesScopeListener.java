package app.layout.polyline;

import app.util.ProviderAdapter;

/**
 * An edge provider that is true for every edge.
 */
public class AllEdgesScopeListener extends ProviderAdapter {
    /** The provider for the given module, which installs it for its run. */
    public AllEdgesScopeListener(AbstractLayout module) {
    }

    public boolean getBool(Object edge) {
        return true;
    }
}
