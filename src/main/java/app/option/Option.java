package app.option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One option of a {@link Config}: a typed value, its choices or range when it has them, the group
 * and section it belongs to, and properties such as its {@link OptionProperty#DEFAULT_VALUE}, which
 * starts as the value it was created with. It is enabled while every option it depends on (see
 * {@link DependencyMap}) has the value given for it.
 */
public class Option {
    private final String name;
    private final String section;
    private Object value;
    String[] choices;
    Integer min;
    Integer max;
    private OptionGroup group;
    private final Map<Object, Object> properties = new HashMap<>();
    private final List<Object[]> enablers = new ArrayList<>();

    Option(String name, Object value, String section) {
        this.name = name;
        this.value = value;
        this.section = section;
        properties.put(OptionProperty.DEFAULT_VALUE, value);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Sets the value, which must have the type of the current one and lie among the choices or
     * within the range.
     */
    public void setValue(Object value) {
        if (value.getClass() != this.value.getClass()
                || choices != null && !Arrays.asList(choices).contains(value)
                || min != null && ((Integer) value < min || (Integer) value > max)) {
            throw new IllegalArgumentException(name + ": " + value);
        }
        this.value = value;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    /** The group the option was added to, or null. */
    public OptionGroup getGroup() {
        return group;
    }

    void setGroup(OptionGroup group) {
        this.group = group;
    }

    /** The title of the section the option was added in, or null. */
    public String getSection() {
        return section;
    }

    public boolean isEnabled() {
        for (Object[] enabler : enablers) {
            if (!Objects.equals(((Option) enabler[0]).getValue(), enabler[1])) {
                return false;
            }
        }
        return true;
    }

    /** Enables this option only while the source has the given value. */
    void enableOn(Option source, Object value) {
        enablers.add(new Object[] {source, value});
    }
}
