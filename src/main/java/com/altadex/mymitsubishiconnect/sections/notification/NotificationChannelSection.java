/*
 * Shows the notification channels the user may add for the selected vehicle and routes a tap to
 * the right next step. The constructor counts the vehicle's existing email and SMS notifications,
 * filters the service's channel list by the country configuration, then builds the navigation,
 * list and overlay. A tap shows the overlay to block further touches and checks the
 * five-per-channel cap. Email then opens NotificationSetupSection directly, while SMS first
 * fetches terms through CountryCheckCallback. The overlay is hidden again on failure, on cancel,
 * or when the section appears.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.countryconfig.NotificationChanelType;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannelSection extends Section {
    /**
     * Channels offered in the list; adapter positions index straight into it, so openSetup and
     * onChannelSelected rely on its order staying fixed after construction.
     */
    private ArrayList channels;
    private RecyclerView channelList;
    /**
     * Existing notification counts for channel ID 1 (email) and, in smsCount, ID 2 (SMS), filled
     * by countExistingChannels.
     */
    private int emailCount;
    /**
     * Full-width clickable view placed over the list so it swallows taps while a selection is
     * being processed.
     */
    private View overlay;
    private int smsCount;
    private Vehicle vehicleProperties;

    public NotificationChannelSection(MainActivity2 mainActivity2) {
        super(mainActivity2);
        this.channels = new ArrayList();
        this.emailCount = 0;
        this.smsCount = 0;
        this.vehicleProperties = AppData.getInstance().getSelectedVehicle();
        // Without a selected vehicle the section stays empty: no counts, channels or views are
        // built.
        if (this.vehicleProperties == null) {
            return;
        }
        // Counts must exist before any tap, and channels must be loaded before the list adapter
        // reads them.
        countExistingChannels();
        loadNotifiableChannels();
        createNavigation();
        createChannelList();
        createOverlay();
    }

    private boolean canAddEmail() {
        // Adding is allowed while fewer than five exist: with 4 existing email notifications the
        // check passes, with 5 it fails.
        return this.emailCount < 5;
    }

    private boolean canAddSms() {
        return this.smsCount < 5;
    }

    private void createOverlay() {
        this.overlay = new View(mainActivity());
        this.overlay.setClickable(true);
        // Same height as the channel list: the screen height minus the notch height plus 200 dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.mSH - dpToPx(this.mNotchHeight + 200));
        this.overlay.setLayoutParams(layoutParams);
        contentView().addView(this.overlay);
        onLayout(this.overlay, new ILayoutHandler() {
            public void onLayoutReady() {
                // Set once layout is done, so the overlay starts 50 dp higher than the list.
                overlay.setY((float) dpToPx(mMainItemMarginTop - 50));
            }
        });
    }

    private void createNavigation() {
        createNavigationBack();
        createNavigationTitle(50);
    }

    private void confirmSmsTerms(int position) {
        MainActivity2 activity = mainActivity();
        String progress = getString(R.string.loading);
        // The progress stays up until CountryCheckCallback dismisses it when the download answers.
        activity.showProgress(progress);
        Context context = mainActivity();
        // The tapped position travels with the callback so that setup later opens for the same
        // channel.
        CountryCheckCallback callback = new CountryCheckCallback(this, position);
        SupportUrlDownloader.download(context, callback);
    }

    final void openSetup(int position) {
        // Builds an add-notification request for the vehicle carrying the chosen channel's ID, and
        // hands it to the setup section together with this class's simple name.
        NotificationProperty search = new NotificationProperty(vehicleProperties);
        search.setNotificationChannelID(((NotificationProperty.NotifiableChannel) channels.get(position)).getID());
        search.setRequestType(NotificationProperty.RequestType.addNotification);
        Section section = new NotificationSetupSection(mainActivity(), getClass().getSimpleName(), search);
        changeSection(section);
    }

    private void loadNotifiableChannels() {
        ArrayList list = LanguageComponentProvider.INSTANCE
                .getComponent()
                .getCountry().getCountryConfig().getNotificationChannels();
        for (NotificationProperty.NotifiableChannel chan : (ArrayList<NotificationProperty.NotifiableChannel>) AtspService2.sharedInstance()
                .getNotifiableChannels()) {
            int chanId = chan.getID();
            for (NotificationChanelType type : (ArrayList<NotificationChanelType>) list) {
                // ID 1 is kept only if the country enables EMAIL and ID 2 only if it enables SMS;
                // any other ID is never kept. The break adds a channel at most once, even if a
                // type repeats in the config. Example: service channels [1, 2] with config [SMS]
                // leave only channel 2.
                if (chanId == 1 && type == NotificationChanelType.EMAIL || chanId == 2 && type == NotificationChanelType.SMS) {
                    this.channels.add(chan);
                    break;
                }
            }
        }
    }

    private void countExistingChannels() {
        List<VehicleProperty> notifications = this.vehicleProperties.getProperties(VehiclePropertyType.Notification);
        // Reset before counting so that a repeated call does not add to old totals.
        this.emailCount = 0;
        this.smsCount = 0;
        // A vehicle with no notification properties leaves both counts at zero, so both channels
        // can be added.
        if (notifications == null) {
            return;
        }

        for (VehicleProperty prop : notifications) {
            NotificationProperty notif = (NotificationProperty) prop;
            if (notif.getNotificationChannelID() == 1) {
                ++this.emailCount;
            } else if (notif.getNotificationChannelID() == 2) {
                ++this.smsCount;
            }
        }

    }

    private void onChannelSelected(int position) {
        NotificationProperty.NotifiableChannel channel = (NotificationProperty.NotifiableChannel)this.channels.get(position);
        String message;
        // SMS must pass the cap and then the terms step before setup opens, while email only needs
        // the cap. At the cap the error popup is shown and the overlay hidden again, because the
        // click handler showed it.
        if (channel.getID() == 2) {
            if (this.canAddSms()) {
                this.confirmSmsTerms(position);
            } else {
                message = this.getString(R.string.maximum_sms_notifications_error);
                this.showFailurePopup(this.mainActivity(), message, null);
                this.setOverlayHidden(true);
            }
        } else if (channel.getID() == 1) {
            if (this.canAddEmail()) {
                this.openSetup(position);
            } else {
                message = this.getString(R.string.maximum_email_notifications_error);
                this.showFailurePopup(this.mainActivity(), message, null);
                this.setOverlayHidden(true);
            }
        }

    }

    // Passing true hides the touch-blocking overlay, false shows it.
    final void setOverlayHidden(boolean hidden) {
        if (hidden) {
            this.overlay.setVisibility(View.GONE);
        } else {
            this.overlay.setVisibility(View.VISIBLE);
        }

    }

    protected void createNavigationBack() {
        super.createNavigationBack();
        // Back starts disabled and is enabled in onDidAppear, so it cannot fire during the appear
        // animation.
        this.mBtnNavBack.setEnabled(false);
        this.mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling on the first click stops a second tap from changing section twice.
                NotificationChannelSection.this.mBtnNavBack.setEnabled(false);
                NotificationChannelSection.this.mBtnNavBack.setClickable(false);
                Section section = new NotificationSettingsSection(NotificationChannelSection.this.mainActivity());
                NotificationChannelSection.this.changeSection(section);
            }
        });
    }

    protected void createNavigationTitle(int additionalWidth) {
        super.createNavigationTitle(additionalWidth);
        this.mNavTitle.setText(getString(R.string.notifications_title));
        this.mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0F);
    }

    public String getClassName() {
        return "NotificationChannelSection";
    }

    public void onAnimateAppear() {
        TextView navTitle = this.mNavTitle;
        Section.SlideDir slideDir = Section.SlideDir.U;
        this.slide(navTitle, slideDir, 50, false, false, 500, 0);
        this.animate(this.mBtnNavBack, 200, 500, 1.0F, 1.0F, 1, false);
        // When the FAQ button is visible and not at position MOST, its position is toggled and the
        // button is slid from direction R.
        if (this.mainActivity().isFaqButtonVisible() && this.mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST) {
            MainActivity2 activity = this.mainActivity();
            activity.toggleFaqPosition();
            MainActivity2 faqActivity = this.mainActivity();
            this.slide(faqActivity.getFaqButton(), Section.SlideDir.R, 35, false, false, 500, 0);
        }

        this.slide(this.channelList, slideDir, 50, false, false, 500, 50);
    }

    public void onAnimateDisappear() {
        TextView navTitle = this.mNavTitle;
        Section.SlideDir slideDir = Section.SlideDir.U;
        this.slide(navTitle, slideDir, 25, true, true, 500, 0);
        this.animate(this.mBtnNavBack, 0, 500, 0.5F, 0.5F, 0, true);
        this.slide(this.channelList, slideDir, 50, true, true, 500, 50);
        this.removeViewFromParent(this.overlay);
    }

    public void onDidAppear() {
        this.mBtnNavBack.setEnabled(true);
        // The overlay is visible from creation, so the list takes taps only from this point on,
        // along with Back.
        this.setOverlayHidden(true);
    }

    public void onDidDisappear() {
    }

    public void onWillAppear() {
    }

    public void onWillDisappear() {
    }

    public void createChannelList() {
        this.channelList = new RecyclerView(this.mainActivity());
        this.channelList.setLayoutManager(new LinearLayoutManager(this.mainActivity(), LinearLayoutManager.VERTICAL, false));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.mSH - this.dpToPx(this.mNotchHeight + 200));
        this.channelList.setLayoutParams(layoutParams);
        ChannelAdapter adapter = this.new ChannelAdapter(this.mainActivity(), new ItemClickListener() {
            public void onItemClick(int position) {
                // The overlay goes up before the tap is handled, which blocks further taps until a
                // path hides it or the section changes.
                setOverlayHidden(false);
                onChannelSelected(position);
            }
        });
        this.channelList.setAdapter(adapter);
        this.channelList.setAlpha(0.0F);
        this.onLayout(this.channelList, new ILayoutHandler() {
            public void onLayoutReady() {
                channelList.setX(0.0F);
                // Placed after layout at the top item margin, 50 dp below where the overlay
                // starts.
                channelList.setY((float) dpToPx(mMainItemMarginTop));
            }
        });
        // The constructor calls this before createOverlay, so the overlay is added to the content
        // view after the list.
        this.contentView().addView(this.channelList);
    }

    interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Reads rows straight from the section's channels list, so its count and positions match that
     * list.
     */
    class ChannelAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private ItemClickListener listener;

        public ChannelAdapter(Context context, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        public void bindItem(ChannelAdapter.ChannelViewHolder holder, int position) {
            holder.bind((NotificationProperty.NotifiableChannel) NotificationChannelSection.this.channels.get(position));
        }

        public ChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.notifications_channel_item, parent, false);
            return this.new ChannelViewHolder(view, this.listener);
        }

        public int getItemCount() {
            return NotificationChannelSection.this.channels.size();
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            this.bindItem((ChannelViewHolder) holder, position);
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            MMCTextView label;

            public ChannelViewHolder(@NonNull View itemView, ItemClickListener listener) {
                super(itemView);
                this.icon = (ImageView) itemView.findViewById(R.id.icon);
                this.label = (MMCTextView) itemView.findViewById(R.id.label);
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            // getAdapterPosition reports the row's position at click time rather
                            // than the one it was bound with.
                            listener.onItemClick(getAdapterPosition());
                        }

                    }
                });
            }

            public void bind(NotificationProperty.NotifiableChannel channel) {
                // Icons follow the channel ID: 1 gets the envelope and 2 the chat icon, while any
                // other ID keeps whatever background the view already had.
                if (channel.getID() == 1) {
                    this.icon.setBackground(NotificationChannelSection.this.getDrawable(R.drawable.ic_envelope));
                } else if (channel.getID() == 2) {
                    this.icon.setBackground(NotificationChannelSection.this.getDrawable(R.drawable.ic_chat));
                }

                String name = channel.getName();
                // Only names exactly equal to Email or SMS are replaced by localized strings; any
                // other name is shown as the channel reports it.
                if (channel.getName().equals("Email")) {
                    name = NotificationChannelSection.this.getString(R.string.channel_name_email);
                } else if (channel.getName().equals("SMS")) {
                    name = NotificationChannelSection.this.getString(R.string.channel_name_sms);
                }

                this.label.setText(name);
            }
        }
    }
}
