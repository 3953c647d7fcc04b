/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package app.table;

public class EmptyMarker
{
}
