package app.routing.channel;

import app.chart.LayoutGraph;
import app.routing.PathFinderBase;

/**
 * An orthogonal edge router in two stages: its path finder finds a path for each edge, and its
 * channel routing spreads the segments that share a channel.
 */
public class Router {
    /** The key of the edge provider that marks the edges to route. */
    public static final Object LISTENER_KEY = "Router.LISTENER_KEY";
    private PathFinderBase pathFinder = new PatternPathFinder();
    private ChannelRouting channelRouting = new ChannelRouting();

    public PathFinderBase getPathFinder() {
        return pathFinder;
    }

    public void setPathFinder(PathFinderBase pathFinder) {
        this.pathFinder = pathFinder;
    }

    public void setChannelRouting(ChannelRouting channelRouting) {
        this.channelRouting = channelRouting;
    }

    /** Routes the graph's edges and writes their paths into the graph. */
    public void doLayout(LayoutGraph graph) {
        pathFinder.route(graph);
        channelRouting.route(graph);
    }
}
