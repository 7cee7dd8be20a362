// Stand-in for Zendesk Guide's HelpCenterConfiguration: the settings of the help centre screen, and
// the builder of the intent that opens it.
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.configurations.ConfigurationHelper;

public class HelpCenterConfiguration implements Configuration {
    static final String EXTRA_UI_CONFIG = "ZENDESK_UI_CONFIG";

    public static class Builder {
        public Intent intent(Context context, List<Configuration> configurations) {
            Intent intent = new Intent(context, HelpCenterActivity.class).putExtra(EXTRA_UI_CONFIG, config());
            for (Configuration configuration : configurations) ConfigurationHelper.get().addToIntent(intent, configuration);
            return intent;
        }

        public Configuration config() {
            return new HelpCenterConfiguration();
        }
    }
}
