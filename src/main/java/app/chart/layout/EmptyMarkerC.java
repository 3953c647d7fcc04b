/*
 * Declares an empty package-private class with no fields or methods.
 */
package app.chart.layout;

class EmptyMarkerC {

}
