package app.util;

import app.graph.DataProvider;

/**
 * A data provider whose getters all fail; subclasses override the ones they serve.
 */
public abstract class ProviderAdapter implements DataProvider {
    public Object get(Object dataHolder) {
        throw new UnsupportedOperationException();
    }

    public int getInt(Object dataHolder) {
        throw new UnsupportedOperationException();
    }

    public double getDouble(Object dataHolder) {
        throw new UnsupportedOperationException();
    }

    public boolean getBool(Object dataHolder) {
        throw new UnsupportedOperationException();
    }
}
