package com.altadex.mymitsubishiconnect.sections.demosection.registration.profile;

import android.view.View;

import com.altadex.mymitsubishiconnect.MainActivity2;

import java.util.Map;

/**
 * Demo-mode profile screen of the European flow: the same steps as EnterProfileSectionDemoMode,
 * whose address has no state (the country was given on the finish-profile step instead).
 */
public class EnterProfileSectionEUDemoMode extends EnterProfileSectionDemoMode {

    public EnterProfileSectionEUDemoMode(MainActivity2 instance, Map<String, String> profileData, int sectionType) {
        super(instance, profileData, sectionType);
        stateLayout.setVisibility(View.GONE);
    }

    @Override
    public String getClassName() {
        return "EnterProfileSectionEUDemoMode";
    }
}
