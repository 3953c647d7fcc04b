package app.chart.layout;

/**
 * A visit of the path search, offered to the cost modifiers.
 */
public interface Visitor {
}
