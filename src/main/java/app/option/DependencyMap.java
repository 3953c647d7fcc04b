package app.option;

/**
 * The dependencies among the options of a {@link Config}: an option is enabled only while another
 * has a given value.
 */
public class DependencyMap {
    private final Config config;

    public DependencyMap(Config config) {
        this.config = config;
    }

    /** Enables the dependent option only while the source option has the given value. */
    public void addDependency(Option source, Object value, Option dependent) {
        dependent.enableOn(source, value);
    }

    public void addDependency(String source, Object value, String dependent) {
        addDependency(config.getOption(source), value, config.getOption(dependent));
    }
}
