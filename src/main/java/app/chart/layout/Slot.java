package app.chart.layout;

/**
 * A track in a channel: its offset and how many items share it. Made by the channel order.
 */
class Slot {

  double offset;
  int count;

  Slot(double offset, int count) {
    this.offset = offset;
    this.count = count;
  }
}
