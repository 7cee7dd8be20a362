/*
 * Demo version of the preset list. The adapter is filled with two presets built locally, the
 * secondary button is hidden, and activation and adding are faked. Tapping a preset shows progress
 * and posts an ActivationRunnable to run 3000 ms later. The primary action opens the add/edit
 * section on a copy of a demo profile.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.preset;

import android.os.Handler;
import android.view.View;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.preset.BaseSelectPresetSection;

import java.util.ArrayList;

public class SelectPresetSectionDemoMode extends BaseSelectPresetSection {

    public SelectPresetSectionDemoMode(MainActivity2 _mainActivity) {
        super(_mainActivity);
        // Replaces whatever the base constructor put into the adapter, then redraws.
        adapter.items = buildDemoPresets();
        adapter.notifyDataSetChanged();
        secondaryButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPresetUpdated(boolean b) {
    }

    @Override
    protected void onPrimaryAction() {
        openAddEditSection();
    }

    @Override
    protected void onPresetClicked(final int i) {
        adapter.notifyDataSetChanged();
        mainActivity().showProgress(getString(R.string.mmc_mywifi_progress));
        Handler handler = new Handler();

        // Position i is captured, so the popup callback can later mark that item active.
        handler.postDelayed(new ActivationRunnable(SelectPresetSectionDemoMode.this, i), 3000);
    }

    @Override
    public String getClassName() {
        return "SelectPresetSectionDemoMode";
    }

    private void openAddEditSection() {
        ProfileProperty _initialProfile = DemoHelper.loadProfileProperty(mainActivity());
        // The deep copy keeps _initialProfile as an untouched baseline while the editing flow
        // changes _profile. editIndex -1 means no category starts selected.
        ProfileProperty _profile = (ProfileProperty) Utility.deepCopy(_initialProfile);
        changeSection(new AddEditPresetSectionDemoMode(mainActivity(), false, -1, _initialProfile, _profile));
    }

    private ArrayList buildDemoPresets() {
        ArrayList presets = new ArrayList();
        Vehicle vehicle = DemoHelper.getDemoVehicle(mainActivity());
        Long millis = System.currentTimeMillis();
        ProfileProperty preset1 = new ProfileProperty(vehicle, millis, "Preset 1", true, false, false);
        // millis + 1 keeps the second preset's value for that argument distinct from the first.
        ProfileProperty preset2 = new ProfileProperty(vehicle, millis + 1, "Preset 2", false, false, false);
        presets.add(preset1);
        presets.add(preset2);

        return presets;
    }
}
