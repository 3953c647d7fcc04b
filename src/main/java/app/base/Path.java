/*
 * Keeps a doubly linked list through head, tail and size, where every cell records the list that
 * owns it. All insertions go through link and all single removals through removeNode, which keep
 * head, tail, size and modCount consistent. Two walks are offered: Cursor, which skips cells no
 * longer owned by this list so removal during a walk is tolerated, and Iter, the ListIterator
 * through which the inherited AbstractSequentialList methods read and change the list.
 */
package app.base;

import app.graph.PathIterator;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list whose cells ({@link PathNode}) can be kept and used to insert or remove in
 * constant time.
 */
public class Path extends AbstractSequentialList {
    /**
     * head and tail are both null exactly when the list is empty.
     */
    private PathNode head;
    private PathNode tail;
    private int size;

    public Path() {
    }

    public Path(Collection values) {
        // The inherited addAll adds each value through listIterator at the end, so Iter.add
        // appends them in order.
        addAll(values);
    }

    public Path(Object[] values) {
        for (Object v : values) {
            addLast(v);
        }
    }

    public Path(Iterator values) {
        while (values.hasNext()) {
            addLast(values.next());
        }
    }

    public int size() {
        return size;
    }

    public PathNode firstNode() {
        return head;
    }

    public PathNode lastNode() {
        return tail;
    }

    /** The first value, or null when the list is empty. */
    public Object first() {
        return head == null ? null : head.value;
    }

    /**
     * A stored null value looks the same as an empty list here; check size to tell them apart.
     */
    public Object last() {
        return tail == null ? null : tail.value;
    }

    public PathNode addFirst(Object value) {
        return insertBefore(value, head);
    }

    public PathNode addLast(Object value) {
        return insertAfter(value, tail);
    }

    /** Inserts before the given cell; a null cell appends. */
    public PathNode insertBefore(Object value, PathNode ref) {
        if (ref == null) {
            // A null ref links after tail, which appends.
            return link(new PathNode(value), tail, null);
        }
        return link(new PathNode(value), ref.prev, ref);
    }

    /** Inserts after the given cell; a null cell prepends. */
    public PathNode insertAfter(Object value, PathNode ref) {
        if (ref == null) {
            // A null ref links before head, which prepends.
            return link(new PathNode(value), null, head);
        }
        return link(new PathNode(value), ref, ref.succ);
    }

    private PathNode link(PathNode c, PathNode before, PathNode after) {
        c.owner = this;
        c.prev = before;
        c.succ = after;
        // A null neighbour means c becomes that end: inserting into an empty list passes null for
        // both, so head and tail become c.
        if (before == null) head = c; else before.succ = c;
        if (after == null) tail = c; else after.prev = c;
        size++;
        modCount++;
        return c;
    }

    /** Unlinks the cell and returns its value. */
    public Object removeNode(PathNode c) {
        // The cell must belong to this list; its own prev and succ are left as they were, which
        // Cursor.next relies on.
        if (c.prev == null) head = c.succ; else c.prev.succ = c.succ;
        if (c.succ == null) tail = c.prev; else c.succ.prev = c.prev;
        // Clearing owner is what marks the cell as removed for live cursors.
        c.owner = null;
        size--;
        modCount++;
        return c.value;
    }

    /** The first cell that holds the value, or null. */
    public PathNode cellOf(Object value) {
        for (PathNode c = head; c != null; c = c.succ) {
            // The match is by equals, with null matching null, in a linear walk from head.
            if (value == null ? c.value == null : value.equals(c.value)) {
                return c;
            }
        }
        return null;
    }

    public PathNode getCell(int index) {
        // Valid indices run from 0 to size - 1; the walk then takes index steps from head.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        PathNode c = head;
        for (int i = 0; i < index; i++) {
            c = c.succ;
        }
        return c;
    }

    public Object elementAt(int index) {
        return getCell(index).value;
    }

    public void reverse() {
        // After the swap, c.prev holds the old successor, so stepping to prev still moves forward
        // through the original order.
        for (PathNode c = head; c != null; c = c.prev) {
            PathNode s = c.succ;
            c.succ = c.prev;
            c.prev = s;
        }
        PathNode h = head;
        head = tail;
        tail = h;
        modCount++;
    }

    public void clear() {
        // Owners are cleared so live cursors stop, since they skip cells not owned by this list.
        for (PathNode c = head; c != null; c = c.succ) {
            c.owner = null;
        }
        head = tail = null;
        size = 0;
        modCount++;
    }

    public PathIterator cursor() {
        return new Cursor();
    }

    public ListIterator listIterator(int index) {
        return new Iter(index);
    }

    /** A cursor over the cells; it stays usable when its current cell is removed. */
    public class Cursor implements PathIterator {
        /**
         * The cursor starts at whatever head was when it was created.
         */
        private PathNode cell = head;

        public boolean ok() {
            return cell != null;
        }

        public void next() {
            // a removed cell keeps its links, so the walk goes on from where it stood
            do {
                cell = cell == null ? null : cell.succ;
            } while (cell != null && cell.owner != Path.this);
        }

        public void previous() {
            do {
                cell = cell == null ? null : cell.prev;
            } while (cell != null && cell.owner != Path.this);
        }

        public Object current() {
            // This may be called only while ok() is true; otherwise cell is null.
            return cell.value;
        }

        public void toFirst() {
            cell = head;
        }

        public void toLast() {
            cell = tail;
        }

        public int size() {
            return size;
        }
    }

    private class Iter implements ListIterator {
        /**
         * nextCell is null when the iterator stands past the end; lastCell is the cell last
         * returned, cleared after remove or add.
         */
        private PathNode nextCell;
        private PathNode lastCell;
        private int index;

        Iter(int index) {
            // index == size starts past the end; any other index is bounds-checked by getCell.
            nextCell = index == size ? null : getCell(index);
            this.index = index;
        }

        public boolean hasNext() {
            return index < size;
        }

        public Object next() {
            if (nextCell == null) throw new NoSuchElementException();
            lastCell = nextCell;
            nextCell = nextCell.succ;
            index++;
            return lastCell.value;
        }

        public boolean hasPrevious() {
            return index > 0;
        }

        public Object previous() {
            if (index == 0) throw new NoSuchElementException();
            // From past the end, previous steps to tail.
            nextCell = nextCell == null ? tail : nextCell.prev;
            lastCell = nextCell;
            index--;
            return lastCell.value;
        }

        public int nextIndex() {
            return index;
        }

        public int previousIndex() {
            return index - 1;
        }

        public void remove() {
            if (lastCell == null) throw new IllegalStateException();
            // After previous, lastCell equals nextCell, so nextCell moves on and index stays;
            // after next, index drops, as in [a, b] where next gives a at index 1 and remove
            // leaves index 0.
            if (lastCell == nextCell) nextCell = nextCell.succ; else index--;
            removeNode(lastCell);
            lastCell = null;
        }

        public void set(Object o) {
            if (lastCell == null) throw new IllegalStateException();
            lastCell.value = o;
        }

        public void add(Object o) {
            // A null nextCell appends, matching the past-end position, and index++ keeps the new
            // value before the cursor.
            insertBefore(o, nextCell);
            index++;
            lastCell = null;
        }
    }
}
