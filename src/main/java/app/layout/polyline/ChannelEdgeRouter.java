package app.layout.polyline;

import app.option.Config;
import app.option.DependencyMap;
import app.option.Option;
import app.option.OptionGroup;
import app.option.OptionProperty;
import app.routing.PathFinderBase;
import app.routing.channel.ChannelRouting;
import app.routing.channel.PatternPathFinder;
import app.routing.channel.Router;
import app.routing.channel.ShortestPathFinder;
import app.table.Graph;
import app.table.Selections;

public class ChannelEdgeRouter extends AbstractLayout {

    /**
     * The name of this algorithm.
     */
    protected static final String ROUTER_ALGORITHM_ID =
        "CHANNEL_EDGE_ROUTER";

    /**
     * The key for the group of layout options.
     */
    protected static final String LAYOUT_OPTIONS_GROUP =
        "LAYOUT_OPTIONS";
    /**
     * The key for the path finder option.
     */
    protected static final String PATHFINDER_OPTION =
        "PATHFINDER";
    /**
     * Value for PatternPathFinder.
     */
    protected static final String ORTHOGONAL_PATTERN_OPTION =
        "ORTHOGONAL_PATTERN_PATH_FINDER";
    /**
     * Value for ShortestPathFinder.
     */
    protected static final String ORTHOGONAL_SHORTEST_PATH_OPTION =
        "ORTHOGONAL_SHORTESTPATH_PATH_FINDER";
    /**
     * The key for the option that determines what edges to consider for
     * channel edge routing.
     */
    protected static final String SCOPE_OPTION =
        "SCOPE";
    /**
     * Scope value which will perform channel edge routing
     * for all edges.
     */
    protected static final String SCOPE_ALL_EDGES_VALUE =
        "SCOPE_ALL_EDGES";
    /**
     * Scope value which will perform channel edge routing
     * for selected edges.
     */
    protected static final String SCOPE_SELECTED_EDGES_VALUE =
        "SCOPE_SELECTED_EDGES";
    /**
     * Scope value which will perform channel edge routing
     * only for edges at selected nodes.
     */
    protected static final String SCOPE_SELECTED_NODES_VALUE =
        "SCOPE_AT_SELECTED_NODES";
    /**
     * The key for the option determining the minimum distance.
     */
    protected static final String MINIMUM_DISTANCE_OPTION =
        "MINIMUM_DISTANCE";
    /**
     * The key for the boolean option that activates
     * grid routing.
     */
    protected static final String GRID_ROUTING_OPTION =
        "ACTIVATE_GRID_ROUTING";
    /**
     * The key for the option that determines the spacing
     * between grid lines.
     */
    protected static final String GRID_SPACING_OPTION =
            "GRID_SPACING";
    /**
     * The key for the cost option group.
     */
    protected static final String COST_GROUP =
            "COST";
    /**
     * The key for the bend cost option.
     */
    protected static final String BEND_COST_OPTION =
        "BEND_COST_FACTOR";
    /**
     * The key for the edge crossing cost option.
     */
    protected static final String EDGE_CROSSING_COST_OPTION = 
        "EDGE_CROSSING_COST";
    /**
     * The key for the node crossing cost option.
     */
    protected static final String NODE_CROSSING_COST_OPTION = 
        "NODE_CROSSING_COST";
    
    
    /**
     * Creates a router component.
     */
    public ChannelEdgeRouter() {
        super(ROUTER_ALGORITHM_ID);
        setRouterMode(true);
    }

    /** 
     * Provide the default layout options of this layout provider for default
     * settings.
     * @return the configuration object.
     */
    protected Config createLayoutOptions() {
        Config config = new Config(getName());
        DependencyMap dep = new DependencyMap(config);
        OptionGroup mainGroup = null;
        
        // determine default values from the ShortestPathFinder or
        // PatternPathFinder
        Router r = new Router();
        double defaultMinDist;
        double defaultBendFactor;
        double defaultEdgeCrossingCst;
        double defaultNodeCrossingCst;
        boolean defaultGridRouting;
        double defaultGridSpacing;
        
        // The defaults come from the path finder that a freshly built Router carries. Whichever
        // type it is also decides which choice is preselected below.
        if (r.getPathFinder() instanceof PatternPathFinder) {
            PatternPathFinder pathFinder =
                (PatternPathFinder)r.getPathFinder();
            defaultMinDist = pathFinder.getMinimumDistance();
            defaultGridRouting = pathFinder.isGridRouting();
            defaultGridSpacing = pathFinder.getGridSpacing();
            defaultBendFactor = pathFinder.getBendCost();
            defaultEdgeCrossingCst = pathFinder.getEdgeCrossingCost();
            defaultNodeCrossingCst = pathFinder.getNodeCrossingCost();
        } else if (r.getPathFinder() instanceof ShortestPathFinder) {
            ShortestPathFinder pathFinder =
                (ShortestPathFinder)r.getPathFinder();
            defaultMinDist = pathFinder.getMinimumDistance();
            defaultGridRouting = pathFinder.isGridRouting();
            defaultGridSpacing = pathFinder.getGridSpacing();
            // These cost defaults are fixed numbers rather than values read from the shortest path
            // finder.
            defaultBendFactor = 1.0;
            defaultEdgeCrossingCst = 5.0;
            defaultNodeCrossingCst = 50.0;
        } else {
            // Fixed fallbacks are used when the router's path finder is neither known type.
            defaultMinDist = 10.0;
            defaultGridRouting = true;
            defaultGridSpacing = 20.0;
            defaultBendFactor = 1.0;
            defaultEdgeCrossingCst = 5.0;
            defaultNodeCrossingCst = 20.0;
        }
        
        // The preselected index must match the array order below: 0 is the pattern finder and 1 is
        // the shortest path finder.
        boolean isShortestPathFinder = 
            r.getPathFinder() instanceof ShortestPathFinder;
        mainGroup = new OptionGroup();
        mainGroup.setProperty("OptionGroup.title", LAYOUT_OPTIONS_GROUP);
        
        Option pathFinder = mainGroup.addOption(config.addChoice(
            PATHFINDER_OPTION,
            new String[] {
                ORTHOGONAL_PATTERN_OPTION,
                ORTHOGONAL_SHORTEST_PATH_OPTION
            },
            (isShortestPathFinder ? 1 : 0)));
        mainGroup.addOption(config.addChoice(
            SCOPE_OPTION,
            new String[] {
                SCOPE_ALL_EDGES_VALUE,
                SCOPE_SELECTED_EDGES_VALUE,
                SCOPE_SELECTED_NODES_VALUE
            }, 0));
        Option minDist = mainGroup.addOption(config.addDouble(
            MINIMUM_DISTANCE_OPTION, defaultMinDist));
        // The option's default-value property can differ from its starting value. With the
        // shortest path finder it is 4.0, while the starting value is taken from the finder.
        if (isShortestPathFinder) {
        minDist.setProperty(OptionProperty.DEFAULT_VALUE, new Double(4.0));
        }
        Option gridRouting = mainGroup.addOption(config.addBoolean(
            GRID_ROUTING_OPTION, defaultGridRouting));
        Option gridSpacing = mainGroup.addOption(config.addDouble(
            GRID_SPACING_OPTION, defaultGridSpacing));
        // The default-value property is 2.0 for every path finder, whatever the starting spacing.
        gridSpacing.setProperty(OptionProperty.DEFAULT_VALUE,
            new Double(2.0));
        // Grid spacing is tied to grid routing being true.
        dep.addDependency(gridRouting, Boolean.TRUE, gridSpacing);
        
        OptionGroup costGroup = new OptionGroup();
        costGroup.setProperty("OptionGroup.title", COST_GROUP);
        Option bendCost = costGroup.addOption(config.addDouble(BEND_COST_OPTION,
            defaultBendFactor));
        Option edgeCrossingCost = 
           costGroup.addOption(config.addDouble(EDGE_CROSSING_COST_OPTION,
           defaultEdgeCrossingCst));
        Option nodeCrossingCost =
           costGroup.addOption(config.addDouble(NODE_CROSSING_COST_OPTION,
           defaultNodeCrossingCst));
        
        // add dependencies for path finders
        dep.addDependency(pathFinder, ORTHOGONAL_PATTERN_OPTION, bendCost);
        // All three cost options are tied to the pattern path finder choice.
        dep.addDependency(pathFinder, ORTHOGONAL_PATTERN_OPTION, 
            edgeCrossingCost);
        dep.addDependency(pathFinder, ORTHOGONAL_PATTERN_OPTION,
            nodeCrossingCost);
        
        return config;
    }
    
    /**
     * invoked if the layout provider is to execute router.
     * actually routes the edges according to the given configuration.
     */
    protected void doLayout() {
        Router router = new Router();
        Config config = getConfig();
        // configures the router according to the given configuration
        configureRouter(router, config);
        // install the edge listener for the duration of the routing run
        Graph editor = getContext();
        installEdgeListener(editor, config);
        // The finally block removes the listener even if routing throws, so it never stays on the
        // editor after this run.
        try {
            runLayout(router);
        } finally {
            removeEdgeListener(editor, config);
        }
    }
    
    /**
     * Installs the edge listener that controls routing behavior
     * from the given configuration.
     *
     * @param editorView the editor to install the listener to.
     * @param config the configuration object.
     */
    protected void installEdgeListener(Graph editorView,
        Config config) {
        // The flag is true only when no listener is registered under the key yet. A listener
        // placed there by someone else is left in place and is never removed by
        // removeEdgeListener.
        listenerInstalled =
            editorView.getDataProvider(Router.LISTENER_KEY) == null;
        if (listenerInstalled) {
            // only install listener when not user installed
            if (config.getString(SCOPE_OPTION).equals(
                SCOPE_ALL_EDGES_VALUE)) {
                editorView.addDataProvider(
                    Router.LISTENER_KEY,
                    new AllEdgesScopeListener(this));
            }
            else if (config.getString(SCOPE_OPTION).equals(
                SCOPE_SELECTED_EDGES_VALUE)) {
                editorView.addDataProvider(
                    Router.LISTENER_KEY,
                    new SelectedEdgesListener(this, editorView));
            }
            else {
                // Every scope other than all edges or selected edges ends up here, including the
                // selected-nodes scope.
                editorView.addDataProvider(
                    Router.LISTENER_KEY,
                    new SelectedNodesFilter(this, Selections.getSelectedNodes(editorView)));
            }
        }
    }
    
    /**
     * removes a edge listener installed by this layout provider.
     *
     * @param editor the editor to remove the installed listener from.
     * @param config the configuration object.
     */
    protected void removeEdgeListener(Graph editor, Config config) {
        if (listenerInstalled) {
            // The flag is cleared before removal, so a second call does nothing and cannot remove
            // a listener installed later by someone else.
            listenerInstalled = false;
                editor.removeDataProvider(Router.LISTENER_KEY);
        }
    }
    
    /**
     * Configures the given router according to the given configuration.
     *
     * @param router the router to configure.
     * @param config the configuration object.
     */
    protected void configureRouter(Router router, Config config) {
        PathFinderBase pathFinder;
        if (config.getString(PATHFINDER_OPTION).
            equals(ORTHOGONAL_PATTERN_OPTION)) {
            PatternPathFinder ppf = new PatternPathFinder();
            configurePatternPath(ppf, config);
            pathFinder = ppf;
        } else {
            ShortestPathFinder spf = new ShortestPathFinder();
            configureShortestPath(spf, config);
            pathFinder = spf;
        }
        router.setPathFinder(pathFinder);
        // route the edges marked under the key used by the edge listener
        ChannelRouting cr = new ChannelRouting();
        // This is the same key the edge listener is stored under, so channel routing and the path
        // finder work on the edges that listener marks.
        cr.setRoutingKey(Router.LISTENER_KEY);
        // The channel routing reads the same minimum distance and grid options as the path finder,
        // so both stages use one set of values.
        cr.setMinimumDistance(
                config.getDouble(MINIMUM_DISTANCE_OPTION));
        cr.setGridRouting(
                config.getBoolean(GRID_ROUTING_OPTION));
        cr.setGridSpacing(config.getDouble(GRID_SPACING_OPTION));
        router.setChannelRouting(cr);
    }
    
    private void configureShortestPath(ShortestPathFinder pathFinder,
		Config config) {
		pathFinder.setRoutingKey(Router.LISTENER_KEY);
        // The shortest path finder takes whole numbers here, so the fraction is cut off. For
        // example, a minimum distance of 4.7 becomes 4, and a grid spacing of 2.9 becomes 2.
        pathFinder.setMinimumDistance(
            (int) config.getDouble(MINIMUM_DISTANCE_OPTION));
        pathFinder.setGridRouting(
            config.getBoolean(GRID_ROUTING_OPTION));
        pathFinder.setGridSpacing(
            (int) config.getDouble(GRID_SPACING_OPTION));
        // Only edge crossing cost is passed on. The bend and node crossing cost options are tied
        // to the pattern choice in createLayoutOptions.
        pathFinder.setEdgeCrossingCost(
            config.getDouble(EDGE_CROSSING_COST_OPTION));
    }
    
    private void configurePatternPath(PatternPathFinder pathFinder,
		Config config) {
        pathFinder.setRoutingKey(Router.LISTENER_KEY);
        pathFinder.setMinimumDistance(
            config.getDouble(MINIMUM_DISTANCE_OPTION));
        pathFinder.setGridRouting(
            config.getBoolean(GRID_ROUTING_OPTION));
        pathFinder.setGridSpacing(
            config.getDouble(GRID_SPACING_OPTION));
        pathFinder.setBendCost(
            config.getDouble(BEND_COST_OPTION));
        pathFinder.setEdgeCrossingCost(
            config.getDouble(EDGE_CROSSING_COST_OPTION));
        pathFinder.setNodeCrossingCost(
            config.getDouble(NODE_CROSSING_COST_OPTION));
        // The penalty is always set to zero and is not exposed as an option.
        pathFinder.setPenalty(0.0);
    }
    
    /**
     * Tells whether this layout provider has installed
     * the edge listener into the context.
     */
    private boolean listenerInstalled;
}
