// Stand-in for Zendesk's ConfigurationHelper: puts a screen's configuration into its intent, where
// the screen finds it.
package zendesk.configurations;

import android.content.Intent;

public final class ConfigurationHelper {
    public static final String EXTRA = "ZENDESK_CONFIGURATION";
    private static final ConfigurationHelper INSTANCE = new ConfigurationHelper();

    private ConfigurationHelper() {
    }

    public static ConfigurationHelper get() {
        return INSTANCE;
    }

    public void addToIntent(Intent intent, Configuration configuration) {
        intent.putExtra(EXTRA, configuration);
    }
}
