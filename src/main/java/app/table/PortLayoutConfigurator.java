package app.table;

import java.util.Iterator;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.PortConstraint;
import app.layout.PortKeys;
import app.layout.Updater;
import app.table.hierarchy.HierarchyManager;

/**
 * <p>
 *   Configurator class that prepares the port groups of a graph for a layout
 *   and writes the resulting ports back afterwards.
 * </p>
 * <p>
 *   {@link #configure(Graph)} makes the following adjustments to the input graph:
 *   <ol>
 *     <li>
 *       If port layout is enabled, it assigns a port constraint to each edge end
 *       that belongs to a {@link Group}. The constraints are stored
 *       under the {@link PortKeys} constraint keys.
 *     </li>
 *     <li>
 *       If node layout is enabled, it stores the {@link Group} of each edge
 *       whose group holds more than one edge under the {@link PortKeys} group keys.
 *     </li>
 *     <li>
 *       It registers a data provider under {@link #EDGE2D_DPKEY}.
 *     </li>
 *   </ol>
 *   {@link #doLayout(Graph)} removes these adjustments again.
 * </p>
 */
public class PortLayoutConfigurator {

  /**
   * Data provider key under which {@link #configure(Graph)} registers
   * its edge provider.
   */
  public final static Object EDGE2D_DPKEY =
      "y.view.NodePortLayoutConfigurator#EDGE2D_DPKEY";

  private boolean portLayoutEnabled;
  private boolean nodeLayoutEnabled =true;
  private boolean edgeLayoutEnabled =true;

  // Internal state
  private DataProvider sourceConstraintOrigin;
  /**
   * These four fields keep the providers that were registered under the constraint and group keys
   * before configure replaced them, so doLayout can put them back. Null means no provider was
   * registered before.
   */
  private DataProvider targetConstraintOrigin;
  private DataProvider sourceOrigin;
  private DataProvider targetOrigin;
  /**
   * Set by layoutPorts and checked by restorePortData, which does nothing while this is false.
   */
  private boolean hasSharedGroups;

  /**
   * Flag that is true iff {@link #computeEdgePorts(Graph)} assigned
   * a port constraint to at least one edge.
   */
  private boolean needsEdgeRouting;

  public boolean getPortLayoutEnabled() {
    return portLayoutEnabled;
  }

  public void setPortLayoutEnabled(final boolean portLayoutEnabled) {
    this.portLayoutEnabled = portLayoutEnabled;
  }

  public boolean getNodeLayoutEnabled() {
    return nodeLayoutEnabled;
  }

  public void setNodeLayoutEnabled(final boolean nodeLayoutEnabled){
    this.nodeLayoutEnabled = nodeLayoutEnabled;
  }

  public boolean getEdgeLayoutEnabled(){
    return edgeLayoutEnabled;
  }

  public void setEdgeLayoutEnabled(final boolean edgeLayoutEnabled){
    this.edgeLayoutEnabled = edgeLayoutEnabled;
  }

  /**
   * Prepares the port groups of the given graph for a layout
   * and registers the edge provider.
   */
  public void configure(final Graph graph) {
    // Constraints are computed before groups are stored, and the edge provider is installed last.
    if (getPortLayoutEnabled()) {
      computeEdgePorts(graph);
    }
    if(getNodeLayoutEnabled()) {
      layoutPorts(graph);
    }
    installPortLayoutHandler(graph);
  }

  private void installPortLayoutHandler(final Graph graph) {
    final EdgePathProvider provider = new EdgePathProvider(this);
    // Any provider already under the key is removed first, so a repeated configure replaces it.
    graph.removeDataProvider(EDGE2D_DPKEY);
    graph.addDataProvider(EDGE2D_DPKEY, provider);
  }

  protected void layoutPorts(final Graph graph) {
    final EdgeMap newSourcePorts = graph.createEdgeMap();
    final EdgeMap newTargetPorts = graph.createEdgeMap();
    hasSharedGroups = false;
    for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node host = nc.node();
      final Config2 params = graph.getNodeView(host);
      if(params.portCount() > 0) {
        // check node-specific port configurations
        for(final Iterator it = params.ports(); it.hasNext();) {
          final Group epg = (Group)it.next();
          // record the group of each edge
          // in groups shared by several edges
          EdgeCursor ec = epg.targetEdges();
          // Groups holding a single edge are skipped. Only shared groups are recorded.
          if(ec.size() > 1) {
            for(; ec.ok(); ec.next()) {
              newTargetPorts.set(ec.edge(), epg);
            }
            hasSharedGroups = true;
          }
          ec = epg.sourceEdges();
          if(ec.size() > 1) {
            for(; ec.ok(); ec.next()) {
              newSourcePorts.set(ec.edge(), epg);
            }
            hasSharedGroups = true;
          }
        }
      }
    }

    // The previous providers are saved before being replaced, and restorePortData registers them
    // again. If nothing was registered before, the origin stays null and restoring only removes
    // the new maps.
    if(hasSharedGroups) {
      // register the groups, remembering the previous providers
      Object key = PortKeys.SOURCE_GROUP_KEY;
      sourceOrigin = graph.getDataProvider(key);
      if(sourceOrigin != null) {
        graph.removeDataProvider(key);
      }
      graph.addDataProvider(key, newSourcePorts);
      key = PortKeys.TARGET_GROUP_KEY;
      targetOrigin = graph.getDataProvider(key);
      if(targetOrigin != null) {
        graph.removeDataProvider(key);
      }
      graph.addDataProvider(key, newTargetPorts);
    } else {
      // nothing to register
      graph.disposeEdgeMap(newSourcePorts);
      graph.disposeEdgeMap(newTargetPorts);
    }
  }

  /**
   * For each edge end in this graph that belongs to a port group, this method
   * assigns a port constraint towards the side of the node closest to the group.
   */
  protected void computeEdgePorts(final Graph graph) {
    // The fields sourceConstraintOrigin and targetConstraintOrigin receive the previously
    // registered providers, while these locals become the new ones.
    final EdgeMap sourceEdges = graph.createEdgeMap(); // source/target map
    final EdgeMap targetEdges = graph.createEdgeMap();
    boolean hasConstraints = false;

    final HierarchyManager hierarchy = graph.getHierarchy();
    final boolean hasHierarchy = hierarchy != null;
    final boolean staticEdges = !getEdgeLayoutEnabled();

    // assign a port constraint to each edge end with a port group
    for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
    {
        final Edge edge = ec.edge();
        
        Group group = Group.find(graph, edge, true); // port group at the source
        if(group != null)
        {
            // With edge layout off, an end at a group node of the hierarchy keeps its port and
            // gets PortConstraint.of. In every other case the port is moved to the group's port
            // and a constraint is created with the flag true.
            if(staticEdges && hasHierarchy && hierarchy.isGroupNode(edge.sourceNode()))
            {
                sourceEdges.set(edge, PortConstraint.of(findClosestSide(group)));
            } else {
                // move the source port to the group's port
                graph.getEdgeView(edge).setSourcePort(Group.portOf(group));
                sourceEdges.set(edge, PortConstraint.create(findClosestSide(group), true));
            }
            hasConstraints = true;
        }

        group = Group.find(graph, edge, false); // port group at the target
        if(group != null) {
            if(staticEdges && hasHierarchy && hierarchy.isGroupNode(edge.targetNode()))
            {
                targetEdges.set(edge, PortConstraint.of(findClosestSide(group)));
            } else {
                // move the target port to the group's port
                graph.getEdgeView(edge).setTargetPort(Group.portOf(group));
                targetEdges.set(edge, PortConstraint.create(findClosestSide(group), true));
            }
            hasConstraints = true;
        }
    }
    // restoreEdgeLayout does nothing when no constraint was assigned here.
    needsEdgeRouting = hasConstraints;

    if(hasConstraints) {
      // register the constraints, remembering the previous providers
      Object key = PortKeys.SOURCE_CONSTRAINT_KEY;
      this.sourceConstraintOrigin = graph.getDataProvider(key);
      if(this.sourceConstraintOrigin != null) {
        graph.removeDataProvider(key);
      }
      graph.addDataProvider(key, sourceEdges);
      key = PortKeys.TARGET_CONSTRAINT_KEY;
      this.targetConstraintOrigin = graph.getDataProvider(key);
      if(this.targetConstraintOrigin != null) {
        graph.removeDataProvider(key);
      }
      graph.addDataProvider(key, targetEdges);
    } else {
      // nothing to register
      graph.disposeEdgeMap(sourceEdges);
      graph.disposeEdgeMap(targetEdges);
    }
  }

  /**
   * Returns the side of the group's node that is closest to the
   * location of the group: 1 for top, 2 for bottom, 8 for left and
   * 4 for right. Returns 0 if the location lies in the central
   * region of the node.
   */
  protected byte findClosestSide(final Group group) {
    final Point location = group.getLocation();
    final Config2 params = group.getNodeConfig();
    final double cx = params.getCenterX();
    final double cy = params.getCenterY();
    final double width = params.getWidth();
    final double height = params.getHeight();
    // The core region is the middle half of the node on each axis. Example: a node with center
    // (100,50), width 40 and height 20 has core x 90..110 and y 45..55, so a location at (105,52)
    // returns 0.
    final double px = width * 0.25d;
    final double py = height * 0.25d;
    // lies target point inside the core region?
    if(cx - px <= location.getX() &&
      location.getX() <= cx + px &&
      cy - py <= location.getY() &&
      location.getY() <= cy + py) {
      // no particular side
      return 0;
    }

    int maskFlag = 0;
    double distance = Double.POSITIVE_INFINITY;
    // check top, bottom, left, right
    final double left = params.getX();
    final double top = params.getY();
    final double top_d = Math.abs(top - location.getY());
    // The comparisons are strict, so on equal distances top beats bottom, bottom beats left and
    // left beats right. Example: on the node above with x 80 and y 40, location (95,40) has top
    // distance 0 and returns 1.
    if(distance > top_d) {
      distance = top_d;
      maskFlag = 1;
    }
    final double bottom_d = Math.abs(top + height - location.getY());
    if(distance > bottom_d) {
      distance = bottom_d;
      maskFlag = 2;
    }
    final double left_d = Math.abs(left - location.getX());
    if(distance > left_d) {
      distance = left_d;
      maskFlag = 8;
    }
    final double right_d = Math.abs(left + width - location.getX());
    if(distance > right_d) {
      distance = right_d;
      maskFlag = 4;
    }
    return (byte)maskFlag;
  }

  /**
   * Writes the edge ports back into the port groups and removes the
   * adjustments made by {@link #configure(Graph)}.
   * @param graph  the graph that was configured.
   */
  public void doLayout(final Graph graph) {
    // The edge provider is removed first. Then ports are written back, either from the constraints
    // or per node, and the group providers are restored last.
    clearEdgeKey(graph);
    if(getPortLayoutEnabled()) {
      restoreEdgeLayout(graph);
    } else {
      layoutNodes(graph);
    }
    if(getNodeLayoutEnabled()) {
      restorePortData(graph);
    }
  }

  // removes the edge provider key
  private void clearEdgeKey(final Graph graph) {
    graph.removeDataProvider(EDGE2D_DPKEY);
  }

  /**
   * Removes the registered port groups and restores the previous providers.
   */
  protected void restorePortData(final Graph graph) {
    // This runs only if layoutPorts registered its maps. Otherwise whatever is under the group
    // keys stays untouched.
    if(hasSharedGroups) {
      Object key = PortKeys.SOURCE_GROUP_KEY;
      DataProvider o = graph.getDataProvider(key);
      if(o != null) {
        graph.removeDataProvider(key);
        // Whatever is currently under the key gets removed, but only EdgeMaps are disposed.
        if(o instanceof EdgeMap) {
          graph.disposeEdgeMap((EdgeMap)o);
        }
      }
      // The saved provider is cleared after restoring, so a second call does not register it
      // again.
      if(this.sourceOrigin != null) {
        graph.addDataProvider(key, this.sourceOrigin);
        this.sourceOrigin = null;
      }
      key = PortKeys.TARGET_GROUP_KEY;
      o = graph.getDataProvider(key);
      if(o != null) {
        graph.removeDataProvider(key);
        if(o instanceof EdgeMap) {
          graph.disposeEdgeMap((EdgeMap)o);
        }
      }
      if(this.targetOrigin != null) {
        graph.addDataProvider(key, this.targetOrigin);
        this.targetOrigin = null;
      }
    }
  }

  /**
   * Writes the edge ports back into the {@link Group} instances, removes
   * the registered port constraints and restores the previous providers.
   */
  protected void restoreEdgeLayout(final Graph graph) {
      
      if (needsEdgeRouting)
      {
          // These are the providers currently registered under the constraint keys, read just
          // before the ports are written back.
          DataProvider sourceEdges = graph.getDataProvider(PortKeys.SOURCE_CONSTRAINT_KEY);
          DataProvider targetEdges = graph.getDataProvider(PortKeys.TARGET_CONSTRAINT_KEY);

          for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
          {
              Edge edge = ec.edge();
              EdgeView edgeView = graph.getEdgeView(edge);
              Group epg = Group.find(graph, edge, true);
              if (epg != null)
              {
                  // a strong constraint keeps the group's port at the edge
                  if (hasEdgeData(sourceEdges, edge))
                  {
                      edgeView.setSourcePort(Group.portOf(epg));
                  } else {

                      Group.setPort(epg, edgeView.getSourcePort());
                  }
              }

              epg = Group.find(graph, edge, false);
              if (epg != null) {
                  if(hasEdgeData(targetEdges, edge)) {
                      edgeView.setTargetPort(Group.portOf(epg));
                  } else
                      Group.setPort(epg, edgeView.getTargetPort());
              }
          }
          Object key = PortKeys.SOURCE_CONSTRAINT_KEY;
          if(sourceEdges != null) {
              graph.removeDataProvider(key);
              if(sourceEdges instanceof EdgeMap) {
                  graph.disposeEdgeMap((EdgeMap)sourceEdges);
              }
          }
          if(this.sourceConstraintOrigin != null) {
              graph.addDataProvider(key, this.sourceConstraintOrigin);
              this.sourceConstraintOrigin = null;
          }
          key = PortKeys.TARGET_CONSTRAINT_KEY;
          if(targetEdges != null) {
              graph.removeDataProvider(key);
              if(targetEdges instanceof EdgeMap) {
                  graph.disposeEdgeMap((EdgeMap)targetEdges);
              }
          }
          if(this.targetConstraintOrigin != null) {
              graph.addDataProvider(key, this.targetConstraintOrigin);
              this.targetConstraintOrigin = null;
          }
      }
  }

  /**
   * Writes the edge ports at each node of this graph
   * back into the node's port groups.
   */
  protected void layoutNodes(final Graph graph) {
      // for each node...
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      Config2 np = graph.getNodeView(node);
      // iterate over each given port
      if(np.portCount() > 0) {
          for (final Iterator it = np.ports(); it.hasNext();) {
          layoutPortPair(graph, (Group)it.next());
        }
      }
    }
  }

  // copies the port of one of the group's edges back into the group
  private void layoutPortPair(final Graph graph, final Group epg) {
      
      // A group without edges keeps its port.
      EdgeCursor ec = epg.edges();
      if(!ec.ok()) {
          return;
      }
      Edge nonLoop = null;
      Edge loop = null;
      
      // The last edge that is not a self-loop wins. The self-loop is used only if every edge in
      // the group is one.
      for(;ec.ok(); ec.next()) {
          Edge edge = ec.edge();
          if(edge.isLoop()) {
              loop = edge;
          } else {
              nonLoop = edge;
          }
      }
      
      // prefer the last edge that is no self-loop
      EdgeView edgeView = nonLoop == null ? graph.getEdgeView(loop) : graph.getEdgeView(nonLoop);

      // The source end is checked first, so a group found at both ends takes the source port.
      if(Group.sourceData(edgeView) == epg) {
          Group.setPort(epg, edgeView.getSourcePort());
          return;
      }

      if(Group.targetData(edgeView) == epg) {
          Group.setPort(epg, edgeView.getTargetPort());
      }
  }

    /**
     * Creates a fresh {@link Updater} for this configurator.
     * @return  a new {@link Updater} instance.
     */
  public Updater createUpdater() {
    return new PortLayoutUpdater(this, null);
  }
  
  /**
   * Returns true, iff the given map holds a strong port constraint
   * for the given edge.
   *
   * @param map the map of port constraints, may be null.
   * @param edge the edge in the map.
   * @return true, iff the map is non-null, its entry for the edge is non-null
   * and that {@link PortConstraint} is strong.
   */
  private static boolean hasEdgeData(final DataProvider map, final Edge edge) {
    if(map == null) {
      return false;
    }
    final Object value = map.get(edge);
    if(value == null) {
      return false;
    } else {
      // Values are cast to PortConstraint, so a value of any other type throws ClassCastException.
      return ((PortConstraint)value).isStrong();
    }
  }
  
  /**
   * Returns the default configuration of this <code>class</code>' port assignments.
   */
  private static Config2 createDefaultParams() {
    // The default is zero-sized, has no colors and no labels, and holds one port group.
    final BasicConfig nodeView = new BasicConfig();
    nodeView.setSize(0,0);
    nodeView.setFillColor(null);
    nodeView.setLineColor(null);
    nodeView.setHighlightColor(null);
    // remove all labels
    while(nodeView.labelCount() > 0) {
      nodeView.removeLabel(nodeView.getLabel(0));
    }
    // add a single default port group
    nodeView.addPort(new Group());
    return nodeView;
  }
  
  /**
   * Returns the shared default configuration.
   * @return the default configuration.
   */
  static Config2 getDefaultParams() {
    return DEFAULT_PARAMS;
  }
  
  static boolean isEdgeDataSet(final DataProvider map, final Edge edge) {
    return hasEdgeData(map, edge);
  }
  
  /**
   * Built once when the class is initialized. getDefaultParams always returns this same instance,
   * so changes to it reach every caller.
   */
  private static final Config2 DEFAULT_PARAMS = createDefaultParams();

}
