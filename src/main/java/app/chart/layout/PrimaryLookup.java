/*
 * Provider that answers each key from the settings' second provider when the condition provider
 * reports true for it, otherwise from the first provider, giving null when the chosen provider is
 * absent.
 */
package app.chart.layout;

class PrimaryLookup extends app.util.ProviderAdapter {
    private final Settings settings;

    PrimaryLookup(Settings settings) {
        this.settings = settings;
    }

    public Object get(Object key) {
        boolean condition = Settings.getConditionProvider(settings).getBool(key);

        if (condition) {
            if (Settings.getSecondProvider(settings) != null) {
                return Settings.getSecondProvider(settings).get(key);
            }
        } else {
            if (Settings.getFirstProvider(settings) != null) {
                return Settings.getFirstProvider(settings).get(key);
            }
        }
        return null;
    }
}
