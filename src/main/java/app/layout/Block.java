package app.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The measure of one side of a table (its rows or its columns): the leaves in order, the extra
 * insets each leaf carries for its ancestors, the extents across the side before and after the
 * leaves, and the ancestors' insets still to hand on while measuring.
 */
class Block {
    final List leaves = new ArrayList();
    final Map leafOffsets = new HashMap();
    double lead;
    double trail;
    double pendingLead;
    double pendingTrail;
}
