/*
 * Exposes parallel-edge routing as a configurable layout module. createLayoutOptions builds a
 * Config of scope, master-edge and spacing options, with defaults taken from a fresh EdgeSettings.
 * doLayout copies those options onto the runner's settings and, around the run, temporarily
 * registers graph data providers for the selected and master edges. applyScope and restoreScope
 * read the same config keys, so the keys saved before the run are the ones restored after it.
 */
package app.layout.polyline;

import app.table.Graph;
import app.table.Selections;
import app.graph.NodeSelection;
import app.algorithm.AlgorithmRunner;
import app.algorithm.EdgeSettings;
import app.option.Config;
import app.option.DependencyMap;

/**
 * Layout module for the parallel edges algorithm
 */
public class ParallelEdgesAlgorithm extends AbstractLayout {

  private static final String algorithmName = "PARALLEL_EDGES";
  protected static final String scopeKey = "SCOPE";
  protected static final String allEdgesValue = "ALL_EDGES";
  protected static final String selectedEdgesValue = "SELECTED_EDGES";
  protected static final String atSelectedNodesValue = "AT_SELECTED_NODES";
  protected static final String useSelectedEdgesAsMasterKey =
      "USE_SELECTED_EDGES_AS_MASTER";
  protected static final String considerEdgeDirectionKey =
      "CONSIDER_EDGE_DIRECTION";
  protected static final String useAdaptiveLineDistanceKey =
      "USE_ADAPTIVE_LINE_DISTANCE";
  protected static final String lineDistanceKey = "LINE_DISTANCE";
  protected static final String joinsEndsKey = "JOINS_ENDS";
  protected static final String joinDistanceKey = "JOIN_DISTANCE";
  /**
   * Creates the layout module
   */
  public ParallelEdgesAlgorithm() {
    super(algorithmName);
  }
  /**
   * Creates the parameter object
   * @return the parameters
   */
  public Config createLayoutOptions() {
    Config conf = new Config(getName());
    DependencyMap dep = new DependencyMap(conf);
    EdgeSettings defaultSettings = new EdgeSettings();
    // Default index 0 picks ALL_EDGES, the one scope for which applyScope registers no
    // selected-edges provider.
    conf.addChoice(scopeKey, new String[] {
        allEdgesValue,
        selectedEdgesValue,
        atSelectedNodesValue }, 0);
    conf.addBoolean(useSelectedEdgesAsMasterKey, false);
    conf.addBoolean(considerEdgeDirectionKey, defaultSettings.isConsiderEdgeDirection());
    conf.addBoolean(useAdaptiveLineDistanceKey, defaultSettings.isUseAdaptiveLineDistance());
    // The default is cast to int and offered in the range 0 to 50, so a fractional default such as
    // 2.5 would appear as 2.
    conf.addNumber(lineDistanceKey, (int)defaultSettings.getLineDistance(), 0, 50);
    conf.addBoolean(joinsEndsKey, defaultSettings.isJoinsEnds());
    conf.addNumber(joinDistanceKey, (int)defaultSettings.getJoinDistance(), 0, 50);
    // Ties the join distance option to joins-ends, making it apply only while that option is true.
    dep.addDependency(joinsEndsKey, Boolean.TRUE, joinDistanceKey);
    return conf;
  }
  /**
   * Executes the algorithm
   */
  public void doLayout() {
    AlgorithmRunner algo = new ParallelEdgesRunner(this);
    algo.initialize();
    algo.setSilent(true);
    Config config = getConfig();
    // Config values go onto the runner's settings before the scope is applied and the layout runs.
    applyParameters((EdgeSettings)algo.getSettings(), config);
    Graph graph = getContext();
    applyScope(graph, config);
    // The finally block restores the graph's providers even when the layout run throws.
    try {
      runLayout(algo);
    }
    finally {
      restoreScope(graph, config);
    }
  }
  /**
   * Applies the scope parameters for the layout run
   * @param graph the graph
   * @param config the parameter configuration
   */
  protected void applyScope(Graph graph, Config config) {
    String value = config.getString(scopeKey);
    // For AT_SELECTED_NODES, the node selection is wrapped in a filter; storeAttribute saves any
    // existing provider under the key before it is replaced.
    if (value.equals(atSelectedNodesValue)) {
      NodeSelection selection = Selections.getSelectedNodes(graph);
      storeAttribute(graph, EdgeSettings.SELECTED_EDGES_KEY);
      graph.addDataProvider(EdgeSettings.SELECTED_EDGES_KEY,
          new SelectedNodesFilter(this, selection));
    } else if (value.equals(selectedEdgesValue)) {
      storeAttribute(graph, EdgeSettings.SELECTED_EDGES_KEY);
      graph.addDataProvider(EdgeSettings.SELECTED_EDGES_KEY,
          Selections.getSelectedEdges(graph));
    }
    // This check is independent of the scope, so master edges can be combined with any of the
    // three scopes.
    if (config.getBoolean(useSelectedEdgesAsMasterKey)) {
      storeAttribute(graph, EdgeSettings.MASTER_EDGES_KEY);
      graph.addDataProvider(EdgeSettings.MASTER_EDGES_KEY,
          Selections.getSelectedEdges(graph));
    }
  }
  /**
   * Restores the underlying graph scope parameters
   * @param graph the graph
   * @param config the parameters
   */
  protected void restoreScope(Graph graph, Config config) {
    // Mirrors applyScope, restoring each key only when applyScope stored it; with ALL_EDGES and no
    // master option, nothing is restored.
    if (config.getBoolean(useSelectedEdgesAsMasterKey)) {
      restoreAttribute(graph, EdgeSettings.MASTER_EDGES_KEY);
    }
    String value = config.getString(scopeKey);
    if (value.equals(atSelectedNodesValue) ||
        value.equals(selectedEdgesValue)) {
      restoreAttribute(graph, EdgeSettings.SELECTED_EDGES_KEY);
    }
  }
  /**
   * Applies the parameters for the layout run
   * @param settings the edge settings
   * @param config the parameter configuration
   */
  protected void applyParameters(EdgeSettings settings, Config config) {
    // Limiting is always switched off here; the scope is expressed instead by the providers that
    // applyScope registers.
    settings.setLimitToSelection(false);
    settings.setConsiderEdgeDirection(config.getBoolean(considerEdgeDirectionKey));
    settings.setUseAdaptiveLineDistance(config.getBoolean(useAdaptiveLineDistanceKey));
    // Read as a double, although the option was added with an int default.
    settings.setLineDistance(config.getDouble(lineDistanceKey));
    settings.setJoinsEnds(config.getBoolean(joinsEndsKey));
    settings.setJoinDistance(config.getDouble(joinDistanceKey));
  }
}
