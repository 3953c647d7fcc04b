package app.chart.layout;

import app.graph.DataProvider;

/**
 * Two providers and a condition that chooses between them, read through {@link PrimaryLookup}
 * (a true condition reads the second) and {@link SecondaryLookup} (a true condition reads the
 * first).
 */
class Settings {
    private final DataProvider condition;
    private final DataProvider first;
    private final DataProvider second;

    Settings(DataProvider condition, DataProvider first, DataProvider second) {
        this.condition = condition;
        this.first = first;
        this.second = second;
    }

    static DataProvider getConditionProvider(Settings s) {
        return s.condition;
    }

    static DataProvider getFirstProvider(Settings s) {
        return s.first;
    }

    static DataProvider getSecondProvider(Settings s) {
        return s.second;
    }
}
