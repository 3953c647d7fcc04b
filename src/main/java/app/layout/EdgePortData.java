package app.layout;

/**
 * The layout data of a port at an end of an edge.
 */
public class EdgePortData {
}
