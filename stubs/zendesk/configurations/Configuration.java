// Stand-in for Zendesk's Configuration: settings of a Zendesk screen, carried in its intent.
package zendesk.configurations;

import java.io.Serializable;

public interface Configuration extends Serializable {
}
