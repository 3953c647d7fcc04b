package app.layout.polyline;

import app.option.Config;
import app.table.Graph;
import app.table.GraphView;
import app.table.RenderItem;
import app.graph.DataProvider;
import app.algorithm.AlgorithmRunner;
import app.routing.channel.Router;
import app.chart.layout.PolylineRouting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.SwingUtilities;

/**
 * An abstract base class for all layouters. Derivers implement
 * {@link #doLayout()} and may override {@link #beforeLayout()} and
 * {@link #afterLayout()} for preprocessing and postprocessing steps, or
 * override {@link #performLayout()} directly.
 * <p>
 * Registered {@link LayoutListener}s are notified around each step of the
 * lifecycle and may handle errors that occur during the layout.
 * </p>
 *
 * @see Graph
 */
public abstract class AbstractLayout {

  /**
   * State set at the start of each run.
   */
  public final static short STATE_READY = 0;

  /**
   * State while the layouter is running.
   */
  public final static short STATE_RUNNING = 1;

  /**
   * State after the layouter has run.
   */
  public final static short STATE_DONE = 2;

  private final String name;
  private Config config;
  private Graph context;
  private short state = STATE_READY;
  private boolean routerMode;
  private boolean enabled;
  private final List<LayoutListener> listeners = new ArrayList<>();
  private final Map<Object, DataProvider> storedAttributes = new HashMap<>();

  /**
   * Creates a layouter with the given name, which also names its options.
   */
  protected AbstractLayout(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * The options, created by {@link #createLayoutOptions()} when first asked for.
   */
  public Config getConfig() {
    if (config == null) {
      config = createLayoutOptions();
    }
    return config;
  }

  /**
   * Creates the options with their defaults.
   */
  protected abstract Config createLayoutOptions();

  /**
   * The graph being laid out, or null outside a run.
   */
  public Graph getContext() {
    return context;
  }

  /**
   * Marks this module as an edge router: a run changes edge paths only and leaves the nodes where
   * they are.
   */
  protected void setRouterMode(boolean routerMode) {
    this.routerMode = routerMode;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /** Marks whether the layouter may be offered to run. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public short getState() {
    return state;
  }

  public void addLayoutListener(LayoutListener listener) {
    listeners.add(listener);
  }

  public void removeLayoutListener(LayoutListener listener) {
    listeners.remove(listener);
  }

  /**
   * Lays out the graph of the given view.
   */
  public void start(GraphView view) {
    start(view.getGraph());
  }

  /**
   * Lays out the given graph with the current options, in one update of the graph, after which
   * its views show the result.
   */
  public void start(Graph graph) {
    context = graph;
    getConfig();
    setState(STATE_READY);
    graph.beginUpdate();
    try {
      setState(STATE_RUNNING);
      performLayout();
    } catch (RuntimeException e) {
      if (!handleError(e)) {
        throw e;
      }
    } finally {
      graph.endUpdate();
      context = null;
      setState(STATE_DONE);
    }
  }

  /**
   * Runs {@link #beforeLayout()}, {@link #doLayout()} and {@link #afterLayout()}.
   */
  protected void performLayout() {
    beforeLayout();
    doLayout();
    afterLayout();
  }

  protected void beforeLayout() {
  }

  /**
   * Lays out the context graph.
   */
  protected abstract void doLayout();

  protected void afterLayout() {
  }

  /**
   * Runs the algorithm on the context graph, which takes its result.
   */
  protected void runLayout(AlgorithmRunner runner) {
    runner.run(getContext());
  }

  /**
   * Routes the context graph's edges with the router, which writes their paths into the graph.
   */
  protected void runLayout(Router router) {
    router.doLayout(getContext());
  }

  /**
   * Routes the context graph's edges with the polyline routing, which writes their paths into it.
   */
  protected void runLayout(PolylineRouting routing) {
    routing.doLayout(getContext());
  }

  /**
   * Remembers the graph's data provider under the key, for {@link #restoreAttribute}.
   */
  protected void storeAttribute(Graph graph, Object key) {
    storedAttributes.put(key, graph.getDataProvider(key));
  }

  /**
   * Puts back the data provider remembered under the key, or removes the key when there was none.
   */
  protected void restoreAttribute(Graph graph, Object key) {
    DataProvider stored = storedAttributes.remove(key);
    if (stored == null) {
      graph.removeDataProvider(key);
    } else {
      graph.addDataProvider(key, stored);
    }
  }

  private void setState(short state) {
    this.state = state;
    for (LayoutListener l : new ArrayList<>(listeners)) {
      l.stateChanged(this, state);
    }
  }

  private boolean handleError(RuntimeException e) {
    for (LayoutListener l : new ArrayList<>(listeners)) {
      if (l.handleError(this, e)) {
        return true;
      }
    }
    return false;
  }
}
