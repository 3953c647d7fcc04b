/*
 * Gathers the nodes reachable from the selected nodes up to a depth, following the directions the
 * neighborhood type bits choose, and adds edges as the edge policy says. collectSelection runs
 * collectForType once per set bit, and each pass adds to the same node and edge sets. Within each
 * pass, partitionsOf supplies the node layers, and collectEdges or collectNeighbors supplies the
 * edges. In the layout path, the ancestors of every collected node join the node set before
 * LayoutApplier applies the result to the context graph. The setters reject unknown values, so the
 * type and policy fields only hold listed constants.
 */
package app.table;

import app.algo.Partitions;
import app.util.ContextHolder;
import app.core.Filters;
import app.core.LayoutApplier;
import app.core.Sets;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.table.hierarchy.HierarchyManager;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the neighborhood of the current nodes. When enabled and the editor has a hierarchy, it
 * applies the result to the working graph; otherwise it passes the result to applySelection.
 */
public class NeighborhoodLayout
  extends RenderBase
{
  public static final byte NEIGHBORHOOD_TYPE_1 = 1;
  public static final byte NEIGHBORHOOD_TYPE_2 = 2;
  /**
   * Type 3 is bits 1 and 2 together, so both passes run; since the setter accepts only 1 to 4,
   * type 4 cannot be combined with the others.
   */
  public static final byte NEIGHBORHOOD_TYPE_3 = NEIGHBORHOOD_TYPE_1 | NEIGHBORHOOD_TYPE_2;
  public static final byte NEIGHBORHOOD_TYPE_4 = 4;

  /**
   * Policy 0 adds no edges, 1 adds every graph edge whose two ends were collected, and 2 adds only
   * edges linking one partition to the previous one.
   */
  public static final byte EDGE_POLICY_0 = 0;
  public static final byte EDGE_POLICY_1 = 1;
  public static final byte EDGE_POLICY_2 = 2;

  public static final int FOCUS_POLICY_0 = 0;
  public static final int FOCUS_POLICY_1 = 1;


  /**
   * Starts at 1 from the constructor; partitionsOf passes depth + 1, so the default gives 2.
   */
  private int depth;
  /**
   * Defaults are both directions (type 3), partition-to-partition edges (policy 2) and disabled,
   * so collectSelection takes the applySelection path until setEnabled(true).
   */
  private byte neighborhoodType = NEIGHBORHOOD_TYPE_3;
  private byte edgePolicy = EDGE_POLICY_2;
  private boolean enabled;
  private int focusedFolderPolicy = FOCUS_POLICY_0;

  public NeighborhoodLayout(Graph source)
  {
    this(source, source.getContextHolder());
  }

  public NeighborhoodLayout(Graph source, ContextHolder holder)
  {
    // The holder's graph becomes the context, and the cast throws ClassCastException if it is not
    // an app.table.Graph.
    this(source, holder, (Graph) holder.getGraph());
  }

  public NeighborhoodLayout(Graph source, ContextHolder holder, Graph context)
  {
    super(source, holder, context);
    depth = 1;
  }

  public int getDepth()
  {
    return depth;
  }

  public void setDepth(int depth)
  {
    // Negatives are clamped, so setDepth(-3) stores 0.
    this.depth = Math.max(0, depth);
  }

  public byte getNeighborhoodType()
  {
    return neighborhoodType;
  }

  public void setNeighborhoodType(byte neighborhoodType)
  {
    // Only 1 to 4 pass; 0 or a mix such as 5 (4 | 1) throws IllegalArgumentException and leaves
    // the field as it was.
    switch (neighborhoodType)
    {
      case NEIGHBORHOOD_TYPE_1:
      case NEIGHBORHOOD_TYPE_2:
      case NEIGHBORHOOD_TYPE_3:
      case NEIGHBORHOOD_TYPE_4:
        break;
      default:
        throw new IllegalArgumentException("Unsupported neighborhood type: " + neighborhoodType);
    }
    this.neighborhoodType = neighborhoodType;
  }

  public byte getEdgePolicy()
  {
    return edgePolicy;
  }

  public void setEdgePolicy(byte edgePolicy)
  {
    switch (edgePolicy)
    {
      case EDGE_POLICY_0:
      case EDGE_POLICY_1:
      case EDGE_POLICY_2:
        break;
      default:
        throw new IllegalArgumentException("Unsupported edge policy: " + edgePolicy);
    }
    this.edgePolicy = edgePolicy;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public int getFocusedFolderPolicy()
  {
    return focusedFolderPolicy;
  }

  public void setFocusedFolderPolicy(int focusedFolderPolicy)
  {
    switch (focusedFolderPolicy)
    {
      case FOCUS_POLICY_0:
      case FOCUS_POLICY_1:
        break;
      default:
        throw new IllegalArgumentException("Unsupported focused folder policy: " + focusedFolderPolicy);
    }
    this.focusedFolderPolicy = focusedFolderPolicy;
  }

  protected void collectSelection()
  {
    // An empty selection does nothing: neither path runs and no hierarchy manager is created.
    if (!selectedNodes.isEmpty())
    {
      final Graph source = getSourceContext();
      final HierarchyManager hierarchy = source.getHierarchy();

      NodeList origin = new NodeList(selectedNodes.iterator());

      // The layout path needs enabled and a hierarchy on the source graph; a hierarchy on the
      // context alone is not enough.
      if (isEnabled() && hierarchy != null)
      {
        final Graph context = getContext();
        if (context.getHierarchy() == null)
        {
          // Created only for its effect on the context; the reference is not kept.
          new HierarchyManager(context);
        }
        // Insertion-ordered sets drop nodes and edges found again by a later type pass and keep
        // the order in which they were first found.
        Collection nodes = new LinkedHashSet();
        Collection edges = new LinkedHashSet();
        if ((neighborhoodType & NEIGHBORHOOD_TYPE_1) == NEIGHBORHOOD_TYPE_1)
        {
          collectForType(NEIGHBORHOOD_TYPE_1, source, origin, nodes, edges);
        }
        if ((neighborhoodType & NEIGHBORHOOD_TYPE_2) == NEIGHBORHOOD_TYPE_2)
        {
          collectForType(NEIGHBORHOOD_TYPE_2, source, origin, nodes, edges);
        }
        if ((neighborhoodType & NEIGHBORHOOD_TYPE_4) == NEIGHBORHOOD_TYPE_4)
        {
          // Bit 4 is collected as type 3, which takes the default branches: partition with false
          // and, under policy 2, node.edges().
          collectForType(NEIGHBORHOOD_TYPE_3, source, origin, nodes, edges);
        }
        // Seeding null stops the climb at the top, because add fails for an element already
        // present. Example: a and b sit under folder F, whose parent is null; a adds F, then
        // adding null fails, and b stops at once because F is already known.
        Collection parents = new LinkedHashSet();
        parents.add(null);
        for (Iterator iter = nodes.iterator(); iter.hasNext();)
        {
          Node child = (Node) iter.next();
          Node ancestor = hierarchy.getParent(child);
          // climb until an already known ancestor (or the null root marker) is reached
          while (parents.add(ancestor))
          {
            ancestor = hierarchy.getParent(ancestor);
          }
        }
        // Removing the marker keeps null out of nodes, and the ancestors are appended after the
        // collected nodes in climb order.
        parents.remove(null);
        nodes.addAll(parents);
        LayoutApplier applier = new LayoutApplier(new EdgeFactory(this));
        applier.apply(source, //
            Sets.copyOf(nodes), //
            Sets.unmodifiableView(edges), //
            context);
      }
      else
      {
        // The collection is the same as above but goes into unordered sets and is handed to
        // applySelection instead of a layout.
        Collection nodes = new HashSet();
        Collection edges = new HashSet();
        if ((neighborhoodType & NEIGHBORHOOD_TYPE_1) == NEIGHBORHOOD_TYPE_1)
        {
          collectForType(NEIGHBORHOOD_TYPE_1, source, origin, nodes, edges);
        }
        if ((neighborhoodType & NEIGHBORHOOD_TYPE_2) == NEIGHBORHOOD_TYPE_2)
        {
          collectForType(NEIGHBORHOOD_TYPE_2, source, origin, nodes, edges);
        }
        if ((neighborhoodType & NEIGHBORHOOD_TYPE_4) == NEIGHBORHOOD_TYPE_4)
        {
          collectForType(NEIGHBORHOOD_TYPE_3, source, origin, nodes, edges);
        }
        applySelection(nodes, edges);
      }
    }
  }

  protected Config2 edgeBetween(Node sourceNode, Node targetNode)
  {
    return EdgeFactory.create(sourceNode, targetNode);
  }

  private void collectForType(byte type, Graph graph, NodeList origin, Collection nodes, Collection edges)
  {
    NodeList[] lists = partitionsOf(type, graph, origin);
    for (int i = 0; i < lists.length; i++)
    {
      // All layers are merged into one node set.
      nodes.addAll(lists[i]);
    }
    // Policy 0 has no case and adds no edges. Under policy 1, nodes already holds earlier passes'
    // nodes, so collectEdges tests each edge against the union of all passes so far.
    switch (getEdgePolicy())
    {
      case EDGE_POLICY_1:
        collectEdges(graph, nodes, edges);
        break;
      case EDGE_POLICY_2:
        collectNeighbors(lists, type, edges);
        break;
    }
  }

  /**
   * Type 1 passes byte 1 and type 2 passes true to Partitions.partition, while every other type,
   * including the 3 used for bit 4, passes false. Each call passes Filters.all() and getDepth() +
   * 1.
   */
  private NodeList[] partitionsOf(byte type, Graph graph, NodeList origin)
  {
    switch (type)
    {
      case NEIGHBORHOOD_TYPE_1:
        return Partitions.partition(graph, //
            origin, //
            (byte) 1, //
            Filters.all(), //
            getDepth() + 1);
      case NEIGHBORHOOD_TYPE_2:
        return Partitions.partition(graph, //
            origin, //
            true, //
            Filters.all(), //
            getDepth() + 1);
      default:
        return Partitions.partition(graph, //
            origin, //
            false, //
            Filters.all(), //
            getDepth() + 1);
    }
  }

  /**
   * Scans every edge of the graph on each call, keeping an edge only when both its ends are in
   * nodes.
   */
  private static void collectEdges(Graph graph, Collection nodes, Collection edges)
  {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
    {
      Edge edge = ec.edge();
      if (nodes.contains(edge.sourceNode()) && nodes.contains(edge.targetNode()))
      {
        edges.add(edge);
      }
    }
  }

  private static void collectNeighbors(NodeList[] partitions, byte type, Collection edges)
  {
    // Holds the previous partition's nodes; it is empty during the first partition, so partition 0
    // contributes no edges.
    Set nodes = new HashSet();
    for (int i = 0; i < partitions.length; i++)
    {
      for (NodeCursor nc = partitions[i].cursor(); nc.ok(); nc.next())
      {
        Node node = nc.node();
        for (EdgeCursor ec = neighborsOf(node, type); ec.ok(); ec.next())
        {
          Edge edge = ec.edge();
          // Only edges reaching back exactly one partition are kept. Example: with partitions {s},
          // {a}, {c}, the edge a–s is kept while visiting a and c–a while visiting c, if each runs
          // in the type's direction, but c–s is skipped because the set then holds only a; edges
          // inside one partition are never kept.
          if (nodes.contains(edge.opposite(node)))
          {
            edges.add(edge);
          }
        }
      }
      nodes.clear();
      nodes.addAll(partitions[i]);
    }
  }

  /**
   * Type 1 walks out-edges and type 2 in-edges. Anything else, including 3 as used for the 4 bit,
   * walks all edges.
   */
  private static EdgeCursor neighborsOf(Node node, byte neighborhoodType)
  {
    switch (neighborhoodType)
    {
      case NEIGHBORHOOD_TYPE_1:
        return node.outEdges();
      case NEIGHBORHOOD_TYPE_2:
        return node.inEdges();
      default:
        return node.edges();
    }
  }

  private void collectWithRestriction(byte type, Graph graph, Collection nodes, Collection pending, Collection edges)
  {
    final HierarchyManager hierarchy = graph.getHierarchy();
    final int depth = getDepth();
    final boolean restrictFolder = getFocusedFolderPolicy() == FOCUS_POLICY_1;
    switch (getEdgePolicy())
    {
      case EDGE_POLICY_0:
        EdgeCollector.collect(hierarchy, //
            nodes, //
            type, //
            depth, //
            restrictFolder, //
            EdgeCollector.restrict(pending));
        break;
      case EDGE_POLICY_1:
        int adjustedDepth = 0 < depth && depth < Integer.MAX_VALUE //
            ? depth + 1 //
            : depth;
        EdgeCollector.collect(hierarchy, //
            nodes, //
            type, //
            adjustedDepth, //
            restrictFolder, //
            EdgeCollector.restrict(pending, //
                edges, //
                adjustedDepth));
        break;
      case EDGE_POLICY_2:
        EdgeCollector.collect(hierarchy, //
            nodes, //
            type, //
            depth, //
            restrictFolder, //
            EdgeCollector.restrict(pending, edges));
        break;
    }
  }

}
