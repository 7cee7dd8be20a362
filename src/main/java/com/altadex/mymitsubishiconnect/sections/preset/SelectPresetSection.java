/*
 * Lists the selected vehicle's presets, lets the user activate one, and starts a new preset from a
 * snapshot preset. The constructor fetches presets through the vehicle's fetchProperties with
 * pendingCallback. That callback rebuilds presets and displayedPresets on the main thread and sets
 * the buttons from the vehicle config's customize status. When any presets came back, it also
 * schedules pendingRunnable 5 seconds later, which fetches again without a progress dialog, so the
 * list keeps refreshing. The loading flag blocks a new fetch while one is in flight, and the
 * callback clears it. The primary button enforces the maxProfile limit.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROCustomize;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectPresetSection extends BaseSelectPresetSection
{
    /**
     * Preference key holding the queued profile id; onPrimaryAction reads it through this field
     * and onPresetClicked through the same literal.
     */
    private final String queuedProfileKey = "queued_profile";

    /**
     * True only for a fetch started with clearPresets, so the progress dialog shown for that fetch
     * is dismissed when its reply arrives.
     */
    private boolean showProgress = false;
    private ProfileProperty initialProfile = null;
    /**
     * Set once the initial profile has been selected, so later refreshes do not select it again.
     */
    private Boolean profileSelected = false;

    public SelectPresetSection(MainActivity2 mainActivity, ProfileProperty initialProfile)
    {
        super(mainActivity);
        this.vehicle = AppData.getInstance().getSelectedVehicle();
        this.initialProfile = initialProfile;
        // Callbacks must exist first, because onPresetUpdated does not fetch while pendingCallback
        // is null.
        this.createFetchCallbacks();
        // true shows a progress dialog for this first fetch only.
        this.onPresetUpdated(true);
    }

    private void createFetchCallbacks()
    {
        // Runs a quiet refetch (no progress) on the UI thread; it is posted 5 s after each load
        // that returned presets.
        this.pendingRunnable = new Runnable()
        {
            public void run()
            {
                mainActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        onPresetUpdated(false);
                    }
                });
            }
        };

        this.pendingCallback = new ResponseHandler2()
        {
            @Override
            public void handleResponse(HashMap result)
            {
                // The lists the list view shows change on the main thread only (replies come on the service's threads).
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { mainActivity().runOnUiThread(() -> handleResponse(result)); return; }
                if (showProgress)
                {
                    mainActivity().dismissProgress();
                    showProgress = false;
                }

                // A null result, or one carrying atsp_service_error, goes to the error branch
                // below.
                if (result != null && !result.containsKey("atsp_service_error"))
                {
                    // Both lists are emptied before refilling, so each reply replaces the previous
                    // contents instead of appending to them.
                    if (presets.size() > 0)
                    {
                        presets.clear();
                        displayedPresets.clear();
                    }

                    // With no presets property the primary button is disabled and loading is
                    // cleared before the early return, and no further refresh is scheduled.
                    if (vehicle.getProperties(VehiclePropertyType.Presets) == null)
                    {
                        setButtonState(primaryButton, false);
                        loading.set(false);
                        return;
                    }

                    presets.addAll(vehicle.getProperties(VehiclePropertyType.Presets));
                    // displayedPresets starts as the same items in fetched order; only presets is
                    // reordered below, and only displayedPresets loses the default.
                    displayedPresets.addAll(presets);

                    refreshRemoteState();

                    if (presets.size() > 0)
                    {
                        // Move the default preset to the end of the list
                        for (int i = 0; i < presets.size(); i++)
                        {
                            if (((ProfileProperty) presets.get(i)).isDefault())
                            {
                                // Only the first default found is moved; for example, [A, Def, B]
                                // becomes [A, B, Def].
                                presets.add(presets.remove(i));
                                break;
                            }
                        }

                        ProfileProperty defaultProp = null;
                        for (ProfileProperty preset : (ArrayList<ProfileProperty>) displayedPresets)
                        {
                            // Any activated non-default preset sets touchEnabled to false;
                            // onPrimaryAction in edit mode reads it.
                            if (preset.isActivated() && !preset.isDefault())
                            {
                                touchEnabled = false;
                            }

                            if (preset.isDefault())
                            {
                                defaultProp = preset;
                            }
                        }

                        // The default preset is not listed
                        if (defaultProp != null)
                        {
                            displayedPresets.remove(defaultProp);
                        }

                        mainActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // The initial profile is selected on the first load that finds it;
                                // otherwise the secondary button is shown and the adapter redrawn.
                                if (initialProfile != null && !profileSelected)
                                {
                                    selectInitialPreset();
                                }
                                else
                                {
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }

                                // Created on the UI thread, so pendingRunnable runs there after
                                // 5000 ms; every load that reaches this point schedules the next
                                // refetch.
                                new Handler().postDelayed(pendingRunnable, 5000L);
                            }
                        });
                    }
                    else
                    {
                        mainActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // No presets: the dialog is dismissed, the secondary button
                                // hidden, the guideline moved to 0 and the primary button disabled
                                // before the popup.
                                mainActivity().dismissProgress();
                                secondaryButton.setVisibility(View.GONE);
                                guideline.setGuidelinePercent(0.0F);
                                setButtonState(primaryButton, false);
                                showFailurePopup(mainActivity(), getString(R.string.error_preset_adapter_no_presets), null);
                            }
                        });
                    }
                }
                else
                {
                    mainActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            secondaryButton.setVisibility(View.GONE);
                            guideline.setGuidelinePercent(0.0F);
                            setButtonState(primaryButton, false);
                            // error is null when result itself was null; a message string is still
                            // passed either way.
                            com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error)(result != null ? (com.valrira.atsp.service.model.exception.Error)result.get("atsp_service_error") : null);
                            checkForSimpleErrorReason(getString(R.string.message_failed_to_retrieve), error);
                        }
                    });
                }

                // Cleared on every path except the missing-presets branch, which clears it before
                // returning; this lets the next onPresetUpdated fetch.
                loading.set(false);
            }
        };
    }

    private void selectInitialPreset()
    {
        int i;
        int index = -1;

        // Matches by id against the adapter's items and stops at the first hit, so i equals index
        // when one is found.
        for (i = 0; i < this.adapter.items.size(); ++i)
        {
            if (((ProfileProperty) this.adapter.items.get(i)).getId().equals(this.initialProfile.getId()))
            {
                index = i;
                break;
            }
        }

        if (index != -1)
        {
            this.updatePreset(i);
            this.profileSelected = true;
        }
        else
        {
            // When no match is found it is only logged; profileSelected stays false, so the next
            // load tries again.
            Log.e("something wrong", "=======please check it again");
        }
    }

    private void refreshRemoteState()
    {
        this.mainActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {

                // Enabled enables both buttons, Disabled and NotAvailable disable both, and any
                // other status leaves them as they were.
                ROCustomize customize = VehicleConfig.forVehicle(SelectPresetSection.this.vehicle).getRoConfig().getCustomize();

                switch (customize.getStatus())
                {
                    case Enabled:
                        setButtonState(secondaryButton, true);
                        setButtonState(primaryButton, true);
                        break;
                    case Disabled:
                    case NotAvailable:
                        setButtonState(secondaryButton, false);
                        setButtonState(primaryButton, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void onPresetUpdated(boolean clearPresets)
    {
        // A call while a fetch is in flight does nothing, including the 5 s refresh.
        if (this.loading.get())
        {
            DLog.logInfo("fetchPresetData", "Return..... Ignore fetching data.... Already fetching in-progress");
        }
        else if (this.pendingCallback != null)
        {
            // Fetches only when the user has at least one vehicle and a selected vehicle exists;
            // otherwise nothing is shown and loading stays false.
            if (AtspService2.sharedInstance().user().getVehicles().length > 0)
            {
                this.vehicle = AppData.getInstance().getSelectedVehicle();
                if (this.vehicle == null)
                    return;

                if (clearPresets)
                {
                    this.mainActivity().showProgress(this.getString(R.string.main_has_silence_push_data));
                }

                this.showProgress = clearPresets;

                DLog.logInfo("fetchPresetData", "Fetching Data in-progress..............");

                // Set before the request, so calls made while waiting for the reply are ignored.
                this.loading.set(true);
                this.vehicle.fetchProperties(VehiclePropertyType.Presets, this.pendingCallback);
            }
        }
    }

    protected void onPrimaryAction()
    {
        // Disabled while the press is handled; the failure popups and the missing-operation case
        // enable it again.
        this.primaryButton.setEnabled(false);
        // 5 is used unless the RemoteCustomize operation's config supplies maxProfile.
        Integer maxPresets = 5;
        VehicleOperation operation = this.vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteCustomize.toString());
        if (operation == null)
        {
            this.primaryButton.setEnabled(true);
        }
        else
        {
            Map config = operation.getConfig();
            if (config != null && config.containsKey("maxProfile"))
            {
                maxPresets = (Integer)config.get("maxProfile");
            }

            // Only checked outside edit mode, and presets still includes the default. For example,
            // with maxProfile 5 and five presets, the popup is shown.
            if (!this.editMode && this.presets.size() >= maxPresets)
            {
                this.showFailurePopup(this.mainActivity(), this.getString(R.string.select_preset_error), null);
                this.primaryButton.setEnabled(true);
            }
            else
            {
                // In edit mode every branch of the body breaks on the first pass, so only the
                // queued id and touchEnabled are consulted, not the preset itself.
                for (final ProfileProperty preset : (ArrayList<ProfileProperty>) presets)
                {
                    if (editMode)
                    {
                        String id = AppData.getInstance().getStringPref(this.mainActivity(), this.queuedProfileKey).trim();

                        // A queued id of "default", in any letter case, shows failure message 1.
                        if (id.equalsIgnoreCase("default"))
                        {
                            this.mainActivity().runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    showFailurePopup(mainActivity(), getString(R.string.update_preset_failure_msg_1), null);
                                }
                            });

                            this.primaryButton.setEnabled(true);
                            break;
                        }

                        // touchEnabled is false when the last load saw an activated non-default
                        // preset; in that case position 0 is applied.
                        if (!touchEnabled)
                        {
                            this.applyPresetSelection(0);
                            break;
                        }

                        this.mainActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                showFailurePopup(mainActivity(), getString(R.string.update_preset_failure_msg_0), null);
                            }
                        });

                        this.primaryButton.setEnabled(true);
                        break;
                    }


                    if (preset != null)
                    {
                        // Outside edit mode, the first snapshot preset in presets order is copied
                        // and opened in AddEditPresetSection together with its copy.
                        if (preset.isSnapshot())
                        {
                            ProfileProperty copy = this.copyProperty(preset);

                            // A failed copy shows a popup, re-enables the button and returns
                            // without changing section.
                            if (copy == null)
                            {
                                mainActivity().runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        showFailurePopup(mainActivity(), getString(R.string.update_preset_failure_msg_2), null);
                                    }
                                });
                                this.primaryButton.setEnabled(true);
                                return;
                            }

                            this.changeSection(new AddEditPresetSection(this.mainActivity(), false, preset, copy));
                            break;
                        }
                    }
                }
            }
        }
    }

    protected void onPresetClicked(int presetIndex)
    {
        // Edit mode opens the tapped row's preset for editing; otherwise the row is applied as the
        // active preset.
        if (this.editMode)
        {
            this.openEditSection((ProfileProperty) this.displayedPresets.get(presetIndex));
        }
        else
        {
            // The tap is ignored if the row is already activated, if its name equals the
            // queued_profile preference, or if customize status is not Enabled.
            if (((ProfileProperty) this.displayedPresets.get(presetIndex)).isActivated() ||
                    AppData.getInstance().getStringPref(this.mainActivity(), "queued_profile").trim().equals(((ProfileProperty) this.displayedPresets.get(presetIndex)).name()) ||
                    AppData.getInstance().getVehicleConfig().getRoConfig().getCustomize().getStatus() != ROStatusType.Enabled)
                return;

            // The list is disabled before applying, so further taps are blocked while the
            // selection is applied.
            this.presetListView.setEnabled(false);
            this.applyPresetSelection(presetIndex);
        }
    }

    public String getClassName()
    {
        return "SelectPresetSection";
    }

    public void onDidAppear()
    {
        super.onDidAppear();
        // Re-reads the customize status every time the section appears, since it can change while
        // the section is hidden.
        this.refreshRemoteState();
    }
}
