/*
 * Yields, lazily and in their given order, only the candidates the visitor accepts, keeping one
 * accepted candidate buffered ahead so hasNext can answer without losing it.
 */
package app.util;

import app.table.Visitor;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The hit-test candidates that pass a visitor's checks, in their given order.
 */
public class HitSpec implements Iterator {
    private final Iterator candidates;
    private final Visitor visitor;
    /**
     * The accepted candidate found ahead; null while none is buffered.
     */
    private Object next;

    public HitSpec(Object candidates, Visitor visitor) {
        this.candidates = (Iterator) candidates;
        this.visitor = visitor;
    }

    public boolean hasNext() {
        while (next == null && candidates.hasNext()) {
            Object c = candidates.next();
            if (visitor.accepts(c)) {
                next = c;
            }
        }
        return next != null;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object c = next;
        // Clearing the buffer makes the following hasNext pull a fresh candidate.
        next = null;
        return c;
    }
}
