/*
 * Adds a bend cost to a candidate edge piece when the bend lies too near a node from the anchor's
 * node list. onAxisSet caches the bend weight and the region bounds for the current axis.
 * applyPenalties loads the node list and hands the arrays to the base implementation unless the
 * weight is zero or the list is empty. computePenalty picks the cost by view type and, for types 3
 * and others, tests each node with the geometric helpers.
 */
package app.chart.layout;

import app.chart.Direction;
import app.geom.BoundsBox;
import app.graph.Node;
import app.table.LayoutDebugFlags;
import app.table.Store;

import java.util.List;

class NodeEdgeBendPenalty extends BaseModifier {
   private double bendPenalty;
   private boolean hasPenalty;
   private List nodes;
   private BoundsBox regionBounds;
   private static final long LOOKUP_KEY = Store.join(1845626923907729558L, -2432643781700605297L, null).update(138561124523009L);

   protected void reset() {
      super.reset();
      this.nodes = null;
      this.regionBounds = null;
   }

   protected void onAxisSet(Axis axis) {
      super.onAxisSet(axis);
      this.bendPenalty = axis.getSettings().getCostWeights().getBendCost();
      // A weight of zero or below turns the modifier off in applyPenalties.
      this.hasPenalty = this.bendPenalty > 0.0D;
      this.regionBounds = axis.getRegion().getBounds();
   }

   void applyPenalties(Probe probe, Anchor into, Sample[] samples, GraphView[] views, double[] penalties, double[] existing) {
      long key = LOOKUP_KEY ^ 0x699c23233d83L;
      if (!this.hasPenalty) {
         this.traceLabel("punish bends in node to edge distance", 0.0D, false);
      } else {
         this.nodes = getNodeList(probe.getAnchor());
         if (this.nodes.isEmpty()) {
            this.traceLabel("punish bends in node to edge distance", 0.0D, false);
            if (!LayoutDebugFlags.debug) {
               return;
            }
         }

         super.applyPenalties(probe, into, samples, views, penalties, existing);
      }
   }

   protected double computePenalty(Probe probe, Anchor into, Sample sample, GraphView view, double existing) {
      long key = LOOKUP_KEY ^ 0x217ccca3b734L;
      boolean debug = LayoutDebugFlags.debug;
      byte type = view.getType();
      double result = 0.0D;
      // Types 0 and 4 never cost anything and type 1 always costs the full weight.
      if (type == 4 || type == 0) {
         result = 0.0D;
         if (!debug) {
            this.traceValue("punish bends in node to edge distance", result, false);
            return result;
         }
      }

      if (type == 1) {
         result = this.bendPenalty;
         if (!debug) {
            this.traceValue("punish bends in node to edge distance", result, false);
            return result;
         }
      }

      typeCheck: {
         // For type 3, the first node that contains the region or that the bend is not outside of
         // sets the full weight.
         if (type == 3) {
            nodeLoop:
            for (Node n : (List<Node>)this.nodes) {
               do {
                  if (!this.isNodeOnPath(n) && this.isBendOutside(probe.getEnd(), probe.getDirection(), n)) {
                     continue nodeLoop;
                  }

                  result = this.bendPenalty;
               } while (debug);

               if (debug) {
                  break typeCheck;
               }

               break;
            }

            this.traceValue("punish bends in node to edge distance", result, false);
            return result;
         }
      }

      // Other types also charge when the region lies inside a node, but otherwise need the bend
      // both not outside the node and blocked by it.
      pathLoop:
      for (Node n : (List<Node>)this.nodes) {
         do {
            if (!this.isNodeOnPath(n) && (this.isBendOutside(probe.getEnd(), probe.getDirection(), n) || !this.isBendBlocked(view, n))) {
               continue pathLoop;
            }

            result = this.bendPenalty;
         } while (debug);

         break;
      }

      this.traceValue("punish bends in node to edge distance", result, false);
      return result;
   }

   private boolean isBendOutside(Sample end, Direction side, Node node) {
      Sample nodeSide = this.sideOf(node, side, true);
      return this.isBeyond(nodeSide, end, side) && end.overlaps(nodeSide);
   }

   private boolean isBeyond(Sample test, Sample start, Direction side) {
      // South and east compare toward larger positions, north and west toward smaller, each with a
      // 1e-6 tolerance; with side SOUTH and start 10, a test at 10 counts as beyond.
      return side != Direction.SOUTH && side != Direction.EAST ? test.getPosition() < start.getPosition() + 1.0E-6D : test.getPosition() > start.getPosition() - 1.0E-6D;
   }

   /**
    * Returns false when the first segment is past the node's far side, true when it lies on that
    * side within 1e-6, and otherwise tests the second segment against the side facing its own
    * direction.
    */
   private boolean isBendBlocked(GraphView edgeView, Node node) {
      Direction side = edgeView.getFirstDirection();
      Sample nodeSide = this.sideOf(node, side, false);
      if (this.isBeyond(edgeView.getFirst(), nodeSide, side)) {
         return false;
      } else if (edgeView.getFirst().matches(nodeSide, 1.0E-6D)) {
         return true;
      } else {
         side = edgeView.getSecondDirection();
         nodeSide = this.sideOf(node, side, false);
         return this.isBeyond(edgeView.getSecond(), nodeSide, side);
      }
   }

   /**
    * For node (10,20,30,40) and SOUTH, target gives the top edge Sample(10,40,20,true) and
    * non-target the bottom edge at 60; east and west use the y span.
    */
   private Sample sideOf(Node node, Direction side, boolean target) {
      BoundsBox nb = this.getContext().getGraph().getNodeBounds(node);
      if (side.equals(Direction.SOUTH)) {
         return new Sample(nb.getX(), nb.getX() + nb.getWidth(), nb.getY() + (target ? 0.0D : nb.getHeight()), true);
      } else if (side.equals(Direction.NORTH)) {
         return new Sample(nb.getX(), nb.getX() + nb.getWidth(), nb.getY() + (target ? nb.getHeight() : 0.0D), true);
      } else {
         return side.equals(Direction.EAST) ? new Sample(nb.getY(), nb.getY() + nb.getHeight(), nb.getX() + (target ? 0.0D : nb.getWidth()), false) : new Sample(nb.getY(), nb.getY() + nb.getHeight(), nb.getX() + (target ? nb.getWidth() : 0.0D), false);
      }
   }

   private boolean isNodeOnPath(Node node) {
      return this.containsNode(this.regionBounds, node);
   }

   /**
    * Grows the node by 1e-6 on each side, so a region touching the node border still counts as
    * inside.
    */
   private boolean containsNode(BoundsBox area, Node node) {
      BoundsBox nb = this.getContext().getGraph().getNodeBounds(node);
      BoundsBox nodeTolerance = new BoundsBox(nb.getX() - 1.0E-6D, nb.getY() - 1.0E-6D, nb.getWidth() + 2.0E-6D, nb.getHeight() + 2.0E-6D);
      return nodeTolerance.contains(area);
   }

   private static List getNodeList(Anchor into) {
      return (List)into.getProperty(PropertyKeys.NODE_LIST);
   }
}
