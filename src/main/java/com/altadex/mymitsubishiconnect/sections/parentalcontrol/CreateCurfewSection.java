/*
 * Builds the screen for creating or editing a vehicle curfew. The screen has a name field, start
 * and end time rows with collapsible pickers, and a row of weekday toggles, all driven by a list
 * of four row maps that the inner adapter renders and writes back into. Times are kept as "HH:mm
 * a" strings, shown in the vehicle region's time pattern, and converted on save into a start date,
 * a duration in hours and weekdays shifted to UTC. Saving or deleting sends the curfew through the
 * vehicle's updateProperty call, and the save and delete buttons stay disabled until the response
 * handler re-enables them or moves to the curfew list. The constructor must build the list before
 * capturing initial values, which the back button compares against to warn about unsaved edits.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.LocalizedContextWrapper;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.LocaleExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CreateCurfewSection extends Section {

  /**
   * Maps each curfew day to its Calendar.DAY_OF_WEEK number, Sunday 1 through Saturday 7;
   * saveCurfew uses it to move a calendar onto a selected weekday.
   */
  private static Map dayIndexMap = new HashMap();

  static {
    dayIndexMap.put(CurfewAlertProperty.Day.Monday, 2);
    dayIndexMap.put(CurfewAlertProperty.Day.Tuesday, 3);
    dayIndexMap.put(CurfewAlertProperty.Day.Wednesday, 4);
    dayIndexMap.put(CurfewAlertProperty.Day.Thursday, 5);
    dayIndexMap.put(CurfewAlertProperty.Day.Friday, 6);
    dayIndexMap.put(CurfewAlertProperty.Day.Saturday, 7);
    dayIndexMap.put(CurfewAlertProperty.Day.Sunday, 1);
  }

  /**
   * Save and delete buttons are package-visible so the response handler can re-enable them after a
   * failed request.
   */
  Button saveButton;
  Button deleteButton;
  /**
   * The vehicle whose updateProperty call sends curfews; the curfew list is rebuilt with it after
   * saving, deleting or going back.
   */
  Vehicle propertyService;
  private CurfewRowAdapter adapter;
  private ListView listView;
  /**
   * Four row maps in a fixed order (0 name, 1 start time, 2 end time, 3 days), shared with the
   * adapter, which reads and writes them by these indices.
   */
  private ArrayList rows;
  /**
   * Null for a new curfew; saveCurfew replaces it with the newly built property before sending, so
   * a retry after a failed save reuses that property's id.
   */
  private CurfewAlertProperty curfew;
  /**
   * Fixed in the constructor; it picks the edit or create title, shows the delete button and stops
   * the FAQ button from being moved on appear.
   */
  private boolean existing;
  private String startTime;
  private String endTime;
  /**
   * Snapshot of the four row values taken at construction, keyed name, startTime, endTime and
   * selectedDaysKey.
   */
  private HashMap initialValues = new HashMap<>();

  /**
   * Order matters: existing is set before setupNavigation reads it for the title, and setupList
   * must run before captureInitialValues, which reads the rows it builds. startTime and endTime go
   * straight into the time rows, which parse them with the "HH:mm a" pattern.
   */
  public CreateCurfewSection(MainActivity2 activity, Vehicle p_propertyService, CurfewAlertProperty curfew, String startTime,
      String endTime) {
    super(activity);

    this.propertyService = p_propertyService;
    this.curfew = curfew;
    this.startTime = startTime;
    this.endTime = endTime;
    this.existing = curfew != null;

    setupNavigation();
    addSaveButton();
    setupList();
    setupButtonFaq();
    captureInitialValues();
  }

  /**
   * Formats the abbreviated weekday in English and in UTC, so the result is the UTC weekday of
   * that instant rather than the device's local one.
   */
  private CurfewAlertProperty.Day dayOfWeekFrom(Date pDate) {
    SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.ENGLISH);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return CurfewAlertProperty.Day.parse(format.format(pDate));
  }

  /**
   * Builds a 25dp delete icon that starts transparent and fades in during onAnimateAppear; it is
   * shown only when editing an existing curfew.
   */
  private void addDeleteButton() {
    deleteButton = new Button(mainActivity());
    Drawable icon = getDrawable(R.drawable.ic_delete);
    deleteButton.setBackground(icon);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(25), dpToPx(25));
    deleteButton.setLayoutParams(lp);
    onLayout(deleteButton, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        // Right-aligned 10dp from the screen edge and centred in the 35dp navigation band; a 25dp
        // tall button sits 5dp below mNavMarginTop, since (35 - 25) / 2 = 5.
        deleteButton.setX(mSW - deleteButton.getWidth() - dpToPx(10));
        deleteButton.setY(dpToPx(mNavMarginTop) + (dpToPx(35) - deleteButton.getHeight()) / 2);
        deleteButton.setVisibility((existing) ? View.VISIBLE : View.GONE);
      }
    });
    contentView().addView(deleteButton, lp);

    deleteButton.setAlpha(0.0f);

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (propertyService != null) {
          // The delete request is sent from the dialog's onCancel callback; onConfirm does
          // nothing.
          showMessageWithProceedOrCancel(mainActivity(), "", getString(R.string.Curfews_Delete_Curfew_Description), Color.RED,
              getString(R.string.Delete_Button), getString(R.string.Cancel_Button), null, new IAlertCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                  // The button stays disabled until a failed request re-enables it in the response
                  // handler; a successful request leaves this screen.
                  deleteButton.setEnabled(false);
                  deleteButton.setClickable(false);
                  // Status is set to Deleted on the existing curfew object, which is then sent as
                  // it is to updateProperty.
                  curfew.setStatus(CurfewAlertProperty.Status.Deleted);
                  sendCurfewUpdate(OperationType.Delete, curfew);
                }
              }, false);
        }
      }
    });
  }

  private void setupNavigation() {
    createNavigationBack();
    createNavigationTitle(50);
    addDeleteButton();
  }

  /**
   * Full-width 60dp button with 20dp side margins that starts half-size and transparent near the
   * bottom; onAnimateAppear animates it in and onDidAppear makes it clickable.
   */
  private void addSaveButton() {
    saveButton = new MMCButton(mainActivity());

    int width = RelativeLayout.LayoutParams.MATCH_PARENT;
    int height = dpToPx(60);

    // layout
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
    lp.setMargins(dpToPx(20), 0, dpToPx(20), 0);
    saveButton.setLayoutParams(lp);

    // style
    saveButton.setBackground(getDrawable(R.drawable.ec_btn_full));
    saveButton.setId(View.generateViewId());
    saveButton.setTypeface(null, Typeface.BOLD);
    saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    saveButton.setTextColor(Color.WHITE);
    saveButton.setText(getString(R.string.CreateCurfew_SaveNotificationCurfew));

    // layout
    contentView().addView(saveButton);
    onLayout(saveButton, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        // Once measured, the button is placed 10dp above the bottom of the screen height mSH.
        saveButton.setY(mSH - saveButton.getHeight() - dpToPx(10));
      }
    });

    // Provisional position and scale used until layout has run.
    saveButton.setY(mSH - dpToPx(80));
    saveButton.setScaleX(0.5f);
    saveButton.setScaleY(0.5f);
    saveButton.setAlpha(0.0f);

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabling before saveCurfew blocks repeat taps; saveCurfew re-enables the button on each
        // validation failure, and the response handler does so on failed requests.
        saveButton.setEnabled(false);
        saveButton.setClickable(false);
        saveCurfew();
      }
    });
  }

  private void setupList() {
    // Formatter for the "HH:mm a" storage pattern in the app's locale, used for the default times
    // of a new curfew.
    DateFormat f = MMCSimpleDateFormat.init(getTimePattern(), LocaleExtensionsKt.getLocale(mainActivity()));

    listView = new ListView(mainActivity());
    listView.setBackgroundColor(mainActivity().getResources().getColor(android.R.color.white));

    rows = new ArrayList();

    HashMap row;

    // name

    row = new HashMap();
    row.put("type", "Text");
    if (curfew == null)
      row.put("name", "");
    else
      row.put("name", curfew.name());
    rows.add(row);

    // Start time row; a new curfew gets the current time in storage form, uppercased like the
    // times the picker listener stores.
    row = new HashMap();
    row.put("type", "DropDown");
    row.put("timeType", getString(R.string.CurfewAlert__Start));
    // "collapse" keeps the picker hidden until the row is tapped; the adapter reads and updates
    // this key.
    row.put("timerVisibility", "collapse");
    if (curfew == null)
      row.put("time", f.format(new Date()).toUpperCase());
    else
      row.put("time", startTime);
    rows.add(row);

    row = new HashMap();
    row.put("type", "DropDown");
    row.put("timeType", getString(R.string.CurfewAlert__End));
    // A new curfew gets the same current time for start and end, so saving without changing one of
    // them is rejected by the equal-times check in saveCurfew.
    if (curfew == null)
      row.put("time", f.format(new Date()).toUpperCase());
    else
      row.put("time", endTime);
    row.put("timerVisibility", "collapse");
    rows.add(row);

    row = new HashMap();
    row.put("type", "Checkbox");
    // Days row holds a comma-separated list of day names; an empty string means none are selected.
    if (curfew == null)
      row.put("days", "");
    else
      row.put("days", joinRepeatDays(curfew));
    rows.add(row);

    listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSW, RelativeLayout.LayoutParams.MATCH_PARENT);
    listView.setLayoutParams(lp);
    contentView().addView(listView, lp);

    listView.setAlpha(0.0f);

    // The adapter receives the same row list rather than a copy, so edits made through it are
    // visible through rows.
    adapter = new CurfewRowAdapter(mainActivity(), rows, getTimePattern(), is24HourFormat());
    listView.setAdapter(adapter);

    // Tapping outside the list, or lifting a finger on the list, removes focus from the name
    // field.
    contentView().setOnClickListener(this::onContentClicked);
    listView.setOnTouchListener(this::onListTouched);

    onLayout(listView, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        // Places the list below the navigation area, mMainItemMarginTop dp from the top.
        int emptySpacer = dpToPx(mMainItemMarginTop);
        listView.setX(0);
        listView.setY(emptySpacer);
      }
    });
  }

  /**
   * Fills the time row's labels from its row map and hides the picker container before the picker
   * is swapped.
   */
  private void bindTimeRow(int index, View cell) {
    HashMap row = (HashMap) rows.get(index);
    TextView timeType = (TextView) cell.findViewById(R.id.ego);
    TextView timeValue = (TextView) cell.findViewById(R.id.dropdown);
    timeType.setText((String) row.get("timeType"));
    timeValue.setText((String) row.get("time"));
    RelativeLayout timer = (RelativeLayout) cell.findViewById(R.id.timer);
    // Starts hidden and transparent; getView then expands or collapses it from the row's
    // timerVisibility.
    timer.setAlpha(0.0f);
    timer.setVisibility(View.GONE);
    // The time picker is re-inflated with a US locale context, independent of the device locale.

    View timePickerView = cell.findViewById(R.id.timePicker);
    RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) timePickerView.getLayoutParams();
    timer.removeView(timePickerView);

    LayoutInflater layoutInflater = LayoutInflater.from(LocalizedContextWrapper.wrapWithLocale(timePickerView.getContext(), Locale.US));
    timePickerView = (TimePicker) layoutInflater.inflate(R.layout.timepicker_view, null, false);
    timePickerView.setId(R.id.timePicker);
    timer.addView(timePickerView, viewParams);
  }

  /**
   * "expand" makes the view visible before fading it in over 200ms; any other value fades it out
   * and sets GONE only when the fade ends, so the view still reads VISIBLE while collapsing.
   */
  private void animateRow(View row, String whichRowVisibilty) {
    if (whichRowVisibilty.equals("expand")) {
      row.setVisibility(View.VISIBLE);
      row.animate().setDuration(200).alpha(1.f).withEndAction(new Runnable() {
        @Override
        public void run() {
        }
      });
    } else {
      row.animate().alpha(0.f).setDuration(200).withEndAction(new Runnable() {
        @Override
        public void run() {
          row.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * Parses both "yyyy-MM-dd HH:mm a" strings and returns the absolute gap in hours rounded to two
   * decimals, or 0 if either fails to parse. For instants 8 h 20 min apart, 8.333… hours times 100
   * rounds to 833, giving 8.33.
   */
  private double hoursBetween(String p_date_1, String p_date_2) {

    String rawPattern = "yyyy-MM-dd HH:mm a";
    SimpleDateFormat f = null;
    double difference = 0.0;

    try {
      f = MMCSimpleDateFormat.init(rawPattern, LocaleExtensionsKt.getLocale(mainActivity()));
      Date d1 = f.parse(p_date_1);
      Date d2 = f.parse(p_date_2);

      // Argument order does not matter because the sign is dropped below.
      difference = d1.getTime() - d2.getTime();
      if (difference < 0) {
        difference = difference * -1.0;
      }
      // rounded to two decimal places
      long roundedHours = Math.round((difference / (60 * 60 * 1000)) * 100.0);
      return roundedHours / 100.0;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Puts both times on today's date and, when the start parses later than the end, moves the end
   * to tomorrow so an overnight curfew gets a positive span. If the start is 22:00 and the end
   * 06:30, the end becomes tomorrow 06:30 and hoursBetween gives 8.5; 08:00 to 17:30 stays on one
   * day and gives 9.5.
   */
  private double calculateDuration(String pStartDateString, String pEndDateString) {

    String rawPattern = "yyyy-MM-dd " + getTimePattern();
    String rawDateFormat = "yyyy-MM-dd";
    SimpleDateFormat sdf = null;
    SimpleDateFormat dateFromat = null;

    dateFromat = MMCSimpleDateFormat.init(rawDateFormat, LocaleExtensionsKt.getLocale(mainActivity()));
    Date localCalendar = new Date();
    String dateOfTodayStr = dateFromat.format(localCalendar);
    String sDate = dateOfTodayStr + " " + pStartDateString;
    String eDate = dateOfTodayStr + " " + pEndDateString;

    sdf = MMCSimpleDateFormat.init(rawPattern, LocaleExtensionsKt.getLocale(mainActivity()));

    try {
      // for selected day's curfew date end will be extra date if end Date is less then start date
      //otherwise curfew date end will be same as start date
      Date sDateObj = sdf.parse(sDate);
      Date eDateObj = sdf.parse(eDate);

      if (sDateObj.after(eDateObj)) {
        dateFromat = MMCSimpleDateFormat.init(rawDateFormat, LocaleExtensionsKt.getLocale(mainActivity()));
        String dateOfTomorrow = dateFromat.format(addOneDay(localCalendar));
        eDate = dateOfTomorrow + " " + pEndDateString;// add extra date as tomorrow
      }

    } catch (Exception e) {
      e.printStackTrace();

    }
    return hoursBetween(sDate, eDate);

  }

  /**
   * Storage pattern for every time string in the rows and the adapter; display uses the region
   * pattern from getTimeFormat.
   */
  private String getTimePattern() {
    return "HH:mm a";
  }

  /**
   * Adds one calendar day in the default time zone; DAY_OF_MONTH rolls over into the next month or
   * year as needed.
   */
  private Date addOneDay(Date d) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    cal.add(Calendar.DAY_OF_MONTH, 1);
    return cal.getTime();
  }

  /**
   * Returns the instant for the given "HH:mm a" time on today's date, or null when it cannot be
   * parsed.
   */
  private Date parseTime(String _time) {
    /** Parses the given time on today's date **/
    String dateFormatPattern = "E MMM d HH:mm:ss 'UTC'Z yyyy";
    String dateFormatPatternDate = "yyyy-MM-dd";
    String rawPattern = "yyyy-MM-dd " + getTimePattern();
    SimpleDateFormat dateFormatter = null;
    SimpleDateFormat format = null;
    SimpleDateFormat f = null;

    f = MMCSimpleDateFormat.init(dateFormatPatternDate, LocaleExtensionsKt.getLocale(mainActivity()));
    Date localCalendar = new Date();
    String tmp = f.format(localCalendar);

    String date = tmp + " " + _time;

    try {
      dateFormatter = MMCSimpleDateFormat.init(dateFormatPattern, LocaleExtensionsKt.getLocale(mainActivity()));
      format = MMCSimpleDateFormat.init(rawPattern, LocaleExtensionsKt.getLocale(mainActivity()));
      DLog.logDebug("Date", "Date " + format.format(new Date()));

      dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.parse(date);

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

  /**
   * Disables back immediately and again when the next section is generated, so it cannot be
   * triggered twice during the transition.
   */
  private void returnToList() {
    mBtnNavBack.setEnabled(false);
    mBtnNavBack.setClickable(false);
    changeSection(new IGenerator() {
      @Override
      public Section generate() {
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setClickable(false);
        return new CurfewListSection(mainActivity(), propertyService);
      }
    });
  }

  /**
   * Puts the title-cased curfew word into the update or delete message template at
   * ${Operation_Name}; any other value, including null, returns just the curfew word.
   */
  final String buildSuccessMessage(OperationType p_operation, CurfewAlertProperty property) {
    String name = getString(R.string.Curfews_Curfew);
    String resultMessage;

    if (p_operation == OperationType.Update)
      resultMessage = getString(R.string.Create_Area_Alert_Success_Message);
    else if (p_operation == OperationType.Delete)
      resultMessage = getString(R.string.Create_Area_Alert_Delete_Success_Message);
    else
      return name;

    return resultMessage.replace("${Operation_Name}", Utility.toTitleCase(name));
  }

  /**
   * Mirrors buildSuccessMessage with the failure templates; the response handler uses it when the
   * server gives no message or an unexpected response.
   */
  final String buildFailureMessage(OperationType p_operation, CurfewAlertProperty property) {
    String name = getString(R.string.Curfews_Curfew);
    String resultMessage;

    if (p_operation == OperationType.Update)
      resultMessage = getString(R.string.Create_Area_Alert_Failed_Message);
    else if (p_operation == OperationType.Delete)
      resultMessage = getString(R.string.Create_Area_Alert_Delete_Failed_Message);
    else
      return name;

    return resultMessage.replace("${Operation_Name}", Utility.toTitleCase(name));
  }

  /**
   * Compares the adapter's current strings with the construction snapshot. Days are compared as
   * strings, so removing and re-adding Mon in "Mon,Tue" gives "Tue,Mon", which counts as a change.
   */
  private Boolean hasUnsavedChanges() {
    String currentName = adapter.getName();
    String currentStartTime = adapter.getStartTime();
    String currentEndTime = adapter.getEndTime();
    String currentSelectedDays = adapter.getSelectedDays();

    String initialName = (String) initialValues.get("name");
    String initialStartTime = (String) initialValues.get("startTime");
    String initialEndTime = (String) initialValues.get("endTime");
    String initialSelectedDays = (String) initialValues.get("selectedDaysKey");

    return !currentName.equals(initialName) || !currentStartTime.equals(initialStartTime)
        || !currentEndTime.equals(initialEndTime) || !currentSelectedDays.equals(initialSelectedDays);
  }

  /**
   * Reads each row by its fixed index, using an empty string when a row is missing.
   */
  private void captureInitialValues() {
    initialValues.put("name", rows.size() > 0 ? (String) ((HashMap) rows.get(0)).get("name") : "");
    initialValues.put("startTime", rows.size() > 1 ? (String) ((HashMap) rows.get(1)).get("time") : "");
    initialValues.put("endTime", rows.size() > 2 ? (String) ((HashMap) rows.get(2)).get("time") : "");
    initialValues.put("selectedDaysKey", rows.size() > 3 ? (String) ((HashMap) rows.get(3)).get("days") : "");
  }

  /**
   * Back starts disabled here and is enabled in onDidAppear.
   */
  @Override
  protected void createNavigationBack() {
    super.createNavigationBack();

    mBtnNavBack.setEnabled(false);
    mBtnNavBack.setClickable(false);

    mBtnNavBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With unsaved changes a dialog is shown and returnToList runs from its onCancel callback;
        // otherwise the list is shown right away.
        if (hasUnsavedChanges())
          showMessageWithProceedOrCancel(mainActivity(), null, getString(R.string.areaalert_nav_back_unsave_data_Message),
              Color.DKGRAY, getString(R.string.YesProceed_Button), getString(R.string.Cancel_Button), null, new IAlertCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                  returnToList();
                }
              }, false);
        else
          returnToList();
      }
    });
  }

  /**
   * Title takes up to three lines in capitals; the create or edit template gets the curfew word at
   * ${curfew_name}.
   */
  @Override
  protected void createNavigationTitle(int pExtraWidth) {
    super.createNavigationTitle(pExtraWidth);

    mNavTitle.setMaxLines(3);
    mNavTitle.setAllCaps(true);
    mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

    String curfewName = getString(R.string.Curfews_Curfew);

    if (existing)
      mNavTitle.setText(getString(R.string.Edit_Curfew_Title).replace("${curfew_name}", curfewName));
    else
      mNavTitle.setText(getString(R.string.CreateCurfew_Title).replace("${curfew_name}", curfewName));
  }

  @Override
  public String getClassName() {
    return "CreateCurfewSection";
  }

  @Override
  public Boolean isSetupButtonFaq() {
    return false;
  }

  /**
   * The FAQ button is moved only when it is visible, a new curfew is being created and it is not
   * already at the MOST position. The delete button fades in after a 200ms delay.
   */
  @Override
  public void onAnimateAppear() {
    this.animate(mBtnNavBack, 0, 500, 1.f, 1.f, 1, false);
    this.animate(saveButton, 0, 500, 1.f, 1.f, 1, false);
    this.slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

    // setup the faq button
    if (mainActivity().isFaqButtonVisible() && !existing
        && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST) {
      mainActivity().toggleFaqPosition();
      slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);
    }

    slide(listView, SlideDir.U, 50, false, false, 500, 0);

    deleteButton.animate().setStartDelay(200).setDuration(500).scaleX(1.f).scaleY(1.f).alpha(1.f).withLayer();
  }

  /**
   * The delete button grows to 1.5 times its size while fading, then is removed from its parent
   * when the animation ends.
   */
  @Override
  public void onAnimateDisappear() {
    animate(mBtnNavBack, 0, 500, 0, 0, View.VISIBLE, true);
    animate(saveButton, 0, 500, 0, 0, View.VISIBLE, true);
    slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
    slide(listView, SlideDir.U, 50, true, true, 500, 0);

    deleteButton.animate().setStartDelay(0).setDuration(500).scaleX(1.5f).scaleY(1.5f).alpha(0.f).withLayer()
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            removeViewFromParent(deleteButton);
          }
        });
  }

  /**
   * Back and save become usable only here, after the appear animations have been started.
   */
  @Override
  public void onDidAppear() {
    mBtnNavBack.setEnabled(true);
    mBtnNavBack.setClickable(true);

    saveButton.setEnabled(true);
    saveButton.setClickable(true);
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
   * When help is disabled the FAQ button is hidden and left unplaced; otherwise it becomes a 35dp
   * square 10dp from the end edge, in the navigation band.
   */
  @Override
  public void setupButtonFaq() {
    if (!this.isHelpEnabled()) {
       mainActivity().hideFaqButton();
      return;
    }

    int w, h;

    w = h = dpToPx(35);

    RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(w, h);
    vlp.rightMargin = dpToPx(10);
    vlp.topMargin = dpToPx(mNavMarginTop);
    vlp.addRule(RelativeLayout.ALIGN_PARENT_END);

    mainActivity().getFaqButton().setLayoutParams(vlp);
    mainActivity().showFaqButton();
  }

  /**
   * Region time pattern of the vehicle selected in AppData, not of propertyService.
   */
  private String getTimeFormat() {
    return VehicleExt.getCountryEnum(AppData.getInstance().getSelectedVehicle()).getRegionConfig().getDateTimeFormat()
        .getTimePattern();
  }

  private String formatTimeForDisplay(String timeToBeFormated) {
    // The time is parsed on today's date and formatted with the vehicle region's time pattern.
    String dateFormatPatternDate = "yyyy-MM-dd";
    String rawPattern = "yyyy-MM-dd " + getTimePattern();
    SimpleDateFormat f = null;
    SimpleDateFormat format = null;
    Calendar calendar = Calendar.getInstance();

    f = MMCSimpleDateFormat.init(dateFormatPatternDate, LocaleExtensionsKt.getLocale(mainActivity()));
    Date localCalendar = new Date();
    String dateStr = f.format(localCalendar);

    String date = dateStr + " " + timeToBeFormated;
    try {
      Date newTime = null;
      format = MMCSimpleDateFormat.init(rawPattern, LocaleExtensionsKt.getLocale(mainActivity()));
      newTime = format.parse(date);
      calendar.setTime(newTime);
      return MMCSimpleDateFormat.init(getTimeFormat(), LocaleExtensionsKt.getLocale(mainActivity())).format(calendar.getTime());

    } catch (ParseException e) {
      e.printStackTrace();
    }
    // A stored string that does not parse is shown unchanged.
    return timeToBeFormated;
  }

  /**
   * Only an exact "HH:mm" region pattern gives a 24-hour picker; every other pattern gives a
   * 12-hour one.
   */
  private Boolean is24HourFormat() {
    return "HH:mm".equals(getTimeFormat());
  }

  private void onContentClicked(View v) {
    adapter.clearInputFocus();
  }

  /**
   * Consumes only ACTION_UP after clearing focus; other actions return false and pass on.
   */
  private boolean onListTouched(View p_view, MotionEvent p_motionEvent) {
    if (p_motionEvent.getAction() == MotionEvent.ACTION_UP) {
      adapter.clearInputFocus();
      return true;
    }
    return false;
  }

  /**
   * Selects the success and failure message templates; Update and Delete both go through the same
   * updateProperty call.
   */
  enum OperationType {
    Update, Delete
  }

  /**
   * Records the remote-operation analytics event, shows progress and sends the curfew field; both
   * callers pass that same field as property, which the callback keeps for its messages.
   */
  private void sendCurfewUpdate(OperationType operationType, CurfewAlertProperty property) {
    sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCurfew.toString());
    mainActivity().showProgress(getString(R.string.Updating_Notification));
    propertyService.updateProperty(VehiclePropertyType.Curfew, curfew, new CurfewUpdateCallback(this, operationType, property));
  }

  /**
   * Joins the curfew's days into a comma list by prefixing each with a comma and dropping the
   * first one; no days gives an empty string. The days row finds selected days by searching this
   * string for Sun to Sat.
   */
  private String joinRepeatDays(CurfewAlertProperty curfew) {
    StringBuilder days = new StringBuilder();

    for (int i = 0; i < curfew.repeatOnDays().length; i++) {
      days.append(",").append(CurfewAlertProperty.Day.toString(curfew.repeatOnDays()[i]));
    }

    // remove first comma
    return days.toString().replaceFirst(",", "");
  }

  /**
   * Validates in this order: name present, name at most 32 characters, start time, end time, at
   * least one day, start different from end. On the first failure it re-enables save and returns.
   */
  private void saveCurfew() {
    String name = adapter.getName();
    String startTime = adapter.getStartTime();
    String endTime = adapter.getEndTime();
    String selectedDays = adapter.getSelectedDays();

    if (name == null || name.isEmpty()) {
      showFailurePopup(mainActivity(), getString(R.string.Curfews_Create_Curfew_Failure), null);
      saveButton.setEnabled(true);
      saveButton.setClickable(true);
      return;
    }

    if (name.length() > 32) {
      showFailurePopup(mainActivity(), getString(R.string.Curfew_MAX_LENGTH), null);
      saveButton.setEnabled(true);
      saveButton.setClickable(true);
      return;
    }

    if (startTime == null || startTime.equals("")) {
      showFailurePopup(mainActivity(), getString(R.string.Curfews_Create_ST_Failure), null);
      saveButton.setEnabled(true);
      saveButton.setClickable(true);
      return;
    }
    if (endTime == null || endTime.equals("")) {
      showFailurePopup(mainActivity(), getString(R.string.Curfews_Create_ET_Failure), null);
      saveButton.setEnabled(true);
      saveButton.setClickable(true);
      return;
    }
    if (selectedDays == null || selectedDays.equals("")) {
      showFailurePopup(mainActivity(), getString(R.string.Curfews_Create_ST_Select_Day), null);
      saveButton.setEnabled(true);
      saveButton.setClickable(true);
      return;
    }
    if (startTime.equals(endTime)) {
      showFailurePopup(mainActivity(), getString(R.string.notification_End_Time_Same_As_Start_Time), null);
      saveButton.setEnabled(true);
      saveButton.setClickable(true);
      return;
    }

    // sTime is today's date at the start time; its calendar is used to place each selected weekday
    // at that time of day.
    Date sTime = parseTime(startTime);
    String[] repeatDays = selectedDays.split(",");
    CurfewAlertProperty.Day[] days = new CurfewAlertProperty.Day[repeatDays.length];

    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(sTime.getTime());

    // Each selected day is moved onto the start time's week and replaced by its UTC weekday.
    for (int i = 0; i < repeatDays.length; i++) {
      days[i] = CurfewAlertProperty.Day.parse(repeatDays[i]);

      // Moves the calendar to that weekday within the same week, keeping the start time of day.
      cal.set(Calendar.DAY_OF_WEEK, (int) dayIndexMap.get(days[i]));

      // When the local and UTC dates of that instant differ, the weekday changes: 06:00 Monday at
      // UTC+9 is 21:00 Sunday UTC, so Sunday is stored. A null result keeps the local day.
      CurfewAlertProperty.Day foo = dayOfWeekFrom(cal.getTime());
      if (foo != null)
        days[i] = foo;

      Log.e("CreateCurfew", " selected Day : " + days[i]);
    }

    // A new curfew gets id -1 and reuses the already parsed sTime; otherwise the current id is
    // kept and the start time is parsed again.
    if (curfew == null) {
      double duration = calculateDuration(startTime, endTime);
      curfew = new CurfewAlertProperty(propertyService, -1L, name, sTime, duration, days);
    } else
      curfew = new CurfewAlertProperty(propertyService, curfew.id(), name, parseTime(startTime),
          calculateDuration(startTime, endTime), days);

    // Every saved curfew is sent as Enabled, whatever its earlier status.
    curfew.setStatus(CurfewAlertProperty.Status.Enabled);
    sendCurfewUpdate(OperationType.Update, curfew);
  }

  /**
   * Renders the four row maps and caches current values in fields that the section's getters read.
   * Each getView call inflates a fresh view, ignoring convertView, and rebinds from the row maps,
   * so every listener writes its change back into those maps. The getters return null until their
   * row has been bound.
   */
  class CurfewRowAdapter extends BaseAdapter {
    boolean pickerOpen = false;
    MMCTextInputEditText nameInput;
    private LayoutInflater inflater;
    private ArrayList rowData;
    private boolean is24Hour;
    private String[] dayNames;
    private RelativeLayout startRow;
    private RelativeLayout endRow;
    private String name;
    private String startTime;
    private String endTime;
    private String selectedDays;
    private SimpleDateFormat timeFormat;
    private Date pickedDate;

    CurfewRowAdapter(Context context, ArrayList p_data, String p_TimeFormat, boolean pIs24HourView) {
      rowData = p_data;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Indexed in the same order as the days layout's children, Sunday first; these are the
      // strings stored in the days list.
      dayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

      // Built from the storage pattern passed in, so picker changes are stored in the same form
      // the other methods parse.
      timeFormat = MMCSimpleDateFormat.init(p_TimeFormat, LocaleExtensionsKt.getLocale(mainActivity()));
      is24Hour = pIs24HourView;
    }

    /**
     * On Done, focus is cleared from the name field; returning false lets the text view still run
     * its default Done handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        pickerOpen = false;
        clearInputFocus();
      }
      return false;
    }

    /**
     * Called with the tapped row's position and collapses the other time row: position 1 collapses
     * the end picker and marks row 2, and position 2 collapses the start picker and marks row 1.
     */
    private void setRowVisibility(int r, String visibility) {
      if (r == 1) { // End Time
        animateRow(endRow, visibility);
      } else if (r == 2) { // Start Time
        animateRow(startRow, visibility);
      }

      // update dataset
      HashMap row = (HashMap) rowData.get(r == 1 ? 2 : 1);
      row.put("timerVisibility", visibility);
    }

    /**
     * Empty strings leave the picker unchanged; if parsing fails, the picker is set to the current
     * hour and minute.
     */
    private void setPickerTime(TimePicker picker, String strTime) {
      if (picker != null && !TextUtils.isEmpty(strTime)) {
        // parse string time and set as hours and minutes
        Date toBeSetTime = parseTime(strTime);
        Calendar calendar = Calendar.getInstance();
        if (toBeSetTime != null)
          calendar.setTime(toBeSetTime);
        picker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(calendar.get(Calendar.MINUTE));
      }
    }

    /**
     * Blanks the first matching day, then rejoins the rest with commas and strips the leading one:
     * "Mon,Tue,Wed" without "Tue" gives ",Mon,Wed", then "Mon,Wed". With no match, all days are
     * kept.
     */
    private String removeDay(HashMap row, String p_day) {
      String oldRepeatDays = (String) row.get("days");
      String[] repeatDays = oldRepeatDays.split(",");

      for (int i = 0; i < repeatDays.length; i++)
        if (repeatDays[i].equals(p_day)) {
          repeatDays[i] = "";
          break;
        }

      String daysStr = "";

      for (String repeatDay : repeatDays) {
        if (!repeatDay.equals("")) {
          if (p_day.equals("")) {
            daysStr += repeatDay;
          } else {
            daysStr += "," + repeatDay;
          }
        }
      }

      if (daysStr.startsWith(",")) {
        daysStr = daysStr.replaceFirst(",", "");
      }
      return daysStr;
    }

    /**
     * Appends the day after a comma, or returns it alone when the list is null or empty, so "Mon"
     * plus "Wed" gives "Mon,Wed". Duplicates are not checked here; the click handler adds only
     * days not already contained.
     */
    private String addDay(HashMap row, String p_day) {
      String oldRepeatDays = (String) row.get("days");

      if (oldRepeatDays == null || oldRepeatDays.equals(""))
        return p_day;

      String[] repeatDays = oldRepeatDays.split(",");

      if (repeatDays.length > 0)
        return oldRepeatDays + "," + p_day;

      return oldRepeatDays;
    }

    /**
     * Shrinks the label to nothing over 300ms, then restores its scale with grey text and the
     * plain background; selectDay does the same with white text and the selected background.
     */
    private void deselectDay(TextView day) {
      day.animate().scaleX(0).scaleY(0).setDuration(300).withEndAction(new Runnable() {
        @Override
        public void run() {
          day.setTextColor(Color.GRAY);
          day.setScaleX(1);
          day.setScaleY(1);
          day.setBackground(mainActivity().getResources().getDrawable(R.drawable.day_bg));
        }
      });
    }

    private void selectDay(TextView day) {
      day.animate().scaleX(0).scaleY(0).setDuration(300).withEndAction(new Runnable() {
        @Override
        public void run() {
          day.setTextColor(mainActivity().getResources().getColor(android.R.color.white));
          day.setScaleX(1);
          day.setScaleY(1);
          day.setBackground(mainActivity().getResources().getDrawable(R.drawable.day_selected_bg));
        }
      });
    }

    private String getSelectedDays() {
      return selectedDays;
    }

    @Override
    public int getCount() {
      return rowData.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      HashMap currentItem = (HashMap) rowData.get(position);
      View v = null;
      String type = (String) currentItem.get("type");

      switch (type) {
        case "Text":
          v = inflater.inflate(R.layout.curfews_row_text, null);
          // Kept so clearInputFocus can reach the current name field; it is replaced each time the
          // name row is rebound.
          nameInput = (MMCTextInputEditText) v.findViewById(R.id.nameInput);
          // The name field is reset from the row map on every bind; the text watcher keeps the map
          // and the field in step.
          this.name = (String) currentItem.get("name");
          nameInput.setText(name);
          // Typed text passes through AlphaNumericInputFilter; the 32-character limit is enforced
          // only in saveCurfew.
          nameInput.setFilters(new InputFilter[]{new AlphaNumericInputFilter(true)});
          nameInput.setOnEditorActionListener(this::onEditorAction);
          nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
              name = s.toString();
              currentItem.put("name", name);
            }
          });
          break;

        case "DropDown":

          v = inflater.inflate(R.layout.curfews_row_dropdown, null);
          // bindTimeRow must run before the picker lookup below, because it replaces the picker
          // view.
          bindTimeRow(position, v);

          final RelativeLayout dropDown = (RelativeLayout) v.findViewById(R.id.dropdownRow);
          final RelativeLayout timer = (RelativeLayout) v.findViewById(R.id.timer);
          final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timePicker);
          final TextView timeLabel = (TextView) v.findViewById(R.id.dropdown);
          Resources systemResources = Resources.getSystem();
          // Looks up platform view ids by name so the picker's hour, minute and AM/PM fields can
          // get the app font; each container is null-checked because those ids may be missing from
          // the picker's layout.
          int defaultFontRes = systemResources.getIdentifier("numberpicker_input", "id", "android");

          // Picker mode follows the region's time pattern, not the "HH:mm a" storage pattern.
          timePicker.setIs24HourView(is24Hour);

          View hour = timePicker.findViewById(systemResources.getIdentifier("hour", "id", "android"));
          if (hour != null) {
            TextView input = (TextView) hour.findViewById(defaultFontRes);
            input.setTypeface(FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf"));
          }
          View minute = timePicker.findViewById(systemResources.getIdentifier("minute", "id", "android"));
          if (minute != null) {
            TextView input = (TextView) minute.findViewById(defaultFontRes);
            input.setTypeface(FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf"));
          }
          View amPM = timePicker.findViewById(systemResources.getIdentifier("amPm", "id", "android"));
          if (amPM != null) {
            TextView input = (TextView) amPM.findViewById(defaultFontRes);
            input.setTypeface(FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf"));
          }

          if (position == 1) { // start time
            startRow = timer;
            // Start and end fields are refreshed from the row map each time these rows are bound,
            // while the label shows the region format.
            startTime = (String) ((HashMap) rowData.get(position)).get("time");
            pickedDate = new Date();
            timeLabel.setText(formatTimeForDisplay(startTime));
            setPickerTime(timePicker, startTime);
          } else if (position == 2) { // end time
            endRow = timer;
            endTime = (String) ((HashMap) rowData.get(position)).get("time");
            timeLabel.setText(formatTimeForDisplay(endTime));
            setPickerTime(timePicker, endTime);
          }

          timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
              clearInputFocus();
              pickerOpen = false;

              // Uses today's calendar with the picked hour and minute, stores it in uppercased
              // "HH:mm a" form, and writes it into rowData so rebinds and the unsaved-change check
              // see it.
              Calendar calendar = Calendar.getInstance();
              calendar.set(Calendar.HOUR_OF_DAY, hour);
              calendar.set(Calendar.MINUTE, minute);

              String formattedTime = timeFormat.format(calendar.getTime()).toUpperCase();
              if (position == 1) { // start time
                startTime = formattedTime;
                timeLabel.setText(formatTimeForDisplay(startTime));
                ((HashMap) rowData.get(position)).put("time", startTime);
                pickedDate = calendar.getTime();
              } else if (position == 2) { // end time
                endTime = formattedTime;
                timeLabel.setText(formatTimeForDisplay(endTime));
                // update dataset
                ((HashMap) rowData.get(position)).put("time", endTime);
              }
            }
          });

          // setup row visibility
          String rowVisibility = (String) currentItem.get("timerVisibility");
          // Expand or collapse is restored from the row map on each bind, since views are not
          // reused.
          if (rowVisibility.equals("expand")) {
            animateRow(timer, "expand");
          } else {
            animateRow(timer, "collapse");
          }

          // Both time rows are first marked collapsed in the data, then this row is toggled by its
          // view's visibility, and setRowVisibility collapses the other. A picker that is
          // mid-collapse still reads VISIBLE, so a tap then marks it collapsed again.
          dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              pickerOpen = false;
              clearInputFocus();

              // collapse edit row, hide picker
              ((HashMap) rowData.get(1)).put("timerVisibility", "collapse");
              ((HashMap) rowData.get(2)).put("timerVisibility", "collapse");

              // expand start row if collapsed
              if (timer.getVisibility() == View.VISIBLE) {
                ((HashMap) rowData.get(position)).put("timerVisibility", "collapse");
                animateRow(timer, "collapse");
              } else {
                ((HashMap) rowData.get(position)).put("timerVisibility", "expand");
                animateRow(timer, "expand");
              }
              setRowVisibility(position, "collapse");
            }
          });
          break;

        case "Checkbox":

          v = inflater.inflate(R.layout.curfews_row_checkbox, null);
          RelativeLayout daysLayout = (RelativeLayout) v.findViewById(R.id.daysLayout);

          // The selectedDays field is refreshed from the row map so getSelectedDays matches what
          // is shown.
          selectedDays = (String) ((HashMap) rowData.get(position)).get("days");

          // Relies on the days layout having its children in Sunday-to-Saturday order, matching
          // dayNames by index.
          for (int i = 0; i < daysLayout.getChildCount(); i++) {

            final RelativeLayout day = (RelativeLayout) daysLayout.getChildAt(i);
            final TextView dayText = (TextView) day.getChildAt(0);

            // A plain contains check works because no three-letter day name is part of another.
            if (selectedDays.contains(dayNames[i]))
              selectDay(dayText);

            final String dayName = dayNames[i];

            day.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                clearInputFocus();
                pickerOpen = false;

                String currentDays = (String) ((HashMap) rowData.get(position)).get("days");
                if (currentDays == null)
                  currentDays = "";
                DLog.logDebug("Day", "Day" + dayName);

                // The toggle is decided from the stored list rather than the label's look; the
                // list is updated and the field kept in step.
                if (currentDays.contains(dayName)) { // currently active, deactivate
                  deselectDay(dayText);
                  selectedDays = removeDay((HashMap) rowData.get(position), dayName);
                  ((HashMap) rowData.get(position)).put("days", selectedDays);
                } else { // currently inactive, activate
                  selectDay(dayText);
                  selectedDays = addDay((HashMap) rowData.get(position), dayName);
                  ((HashMap) rowData.get(position)).put("days", selectedDays);
                }
              }
            });

          }
          break;
      }
      return v;
    }

    /**
     * Does nothing until the name row has been bound.
     */
    public void clearInputFocus() {
      if (nameInput != null)
        nameInput.clearFocus();
    }

    public String getName() {
      return this.name;
    }

    public String getEndTime() {
      return endTime;
    }

    public String getStartTime() {
      return startTime;
    }
  }
}
