/*
 * Shows the selected vehicle's curfew alerts as a list and lets the user add, open or switch them
 * on and off. On appearing it fetches curfew properties from the Vehicle service, sorts them by
 * name and builds a new nested CurfewAdapter. The adapter's rows show the name, time range, an
 * enabled switch and the repeat days. Tapping a row opens CreateCurfewSection with the alert's
 * times and converted days, and the add button opens an empty one unless five curfews already
 * exist. Toggling a switch flips the alert's status locally and sends an update;
 * CurfewToggleResponseHandler and UpdateResultRunnable handle the result and reach back into this
 * section's list, adapter and popup methods.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.LocaleExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * One screen section that owns the header buttons, the list view and the curfews last shown. Its
 * lifecycle callbacks drive the fetch and the entry animations.
 */
public class CurfewListSection extends Section {
    /**
     * Package-visible because UpdateResultRunnable re-enables it after an update result.
     */
    RecyclerView recyclerView;
    /**
     * Replaced on every showAdapter call; UpdateResultRunnable calls notifyDataSetChanged on it
     * after a failed update.
     */
    CurfewAdapter adapter;
    /**
     * Set only by showAdapter, so it stays null until the first fetch succeeds; the add button's
     * five-item limit reads it.
     */
    private ArrayList curfews;
    private Button addButton;
    private Vehicle service;

    /**
     * Builds the header and list views at once, but loads no data; the fetch starts in
     * onDidAppear.
     */
    public CurfewListSection(MainActivity2 activity, Vehicle service) {
        super(activity);

        this.service = service;

        createHeader();
        createRecyclerView();
        setupButtonFaq();
    }

    /**
     * Sorts the given list in place by alert name and copies it into a typed list. A null list
     * gives an empty result. Every element must be a CurfewAlertProperty, or the casts throw
     * ClassCastException.
     */
    private ArrayList<CurfewAlertProperty> sortCurfews(List curfews) {
        if (curfews == null) {
            return new ArrayList<>();
        }

        Collections.sort(curfews, new Comparator<VehicleProperty>() {
            public int compareByName(VehicleProperty v1, VehicleProperty v2) {
                return ((CurfewAlertProperty) v1).name().compareTo(((CurfewAlertProperty) v2).name());
            }

            @Override
            public int compare(VehicleProperty v1, VehicleProperty v2) {
                return compareByName(v1, v2);
            }
        });

        ArrayList<CurfewAlertProperty> ret = new ArrayList<CurfewAlertProperty>();
        // Copies into a new list so the caller gets a typed ArrayList, while the service's list
        // keeps the sorted order.
        for (VehicleProperty entry : (List<VehicleProperty>) curfews) {
            ret.add((CurfewAlertProperty) entry);
        }
        return ret;
    }

    /**
     * Creates the 25dp add button. It starts fully transparent so onAnimateAppear can fade it in,
     * and it is tinted red.
     */
    private void createAddButton() {
        addButton = new Button(mainActivity());
        addButton.setId(View.generateViewId());
        addButton.setAlpha(0.0f);
        Drawable drawable = getDrawable(R.drawable.ic_add_button);
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        addButton.setBackground(drawable);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                dpToPx(25),
                dpToPx(25)
        );
        addButton.setLayoutParams(layoutParams);

        contentView().addView(addButton);

        // Position is set only after layout, because mSW is needed. At density 2 the x is mSW - 50
        // - 20, which is 10dp from the right edge, and the y is mNavMarginTop in pixels plus (70 -
        // 50) / 2 = 10px, which centres it in a 35dp band.
        onLayout(addButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                addButton.setX(mSW - dpToPx(25) - dpToPx(10));
                addButton.setY(dpToPx(mNavMarginTop) + (dpToPx(35) - dpToPx(25)) / 2);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled right away so that repeated taps can't open several create screens
                // while the section changes.
                addButton.setEnabled(false);
                addButton.setClickable(false);
                // Allows at most five curfews. Before the first fetch curfews is null, so the
                // limit is not applied. When the limit is reached, the button is re-enabled and an
                // error popup is shown on the UI thread.
                if (curfews != null && curfews.size() >= 5) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addButton.setEnabled(true);
                            addButton.setClickable(true);
                            showFailurePopup(mainActivity(), getString(R.string.curfew_error_3), null);
                        }
                    });
                } else if (service != null) {
                    // The generator disables the button again as the new section is built, so it
                    // stays disabled while the screen leaves.
                    changeSection(new IGenerator() {
                        @Override
                        public Section generate() {
                            addButton.setEnabled(false);
                            addButton.setClickable(false);
                            return new CreateCurfewSection(mainActivity(), service, null, null, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called after a successful fetch. It reads the properties the service now holds, sorts them
     * off the UI thread, then builds the adapter on the UI thread.
     */
    private void refreshList() {
        List types = service.getProperties(VehiclePropertyType.Curfew);
        final ArrayList<CurfewAlertProperty> locationsList = sortCurfews(types);

        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdapter(locationsList);
            }
        });
    }

    /**
     * A vertical, white, full-size list with a custom divider. It is positioned at
     * mMainItemMarginTop after layout and stays transparent until onAnimateAppear slides it in.
     */
    private void createRecyclerView() {
        this.recyclerView = new RecyclerView(mainActivity());

        // Set the layout manager to the RecyclerView
        this.recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity(), LinearLayoutManager.VERTICAL,
                false));

        DividerItemDecoration itemDecor = new DividerItemDecoration(mainActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(mainActivity(), R.drawable.curfew_list_divider));
        this.recyclerView.addItemDecoration(itemDecor);
        this.recyclerView.setBackgroundColor(mainActivity().getResources().getColor(android.R.color.white));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        this.recyclerView.setLayoutParams(layoutParams);

        contentView().addView(this.recyclerView);

        onLayout(this.recyclerView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                recyclerView.setX(0);
                recyclerView.setY(dpToPx(mMainItemMarginTop));
            }
        });

        this.recyclerView.setAlpha(0.0f);
    }

    /**
     * Builds the back button, then the title with a 50 top margin, then the add button, whose
     * placement depends on the nav margins.
     */
    private void createHeader() {
        createNavigationBack();
        createNavigationTitle(50);
        createAddButton();
    }

    /**
     * Chooses the popup text from the alert's current status and whether the update succeeded.
     * Enabled uses curfew_text_4 or curfew_text_3, Disabled uses curfew_text_2 or curfew_text_1,
     * and the placeholder is replaced with the title-cased operation name. Any other status
     * returns the bare operation name. Because onItemToggled flips the status before sending, the
     * message describes the state that was requested.
     */
    final String getStatusMessage(CurfewAlertProperty locationAlert, boolean success) {
        String operationName = getString(R.string.curfew_operation_name);

        if (locationAlert.status() == CurfewAlertProperty.Status.Enabled) {
            return getString(success ? R.string.curfew_text_4 : R.string.curfew_text_3)
                    .replace("${Operation_Name}", Utility.toTitleCase(operationName));
        } else if (locationAlert.status() == CurfewAlertProperty.Status.Disabled) {
            return getString(success ? R.string.curfew_text_2 : R.string.curfew_text_1)
                    .replace("${Operation_Name}", Utility.toTitleCase(operationName));
        } else {
            return operationName;
        }
    }

    /**
     * Create a date format
     */
    private SimpleDateFormat createDateFormat(Context ctxt) {
        // Uses the time pattern of the region config for the selected vehicle's country, so a
        // vehicle must be selected in AppData when this runs.
        SimpleDateFormat ret;
        ret = MMCSimpleDateFormat.init(VehicleExt.getCountryEnum(AppData.getInstance().getSelectedVehicle())
                .getRegionConfig().getDateTimeFormat().getTimePattern(), LocaleExtensionsKt.getLocale(mainActivity()));
        return ret;
    }

    /**
     * Stores the list as curfews and replaces the adapter and its click and toggle callbacks each
     * time data arrives.
     */
    private void showAdapter(ArrayList<CurfewAlertProperty> locationsList) {
        this.curfews = locationsList;

        this.adapter = new CurfewAdapter(mainActivity(), locationsList, this.createDateFormat(mainActivity()), new CurfewAdapter.CurfewItemListener() {
            @Override
            public void onItemClick(int position) {

                // Blocks further taps while the create screen loads.
                recyclerView.setEnabled(false);
                recyclerView.setClickable(false);
                CurfewAlertProperty curfew = (CurfewAlertProperty) locationsList.get(position);
                // formatTimeRange returns the form "start - end", so splitting on " - " gives
                // exactly the two times passed on to the edit screen.
                String[] str = adapter.formatTimeRange(curfew).split(" - ");
                String start = str[0];
                String end = str[1];

                Log.e("populateListView", "Star : " + start);
                Log.e("populateListView", "End : " + end);

                // Each stored repeat day is run through convertDay, and the results are written
                // back into this same alert object before it is handed to CreateCurfewSection.
                CurfewAlertProperty.Day[] convertedDays = new CurfewAlertProperty.Day[curfew.repeatOnDays().length];
                for (int i = 0; i < curfew.repeatOnDays().length; i++) {
                    convertedDays[i] = adapter.convertDay(curfew, curfew.repeatOnDays()[i]);
                }
                curfew.setRepeatOnDays(convertedDays);

                changeSection(new CreateCurfewSection(mainActivity(), service, curfew, start, end));
            }

            @Override
            public void onItemToggled(int position, boolean isChecked) {
                // Flips the status at once and redraws the row, then sends the update. If the
                // service reports an error, UpdateResultRunnable flips it back.
                CurfewAlertProperty alert = locationsList.get(position);
                alert.setStatus(alert.status() == CurfewAlertProperty.Status.Enabled
                        ? CurfewAlertProperty.Status.Disabled : CurfewAlertProperty.Status.Enabled);
                adapter.notifyItemChanged(position);
                updateCurfew(alert);
            }
        });

        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sorts the days in enum declaration order, then moves Sunday from the end to the front. For
     * example, a sorted [Monday, Friday, Sunday] becomes [Sunday, Monday, Friday]. The list must
     * not be empty, because the last element is read unconditionally.
     */
    public static void moveSundayFirst(ArrayList<CurfewAlertProperty.Day> dates) {
        Collections.sort(dates);

        if (dates.get(dates.size() - 1) == CurfewAlertProperty.Day.Sunday) {
            dates.add(0, dates.remove(dates.size() - 1));
        }

    }

    /**
     * Also called from PopupDismissCallback after a successful toggle, so the list reloads from
     * the service. Every outcome except in-progress dismisses the spinner; in-progress leaves it
     * showing until a final outcome arrives.
     */
    final void fetchCurfews() {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));

        service.fetchProperties(VehiclePropertyType.Curfew, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                new ResponseHandler(mainActivity(), response) {
                    @Override
                    public void onInProgress() {

                    }

                    @Override
                    public void onError(Error error) {
                        mainActivity().dismissProgress();
                        checkForSimpleErrorReason(getString(R.string.curfew_error_2), error);
                    }

                    @Override
                    public void onFailure() {
                        mainActivity().dismissProgress();
                        showFailurePopup(mainActivity(), getString(R.string.curfew_error_2), null);
                    }

                    // Only success rebuilds the list. On error or failure the previously shown
                    // adapter stays in place.
                    @Override
                    public void onSuccess() {
                        mainActivity().dismissProgress();
                        refreshList();
                    }

                    @Override
                    public void onUnexpectedResponse() {
                        mainActivity().dismissProgress();
                        showFailurePopup(mainActivity(), getString(R.string.curfew_error_1), null);
                    }
                }.handle();
            }
        });
    }

    /**
     * Logs the remote-operation analytics and shows progress before sending. The handler keeps
     * this section and the alert so that UpdateResultRunnable can report on, or revert, the alert.
     */
    private void updateCurfew(final CurfewAlertProperty alert) {
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCurfew.toString());
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        service.updateProperty(VehiclePropertyType.Curfew, alert, new CurfewToggleResponseHandler(this, alert));
    }

    /**
     * Greys out the add button and disables the list when the curfew remote-operation status for
     * the vehicle config is null or anything other than Enabled. It does nothing when no vehicle
     * is selected, and this method never re-enables them.
     */
    public void updateAddButtonState() {
        if (AppData.getInstance().getSelectedVehicle() != null) {

            ROStatusType status = AppData.getInstance().getVehicleConfig().getRoConfig().getCurfew().getStatus();

            if (status == null || status != ROStatusType.Enabled) {

                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        addButton.setEnabled(false);
                        Drawable drawable = getDrawable(R.drawable.ic_add_button);
                        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                        addButton.setBackground(drawable);
                        recyclerView.setEnabled(false);
                    }
                });
            }

        }
    }

    /**
     * The back button starts disabled and is enabled in onDidAppear, so it can't fire during the
     * entry animation. A tap disables it again and returns to ParentalControlSection.
     */
    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        this.mBtnNavBack.setEnabled(false);
        this.mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnNavBack.setEnabled(false);

                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        mBtnNavBack.setEnabled(false);
                        return new ParentalControlSection(mainActivity(), null, service);
                    }
                });
            }
        });
    }

    @Override
    protected void createNavigationTitle(int marginTop) {
        super.createNavigationTitle(marginTop);

        mNavTitle.setAllCaps(true);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNavTitle.setText(getString(R.string.curfew_nav_title));
    }

    @Override
    public String getClassName() {
        return "CurfewListSection";
    }

    /**
     * Fades in the back and add buttons and slides the title and list up. The FAQ button is shown
     * and slid in only when it is visible and its position is not ALMOST.
     */
    @Override
    public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        animate(addButton, 0, 500, 1.0f, 1.0f, 1, false);
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        if (mainActivity().isFaqButtonVisible()
                && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.ALMOST) {
            mainActivity().showFaqButton();
            slide(mainActivity().getFaqButton(), Section.SlideDir.L, 35, false, false, 500, 0);
        }
        slide(recyclerView, Section.SlideDir.U, 50, false, false, 500, 0);
    }

    /**
     * Reverses the entry animations; the FAQ button is not animated on the way out.
     */
    @Override
    public void onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.0f, 0.0f, 0, true);
        animate(addButton, 0, 500, 0.0f, 0.0f, 0, true);
        slide(mNavTitle, Section.SlideDir.U, 25, true, true, 500, 0);
        slide(recyclerView, Section.SlideDir.U, 50, true, true, 500, 0);
    }

    /**
     * Enables navigation, starts the fetch, and checks the add button's state. The state check
     * runs right away and does not wait for the fetch to finish.
     */
    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        mBtnNavBack.setClickable(true);
        fetchCurfews();
        updateAddButtonState();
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

    /**
     * Binds CurfewAlertProperty items to curfew_list_item rows. It passes the section's listener
     * to each holder and uses the region time format for the displayed date range.
     */
    static class CurfewAdapter extends RecyclerView.Adapter {

        private ArrayList items;
        private CurfewItemListener listener;
        private LayoutInflater inflater;
        private Context context;
        private SimpleDateFormat dateFormat;
        /**
         * Loaded in the constructor but not read by the adapter's shown code.
         */
        private String noneLabel;

        CurfewAdapter(Context ctxt, ArrayList items, SimpleDateFormat dateFormat, CurfewItemListener listener) {
            this.context = ctxt;
            this.items = items;
            this.inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.noneLabel = ctxt.getString(R.string.curfew_none_label);
            this.listener = listener;
            this.dateFormat = dateFormat;
        }

        /**
         * Maps a three-letter day abbreviation, in any letter case, to its localized name. Any
         * other text returns null.
         */
        private String getDayName(Context context, String abbreviation) {
            switch (MMCTextUtils.toLowerCaseOrNull(abbreviation)) {
                case "sun":
                    return context.getString(R.string.day_sun);
                case "mon":
                    return context.getString(R.string.day_mon);
                case "tue":
                    return context.getString(R.string.day_tue);
                case "wed":
                    return context.getString(R.string.day_wed);
                case "thu":
                    return context.getString(R.string.day_thu);
                case "fri":
                    return context.getString(R.string.day_fri);
                case "sat":
                    return context.getString(R.string.day_sat);
                default:
                    break;

            }
            return null;
        }

        /**
         * Moves the alert's start instant to the given weekday within its UTC week, then reads the
         * weekday in the device's default time zone. For example, with a Monday 23:00 UTC start,
         * Monday gives Tuesday on a UTC+2 device (01:00 local) and Monday on a UTC-5 device (18:00
         * local). Any exception, or an unmatched weekday, returns null.
         */
        private CurfewAlertProperty.Day convertDay(CurfewAlertProperty alert, CurfewAlertProperty.Day day) {
            DateFormat dateFormat = MMCSimpleDateFormat.init("yyyy-MM-dd HH:mm:ss.SSSSS", LocaleExtensionsKt.getLocale(context));
            dateFormat.setTimeZone(TimeZone.getDefault());

            try {

                Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                startDate.setTime(alert.startDate());

                switch (day) {
                    case Sunday:
                        startDate.set(Calendar.DAY_OF_WEEK, 1);
                        break;
                    case Monday:
                        startDate.set(Calendar.DAY_OF_WEEK, 2);
                        break;
                    case Tuesday:
                        startDate.set(Calendar.DAY_OF_WEEK, 3);
                        break;
                    case Wednesday:
                        startDate.set(Calendar.DAY_OF_WEEK, 4);
                        break;
                    case Thursday:
                        startDate.set(Calendar.DAY_OF_WEEK, 5);
                        break;
                    case Friday:
                        startDate.set(Calendar.DAY_OF_WEEK, 6);
                        break;
                    case Saturday:
                        startDate.set(Calendar.DAY_OF_WEEK, 7);
                        break;
                    default:
                        break;
                }

                Calendar start = Calendar.getInstance();
                // The UTC zone's offset is zero, so start holds the same instant, now read by a
                // calendar in the default zone.
                start.setTime(new Date(startDate.getTimeInMillis() + startDate.getTimeZone().getOffset(start.getTimeInMillis())));

                switch (start.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        return CurfewAlertProperty.Day.Sunday;
                    case 2:
                        return CurfewAlertProperty.Day.Monday;
                    case 3:
                        return CurfewAlertProperty.Day.Tuesday;
                    case 4:
                        return CurfewAlertProperty.Day.Wednesday;
                    case 5:
                        return CurfewAlertProperty.Day.Thursday;
                    case 6:
                        return CurfewAlertProperty.Day.Friday;
                    case 7:
                        return CurfewAlertProperty.Day.Saturday;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Builds the row's range text. It rounds the start through a format-and-parse in the
         * default zone, then adds the duration in hours converted to milliseconds; for example,
         * 1.5 hours adds 5,400,000 ms, so 22:00 ends at 23:30. Both ends use the region time
         * pattern and are upper-cased. A parse or other exception returns null.
         */
        private String formatDateRange(CurfewAlertProperty alert) {
            DateFormat dateFormat = MMCSimpleDateFormat.init("yyyy-MM-dd HH:mm:ss.SSSSS", LocaleExtensionsKt.getLocale(context));
            dateFormat.setTimeZone(TimeZone.getDefault());

            try {
                Date start = dateFormat.parse(dateFormat.format(alert.startDate()));

                Date end = new Date(start.getTime() + ((long) (alert.duration().doubleValue() * 3600.0 * 1000.0)));

                return (this.dateFormat.format(start) + " - " + this.dateFormat.format(end)).toUpperCase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Same calculation as formatDateRange, but the format-and-parse round trip drops seconds
         * and fractions, and both ends are formatted as "HH:mm a". The caller splits this text
         * into start and end for the edit screen.
         */
        private String formatTimeRange(CurfewAlertProperty alert) {
            DateFormat dateFormat = MMCSimpleDateFormat.init("yyyy-MM-dd HH:mm a", LocaleExtensionsKt.getLocale(context));
            dateFormat.setTimeZone(TimeZone.getDefault());

            try {
                Date start = dateFormat.parse(dateFormat.format(alert.startDate()));

                Date end = new Date(start.getTime() + ((long) (alert.duration().doubleValue() * 3600.0 * 1000.0)));

                SimpleDateFormat timeOnlyDateFormat = createTimeFormat();

                return (timeOnlyDateFormat.format(start) + " - " + timeOnlyDateFormat.format(end)).toUpperCase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        private SimpleDateFormat createTimeFormat() {
            return MMCSimpleDateFormat.init("HH:mm a", LocaleExtensionsKt.getLocale(context));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public void bindViewHolder(CurfewViewHolder hodler, int position) {
            hodler.bind((CurfewAlertProperty) this.items.get(position));
        }

        @Override
        public CurfewViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            View view = this.inflater.inflate(R.layout.curfew_list_item, viewGroup, false);
            return new CurfewViewHolder(view, this.listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            this.bindViewHolder((CurfewViewHolder) viewHolder, position);
        }

        class CurfewViewHolder extends RecyclerView.ViewHolder {

            CustomSwitch enabledSwitch;
            MMCTextView nameView;
            MMCTextView timeView;
            MMCTextView repeatView;

            /**
             * Row clicks report the adapter position. Switch changes are forwarded only when the
             * switch is pressed, so setCheckedSilent in bind and other changes made by code don't
             * send an update.
             */
            CurfewViewHolder(View view, final CurfewItemListener listener) {
                super(view);
                this.enabledSwitch = view.findViewById(R.id.enabled_switch);
                this.nameView = view.findViewById(R.id.name_view);
                this.timeView = view.findViewById(R.id.time_view);
                this.repeatView = view.findViewById(R.id.repeat_view);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(getAdapterPosition());
                        }
                    }
                });

                this.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton switchBtn, boolean isChecked) {
                        if (listener != null && switchBtn.isPressed()) {
                            listener.onItemToggled(getAdapterPosition(), isChecked);
                        }
                    }
                });
            }

            /**
             * Fills one row. A status other than Enabled or Disabled leaves the switch as it was,
             * so a recycled view keeps its earlier state.
             */
            public void bind(final CurfewAlertProperty alert) {
                this.nameView.setText(alert.name());
                this.timeView.setText(formatDateRange(alert));

                if (alert.status() == CurfewAlertProperty.Status.Enabled) {
                    this.enabledSwitch.setCheckedSilent(true);
                } else if (alert.status() == CurfewAlertProperty.Status.Disabled) {
                    this.enabledSwitch.setCheckedSilent(false);
                }

                // Converts each stored day to the local weekday, puts Sunday first, and joins the
                // localized names with ", ". For example, Monday and Wednesday give "Mon, Wed" in
                // their localized form.
                ArrayList<CurfewAlertProperty.Day> days = new ArrayList<>();
                for (int i = 0; i < alert.repeatOnDays().length; i++) {
                    days.add(convertDay(alert, alert.repeatOnDays()[i]));
                }

                CurfewListSection.moveSundayFirst(days);

                String daysValue = "";

                for (CurfewAlertProperty.Day d : days) {

                    String day = CurfewAlertProperty.Day.toString(d);

                    if (daysValue.isEmpty()) {

                        daysValue = getDayName(context, day);
                    } else {

                        daysValue += (", " + getDayName(context, day));
                    }
                }

                this.repeatView.setText(daysValue);

                // When the vehicle's curfew remote operation is not Enabled, the switch and the
                // row are disabled and dimmed.
                if (AppData.getInstance().getSelectedVehicle() != null) {
                    if (AppData.getInstance().getVehicleConfig().getRoConfig().getCurfew().getStatus() != ROStatusType.Enabled) {

                        this.enabledSwitch.setEnabled(false);
                        this.itemView.setEnabled(false);
                        Section.disableView(this.itemView);
                    }
                }

            }
        }

        /**
         * Callbacks from a row to the section. Positions are adapter positions taken at the moment
         * of the click.
         */
        interface CurfewItemListener {
            void onItemClick(int position);

            void onItemToggled(int position, boolean checked);
        }
    }

}
