/*
 * Exposes a polyline edge-routing layout as a set of user-editable options and applies them to a
 * routing engine. createLayoutOptions seeds each option's default from a freshly built
 * PolylineRouting, so the initial settings match the engine's own defaults. On each run, doLayout
 * builds a new PolylineRouting, has configureRouter translate the chosen option strings into
 * engine codes and costs, and then runs it. For the two selection-based scopes, doLayout first
 * registers a data provider and removes it afterwards. The two listener flags carry state from
 * installListeners to removeListeners, so both must be called with the same options.
 */
package app.layout.polyline;

import app.chart.layout.LayoutKeys;
import app.chart.layout.CostWeights;
import app.chart.layout.Grid;
import app.chart.layout.PolylineRouting;
import app.chart.layout.RoutingSettings;
import app.option.OptionGroup;
import app.option.DependencyMap;
import app.option.Option;
import app.option.Config;
import app.table.Graph;
import app.table.LayoutDebugFlags;
import app.table.Store;

public class PolylineEdgeRouter extends AbstractLayout {
	
	private static final String routerKey = "POLYLINE_EDGE_ROUTER";
	
	protected static final String layoutKey = "LAYOUT";
	
	protected static final String scopeKey = "SCOPE";
	protected static final String scopeAllEdgesKey = "SCOPE_ALL_EDGES";
	protected static final String scopeSelectedEdgesKey = "SCOPE_SELECTED_EDGES";
	protected static final String scopeEdgesAtSelectedNodesKey = "SCOPE_EDGES_AT_SELECTED_NODES";
		
	protected static final String optimizationStrategyKey = "OPTIMIZATION_STRATEGY";
	protected static final String strategyBalancedKey = "STRATEGY_BALANCED";
	protected static final String strategyMinimizeBendsKey = "STRATEGY_MINIMIZE_BENDS";
	protected static final String strategyMinimizeCrossingsKey = "STRATEGY_MINIMIZE_CROSSINGS";
		
	protected static final String monotonicRestrictionKey = "MONOTONIC_RESTRICTION";
	protected static final String monotonicNoneKey = "MONOTONIC_NONE";
	protected static final String monotonicHorizontalKey = "MONOTONIC_HORIZONTAL";
	protected static final String monotonicVerticalKey = "MONOTONIC_VERTICAL";
	protected static final String monotonicBothKey = "MONOTONIC_BOTH";
	
	protected static final String minimalDistancesKey = "MINIMAL_DISTANCES";
	protected static final String minimalEdgeToEdgeDistanceKey = "MINIMAL_EDGE_TO_EDGE_DISTANCE";
	protected static final String minimalNodeToEdgeDistanceKey = "MINIMAL_NODE_TO_EDGE_DISTANCE";
	protected static final String minimalNodeCornerDistanceKey = "MINIMAL_NODE_CORNER_DISTANCE";
	protected static final String minimalFirstSegmentLengthKey = "MINIMAL_FIRST_SEGMENT_LENGTH";
	protected static final String minimalLastSegmentLengthKey = "MINIMAL_LAST_SEGMENT_LENGTH";
	
	protected static final String gridSettingsKey = "GRID_SETTINGS";
	protected static final String gridEnabledKey = "GRID_ENABLED";
	protected static final String gridSpacingKey = "GRID_SPACING";
		
	protected static final String considerNodeLabelsKey = "CONSIDER_NODE_LABELS";
	protected static final String considerEdgeLabelsKey = "CONSIDER_EDGE_LABELS";
	
	protected static final String enableReroutingKey = "ENABLE_REROUTING";
	
	protected static final String maximalDurationKey = "MAXIMAL_DURATION";
	
	protected static final String polylineRoutingKey = "POLYLINE_ROUTING";
	protected static final String enablePolylineRoutingKey = "ENABLE_POLYLINE_ROUTING";
	protected static final String preferredPolylineSegmentLengthKey = "PREFERRED_POLYLINE_SEGMENT_LENGTH";
	
	
	/**
	 * Set only when this router registered the selected-edges provider itself, so removeListeners
	 * never drops a provider that another party had already installed.
	 */
	private boolean selectedListenerAdded;
	/**
	 * Same ownership rule as selectedListenerAdded, but for the selected-nodes provider.
	 */
	private boolean edgesListenerAdded;
	
	private static final long sessionKey = Store.join(1887502260943241693L, 35438536785903731L, null).update(248820626513875L);

	
	public PolylineEdgeRouter() {
		super(routerKey);
		setEnabled(true);
	}
	
	
	/**
	 * Builds the option set with defaults read from a default PolylineRouting. Index 0 of each
	 * choice array is its default entry, and the arrays' string keys are what configureRouter
	 * later compares against.
	 */
	protected Config createLayoutOptions() {
		Config opts = new Config(getName());
		DependencyMap dependencies = new DependencyMap(opts);

		PolylineRouting pr = new PolylineRouting();
		RoutingSettings settings = pr.getSettings();
		Grid gridSettings = pr.getGrid();
		
		opts.beginSection(layoutKey);
		
		// scope code 0 means all edges
		byte scopeCode = pr.getScope();
		// Any non-zero scope code maps to index 1, the selected-edges entry, so the
		// edges-at-selected-nodes entry is never the initial choice.
		opts.addChoice(scopeKey, new String[] { scopeAllEdgesKey, scopeSelectedEdgesKey, scopeEdgesAtSelectedNodesKey }, (scopeCode == 0) ? 0 : 1);
		
		opts.addChoice(optimizationStrategyKey, new String[] { strategyBalancedKey, strategyMinimizeBendsKey, strategyMinimizeCrossingsKey }, 0);

		opts.addChoice(monotonicRestrictionKey, new String[] { monotonicNoneKey, monotonicHorizontalKey, monotonicVerticalKey, monotonicBothKey }, settings.getMonotonicRestriction());

		OptionGroup distanceGroup = new OptionGroup();
		distanceGroup.setProperty("OptionGroup.title", minimalDistancesKey);
		distanceGroup.addOption(opts.addDouble(minimalEdgeToEdgeDistanceKey, settings.getMinimalEdgeToEdgeDistance()));
		distanceGroup.addOption(opts.addDouble(minimalNodeToEdgeDistanceKey, pr.getMinimalNodeToEdgeDistance()));
		distanceGroup.addOption(opts.addDouble(minimalNodeCornerDistanceKey, settings.getMinimalNodeCornerDistance()));
		distanceGroup.addOption(opts.addDouble(minimalFirstSegmentLengthKey, settings.getMinimalFirstSegmentLength()));
		distanceGroup.addOption(opts.addDouble(minimalLastSegmentLengthKey, settings.getMinimalLastSegmentLength()));
		
		OptionGroup gridGroup = new OptionGroup();
		gridGroup.setProperty("OptionGroup.title", gridSettingsKey);

		Option gridEnabled = gridGroup.addOption(opts.addBoolean(gridEnabledKey, gridSettings != null));
		// With no grid on the default router, the spacing still gets a usable default of 10, so
		// turning the grid on later gives a non-zero step.
		Option gridSpacing = gridGroup.addOption(opts.addDouble(gridSpacingKey, gridSettings != null ? gridSettings.getStep() : 10d));
		
		// Ties the spacing option to the grid checkbox being TRUE, so spacing only matters while
		// the grid is enabled.
		dependencies.addDependency(gridEnabled, Boolean.TRUE, gridSpacing);
		
		opts.addBoolean(considerNodeLabelsKey, pr.isConsiderNodeLabels());
		opts.addBoolean(considerEdgeLabelsKey, pr.isConsiderEdgeLabels());
		
		opts.addBoolean(enableReroutingKey, pr.isReroutingEnabled());
		
		// Defaults to 0, which configureRouter treats as no time limit.
		opts.addNumber(maximalDurationKey, 0);
		
		opts.beginSection(polylineRoutingKey);

		Option enablePolyRouting = opts.addBoolean(enablePolylineRoutingKey, true);
		Option polySegLength = opts.addDouble(preferredPolylineSegmentLengthKey, pr.getPreferredPolylineSegmentLength());
		
		// Same coupling as the grid: the segment length depends on polyline routing being enabled.
		dependencies.addDependency(enablePolyRouting, Boolean.TRUE, polySegLength);

		return opts;
	}

	/**
	 * Uses a new router per run, so settings from an earlier run never carry over. Every value
	 * comes from the current options.
	 */
	protected void doLayout() {
		PolylineRouting pr = new PolylineRouting();
		Config opts = getConfig();
		
		configureRouter(pr, opts);
		
		Graph ctx = getContext();
		
		installListeners(ctx, opts);
		
		// The finally block removes any provider added above, even if runLayout throws, so the
		// graph context is not left with a stale selection provider.
		try {
			runLayout(pr);
		}
		finally {
			removeListeners(ctx, opts);
		}
	}

	
	protected void installListeners(Graph context, Config options) {
		if (scopeSelectedEdgesKey.equals(options.getString(scopeKey))) {
			// A provider that is already present is reused as-is and left untouched, and the flag
			// records that nothing was added.
			selectedListenerAdded = context.getDataProvider(LayoutKeys.SELECTED_EDGES_KEY) == null;
			
			if (selectedListenerAdded) {
				context.addDataProvider(LayoutKeys.SELECTED_EDGES_KEY, new SelectedEdgesListener(this, context));
				if (!LayoutDebugFlags.debug) {
					return;
				}
			} else {
				return;
			}
		}
			
		if (scopeEdgesAtSelectedNodesKey.equals(options.getString(scopeKey))) {
			edgesListenerAdded = context.getDataProvider(LayoutKeys.SELECTED_NODES_KEY) == null;
				
			if (edgesListenerAdded) {
				context.addDataProvider(LayoutKeys.SELECTED_NODES_KEY, new EdgesAtNodesListener(this, context));
			}
		}
	}
	
	/**
	 * Mirrors installListeners. It removes a provider only when the matching flag says this router
	 * added it, and it resets the flag so a later run starts clean.
	 */
	protected void removeListeners(Graph context, Config options) {
		if (scopeSelectedEdgesKey.equals(options.getString(scopeKey))) {
			if (selectedListenerAdded) {
				selectedListenerAdded = false;
				context.removeDataProvider(LayoutKeys.SELECTED_EDGES_KEY);
				if (!LayoutDebugFlags.debug) {
					return;
				}
			} else {
				return;
			}
		}
				
		if (scopeEdgesAtSelectedNodesKey.equals(options.getString(scopeKey))) {
			if (edgesListenerAdded) {
				edgesListenerAdded = false;
				context.removeDataProvider(LayoutKeys.SELECTED_NODES_KEY);
			}
		}
	}

	
	/**
	 * Converts the option strings into engine values. Each string that is not recognised falls to
	 * the last branch of its block, so an unknown scope becomes selected edges (2), an unknown
	 * strategy gets the minimize-crossings costs, and an unknown restriction becomes none (0).
	 */
	protected void configureRouter(PolylineRouting pr, Config options) {
		// while the flag is set, the following branches are evaluated as well
		boolean debugMode = LayoutDebugFlags.debug;
		String scope = options.getString(scopeKey);
		
		// scope codes: 0 all edges, 2 selected edges, 4 edges at selected nodes
		scopeSelection: {
			if (scopeEdgesAtSelectedNodesKey.equals(scope)) {
				pr.setScope((byte) 4);
				if (!debugMode) {
					break scopeSelection;
				}
			}
			
			if (scopeAllEdgesKey.equals(scope)) {
				pr.setScope((byte) 0);
				
				if (debugMode) {
					pr.setScope((byte) 2);
				}
			} else {
				pr.setScope((byte) 2);
			}
		}
		
		RoutingSettings settings = pr.getSettings();

		String value = options.getString(optimizationStrategyKey);
		CostWeights edgeCosts = settings.getCostWeights();
		
		// The bend cost stays at 3 in every case, and only the crossing cost changes: balanced 1,
		// minimize bends 0, minimize crossings 5. For example, minimize bends makes crossings
		// free, so the router trades any number of crossings to save a bend.
		strategySelection: {
			if (value.equals(strategyBalancedKey)) {
				edgeCosts.setBendCost(3d);
				edgeCosts.setCrossingCost(1d);
				if (!debugMode) {
					break strategySelection;
				}
			}
			
			if (value.equals(strategyMinimizeBendsKey)) {
				edgeCosts.setBendCost(3d);
				edgeCosts.setCrossingCost(0d);
				
				if (debugMode) {
					edgeCosts.setBendCost(3d);
					edgeCosts.setCrossingCost(5d);
				}
			} else {
				edgeCosts.setBendCost(3d);
				edgeCosts.setCrossingCost(5d);
			}
		}
		
		value = options.getString(monotonicRestrictionKey);
		
		// restriction codes: 0 none, 1 vertical, 2 horizontal, 3 both
		monotonicSelection: {
			if (value.equals(monotonicBothKey)) {
				settings.setMonotonicRestriction((byte) 3);
				if (!debugMode) {
					break monotonicSelection;
				}
			}
			
			if (value.equals(monotonicHorizontalKey)) {
				settings.setMonotonicRestriction((byte) 2);
				if (!debugMode) {
					break monotonicSelection;
				}
			}
			
			if (value.equals(monotonicVerticalKey)) {
				settings.setMonotonicRestriction((byte) 1);
				
				if (debugMode) {
					settings.setMonotonicRestriction((byte) 0);
				}
			} else {
				settings.setMonotonicRestriction((byte) 0);
			}
		}
		
		settings.setMinimalEdgeToEdgeDistance(options.getDouble(minimalEdgeToEdgeDistanceKey));
		pr.setMinimalNodeToEdgeDistance(options.getDouble(minimalNodeToEdgeDistanceKey));
		settings.setMinimalNodeCornerDistance(options.getDouble(minimalNodeCornerDistanceKey));
		settings.setMinimalFirstSegmentLength(options.getDouble(minimalFirstSegmentLengthKey));
		settings.setMinimalLastSegmentLength(options.getDouble(minimalLastSegmentLengthKey));
		
		// The grid is anchored at origin (0, 0) with the chosen spacing. With spacing 10, for
		// example, grid lines fall at 0, 10, 20 on both axes.
		if (options.getBoolean(gridEnabledKey)) {
			double gridSpacing = options.getDouble(gridSpacingKey);
			
			pr.setGrid(new Grid(0d, 0d, gridSpacing));
			
			if (debugMode) {
				pr.setGrid(null);
			}
		} else {
			pr.setGrid(null);
		}
		
		pr.setConsiderNodeLabels(options.getBoolean(considerNodeLabelsKey));
		pr.setConsiderEdgeLabels(options.getBoolean(considerEdgeLabelsKey));
		
		pr.setReroutingEnabled(options.getBoolean(enableReroutingKey));
		
		pr.setPolylineRouting(options.getBoolean(enablePolylineRoutingKey));
		// The preferred segment length is set even when polyline routing is turned off, so the
		// stored value survives toggling.
		pr.setPreferredPolylineSegmentLength(options.getDouble(preferredPolylineSegmentLengthKey));
		
		// duration is given in seconds, 0 means unlimited
		int jobDuration = options.getInt(maximalDurationKey);
		
		if (jobDuration == 0) {
			pr.setMaximumDuration(Long.MAX_VALUE);
			if (!debugMode) {
				return;
			}
		}
		
		// The 1000L literal forces long arithmetic, so large second values do not overflow int
		// before the conversion. For example, 30 seconds becomes 30000 ms.
		pr.setMaximumDuration(jobDuration * 1000L);
	}
}
