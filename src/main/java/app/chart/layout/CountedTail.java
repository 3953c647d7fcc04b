/*
 * Keeps a running count plus a leftover slice, and absorbs each matching slice by adding the
 * length it shares with the tail to the count.
 */
package app.chart.layout;

/**
 * Represents a counted slice tail.
 */
class CountedTail {
  private int count;
  private Slice tail;

  public CountedTail(int count) {
    this(count, null);
  }

  public CountedTail(int count, Slice tail) {
    this.count = count;
    this.tail = tail;
  }

  public int getCount() {
    return count;
  }

  public Slice getTail() {
    return tail;
  }

  public boolean hasTail() {
    return tail != null;
  }

  public void absorb(Slice s) {
    if (tail == null) {
      tail = s;
      return;
    }
    // A slice that does not match, or a null slice while a tail exists, is ignored. Example: tail
    // length 5 and slice length 3 add 3 and leave a tail of length 2; a slice of length 7 would
    // instead leave a new tail of length 2.
    if (s != null && tail.matches(s)) {
      int tailLength = tail.getLength();
      int sliceLength = s.getLength();
      int shared = Math.min(tailLength, sliceLength);
      count += shared;
      if (sliceLength > shared) {
        tail = new Slice(Slice.startOf(s), Slice.endOf(s),
            Slice.ownerOf(s), sliceLength - shared);
        return;
      }
      if (tailLength > shared) {
        tail.setLength(tailLength - shared);
      } else
        tail = null;
    }
  }
}
