package app.model;

/**
 * Where a node label is placed: each kind of placement is a subclass, and the label's parameter
 * names the place.
 */
public abstract class LabelType {
}
