package app.util;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;

/**
 * Makes data providers and maps from plain values.
 */
public final class DataProviders {
    private DataProviders() {
    }

    /** A provider that gives the value for every data holder. */
    public static DataProvider constant(final Object value) {
        return new ProviderAdapter() {
            public Object get(Object dataHolder) {
                return value;
            }
        };
    }

    /** A live edge map over the array, read and written at each edge's index. */
    public static EdgeMap edgeMap(final boolean[] values) {
        return new BoolEdgeMap(values);
    }

    private static class BoolEdgeMap extends ProviderAdapter implements EdgeMap {
        private final boolean[] values;

        BoolEdgeMap(boolean[] values) {
            this.values = values;
        }

        public Object get(Object edge) {
            return Boolean.valueOf(getBool(edge));
        }

        public boolean getBool(Object edge) {
            return values[((Edge) edge).index()];
        }

        public void set(Object edge, Object value) {
            setBool(edge, ((Boolean) value).booleanValue());
        }

        public void setInt(Object edge, int value) {
            throw new UnsupportedOperationException();
        }

        public void setDouble(Object edge, double value) {
            throw new UnsupportedOperationException();
        }

        public void setBool(Object edge, boolean value) {
            values[((Edge) edge).index()] = value;
        }
    }
}
