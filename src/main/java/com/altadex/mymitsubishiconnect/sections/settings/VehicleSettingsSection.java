/*
 * Shows one RecyclerView row per vehicle of the signed-in user, with nickname, license plate,
 * privacy, parental control, factory reset and FOTA entries whose visibility depends on model
 * year, region, user role and remote-operation config. Row taps reach the section through
 * VehicleActionListener as positions into the vehicles array, and open another section or
 * activity, the nickname dialog, or a privacy update. A plain overlay view is shown before leaving
 * or while the dialog is open, and hidden on appear or dismissal. Privacy, nickname and
 * subscription responses refresh the whole adapter on the UI thread.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.OperationCode;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.PrivacyProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.factoryreset.FactorySettingsSection;
import com.altadex.mymitsubishiconnect.sections.fota.FotaDetailSection;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.ParentalControlSection;
import com.altadex.mymitsubishiconnect.sections.registration.licenseplate.EnterLicensePlateSection;
import com.altadex.mymitsubishiconnect.sections.registration.licenseplate.JPLicensePlateUtils;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Section displaying the settings of the user's vehicles
 * It allows the user to set the NickName and Privacy Mode
 */
public class VehicleSettingsSection extends Section implements DataStore.IListener, Runnable {
    // ---------------------------------------------------------------------------------------------

    private View overlayView;

    /**
     * Package-private so PrivacyResponseHandler can call notifyDataSetChanged after changing a
     * privacy property; it is created in setupVehicleList.
     */
    VehicleListAdapter adapter;
    private RecyclerView vehicleList;
    private Button actionButton;
    /**
     * Snapshot of the user's vehicles taken at construction. List positions index straight into
     * it, so every row callback reads vehicles[position].
     */
    private final Vehicle[] vehicles;
    /**
     * Never null, because a null argument becomes an empty map; it is handed on to
     * ParentalControlSection.
     */
    private final HashMap extras;
    /**
     * Number of privacy fetch responses still expected. It stays -1 until fetchPrivacyStatuses
     * runs and can drop below zero, as traced there.
     */
    private int pendingPrivacyCount = -1;
    // ---------------------------------------------------------------------------------------------
    private int refreshCount = 0;
    private final String[] modelCodes = {
            "DBYY-D-24-A-01",
            "DBXX-D-24-A-01",
            "DBXX-D-24-A-01-MY19",
            "DBXX-D-24-A-01-MY20"};
    /**
     * Label shown in each privacy row by bindPrivacy, assigned once as the constructor's last
     * step.
     */
    private final String operationLabel;
    // ---------------------------------------------------------------------------------------------

    /**
     * Class Constructor
     *
     * @param mainActivity Reference to the MainActivity instance.
     * @param extras       Extra parameters from the calling section.
     */
    public VehicleSettingsSection(MainActivity2 mainActivity, HashMap<String, Object> extras) {
        super(mainActivity);

        // -----------------------------------------------------------------------------------------
        this.extras = extras != null ? extras : new HashMap<>();
        this.vehicles = AtspService2.sharedInstance().user().getVehicles();
        // Set selected vehicle
        syncSelectedVehicle();

        // Navigation items
        setupNavigation();
        // The list is built before setupOverlay, so the overlay is added later and sits above it
        // in the content view's child order.
        setupVehicleList();
        setupOverlay();
        fetchPrivacyStatuses();
        sendVehicleInfoRequests();
        operationLabel = this.getString(R.string.vehicle_privacy_operation);
        // ---------------------------------------------------------------------------------------------
    }
    // ---------------------------------------------------------------------------------------------

    private void setupOverlay() {
        // A plain view with the same size as the list, placed 50dp higher. Its visibility is
        // switched through setOverlayHidden.
        View overlay = new View(mainActivity());
        // Same size as the list: full screen width by screen height less 100dp and the navigation
        // top margin.
        RelativeLayout.LayoutParams overlayLp = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(100) - dpToPx(mNavMarginTop));
        overlay.setLayoutParams(overlayLp);
        contentView().addView(overlay);
        // Position is applied in the layout callback rather than here, the same way the list
        // itself is placed.
        onLayout(overlay, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                overlay.setX(0);
                overlay.setY(dpToPx(mMainItemMarginTop - 50));
            }
        });
        overlayView = overlay;
    }

    private void setupNavigation() {
        createNavigationBack();
        // Initialize background, title, and navigation buttons.
        createNavigationTitle(50);
    }

    private void setupVehicleList() {
        RecyclerView list = new RecyclerView(mainActivity());
        list.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity(), RecyclerView.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(100) - dpToPx(mNavMarginTop));
        list.setLayoutParams(listLp);

        // Every listener method returns early on NO_POSITION, which a holder reports while it is
        // not bound to an item, so vehicles[position] is never read with -1.
        adapter = new VehicleListAdapter(mainActivity(), vehicles, new VehicleActionListener() {
            @Override
            public void onStoreFrontClick(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                // The overlay is shown before leaving, and onDidAppear hides it again when this
                // section comes back.
                setOverlayHidden(false);
                Intent intent = new Intent(VehicleSettingsSection.this.mainActivity(), StoreFrontActivity.class);
                // The extra carries the row index into this section's vehicles array, not a VIN.
                intent.putExtra(StoreFrontActivity.vehicleIntentKey, position);
                mainActivity().startActivity(intent);
            }

            @Override
            public void onNicknameClick(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                setOverlayHidden(false);
                Vehicle selectedVehicle = vehicles[position];
                NicknameDialog dialog = new NicknameDialog(mainActivity(), selectedVehicle);
                // Not cancelable, so back presses and outside taps do not close it. It closes
                // through its save or cancel button or the length-error task, and each dismissal
                // runs the listener below that hides the overlay.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setOverlayHidden(true);
                    }
                });
                dialog.show();
            }

            @Override
            public void onParentalControlClick(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                setOverlayHidden(false);
                Vehicle selectedVehicle = vehicles[position];
                // Parental control opens only for a vehicle with at least one operation name.
                // Otherwise a popup is shown and the overlay is hidden again, because no section
                // change follows.
                if (selectedVehicle != null && selectedVehicle.getOperationNames() != null && selectedVehicle.getOperationNames().length > 0) {
                    changeSection(new ParentalControlSection(mainActivity(), extras, selectedVehicle));
                } else {
                    showFailurePopup(
                            mainActivity(),
                            convertToMessageHelpByVehicleRegion(getString(R.string.storefront_unavailable_title)),
                            null
                    );
                    setOverlayHidden(true);
                }
            }

            @Override
            public void onPrivacyToggled(int position, CustomSwitch view, boolean isChecked) {
                if (position == RecyclerView.NO_POSITION) return;
                Vehicle selectedVehicle = vehicles[position];
                // No overlay is shown for a toggle: setPrivacyMode shows a progress indicator and
                // the outcome arrives through PrivacyResponseHandler.
                setPrivacyMode(selectedVehicle, isChecked);
            }


            @Override
            public void onFactoryResetClick(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                setOverlayHidden(false);
                // Factory reset and FOTA open their sections for the tapped row's vehicle, not the
                // app-wide selected vehicle.
                changeSection(new FactorySettingsSection(mainActivity(), vehicles[position]));
            }

            @Override
            public void onFotaClick(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                setOverlayHidden(false);
                changeSection(new FotaDetailSection(mainActivity(), vehicles[position]));
            }

            @Override
            public void onLicensePlateClick(int position) {
                if (position == RecyclerView.NO_POSITION) return;
                setOverlayHidden(false);
                UserAccount user = AtspService2.sharedInstance().user();
                if (user == null) return;

                String plate = vehicles[position].getLicensePlateNumber();
                // The license plate section receives the account DN and access token as a string
                // map, together with the current plate (which may be null) and the VIN, in EDIT
                // mode.
                HashMap<String, String> params = new HashMap<>();
                params.put("accountDN", user.accountDN());
                params.put("access_token", user.accessToken());

                changeSection(
                        new EnterLicensePlateSection(
                                mainActivity(),
                                params,
                                user,
                                plate,
                                EnterLicensePlateSection.Type.EDIT,
                                vehicles[position].vin()
                        )
                );

            }
        });
        list.setAdapter(adapter);

        list.setAlpha(0.0f);
        // Finds the row of the app-wide selected vehicle by case-insensitive VIN match, defaulting
        // to 0. For example, VINs [A1, B2, C3] with "b2" selected give 1; with duplicate VINs the
        // last match wins.
        String selectedVin = AppData.getInstance().getSelectedVehicle().vin();
        int selectedVehiclePos = 0;
        for (int i = 0; i < vehicles.length; i++) {
            if (vehicles[i].vin().equalsIgnoreCase(selectedVin)) {
                Log.e("selectedVehiclePos : ", selectedVin);
                selectedVehiclePos = i;
            }
        }
        final int finalSelectedVehiclePos = selectedVehiclePos;
        // One second after setup the list smooth-scrolls to that row, passing a fresh
        // RecyclerView.State to the layout manager.
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.getLayoutManager().smoothScrollToPosition(list, new RecyclerView.State(), finalSelectedVehiclePos);
            }
        }, 1000);

        contentView().addView(list);
        vehicleList = list;
        // Like the overlay, the list is positioned once layout is ready, at mMainItemMarginTop.
        onLayout(list, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                list.setX(0);
                list.setY(dpToPx(mMainItemMarginTop));
            }
        });
    }

    /**
     * Sends one info request per vehicle of the constructor snapshot. The handler body is empty,
     * so this section does not use the results.
     */
    private void sendVehicleInfoRequests() {
        for (Vehicle v : vehicles) {
            vehiclerequests.VehicleInfoRequest vehicleInfoReq = new vehiclerequests.VehicleInfoRequest(v, v.user());
            AtspService2.sharedInstance().send(vehicleInfoReq, new ResponseHandler2() {
                @Override
                public void handleResponse(HashMap params) {

                }
            });
        }
    }

    /**
     * Chooses one of four strings. A true privacy flag picks the disable pair and a false flag the
     * enable pair, while isOn picks the completion string over the error string.
     * "${Operation_Name}" is then replaced with the title-cased privacy operation label. Callers
     * pass the property after any revert, so the flag read here is the value being reported.
     */
    final String buildPrivacyMessage(PrivacyProperty privacyProperty, boolean isOn) {
        final String operation = this.getString(R.string.vehicle_privacy_operation);
        if (privacyProperty.privacy()) {
            return this.getString(isOn ? R.string.vr_privacy_mode_disable_completion_message : R.string.vr_privacy_mode_disable_error_message)
                    .replace("${Operation_Name}", Utility.toTitleCase(operation));
        } else {
            if (!privacyProperty.privacy()) {
                return this.getString(isOn ? R.string.vr_privacy_mode_enable_completion_message : R.string.vr_privacy_mode_enable_error_message)
                        .replace("${Operation_Name}", Utility.toTitleCase(operation));
            } else {
                return operation;
            }
        }
    }

    /**
     * Acts only while section changes are locked: it pushes the selected vehicle to the activity's
     * vehicle view and then releases the lock.
     */
    private void syncSelectedVehicle() {
        if (mainActivity().isSectionChangeLocked()) {
            final Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
            mainActivity().getVehicleView().setVehicle(selectedVehicle, true);
            mainActivity().setSectionChangeLocked(false);
        }
    }

    /**
     * Analytics are sent first; the response handlers later send the completion timestamp under
     * the same operation name.
     */
    private void setPrivacyMode(Vehicle vehicle, boolean isPrivacyOn) {
        sendROAnalytics(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString());
        mainActivity().showProgress(getString(R.string.waiting));
        PrivacyProperty privacyProperty = (PrivacyProperty) vehicle.getProperty(VehiclePropertyType.Privacy);
        // The property is changed or created before the request goes out, so it already matches
        // the switch the user moved. The same object goes into PrivacyResponseCallback so a
        // failure can flip it back; for example, a switch turned on sets true here and a timeout
        // sets it false again.
        if (privacyProperty == null) {
            privacyProperty = new PrivacyProperty(vehicle, isPrivacyOn);
        } else {
            privacyProperty.setPrivacy(isPrivacyOn);
        }

        vehicle.updateProperty(
                VehiclePropertyType.Privacy,
                privacyProperty,
                new PrivacyResponseCallback(VehicleSettingsSection.this, privacyProperty));
    }

    private void setOverlayHidden(boolean hidden) {
        if (hidden) {
            overlayView.setVisibility(View.GONE);
        } else {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by NicknameSaveListener after it shows progress. The response handler dismisses that
     * progress first and treats the mere presence of an "atsp_service_error" key as failure,
     * without inspecting its value.
     */
    final void sendNicknameUpdate(Vehicle vehicle, UserAccount user, String nickname) {
        final vehiclerequests.NicknameUpdateRequest req = new vehiclerequests.NicknameUpdateRequest(vehicle, user, nickname);
        AtspService2.sharedInstance().send(req, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap params) {
                mainActivity().dismissProgress();
                final String message;
                final Boolean isError = params.containsKey("atsp_service_error");

                if (isError) {
                    message = getString(R.string.nickname_update_error);
                } else {
                    message = getString(R.string.vehicle_setting_nickname_updated_message);
                }

                // The popup and notifyDataSetChanged touch views, so they are posted to the UI
                // thread. The refresh makes each row read its vehicle's nickName() again.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        if (!message.isEmpty()) {
                            if (isError) {
                                showFailurePopup(mainActivity(), message, null);
                            } else {
                                showSuccessPopup(mainActivity(), message, null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Counts vehicles whose privacy property is not cached yet. When any is missing, it fetches
     * the property for every vehicle, cached ones included. For example, three vehicles with one
     * cached start the count at 2; the three responses take it to 1, 0 and -1, so the adapter
     * refreshes on the second and third.
     */
    private void fetchPrivacyStatuses() {
        UserAccount user = AtspService2.sharedInstance().user();
        // Uses the user's current vehicle list, not the array captured in the constructor.
        Vehicle[] vehicles = user.getVehicles();
        pendingPrivacyCount = vehicles.length;
        for (Vehicle v : vehicles) {
            PrivacyProperty p = (PrivacyProperty) v.getProperty(VehiclePropertyType.Privacy);
            if (p != null) {
                pendingPrivacyCount--;
            }
        }

        if (pendingPrivacyCount > 0) {
            for (Vehicle v : vehicles) {
                v.fetchProperties(VehiclePropertyType.Privacy, new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap params) {
                        // Every decrement happens on the UI thread, so responses cannot interleave
                        // on the counter. Error and success responses refresh alike, and rows
                        // still lacking a property show "-".
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pendingPrivacyCount--;
                                if (!params.containsKey("atsp_service_error")) {
                                    if (pendingPrivacyCount <= 0) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (pendingPrivacyCount <= 0) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // The back button starts disabled and is enabled in onDidAppear, so it cannot fire before
        // the section has appeared.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled again on tap so repeated taps cannot start more section changes. A
                // generator rather than a ready instance is passed, so SettingsSection is built
                // when generate() is called.
                mBtnNavBack.setEnabled(false);
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        mBtnNavBack.setEnabled(false);
                        return new SettingsSection(mainActivity());
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void createNavigationTitle(int paddingLeft) {
        super.createNavigationTitle(paddingLeft);

        // Title size is fixed at 20sp, set after the base class has created mNavTitle.
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNavTitle.setText(getString(R.string.google_atsp_section_settings));
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public String getClassName() {
        return "VehicleSettingsSection";
    }


    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAnimateAppear() {
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);
        slide(vehicleList, SlideDir.U, 50, false, false, 500, 50);
        animate(actionButton, 0, 500, 1, 1, 1, false);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAnimateDisappear() {
        slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(vehicleList, SlideDir.U, 50, true, true, 500, 50);
        animate(actionButton, 0, 500, 0.5f, 0.5f, 0, true);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onDidAppear() {
        // Pairs with createNavigationBack and with the setOverlayHidden(false) calls made before
        // leaving: returning here re-enables back and hides the overlay.
        mBtnNavBack.setEnabled(true);
        setOverlayHidden(true);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onDidDisappear() {
        // Detaching the adapter drops its rows and the click listeners they hold, which reference
        // this section's callbacks.
        vehicleList.setAdapter(null);
        vehicleList.removeAllViews();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onWillAppear() {
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onWillDisappear() {
        // Stops onChanged calls for every DataStore key once the section starts leaving.
        AppData.getInstance().getDataStore().removeListenerFromAll(this);
    }
    // ---------------------------------------------------------------------------------------------


    @Override
    public void onChanged(final String type) {
        UserAccount user = AtspService2.sharedInstance().user();
        // Without a signed-in user, nothing is updated.
        if (user == null) return;

        Vehicle[] vehicles = user.getVehicles();

        switch (type) {
            // Only subscription responses are handled; any other type falls through the switch
            // unchanged.
            case "get_vehicle_subscriptions_response":
                refreshCount++;
                // The stored value maps each VIN to a subscription list. VINs that match none of
                // the user's vehicles are skipped.
                Map subscriptions = (Map) AppData.getInstance().getDataStore().getValue("subscriptions");
                for (String vin : (Set<String>) subscriptions.keySet()) {
                    Vehicle vehicle = AtspService2.sharedInstance().user().getVehicleWithVin(vin);
                    if (vehicle == null) continue;
                    List temp = (List) subscriptions.get(vin);
                    vehicle.setSubscriptions(temp);
                }
                // The refresh waits until as many notifications as vehicles have arrived. With two
                // vehicles, the first notification does nothing and the second posts run(). Every
                // later one refreshes too, since refreshCount is never reset.
                if (refreshCount >= vehicles.length) {
                    mainActivity().runOnUiThread(this);
                }
                break;
        }
    }

    /**
     * Row callbacks, each given the holder's adapter position, which may be NO_POSITION; they are
     * implemented in setupVehicleList.
     */
    interface VehicleActionListener {
        void onStoreFrontClick(int position);

        void onNicknameClick(int position);

        void onParentalControlClick(int position);

        void onPrivacyToggled(int position, CustomSwitch view, boolean isChecked);

        void onFactoryResetClick(int position);

        void onFotaClick(int position);

        void onLicensePlateClick(int position);
    }

    @Override
    public void run() {
        // Target posted by onChanged, so the refresh runs on the UI thread.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the same vehicles array as the section, with a single view type; each holder
     * receives the action listener once, at creation.
     */
    class VehicleListAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final Vehicle[] vehicles;
        private final VehicleActionListener listener;

        private String dateFormat = "MMMM d, yyyy";


        VehicleListAdapter(Context context, Vehicle[] vehicles, VehicleActionListener listener) {
            this.vehicles = vehicles;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (mainActivity().isFlagSetC()) {
                dateFormat = VehicleExt.getCountryEnum(AppData.getInstance().getSelectedVehicle()).getCountryConfig().getDateTimeFormat().getDateFormatLong();
            } else dateFormat = Utility.getLocalizedDatePattern(context, dateFormat, DateFormat.LONG);
            this.listener = listener;
        }

        public void bindVehicle(VehicleViewHolder v, int pos) {
            v.bind(vehicles[pos]);
        }

        @NonNull
        @Override
        public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            View view = inflater.inflate(R.layout.row_vehicle_nav_settings, parent, false);
            return new VehicleViewHolder(view, this.listener);
        }

        @Override
        public int getItemCount() {
            return vehicles.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates VehicleViewHolder instances.
            bindVehicle((VehicleViewHolder) holder, position);
        }

        class VehicleViewHolder extends RecyclerView.ViewHolder {
            private final AppCompatImageView vehicleImage;
            private final LinearLayout licensePlateRow;   // container for JP license plate row
            private final LinearLayout nicknameRow;
            private final LinearLayout privacyRow;   // container for the entire Privacy row (for hide/show)
            private final LinearLayout fotaRow;
            private final LinearLayout factoryResetRow; // container for factory reset row (for hide/show)
            private final LinearLayout parentalControlRow;
            private final TextView nameText;        // LINE 1 — model display name
            private final TextView nicknameHint;
            private final TextView vinText;         // LINE 2 — VIN number
            private final TextView plateText;       // LINE 3 — license plate (JP only)
            private final TextView nicknameText;    // LINE 4 — nickname
            private final TextView privacyLabel;    // LINE 5 — privacy operation label
            private final TextView privacyStatus;   // LINE 5 — enabled / disabled value
            private final MMCTextView factoryResetText;
            private final CustomSwitch privacySwitch;

            public VehicleViewHolder(@NonNull View vehicleView, VehicleActionListener listener) {
                // Views are looked up once per holder; factoryResetText and nicknameHint are
                // searched within their own rows. Click listeners are also attached once and read
                // getAdapterPosition at click time, so a recycled holder reports the vehicle it
                // currently shows.
                super(vehicleView);
                vehicleImage = vehicleView.findViewById(R.id.vnav_settings_vehicle_image);
                parentalControlRow = vehicleView.findViewById(R.id.row_parental);
                licensePlateRow = vehicleView.findViewById(R.id.row_license_plate);

                nicknameRow = vehicleView.findViewById(R.id.nickname_row);
                nameText = vehicleView.findViewById(R.id.vehicle_name_text);
                vinText = vehicleView.findViewById(R.id.vehicle_vin);
                plateText = vehicleView.findViewById(R.id.vehicle_license_plate);
                nicknameText = vehicleView.findViewById(R.id.vehicle_nickname);
                privacyLabel = vehicleView.findViewById(R.id.vehicle_privacy_label);
                privacyStatus = vehicleView.findViewById(R.id.vehicle_privacy_status);
                factoryResetRow = vehicleView.findViewById(R.id.row_factory_reset);
                factoryResetText = factoryResetRow.findViewById(R.id.factory_reset_text);
                privacySwitch = vehicleView.findViewById(R.id.vehicle_privacy_switch);
                nicknameHint = nicknameRow.findViewById(R.id.nickname_hint);
                privacyRow = vehicleView.findViewById(R.id.row_privacy);
                fotaRow = vehicleView.findViewById(R.id.row_fota);

                applyBoldLabels(vehicleView);
                // click listners
                bindClickListeners(listener);
            }


            /**
             * Populates all fields in the row from a Vehicle object.
             * Non-primary users get hidden rows.
             */
            void bind(Vehicle vehicle) {
                // Holders are recycled, so the steps below overwrite text and visibility left by
                // whichever vehicle the row showed before.
                bindVehicleImage(vehicle);
                bindNickname(vehicle);
                bindLicensePlate(vehicle);
                bindPrivacy(vehicle);
                updateParentalRow(vehicle);
                updateFactoryResetRow(vehicle);
                updateFotaRow(vehicle);
            }

            /**
             * Shows or hides the factory reset row based on model year, region and model.
             */
            private void updateFactoryResetRow(Vehicle vehicle) {
                // Model year is compared as a string. "2018" hides the row, "2019" shows it only
                // for the EU region (matched case-insensitively), and any other year shows it with
                // the factory settings title.
                switch (vehicle.modelYear()) {
                    case "2018":
                        factoryResetRow.setVisibility(View.GONE);
                        break;
                    case "2019":
                        if (vehicle.getRegion().equalsIgnoreCase(RegionAndCountry.RegionEnum.EU.code)) {
                            factoryResetRow.setVisibility(View.VISIBLE);
                        } else {
                            factoryResetRow.setVisibility(View.GONE);
                        }
                        break;
                    case "2020":
                    case "2022":
                    case "2023":
                        factoryResetRow.setVisibility(View.VISIBLE);
                        factoryResetText.setText(getString(R.string.vehicle_factory_settings_title));
                        break;
                    default:
                        factoryResetRow.setVisibility(View.VISIBLE);
                        factoryResetText.setText(getString(R.string.vehicle_factory_settings_title));
                        break;
                }

                // Always hide for: UT in JP region, or ASEAN users
                if ((vehicle.modelEnum() == OperationCode.UT && vehicle.isJPVehicle())
                        || mainActivity().isAseanRegion())
                    factoryResetRow.setVisibility(View.GONE);
            }

            private void bindLicensePlate(Vehicle vehicle) {
                // JP Vehicle check
                String countryCode = vehicle.getDestinationCountryCode();
                if (countryCode.equalsIgnoreCase("JP")) {
                    // JP is matched case-insensitively on the destination country code.
                    // Clickability is reset on every bind because the row's listener from
                    // bindClickListeners stays attached across vehicles.
                    licensePlateRow.setClickable(true);

                    View arrow1 = licensePlateRow.findViewById(R.id.license_plate_arrow);
                    arrow1.setVisibility(View.VISIBLE);

                    // Bind Values
                    String rawPlate = vehicle.getLicensePlateNumber();
                    String licensePlate = "";
                    // A missing or empty plate shows the prefix followed by "00 000000"; otherwise
                    // JPLicensePlateUtils formats the stored number after the prefix.
                    if (rawPlate == null || rawPlate.isEmpty()) {
                        licensePlate = getString(R.string.registration_plate_error) + " " + "00 000000";
                    } else {
                        licensePlate = getString(R.string.registration_plate_error) + " " + JPLicensePlateUtils.formatLicensePlate(rawPlate);
                    }
                    plateText.setText(licensePlate);
                    plateText.setVisibility(View.VISIBLE);
                } else {
                    // setClickable(false) comes after the constructor's setOnClickListener, which
                    // made the row clickable, so taps on non-JP rows do not reach
                    // onLicensePlateClick.
                    licensePlateRow.setClickable(false);
                    View arrow1 = licensePlateRow.findViewById(R.id.license_plate_arrow);
                    arrow1.setVisibility(View.GONE);
                    plateText.setVisibility(View.GONE);
                }

                // >>> Bind name + vin
                String modelDisplayName = VehicleExt.getModelDisplayName(vehicle, mainActivity());
                // Name and VIN are bound here for every vehicle, not only JP ones.
                nameText.setText(modelDisplayName);
                String vin = vehicle.vin();
                if (vin != null && !vin.isEmpty()) {
                    // The text is the VIN label, a colon, a space and the VIN. When the VIN is
                    // null or empty, the text is cleared and the line hidden.
                    vinText.setText(String.format(getString(R.string.vehicle_settings_vin) + ": %s", vin));
                    vinText.setVisibility(View.VISIBLE);
                } else {
                    vinText.setText("");
                    vinText.setVisibility(View.GONE);
                }
            }

            /**
             * Binds the vehicle nickname.
             */
            private void bindNickname(Vehicle vehicle) {
                String nickname = vehicle.nickName();
                // Null becomes an empty string, so a recycled row never keeps the previous
                // vehicle's nickname.
                nicknameText.setText(nickname != null ? nickname : "");

            }

            /**
             * Binds the privacy toggle switch and its enabled/disabled label.
             * Row is hidden when the privacy operation is not available.
             */
            private void bindPrivacy(Vehicle vehicle) {
                // Without a VehicleConfig the status counts as NotAvailable.
                VehicleConfig vehicleConfig = VehicleConfig.forVehicle(vehicle);
                ROStatusType roStatusType = vehicleConfig != null
                        ? vehicleConfig.getRoConfig().getPrivacy().getStatus()
                        : ROStatusType.NotAvailable;

                switch (roStatusType) {

                    case Enabled:
                    case Disabled:
                        // Show privacy row
                        privacyRow.setVisibility(View.VISIBLE);
                        privacyLabel.setText(operationLabel);
                        PrivacyProperty privacyProperty = (PrivacyProperty) vehicle.getProperty(VehiclePropertyType.Privacy);
                        // Until fetchPrivacyStatuses has filled the property, the status reads "-"
                        // and the switch is unchecked.
                        if (privacyProperty != null) {
                            privacyStatus.setText(privacyProperty.privacy()
                                    ? getString(R.string.vehicle_settings_privacy_enabled)
                                    : getString(R.string.vehicle_settings_privacy_disabled));
                        } else {
                            privacyStatus.setText("-");
                        }
                        privacySwitch.setCheckedSilent(privacyProperty != null && privacyProperty.privacy());
                        // Disabled still shows the row and its current value, but the switch is
                        // turned off for input and drawn at 30% alpha. Only Enabled allows
                        // toggling.
                        boolean isEnabled = roStatusType == ROStatusType.Enabled;
                        privacySwitch.setEnabled(isEnabled);
                        privacySwitch.setAlpha(isEnabled ? 1f : 0.3f);
                        break;

                    case NotAvailable:
                        // Hide privacy row
                        privacyRow.setVisibility(View.GONE);
                        break;
                }
            }

            /**
             * Shows the nickname row only for primary users.
             */
            private void updateParentalRow(Vehicle vehicle) {
                // For primary users the nickname hint is hidden as well; nothing else in the row
                // changes here.
                if (!vehicle.userIsPrimary()) {
                    nicknameRow.setVisibility(View.GONE);
                } else {
                    nicknameRow.setVisibility(View.VISIBLE);
                    nicknameHint.setVisibility(View.GONE);
                }
            }


            /**
             * Shows or hides the FOTA row based on user role,
             * model year, and region.
             */
            private void updateFotaRow(Vehicle vehicle) {

                // Same year split as factory reset, except that every shown case also needs a
                // primary user. "2019" needs the EU region and a primary user, and any other
                // non-2018 year needs only a primary user. No JP or ASEAN override applies.
                switch (vehicle.modelYear()) {
                    case "2018":
                        fotaRow.setVisibility(View.GONE);
                        break;
                    case "2019":
                        if (vehicle.getRegion().equalsIgnoreCase(RegionAndCountry.RegionEnum.EU.code)
                                && vehicle.userIsPrimary()) {
                            fotaRow.setVisibility(View.VISIBLE);
                        } else {
                            fotaRow.setVisibility(View.GONE);
                        }
                        break;

                    case "2020":
                    case "2022":
                    case "2023":
                        if (vehicle.userIsPrimary()) {
                            fotaRow.setVisibility(View.VISIBLE);
                        } else {
                            fotaRow.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        if (vehicle.userIsPrimary()) {
                            fotaRow.setVisibility(View.VISIBLE);
                        } else {
                            fotaRow.setVisibility(View.GONE);
                        }
                        break;
                }


            }

            /**
             * Loads the vehicle side image into the row.
             */
            private void bindVehicleImage(Vehicle vehicle) {
                // The activity's vehicle view loads the image under the "vehicle_side" key.
                mainActivity().getVehicleView().loadImage(vehicleImage, vehicle, "vehicle_side", false);
            }

            /**
             * Dispatches the license-plate click only when a listener is present.
             */
            private void dispatchLicensePlateClick(VehicleActionListener licensePlateHandler, View clickedView) {
                // Position is read at click time and may be NO_POSITION, which onLicensePlateClick
                // rejects.
                if (licensePlateHandler != null) {
                    int position = getAdapterPosition();
                    licensePlateHandler.onLicensePlateClick(position);
                }
            }

            /**
             * Applies bold typeface to all static label text views.
             * Only needs to be called once, during ViewHolder construction.
             */
            private void applyBoldLabels(View vehicleView) {
                // Each id is searched across the whole inflated row, so labels inside nested rows
                // are included. setTypeface with a null family keeps the default font and applies
                // bold.
                int[] boldLabelIds = {
                        R.id.vehicle_settings_ro_title,
                        R.id.vehicle_settings_ro_description,
                        R.id.vehicle_privacy_label,
                        R.id.vehicle_privacy_status,
                        R.id.vehicle_name_text,
                        R.id.txt_nickname_value,
                        R.id.txt_parental,
                        R.id.vehicle_nickname,
                        R.id.factory_reset_text,
                        R.id.ng_battery_key_title
                };
                for (int id : boldLabelIds) {
                    TextView label = vehicleView.findViewById(id);
                    label.setTypeface(null, Typeface.BOLD);
                }
            }

            /**
             * Attaches click listeners to all interactive rows and the privacy switch.
             */
            private void bindClickListeners(VehicleActionListener listener) {
                // -- Nick name click ---------------------------------------------------------------
                nicknameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Taps on the nickname text open the dialog; this is separate from the
                            // nickname row's store-front listener set below.
                            listener.onNicknameClick(getAdapterPosition());
                        }
                    }
                });
                // -- License-plate click (JP only) ------------------------------------------
                licensePlateRow.setOnClickListener(v -> {
                    dispatchLicensePlateClick(listener, v);
                });

                // -- Privacy switch ----------------------------------------------------------------
                privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            // Any change the switch reports, with a valid position, leads to
                            // setPrivacyMode and a remote update.
                            listener.onPrivacyToggled(pos, privacySwitch, isChecked);
                        }
                    }
                });

                // -- Parental click -----------------------------------------------------------------
                parentalControlRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            listener.onParentalControlClick(pos);
                        }
                    }
                });
                // -- Storefront (Nickname Row) click -----------------------------------------------
                // Only navigate to StoreFront for countries where it is enabled; otherwise hide arrow.
                String destinationCountryCode = AppData.getInstance().getSelectedVehicle().getDestinationCountryCode();
                // Decided once per holder from the app-wide selected vehicle's country, not the
                // vehicle later bound to the row, so every row shares the same arrow and
                // store-front behaviour.
                boolean isSF = AppData.getInstance().isCountryEnabled(true, destinationCountryCode);
                if (isSF) {
                    View arrow3 = nicknameRow.findViewById(R.id.txt_nickname_and_pin_arrow);
                    arrow3.setVisibility(View.VISIBLE);
                    nicknameRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                int pos = getAdapterPosition();
                                listener.onStoreFrontClick(pos);
                            }
                        }
                    });
                } else {
                    View arrow3 = nicknameRow.findViewById(R.id.txt_nickname_and_pin_arrow);
                    // INVISIBLE keeps the arrow's space so the row does not shift, and in this
                    // branch no row click listener is set.
                    arrow3.setVisibility(View.INVISIBLE);
                }

                // Factory reset and FOTA listeners are set unconditionally; bind hides those rows
                // where they do not apply.
                factoryResetRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            listener.onFactoryResetClick(pos);
                        }
                    }
                });

                fotaRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            listener.onFotaClick(pos);
                        }
                    }
                });
            }


        }
    }

    /**
     * Nickname editor for one vehicle. Its section field gives NicknameSaveListener and
     * NicknameLengthErrorTask a path to the section's activity, popups and sendNicknameUpdate.
     */
    class NicknameDialog extends Dialog {
        final Vehicle vehicle;
        final VehicleSettingsSection section = VehicleSettingsSection.this;

        NicknameDialog(Context context, Vehicle vehicle) {
            super(context);
            this.vehicle = vehicle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View linearLayout = View.inflate(getContext(), R.layout.dialog_custom_complex_nickname, null);
            setContentView(linearLayout);

            TextView titleTextView = linearLayout.findViewById(R.id.messageTitle);
            TextView bodyTextView = linearLayout.findViewById(R.id.messageBody);
            Button saveButton = linearLayout.findViewById(R.id.ok_button);
            Button cancelButton = linearLayout.findViewById(R.id.cancel_button);
            EditText editText = linearLayout.findViewById(R.id.inputNickname);
            TextInputLayout tl = linearLayout.findViewById(R.id.nicknameTextInputLayout);
            // The end icon clears the text and is drawn with the cancel drawable instead of the
            // default icon.
            tl.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
            Drawable drawable = ContextCompat.getDrawable(mainActivity(), R.drawable.baseline_cancel_24);
            tl.setEndIconDrawable(drawable);
            titleTextView.setText(getString(R.string.vehicle_settings_nickname));
            bodyTextView.setText(getString(R.string.vehicle_setting_nickname_recommand_message));
            saveButton.setText(getString(R.string.format_yes));
            // Prefilled with the current nickname, with the cursor placed after its last
            // character.
            editText.setText(vehicle.nickName());
            editText.setHint(getString(R.string.vehicle_setting_nickname_hint));
            editText.setSelection(editText.getText().length());

            showKeyboard();

            saveButton.setOnClickListener(new NicknameSaveListener(this, editText));

            // Cancel hides the keyboard before dismissing. The dismissal then runs the listener
            // from onNicknameClick that hides the overlay.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.INSTANCE.hideKeyboard(editText, mainActivity());
                    dismiss();
                }
            });
        }
    }
    // ---------------------------------------------------------------------------------------------
}
