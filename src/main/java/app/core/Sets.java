package app.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sets made from collections.
 */
public final class Sets {
    private Sets() {
    }

    /** A copy that keeps the order of the collection. */
    public static Set copyOf(Collection c) {
        return new LinkedHashSet(c);
    }

    /** A read-only view of a set, or of a copy of another collection. */
    public static Set unmodifiableView(Collection c) {
        return Collections.unmodifiableSet(c instanceof Set ? (Set) c : copyOf(c));
    }
}
