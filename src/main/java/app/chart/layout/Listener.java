package app.chart.layout;

/**
 * A listener of the path search, offered to the cost modifiers.
 */
public interface Listener {
}
