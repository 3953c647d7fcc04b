package app.option;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of options, each under its own key. Options added after {@link #beginSection(String)}
 * belong to that section. The getters read an option's value; {@link #getDouble(String)} reads
 * whole-number options too.
 */
public class Config {
    private final String name;
    private final Map<String, Option> options = new LinkedHashMap<>();
    private String section;

    public Config(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Options added from now on belong to the section with the given title. */
    public void beginSection(String title) {
        section = title;
    }

    /** Adds an option whose value is one of the given choices; the one at the index is its default. */
    public Option addChoice(String key, String[] choices, int index) {
        Option option = add(key, choices[index]);
        option.choices = choices;
        return option;
    }

    public Option addBoolean(String key, boolean value) {
        return add(key, Boolean.valueOf(value));
    }

    public Option addDouble(String key, double value) {
        return add(key, Double.valueOf(value));
    }

    /** Adds a whole-number option. */
    public Option addNumber(String key, int value) {
        return add(key, Integer.valueOf(value));
    }

    /** Adds a whole-number option whose value must lie from min to max. */
    public Option addNumber(String key, int value, int min, int max) {
        Option option = add(key, Integer.valueOf(value));
        option.min = min;
        option.max = max;
        return option;
    }

    private Option add(String key, Object value) {
        Option option = new Option(key, value, section);
        options.put(key, option);
        return option;
    }

    public Option getOption(String key) {
        return options.get(key);
    }

    /** Sets the option's value; see {@link Option#setValue(Object)}. */
    public void set(String key, Object value) {
        getOption(key).setValue(value);
    }

    public String getString(String key) {
        return (String) getOption(key).getValue();
    }

    public boolean getBoolean(String key) {
        return ((Boolean) getOption(key).getValue()).booleanValue();
    }

    public double getDouble(String key) {
        return ((Number) getOption(key).getValue()).doubleValue();
    }

    public int getInt(String key) {
        return ((Number) getOption(key).getValue()).intValue();
    }
}
