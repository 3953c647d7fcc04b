/*
 * Lazily maps each element of an ItemSource's items through transform, and skips elements for
 * which transform returns null. hasNext and next share one look-ahead slot. advance pulls source
 * elements until one maps to a non-null value, stores that value and sets found. next hands the
 * stored value out and clears found, so repeated hasNext calls never consume more than one
 * element.
 */
package app.table;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.graph.Document2;

/**
 * Abstract super class for iterating over an ItemSource.
 */
abstract class FilteredIterator implements Iterator {
    
    private final Iterator source;
    private Object nextValue;
    private boolean found;
    private final ItemSource owner;
    
    FilteredIterator(ItemSource owner) {
        super();
        this.owner = owner;
        this.source = ItemSource.items(owner).iterator(); 
    }
    
    public boolean hasNext() {
        if (!found) {
            advance();
        }
        return found;
    }     
    
    public Object next() {
        if (!found) {
            advance();
        }
        if (found) {
            found = false;
            return nextValue;
        }
        // Reached only when advance ran out of source elements without a non-null result.
        throw new NoSuchElementException();
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Return null to skip d; every source element is cast to Document2 before it gets here.
     */
    abstract Object transform(Document2 d);

    private void advance() {
        // Example: for source a, b, c with transform(b) null, the iterator yields transform(a) and
        // then transform(c); b is consumed but never returned.
        while (source.hasNext() && !found) {
            Object next = transform((Document2) source.next());
            if (next == null) {
                continue;
            }
            nextValue = next;
            found = true;
            if (LayoutDebugFlags.debug) {
                break;
            }
        }
    }
}
