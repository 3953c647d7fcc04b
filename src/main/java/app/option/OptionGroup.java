package app.option;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of options, such as those shown under one title ({@code "OptionGroup.title"}).
 */
public class OptionGroup {
    private final Map<Object, Object> properties = new HashMap<>();

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    /** Puts the option into this group and returns it. */
    public Option addOption(Option option) {
        option.setGroup(this);
        return option;
    }
}
