/*
 * Declares an empty package-private class in app.table, without any fields or methods.
 */
package app.table;

class Placeholder {
}
