package app.table;

/**
 * Gives a profile's colours to an edge view when the profile is activated on it.
 */
public interface ColorSource {
    void apply(ProfileHost host);
}
