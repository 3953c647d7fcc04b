package app.chart.layout;

import app.chart.Direction;

/**
 * Represents item group / chart cursor orientation.
 */
class Orientation {

  /** Positive orientation. */
  private static final int POSITIVE = 1;

  /** Negative orientation. */
  private static final int NEGATIVE = -1;

  private int first;
  private int second;

  Orientation(int first, int second) {
    this.first = first;
    this.second = second;
  }

  // a null neighbor item contributes 0 to its side
  Orientation(Item a, Item m, Item b) {
    // p is +1 for RIGHT or DOWN. second pairs the item on p's positive side (b when p is 1) with
    // p. For example m RIGHT and b UP give second 1, and a LEFT gives first -1 * -1 = 1.
    int p = signOf(m);
    int nextSign = multiply(p, POSITIVE);
    Item next = pick(nextSign, a, b);
    this.second = nextSign * sideSign(next);
    int prevSign = multiply(p, NEGATIVE);
    Item prev = pick(prevSign, a, b);
    this.first = prevSign * sideSign(prev);
  }

  /**
   * Converts an item's direction to orientation sign.
   * @param h item
   * @return orientation sign
   */
  private int signOf(Item h) {
    Direction direction = h.getDirection();
    return Direction.EAST == direction ||
        Direction.SOUTH == direction ? POSITIVE : NEGATIVE;
  }

  private Item pick(int i, Item a, Item b) {
    return i > 0 ? b : a;
  }

  private int multiply(int a, int b) {
    return a * b;
  }

  private int sideSign(Item item) {
    if (item == null)
      return 0; // nothing
    Direction direction = item.getDirection();
    return Direction.WEST == direction || Direction.SOUTH == direction ? -1 : 1;
  }

  public int getFirst() {
    return first;
  }

  public int getSecond() {
    return second;
  }
}
