/*
 * Factory interface: createSection builds a Section for the given MainActivity2.
 */
package com.altadex.mymitsubishiconnect.sections.demosection;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.Section;

public interface DemoModeBackStack {
    Section createSection(MainActivity2 mainActivity2);
}
