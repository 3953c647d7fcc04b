package app.chart.layout;

/**
 * The constructor is private, so instances can only be made inside Slot.
 */
class Slot {

  double offset;
  int count;

  private Slot(double offset, int count) {
    this.offset = offset;
    this.count = count;
  }
}
