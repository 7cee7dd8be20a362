/*
 * Shows the selected vehicle's notification channels as a list of switches, plus an optional
 * marketing opt-in row, and sends each change to the service. onDidAppear starts the loads:
 * loadNotificationProperties filters the vehicle's notification properties into
 * selectedProperties, fetchMarketingStatus sets marketingEnabled, and both end in refreshList,
 * which rebuilds listItems on the UI thread for NotificationAdapter. A tap or switch change first
 * shows overlayView to block the list, then sends an update, opens NotificationSetupSection, or
 * downloads terms through the SMS and marketing callback classes, whose dialogs call back into
 * this section. Failed updates flip the switch back and show a popup.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.countryconfig.NotificationChanelType;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.notification.helper.NotificationHelper;
import com.altadex.mymitsubishiconnect.sections.notification.helper.NotificationHelperDelegate;
import com.altadex.mymitsubishiconnect.sections.notification.helper.NotificationItem;
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.request.GetMarketingNotificationStatusCall;
import app.request.UpdateMarketingStatusCall;

public class NotificationSettingsSection extends Section implements NotificationHelperDelegate {
    private NotificationAdapter adapter;
    private Button faqButton;
    /**
     * Set by loadNotificationProperties from the selected vehicle and null until then;
     * updatePropertyChannel sends through it, so it needs a prior load.
     */
    private Vehicle propertyService;
    private RecyclerView recyclerView;
    private final String tag = "NotificationSettingsSection";
    /**
     * Chooses the compact phone-number format in ChannelViewHolder.bind.
     */
    private boolean useCompactLayout = false;
    /**
     * Channel properties kept after filtering in loadNotificationProperties; cleared and refilled
     * only on a successful, non-empty load.
     */
    private ArrayList selectedProperties = new ArrayList();
    /**
     * The same list object the adapter reads, so refreshList must change it in place; holds
     * NotificationProperty rows, then at most one Boolean marketing row at the end.
     */
    private ArrayList listItems = new ArrayList();
    /**
     * Full-width clickable view over the list that absorbs touches while a request or dialog is
     * pending.
     */
    private View overlayView = null;
    /**
     * Last marketing status from the server; an error or null response sets it to false.
     */
    private boolean marketingEnabled = false;

    /**
     * Pins the FAQ button 10dp from the right edge (mSW) and centres it in a 35dp band below
     * mNavMarginTop; with the 25dp button the vertical offset is (35 - 25) / 2 = 5dp, in pixels.
     */
    class FaqButtonLayoutHandler implements Section.ILayoutHandler {
        FaqButtonLayoutHandler() {
        }

        @Override
        public void onLayoutReady() {
            NotificationSettingsSection.this.faqButton.setX(NotificationSettingsSection.this.mSW - NotificationSettingsSection.this.faqButton.getWidth() - NotificationSettingsSection.this.dpToPx(10));
            NotificationSettingsSection.this.faqButton.setY(NotificationSettingsSection.this.dpToPx(NotificationSettingsSection.this.mNavMarginTop) + ((NotificationSettingsSection.this.dpToPx(35) - NotificationSettingsSection.this.faqButton.getHeight()) / 2));
        }
    }

    /**
     * Places the list flush left, mMainItemMarginTop dp from the top.
     */
    class RecyclerLayoutHandler implements ILayoutHandler {
        RecyclerLayoutHandler() {
        }

        @Override
        public void onLayoutReady() {
            NotificationSettingsSection.this.recyclerView.setX(0.0f);
            NotificationSettingsSection.this.recyclerView.setY(NotificationSettingsSection.this.dpToPx(NotificationSettingsSection.this.mMainItemMarginTop));
        }
    }

    public NotificationSettingsSection(MainActivity2 mainActivity2) {
        super(mainActivity2);
        // Read before createRecyclerView, because the adapter copies this flag when it is
        // constructed.
        this.useCompactLayout = mainActivity().isAppDataFlagSetB();
        setupNavigation();
        createRecyclerView();
        // Added after the recycler view so it is drawn above it; being clickable, it swallows list
        // touches until setOverlayHidden(true) hides it.
        createOverlay();
        setupButtonFaq();
    }

    /**
     * The button starts invisible, scaled to zero and disabled: onAnimateAppear scales and fades
     * it in and onDidAppear enables it, so it cannot be tapped mid-transition.
     */
    private void createFaqButton() {
        this.faqButton = new Button(mainActivity());
        this.faqButton.setId(View.generateViewId());
        Drawable drawable = getDrawable(R.drawable.ic_add_button);
        // SRC_IN keeps the drawable's shape and replaces its colour with red.
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        this.faqButton.setBackground(drawable);
        this.faqButton.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(25), dpToPx(25)));
        this.faqButton.setAlpha(0.0f);
        this.faqButton.setScaleX(0.0f);
        this.faqButton.setScaleY(0.0f);
        this.faqButton.setEnabled(false);
        contentView().addView(this.faqButton);
        onLayout(this.faqButton, new FaqButtonLayoutHandler());
        this.faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before changing section so a quick second tap cannot open
                // NotificationChannelSection twice.
                NotificationSettingsSection.this.faqButton.setEnabled(false);
                NotificationSettingsSection.this.changeSection(new NotificationChannelSection(NotificationSettingsSection.this.mainActivity()));
            }
        });
    }

    private void createOverlay() {
        this.overlayView = new View(mainActivity());
        // Starts visible so the list is blocked until onDidAppear hides it.
        this.overlayView.setVisibility(View.VISIBLE);
        this.overlayView.setClickable(true);
        // Same height as the list: mSH minus the notch height plus 200dp.
        this.overlayView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.mSH - dpToPx(this.mNotchHeight + 200)));
        contentView().addView(this.overlayView);
        onLayout(this.overlayView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Starts 50dp higher than the list's top margin.
                NotificationSettingsSection.this.overlayView.setY((float) NotificationSettingsSection.this.dpToPx(NotificationSettingsSection.this.mMainItemMarginTop - 50));
            }
        });
    }

    private void setupNavigation() {
        createNavigationBack();
        createNavigationTitle(50);
        createFaqButton();
    }

    private void createRecyclerView() {
        this.recyclerView = new RecyclerView(mainActivity());
        this.recyclerView.setId(View.generateViewId());
        // Vertical and not reversed, so listItems order is top-to-bottom row order.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        this.recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.mSH - dpToPx(this.mNotchHeight + 200)));
        // The adapter is given listItems itself, not a copy, so refreshList's in-place rebuild
        // plus notifyDataSetChanged updates the rows.
        this.adapter = new NotificationAdapter(mainActivity(), this.listItems, this.useCompactLayout, new NotificationAdapter.AdapterListener() {
            @Override
            public void onItemClick(int position) {
                // The overlay is shown before handling so further taps are absorbed until the
                // outcome hides it again.
                NotificationSettingsSection.this.setOverlayHidden(false);
                NotificationSettingsSection.this.handleItemClick(position);
            }

            @Override
            public void onSwitchChanged(CustomSwitch customSwitch, int position, boolean checked) {
                NotificationSettingsSection.this.setOverlayHidden(false);
                NotificationSettingsSection.this.handleSwitchChange(customSwitch, position, checked);
            }
        }, this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setAlpha(0.0f);
        contentView().addView(this.recyclerView);
        onLayout(this.recyclerView, new RecyclerLayoutHandler());
    }

    /**
     * Without a signed-in user it returns without touching marketingEnabled or the list. Otherwise
     * the response handler stores the status and calls refreshList, which moves its work to the UI
     * thread.
     */
    private void fetchMarketingStatus() {
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return;
        }
        AtspService2.sharedInstance().send(new GetMarketingNotificationStatusCall(user), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap hashMap) {
                // A failed or empty response still refreshes, so the marketing row, if shown,
                // reads off.
                if (hashMap == null || hashMap.containsKey("atsp_service_error")) {
                    NotificationSettingsSection.this.marketingEnabled = false;
                    NotificationSettingsSection.this.refreshList();
                    return;
                }
                NotificationSettingsSection.this.marketingEnabled = ((Boolean) hashMap.get(Constants.KEY_MARKETING_STATUS)).booleanValue();
                NotificationSettingsSection.this.refreshList();
            }
        });
    }

    /**
     * Without a selected vehicle it returns before showing progress. Otherwise progress stays up
     * until the response, and the handler dismisses it first on every path.
     */
    private void loadNotificationProperties() {
        this.propertyService = AppData.getInstance().getSelectedVehicle();
        if (this.propertyService == null) {
            return;
        }
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        this.propertyService.fetchProperties(VehiclePropertyType.Notification, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap hashMap) {
                NotificationSettingsSection.this.mainActivity().dismissProgress();
                final com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) hashMap.get("atsp_service_error");
                // With no error, the properties are read back from the vehicle after the fetch;
                // with an error, the user is sent back to SettingsSection and the error is
                // reported.
                if (error == null) {
                    List<VehicleProperty> properties = NotificationSettingsSection.this.propertyService.getProperties(VehiclePropertyType.Notification);
                    // An empty or missing list shows a failure popup and returns before
                    // selectedProperties is cleared, so earlier rows stay.
                    if (properties == null || properties.size() <= 0) {
                        NotificationSettingsSection.this.mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Section section = NotificationSettingsSection.this;
                                section.showFailurePopup(section.mainActivity(), NotificationSettingsSection.this.getString(R.string.notification_settings_error_2), null);
                            }
                        });
                        return;
                    }
                    NotificationSettingsSection.this.selectedProperties.clear();
                    // Read once here and compared with each property's value to keep only this
                    // device's push entry.
                    String deviceToken = AppData.getInstance().getSecureStorage().get("devicetoken");
                    Iterator it = properties.iterator();
                    while (it.hasNext()) {
                        NotificationProperty notificationProperty = (NotificationProperty) ((VehicleProperty) it.next());
                        // Channel 4 entries are never listed.
                        if (notificationProperty.getNotificationChannelID() != 4) {
                            // The country config's channel list decides what is shown, and break
                            // stops after the first match so a property is added at most once.
                            // Example: a channel 2 property is kept only if the config lists SMS;
                            // a channel 3 property also needs its value to equal this device's
                            // token, so push entries of other devices are dropped.
                            ArrayList allNotificationChannels = LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getNotificationChannels();
                            boolean isThisDevice = notificationProperty.getValue().equals(deviceToken);
                            int notificationChannelID = notificationProperty.getNotificationChannelID();
                            Iterator channelIterator = allNotificationChannels.iterator();
                            while (channelIterator.hasNext()) {
                                NotificationChanelType notificationChanelType = (NotificationChanelType) channelIterator.next();
                                if (notificationChannelID == 1 && notificationChanelType == NotificationChanelType.EMAIL) {
                                    NotificationSettingsSection.this.selectedProperties.add(notificationProperty);
                                    break;
                                } else if (notificationChannelID == 2 && notificationChanelType == NotificationChanelType.SMS) {
                                    NotificationSettingsSection.this.selectedProperties.add(notificationProperty);
                                    break;
                                } else if (notificationChannelID == 3 && notificationChanelType == NotificationChanelType.PUSH && isThisDevice) {
                                    NotificationSettingsSection.this.selectedProperties.add(notificationProperty);
                                    break;
                                }
                            }
                        }
                    }
                    NotificationSettingsSection.this.refreshList();
                    DLog.logDebug(NotificationSettingsSection.this.tag, NotificationSettingsSection.this.selectedProperties.toString());
                    return;
                }
                NotificationSettingsSection.this.mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Leaves this screen for SettingsSection, then reports the error together
                        // with the notification_settings_error_1 text.
                        NotificationSettingsSection.this.changeSection(new SettingsSection(NotificationSettingsSection.this.mainActivity()));
                        NotificationSettingsSection.this.checkForSimpleErrorReason(NotificationSettingsSection.this.getString(R.string.notification_settings_error_1), error);
                    }
                });
            }
        });
    }

    /**
     * Marks the property as an update before handing it to NotificationSetupSection along with
     * this class's simple name.
     */
    final void openNotificationSetup(NotificationProperty notificationProperty) {
        notificationProperty.setRequestType(NotificationProperty.RequestType.updateNotification);
        changeSection(new NotificationSetupSection(mainActivity(), getClass().getSimpleName(), notificationProperty));
    }

    /**
     * Replaces the property's service IDs with the IDs of all notifiable services, in service
     * order; for example three services give a three-item list, and an empty service list gives an
     * empty one.
     */
    private void fillNotifiableServiceIds(NotificationProperty notificationProperty) {
        ArrayList<String> serviceIds = new ArrayList<>();
        for (int i = 0; i < AtspService2.sharedInstance().getNotifiableServices().size(); i++) {
            serviceIds.add(((NotificationProperty.NotifiableServices) AtspService2.sharedInstance().getNotifiableServices().get(i)).getID());
        }
        notificationProperty.setNotificationServiceIDs(serviceIds);
    }

    /**
     * The row at position is either a NotificationProperty or the Boolean marketing row, and the switch
     * already shows the user's new state. Off clears the service IDs and on selects all of them.
     * Only switching SMS on needs terms first; every other change is sent directly.
     */
    private void handleSwitchChange(CustomSwitch customSwitch, int position, boolean checked) {
        // The position comes from getAdapterPosition in the holder that fired.
        Object item = this.listItems.get(position);
        if (item instanceof NotificationProperty) {
            NotificationProperty notificationProperty = (NotificationProperty) item;
            int notificationChannelID = notificationProperty.getNotificationChannelID();
            if (!customSwitch.isChecked()) {
                notificationProperty.setNotificationServiceIDs(new ArrayList<>());
            } else {
                fillNotifiableServiceIds(notificationProperty);
            }
            if (notificationChannelID != 2 || !customSwitch.isChecked()) {
                updatePropertyChannel(customSwitch, notificationProperty);
                return;
            } else {
                requestSmsTermsForSwitch(customSwitch, notificationProperty);
                return;
            }
        }
        // Opting in to marketing goes through the terms dialog; opting out is sent straight away
        // with checked.
        if (customSwitch.isChecked()) {
            requestMarketingTerms(customSwitch, checked);
        } else {
            updateMarketingOptIn(customSwitch, checked);
        }
    }

    /**
     * Reads the preference as text and parses it; a missing value or anything other than "true"
     * (any case) gives false. It decides both whether marketing status is fetched and whether the
     * marketing row is added.
     */
    private boolean isMarketingEnabled() {
        return Boolean.parseBoolean(AppData.getInstance().getStringPref(mainActivity(), "mktNotifEnabled"));
    }

    /**
     * Only ChannelViewHolder reports row clicks, so the item here is always a
     * NotificationProperty. An SMS property with no services yet needs terms first; any other
     * property opens the setup screen directly.
     */
    private void handleItemClick(int position) {
        NotificationProperty notificationProperty = (NotificationProperty) this.listItems.get(position);
        if (notificationProperty.getNotificationChannelID() == 2 && notificationProperty.getNotificationServiceIDs().size() <= 0) {
            requestSmsTermsForProperty(notificationProperty);
        } else {
            openNotificationSetup(notificationProperty);
        }
    }

    final void setOverlayHidden(boolean hidden) {
        if (hidden) {
            // GONE rather than INVISIBLE, so the view leaves layout and stops receiving touches.
            this.overlayView.setVisibility(View.GONE);
        } else {
            this.overlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of the three request methods shows progress and downloads support URLs; the callback
     * object dismisses progress, shows the terms dialog and carries the switch or property the
     * dialog's outcome needs.
     */
    private void requestSmsTermsForSwitch(CustomSwitch customSwitch, NotificationProperty notificationProperty) {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        SupportUrlDownloader.downloadSupportUrls(mainActivity(), new SmsSwitchLegalCallback(this, customSwitch, notificationProperty));
    }

    /**
     * Passes the requested opt-in value, which MarketingLegalListener sends once terms are
     * accepted.
     */
    private void requestMarketingTerms(CustomSwitch customSwitch, boolean checked) {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        SupportUrlDownloader.downloadSupportUrls(mainActivity(), new MarketingLegalCallback(this, customSwitch, checked));
    }

    /**
     * Used for row taps, so no switch is passed and failure only hides the overlay.
     */
    private void requestSmsTermsForProperty(NotificationProperty notificationProperty) {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        SupportUrlDownloader.downloadSupportUrls(mainActivity(), new SmsLegalCallback(this, notificationProperty));
    }

    /**
     * Runs on the UI thread because it mutates the adapter's list and notifies it. Properties come
     * first and the marketing row last; for example two properties with marketing enabled and
     * status on give [p1, p2, true], so the Boolean is always the final row.
     */
    private void refreshList() {
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationSettingsSection.this.listItems.clear();
                NotificationSettingsSection.this.listItems.addAll(NotificationSettingsSection.this.selectedProperties);
                if (NotificationSettingsSection.this.isMarketingEnabled()) {
                    NotificationSettingsSection.this.listItems.add(Boolean.valueOf(NotificationSettingsSection.this.marketingEnabled));
                }
                NotificationSettingsSection.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Without a user this returns before any request and leaves the overlay as it is. Otherwise it
     * sends optIn under "MKTNOTIF".
     */
    final void updateMarketingOptIn(CustomSwitch customSwitch, boolean optIn) {
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return;
        }
        UpdateMarketingStatusCall updateMarketingStatusCall = new UpdateMarketingStatusCall(user, optIn, "MKTNOTIF");
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        AtspService2.sharedInstance().send(updateMarketingStatusCall, new ResponseHandler2() {

            class OptInSuccessTask implements Runnable {
                OptInSuccessTask() {
                }

                @Override
                public void run() {
                    // Success hides the overlay and shows the generic success text; the switch
                    // keeps the user's new state.
                    NotificationSettingsSection.this.setOverlayHidden(true);
                    NotificationSettingsSection notificationSettingsSection = NotificationSettingsSection.this;
                    notificationSettingsSection.showSuccessPopup(notificationSettingsSection.mainActivity(), NotificationSettingsSection.this.getString(R.string.notification_settings_success), null);
                }
            }

            class OptInFailureTask implements Runnable {
                OptInFailureTask() {
                }

                @Override
                public void run() {
                    // XOR with true negates, so the switch returns to the state before the user's
                    // change; for example, an opt-in that fails is put back to off.
                    customSwitch.setCheckedSilent(customSwitch.isChecked() ^ true);
                    NotificationSettingsSection.this.setOverlayHidden(true);
                    NotificationSettingsSection notificationSettingsSection = NotificationSettingsSection.this;
                    notificationSettingsSection.showFailurePopup(notificationSettingsSection.mainActivity(), NotificationSettingsSection.this.getString(R.string.ev_base_error_msg), null);
                }
            }

            @Override
            public void handleResponse(HashMap hashMap) {
                // Progress is dismissed before branching so neither outcome leaves it up; a null
                // map or an error entry both count as failure.
                NotificationSettingsSection.this.mainActivity().dismissProgress();
                if (hashMap == null || hashMap.containsKey("atsp_service_error")) {
                    NotificationSettingsSection.this.mainActivity().runOnUiThread(new OptInFailureTask());
                } else {
                    // On success the status is fetched again so the row reflects the server; the
                    // success popup is posted independently.
                    NotificationSettingsSection.this.fetchMarketingStatus();
                    NotificationSettingsSection.this.mainActivity().runOnUiThread(new OptInSuccessTask());
                }
            }
        });
    }

    /**
     * Sends the property, whose service IDs the caller has already set, through propertyService.
     * On success properties are reloaded and the list rebuilt; on failure the switch is reverted.
     * Progress is shown here and dismissed as the response arrives.
     */
    final void updatePropertyChannel(CustomSwitch customSwitch, NotificationProperty notificationProperty) {
        notificationProperty.setRequestType(NotificationProperty.RequestType.updateNotification);
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        this.propertyService.updateProperty(VehiclePropertyType.Notification, notificationProperty, new ResponseHandler2() {

            @Override
            public void handleResponse(final HashMap map) {

                class UpdateSuccessTask implements Runnable {
                    UpdateSuccessTask() {
                    }

                    @Override
                    public void run() {
                        String message;
                        String defaultMessage = NotificationSettingsSection.this.getString(R.string.notification_settings_success);
                        // Objects.equals makes a missing or null status code fall through to the
                        // default message; ERR_DEL_CC still counts as success but shows its own
                        // text.
                        if (map.containsKey("statusCode") && Objects.equals(map.get("statusCode"), "ERR_DEL_CC")) {
                            message = NotificationSettingsSection.this.getString(R.string.notification_settings_err_del_cc);
                        } else {
                            message = defaultMessage;
                        }
                        NotificationSettingsSection.this.setOverlayHidden(true);
                        NotificationSettingsSection notificationSettingsSection = NotificationSettingsSection.this;
                        notificationSettingsSection.showSuccessPopup(notificationSettingsSection.mainActivity(), message, null);
                    }
                }

                class UpdateFailureTask implements Runnable {
                    UpdateFailureTask() {
                    }

                    @Override
                    public void run() {
                        // Undo the user's toggle, as in updateMarketingOptIn.
                        customSwitch.setCheckedSilent(customSwitch.isChecked() ^ true);
                        NotificationSettingsSection.this.setOverlayHidden(true);
                        NotificationSettingsSection notificationSettingsSection = NotificationSettingsSection.this;
                        notificationSettingsSection.showFailurePopup(notificationSettingsSection.mainActivity(), NotificationSettingsSection.this.getString(R.string.ev_base_error_msg), null);
                    }
                }

                NotificationSettingsSection.this.mainActivity().dismissProgress();
                // A null map or an error entry both count as failure.
                if (map == null || map.containsKey("atsp_service_error")) {
                    NotificationSettingsSection.this.mainActivity().runOnUiThread(new UpdateFailureTask());
                } else {
                    // The reload shows its own progress and ends in refreshList; the popup is
                    // posted independently.
                    NotificationSettingsSection.this.loadNotificationProperties();
                    NotificationSettingsSection.this.mainActivity().runOnUiThread(new UpdateSuccessTask());
                }
            }
        });
    }

    @Override
    public String getStringResource(int i) {
        return getString(i);
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled at creation and enabled in onDidAppear; the click handler disables it again so
        // a double tap cannot push SettingsSection twice.
        this.mBtnNavBack.setEnabled(false);
        this.mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationSettingsSection.this.mBtnNavBack.setEnabled(false);
                NotificationSettingsSection.this.mBtnNavBack.setClickable(false);
                NotificationSettingsSection.this.changeSection(new SettingsSection(NotificationSettingsSection.this.mainActivity()));
            }
        });
    }

    @Override
    protected void createNavigationTitle(int i) {
        super.createNavigationTitle(i);
        this.mNavTitle.setText(getString(R.string.notification_settings_nav_title));
        this.mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
    }

    @Override
    public String getClassName() {
        return "NotificationSettingsSection";
    }

    @Override
    public void onAnimateAppear() {
        SlideDir slideDir = SlideDir.U;
        slide(this.mNavTitle, slideDir, 50, false, false, 500, 0);
        animate(this.mBtnNavBack, 200, 500, 1.0f, 1.0f, 1, false);
        // The activity's FAQ button is moved only when visible and not already at ALMOST;
        // toggleFaqPosition then slides it.
        if (mainActivity().isFaqButtonVisible() && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.ALMOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.L, 35, false, false, 500, 0);
        }
        slide(this.recyclerView, slideDir, 50, false, false, 500, 50);
        // Grows and fades the section's own FAQ button in over 1000 ms after a 200 ms delay, drawn
        // on a hardware layer during the run.
        this.faqButton.animate().setStartDelay(200).setDuration(1000).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
    }

    @Override
    public void onAnimateDisappear() {
        SlideDir slideDir = SlideDir.U;
        slide(this.mNavTitle, slideDir, 25, true, true, 500, 0);
        animate(this.mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(this.recyclerView, slideDir, 50, true, true, 500, 50);
        // The FAQ button is detached only after its 500 ms shrink ends, while the overlay is
        // removed at once.
        this.faqButton.animate().setStartDelay(0).setDuration(500).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                NotificationSettingsSection.this.removeViewFromParent(NotificationSettingsSection.this.faqButton);
            }
        });
        removeViewFromParent(this.overlayView);
    }

    /**
     * Unlocks navigation, hides the overlay, then starts both loads. Marketing status is fetched
     * only when the preference enables it, and each load ends in refreshList, so the list is
     * rebuilt again by whichever response arrives later.
     */
    @Override
    public void onDidAppear() {
        this.mBtnNavBack.setEnabled(true);
        this.faqButton.setEnabled(true);
        setOverlayHidden(true);
        if (isMarketingEnabled()) {
            fetchMarketingStatus();
        }
        loadNotificationProperties();
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void setupButtonFaq() {
        if (isHelpEnabled()) {
            mainActivity().hideFaqButton();
        } else {
            mainActivity().hideFaqButton();
        }
    }

    /**
     * Maps each list item to a row type: property objects use type 0 and the channel row layout,
     * anything else type 1 and the marketing row layout. It reads the section's list directly
     * rather than a copy.
     */
    static class NotificationAdapter extends RecyclerView.Adapter {
        /**
         * Hold 0 and 1 for the two row types; the methods below use the same literals.
         */
        private final int typeProperty;
        private final int typeMarketing;
        private LayoutInflater inflater;
        private ArrayList items;
        private boolean useCompactLayout;
        private AdapterListener listener;
        private NotificationHelperDelegate delegate;

        NotificationAdapter(Context context, ArrayList items, boolean useCompactLayout, AdapterListener listener, NotificationHelperDelegate delegate) {
            this.typeProperty = 0;
            this.typeMarketing = 1;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.useCompactLayout = useCompactLayout;
            this.listener = listener;
            this.delegate = delegate;
        }

        /**
         * Dispatches by holder class; a channel holder casts its item to NotificationProperty and
         * a marketing holder unboxes a Boolean.
         */
        public void bindHolder(NotificationViewHolder holder, int position) {
            if (holder instanceof NotificationViewHolder.ChannelViewHolder) {
                NotificationProperty notificationProperty = (NotificationProperty) this.items.get(position);
                ((NotificationViewHolder.ChannelViewHolder) holder).bind(notificationProperty, this.useCompactLayout, this.delegate);
            } else if (holder instanceof NotificationViewHolder.MarketingViewHolder) {
                boolean booleanValue = (Boolean) this.items.get(position);
                ((NotificationViewHolder.MarketingViewHolder) holder).bind(booleanValue);
            }
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            if (viewType != 0) {
                if (viewType != 1) {
                    // Unreachable through getItemViewType, which returns only 0 or 1.
                    return null;
                }
                View view = this.inflater.inflate(R.layout.notification_settings_marketing_row, group, false);
                return new NotificationViewHolder.MarketingViewHolder(view, this.listener);
            }
            View view = this.inflater.inflate(R.layout.notification_settings_channel_row, group, false);
            return new NotificationViewHolder.ChannelViewHolder(view, this.listener);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Property rows give 0; the Boolean marketing row gives 1.
            if (this.items.get(position) instanceof VehicleProperty) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((NotificationViewHolder) holder, position);
        }

        /**
         * Implemented by the section, which shows the overlay before each callback.
         */
        interface AdapterListener {
            void onItemClick(int position);

            void onSwitchChanged(CustomSwitch customSwitch, int position, boolean checked);
        }
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public NotificationViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Row for the marketing opt-in: reports checked changes through onCheckedChanged with the
         * new value, while bind sets the state with setCheckedSilent.
         */
        static class MarketingViewHolder extends NotificationViewHolder {
            MMCTextView title;
            CustomSwitch toggle;

            public MarketingViewHolder(@NonNull View view, NotificationAdapter.AdapterListener listener) {
                super(view);
                this.title = (MMCTextView) view.findViewById(R.id.notification_title);
                this.toggle = (CustomSwitch) view.findViewById(R.id.notification_toggle);
                this.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (listener != null) {
                            // getAdapterPosition gives the row's current position in listItems.
                            listener.onSwitchChanged(MarketingViewHolder.this.toggle, MarketingViewHolder.this.getAdapterPosition(), checked);
                        }
                    }
                });
            }

            void bind(boolean checked) {
                this.title.setText(this.itemView.getContext().getString(R.string.notification_settings_string));
                // Bound from the Boolean stored in listItems, which is marketingEnabled as of the
                // last refresh.
                this.toggle.setCheckedSilent(checked);
            }
        }

        /**
         * Row for one channel property: a tap on the row reports onItemClick, a tap on the toggle
         * reports onSwitchChanged.
         */
        static class ChannelViewHolder extends NotificationViewHolder {
            MMCTextView title;
            MMCTextView subtitle;
            CustomSwitch toggle;
            ImageView icon;

            public ChannelViewHolder(@NonNull View view, NotificationAdapter.AdapterListener listener) {
                super(view);
                this.title = (MMCTextView) view.findViewById(R.id.notification_title);
                this.subtitle = (MMCTextView) view.findViewById(R.id.notification_subtitle);
                this.toggle = (CustomSwitch) view.findViewById(R.id.notification_toggle);
                this.icon = (ImageView) view.findViewById(R.id.notification_channel_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (listener != null) {
                            // Reports only the position; handleItemClick reads the property from
                            // listItems.
                            listener.onItemClick(ChannelViewHolder.this.getAdapterPosition());
                        }
                    }
                });
                // A click listener rather than a checked-change listener, so only taps report;
                // CompoundButton toggles before onClick runs, so isChecked is already the new
                // state.
                this.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (listener != null) {
                            listener.onSwitchChanged(ChannelViewHolder.this.toggle, ChannelViewHolder.this.getAdapterPosition(), ChannelViewHolder.this.toggle.isChecked());
                        }
                    }
                });
            }

            void bind(NotificationProperty notificationProperty, boolean useCompactLayout, NotificationHelperDelegate delegate) {
                int notificationChannelID = notificationProperty.getNotificationChannelID();
                // SMS rows show a formatted phone number; the ISD code is dropped when it is not a
                // valid calling code, so the compact layout then shows a leading space before the
                // number.
                if (notificationChannelID == 2) {
                    String countryCode = notificationProperty.getISDCountryCode().trim();
                    if (!MMCTextUtils.isValidCallingCode(countryCode)) {
                        countryCode = "";
                    }
                    String number = notificationProperty.getValue().trim();
                    if (useCompactLayout) {
                        String formatted = MMCTextUtils.formatPhoneNumber(countryCode, number);
                        this.title.setText(countryCode + " " + formatted);
                    } else {
                        // The non-compact path formats by the selected vehicle's country phone
                        // format and leaves out the ISD code.
                        String formatted = VehicleExt.getCountryEnum(AppData.getInstance().getSelectedVehicle()).getCountryConfig().getPhoneNumberFormat().formatNumber(number).toString();
                        this.title.setText(formatted);
                    }
                } else {
                    this.title.setText(notificationProperty.getValue());
                }
                // Counts non-header helper items whose key is in the property's service IDs; for
                // example 3 of 5 gives the subtitle "3 <summary text> 5", where 5 is
                // helper.getCount().
                NotificationHelper helper = new NotificationHelper(AtspService2.sharedInstance().getNotifiableServices(), delegate);
                int enabledCount = 0;
                for (NotificationItem item : (List<NotificationItem>) helper.buildItems()) {
                    if (!item.isHeader() && notificationProperty.getNotificationServiceIDs().contains(item.getKey())) {
                        enabledCount++;
                    }
                }
                String summary = enabledCount + " " + this.itemView.getContext().getString(R.string.notification_settings_summary) + " " + helper.getCount();
                this.subtitle.setText(summary);
                // Channels 1 and 2 get their own icons; any other channel, such as this device's
                // push row whose value is its token, gets the generic icon and a fixed title in
                // place of the value.
                if (notificationChannelID == 1) {
                    this.icon.setBackgroundResource(R.drawable.ic_channel_alerts);
                } else if (notificationChannelID == 2) {
                    this.icon.setBackgroundResource(R.drawable.ic_channel_battery);
                } else {
                    this.icon.setBackgroundResource(R.drawable.ic_channel_other);
                    this.title.setText(this.itemView.getContext().getString(R.string.notification_settings_title));
                }
                // The toggle is on exactly when the property has at least one service ID.
                if (notificationProperty.getNotificationServiceIDs().size() > 0) {
                    this.toggle.setCheckedSilent(true);
                } else {
                    this.toggle.setCheckedSilent(false);
                }
                this.toggle.setVisibility(View.VISIBLE);
            }
        }
    }
}
