/*
 * Holds one candidate edge placement: the end nodes, the side bytes at start and end, a route and
 * a reversed flag. The constructor does not set the groups or label points, so they start as null.
 */
package app.table;

import app.geom.Point;
import app.graph.Node;
import app.layout.EdgeRoute;

class EdgeCandidate {
    Node source, target;
    byte startSide, endSide;
    EdgeRoute route;
    Group sourceGroup, targetGroup;
    boolean reversed;
    Point sourceLabel, targetLabel;
    
    EdgeCandidate(boolean reversed, byte startSide, byte endSide, EdgeRoute route, Node source, Node target) {
        this.reversed = reversed;
        this.startSide = startSide;
        this.endSide = endSide;
        this.source = source;
        this.target = target;
        this.route = route;
    }
}
