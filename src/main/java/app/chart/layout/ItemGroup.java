/*
 * Holds the items of one group and builds the single item that stands for them. mergeItems takes
 * the index, direction and leg from the first item, spans all items' group and total ranges, and
 * links the new item back to this group; setMerged installs an item from outside. Either call
 * fixes the hash code, which is 0 until then.
 */
package app.chart.layout;

import app.chart.Direction;
import java.util.Collections;
import java.util.List;

/**
 * Represents a group of chart items that should be drawn as a single item.
 */
public class ItemGroup {
  private Range range;
  private List items;
  private Item merged;
  private int identity;

  public ItemGroup(Range v, List l) {
    this.range = v;
    this.items = l;
  }

  public Range getRange() {
    return range;
  }

  void setRange(Range v) {
    this.range = v;
  }

  public List getItems() {
    return items;
  }

  public Item getMerged() {
    return merged;
  }

  void setMerged(Item r) {
    this.merged = r;
    this.identity = super.hashCode();
  }

  /**
   * items must be non-empty and every item needs a total range; the leg is kept only when all
   * items share it.
   */
  void mergeItems() {
    // combine the ranges of all items into one merged item
    Range groupRange = null;
    Item r0 = (Item) items.get(0);
    int idx = r0.getIndex();
    Direction direction = r0.getDirection();
    byte leg = r0.getLeg();
    boolean mergeable = true;
    double groupMin = Double.MAX_VALUE;
    double groupMax = -Double.MAX_VALUE;
    double totalMin = Double.MAX_VALUE;
    double totalMax = -Double.MAX_VALUE;
    for (Object o : items) {
      Item r = (Item) o;
      mergeable &= leg == r.getLeg();
      Range rn = r.getGroupRange();
      if (rn != null) {
        if (groupMin > rn.getMin())
          groupMin = rn.getMin();
        if (groupMax < rn.getMax())
          groupMax = rn.getMax();
      }
      rn = r.getTotalRange();
      if (totalMin > rn.getMin())
        totalMin = rn.getMin();
      if (totalMax < rn.getMax())
        totalMax = rn.getMax();
    }
    // When no item has a group range, or all of them collapse to one point, groupRange stays null.
    if (groupMin < groupMax)
      groupRange = new Range(groupMin, groupMax);
    Range totalRange = new Range(totalMin, totalMax);
    this.merged = new Item(null, idx, direction, range, groupRange, totalRange, Collections.EMPTY_LIST);
    merged.setGroup(this);
    if (mergeable)
      merged.setLeg(leg);
    identity = super.hashCode();
  }

  public int hashCode() {
    return identity;
  }
}
