/*
 * Keeps the layout items created through addItem, the anchor listeners and an ItemIndex, and ties
 * them to a Context for the time between attachContext and detach. Items are keyed by their user
 * object, so getItem and getCellsOf find a node's item again. On attach, the largest edge-style
 * extent is cached, ContextListeners are told, and the index is rebuilt over every stored item
 * inside padded graph bounds. Anchor events from the index are passed on to the listeners, newest
 * first. On detach, listeners are told, this object unregisters from the index, and all
 * per-context state is cleared.
 */
package app.chart.layout;

import app.chart.BoundsUtil;
import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeSet;
import app.table.LayoutDebugFlags;
import app.table.Store;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LayoutContext implements ItemQuery, ListenerHost, AnchorListener {
   /**
    * Padding added to every side of the computed bounds; graph bounds (0,0,50,40) become
    * (-100,-100,250,240).
    */
   static final double MARGIN = 100.0D;
   private final ItemIndex index;
   private final List listeners;
   /**
    * Maps each user object given to addItem to its LayoutItem; lookups by node in getCellsOf
    * depend on it.
    */
   private final HashMap nodeItems;
   /**
    * Items in insertion order; this is the list the index is rebuilt from on attach.
    */
   private final ArrayList itemList;
   private Context context;
   /**
    * Largest edge-style extent over all graph edges, computed once on attach and handed to each
    * SpacingSolver built in fireItemsChanged.
    */
   private double maxExtent;
   private static final long LOOKUP_KEY = Store.join(7836914196234232216L, -8277998296179186678L, null).update(209761741211439L);

   public LayoutContext(ItemIndex index) {
      this.index = index;
      this.itemList = new ArrayList();
      this.listeners = new ArrayList();
      this.nodeItems = new HashMap();
   }

   protected ItemIndex getIndex() {
      return this.index;
   }

   public void addListener(AnchorListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(AnchorListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * Only items added before this call are in the rebuilt index, so addItem calls must come first.
    */
   public void attachContext(Context context) {
      boolean debug = LayoutDebugFlags.debug;

      try {
         this.context = context;
         // computeMaxExtent reads this.context, so the field has to be set before it runs.
         this.maxExtent = this.computeMaxExtent();
         if (this.index instanceof ListenerHost) {
            ((ListenerHost)this.index).addListener(this);
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      // Only listeners that are also ContextListeners hear about the attach; plain AnchorListeners
      // are skipped.
      for(int i = 0; i < this.listeners.size(); ++i) {
         try {
            if (debug) {
               break;
            }

            if (this.listeners.get(i) instanceof ContextListener) {
               ((ContextListener)this.listeners.get(i)).contextAttached(context, this);
            }
         } catch (IllegalArgumentException e) {
            throw e;
         }

         if (debug) {
            break;
         }
      }

      BoundsBox bounds = this.computeBounds(context.getGraph(), this.itemList);
      this.index.rebuild(this.itemList, bounds);
   }

   /**
    * Unions the bounds of the non-ignored edges with every item's bounds, then pads the result by
    * MARGIN on each side.
    */
   BoundsBox computeBounds(LayoutGraph graph, List items) {
      boolean debug = LayoutDebugFlags.debug;
      NodeSet edges = new NodeSet();
      RoutingConfig checker = this.context.getRoutingConfig();
      EdgeCursor e = graph.edges();

      while(e.ok()) {
         Edge edge = e.edge();

         try {
            if (!checker.isIgnored(edge, graph)) {
               edges.add(edge);
            }
         } catch (IllegalArgumentException ex) {
            throw ex;
         }

         e.next();
         if (debug) {
            break;
         }
      }

      // For example, edge bounds (0,0,50,40) unioned with an item at (60,10,20,20) give
      // (0,0,80,40) before padding.
      Rectangle2D bounds = BoundsUtil.computeBounds(graph, graph.getLayout(), edges.cursor());

      BoundsBox box;
      for(Iterator it = items.iterator(); it.hasNext(); Rectangle2D.union(bounds, new Rectangle2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight()), bounds)) {
         LayoutItem item = (LayoutItem)it.next();
         box = item.getBounds();
         if (debug) {
            return box;
         }
      }

      return new BoundsBox(bounds.getX() - MARGIN, bounds.getY() - MARGIN, bounds.getWidth() + 2.0D * MARGIN, bounds.getHeight() + 2.0D * MARGIN);
   }

   public List getNeighbours(Anchor anchor) {
      return this.index.getNeighbours(anchor);
   }

   /**
    * Keeps only the user objects that are Nodes; a null or empty index result gives an empty list,
    * not null.
    */
   public List getNodeItems(Anchor anchor) {
      boolean debug = LayoutDebugFlags.debug;
      List result = this.index.getItems(anchor);
      ArrayList nodes = new ArrayList();

      try {
         if (result != null && !result.isEmpty()) {
            Iterator it = result.iterator();

            while(it.hasNext()) {
               LayoutItem item = (LayoutItem)it.next();
               if (item.getUserObject() instanceof Node) {
                  nodes.add(item.getUserObject());
                  if (debug) {
                     break;
                  }
               }
            }
         }

         return nodes;
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public List getItems(Anchor anchor) {
      return this.index.getItems(anchor);
   }

   /**
    * Works only for nodes registered through addItem; any other node raises
    * IllegalArgumentException.
    */
   public List getCellsOf(Node node) {
      long key = LOOKUP_KEY ^ 0x312c538e656dL;
      LayoutItem item = (LayoutItem)this.nodeItems.get(node);

      try {
         if (item != null) {
            return this.index.getCellsOf(item);
         } else {
            throw new IllegalArgumentException("Unknown node");
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public List getCellsIn(BoundsBox bounds) {
      return this.index.getCellsIn(bounds);
   }

   public BoundsBox getBounds() {
      return this.index.getBounds();
   }

   /**
    * Reverses attachContext: ContextListeners hear contextDetached, this object leaves the index's
    * listeners, and then all stored state is cleared.
    */
   public void detach() {
      boolean debug = LayoutDebugFlags.debug;

      int i;
      boolean matches;
      try {
         i = 0;

         while(true) {
            if (i < this.listeners.size()) {
               try {
                  matches = this.listeners.get(i) instanceof ContextListener;
                  if (debug) {
                     break;
                  }

                  if (matches) {
                     ((ContextListener)this.listeners.get(i)).contextDetached();
                  }
               } catch (IllegalArgumentException e) {
                  throw e;
               }

               ++i;
               if (!debug) {
                  continue;
               }
            }

            matches = this.index instanceof ListenerHost;
            break;
         }

         // the last type check decides whether this context unregisters from the index
         if (matches) {
            ((ListenerHost)this.index).removeListener(this);
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      // After this, fireItemsChanged and computeBounds would dereference a null context until
      // attachContext runs again.
      this.context = null;
      this.nodeItems.clear();
      this.itemList.clear();
      this.index.clear();
   }

   /**
    * Walks the listeners from last to first, so the most recently added listener hears the event
    * first.
    */
   public void fireItemsAdded(Anchor anchor, List items) {
      boolean debug = LayoutDebugFlags.debug;
      int i = this.listeners.size() - 1;

      while(true) {
         if (i >= 0) {
            ((AnchorListener)this.listeners.get(i)).fireItemsAdded(anchor, items);
            --i;
            if (!debug) {
               continue;
            }
         }

         return;
      }
   }

   public void fireItemsRemoved(Anchor anchor) {
      boolean debug = LayoutDebugFlags.debug;
      int i = this.listeners.size() - 1;

      while(true) {
         if (i >= 0) {
            ((AnchorListener)this.listeners.get(i)).fireItemsRemoved(anchor);
            --i;
            if (!debug) {
               continue;
            }
         }

         return;
      }
   }

   public void fireItemsChanged(Anchor anchor) {
      boolean debug = LayoutDebugFlags.debug;
      // Each change installs a fresh solver built from the cached extent and the routing grid,
      // before any listener sees the anchor.
      anchor.setSolver(new SpacingSolver(anchor, this.maxExtent, this.context.getRoutingConfig().getGrid()));
      int i = this.listeners.size() - 1;

      while(true) {
         if (i >= 0) {
            ((AnchorListener)this.listeners.get(i)).fireItemsChanged(anchor);
            --i;
            if (!debug) {
               continue;
            }
         }

         return;
      }
   }

   /**
    * Returns 0 when the graph has no edges; edge extents 2, 5 and 3 give 5.
    */
   private double computeMaxExtent() {
      boolean debug = LayoutDebugFlags.debug;
      double extent = 0.0D;
      RoutingConfig checker = this.context.getRoutingConfig();
      EdgeCursor e = this.context.getGraph().edges();

      double max;
      while(e.ok()) {
         max = Math.max(extent, checker.getEdgeStyle(e.edge()).getExtent());
         if (debug) {
            return max;
         }

         extent = max;
         e.next();
         if (debug) {
            break;
         }
      }

      return extent;
   }

   /**
    * A second add with the same info replaces the map entry, but both items stay in itemList and
    * both reach the index.
    */
   public LayoutItem addItem(BoundsBox bounds, Object info) {
      LayoutItem item = new LayoutItem(bounds, info);
      this.nodeItems.put(info, item);
      this.itemList.add(item);
      return item;
   }

   /**
    * Returns null for a user object that was never added.
    */
   public LayoutItem getItem(Object userObject) {
      return (LayoutItem)this.nodeItems.get(userObject);
   }
}
