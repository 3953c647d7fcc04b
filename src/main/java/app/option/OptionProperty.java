package app.option;

/**
 * Keys of the properties of an {@link Option}.
 */
public enum OptionProperty {
    /** The option's default; it starts as the value the option was created with. */
    DEFAULT_VALUE
}
