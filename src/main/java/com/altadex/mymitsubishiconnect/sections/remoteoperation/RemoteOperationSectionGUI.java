/*
 * Builds and animates the remote-operation home section. It shows a vehicle name header with an
 * optional vehicle picker popup, a lock status row below it, a row of up to four round buttons
 * (climate, engine, lights, door lock) along the bottom, and, for six model codes, a
 * departure-schedule card. The constructor creates every view and queues layout callbacks that
 * position them; the lifecycle hooks then scale the views in, enable the buttons and fade them out
 * again. A button tap records the choice in selectedSection and switches to the matching operation
 * section, demo or live according to demoMode. For scheduled models, fetchDepartureTime, its
 * result callbacks and scheduleDepartureTimer form a refresh loop held in one Job, which
 * onDidDisappear cancels.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.atsp.service.model.OperationCode;
import com.valrira.atsp.service.model.TransmissionType;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDepartureView;
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvNextScheduleTimerHelper;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvSchedulerUtilsKt;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.IEvNextScheduleTimer;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory;
import com.altadex.mymitsubishiconnect.extras.FetchDepartureTimeManager;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROClimateProperty;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.climate.ClimateSettingSection;
import com.altadex.mymitsubishiconnect.sections.demosection.climate.ClimateSettingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RODoorLockSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ROEngineSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ROLightsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusManager;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import com.altadex.mymitsubishiconnect.views.AutoResizeMultilineTextView;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.DropDownImageView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Subclasses supply the vehicle list, the current vehicle and what selecting a vehicle does; the
 * IEvNextScheduleTimer contract is met by keeping one Job in scheduleTimerTask.
 */
public abstract class RemoteOperationSectionGUI extends Section implements IEvNextScheduleTimer {
  /**
   * Static, so the value written by the most recent constructor is shared by every instance; it is
   * the top edge of the button row that placeButton applies to each button.
   */
  public static float buttonY;

  protected AutoResizeMultilineTextView titleText;
  protected DropDownImageView dropDownArrow;
  protected CircleProgress engineButton;
  protected CircleProgress climateButton;
  protected CircleProgress lightsButton;
  protected CircleProgress doorLockButton;
  protected EvDepartureView evDepartureView;
  protected RecyclerView vehicleListView;
  protected PopupWindow vehicleListPopup;

  protected int buttonSize;
  /**
   * Left edge of the first button, chosen so that a row of visibleButtonCount buttons is centered
   * horizontally.
   */
  protected int firstButtonX;

  /**
   * X just past the right edge of the centered row.
   */
  protected int buttonsRightEdge;
  protected int headerHeight;
  protected float halfScreenWidth;
  protected float scrollYOffset;

  /**
   * Read by onAnimateDisappear to decide which button slides to the center and which ones fade; it
   * stays None until a button tap passes the click handler's checks.
   */
  protected ActiveSection selectedSection = ActiveSection.None;

  /**
   * True in demo mode or when AppData reports legacy mode; when true, addClimateButton hides the
   * climate button and gives it neither a click listener nor a place in the row.
   */
  private final boolean hasFeature;

  /**
   * The number of buttons the row is centered for. computeVisibleButtonCount sets it before the
   * buttons exist so the row math can use it, and hideUnavailableButtons sets it again afterwards.
   */
  protected int visibleButtonCount = 4;

  /**
   * Holds the pending 30-second loading timeout; showLoading replaces it and cancelLoading clears
   * its callbacks, so at most one timeout is pending.
   */
  private Handler timeoutHandler;

  /**
   * Running x cursor shared by all placeButton calls: it starts at firstButtonX, grows by
   * buttonSize for each visible button placed, and is never reset within an instance.
   */
  private int nextButtonX;
  /**
   * Intended open state of the vehicle popup; header clicks flip it and the popup's dismiss
   * listener sets it back to false.
   */
  private boolean vehicleListShowing = false;
  /**
   * Job of the coroutine scope that runs the departure refresh timer, or null when no timer is
   * armed.
   */
  private Job scheduleTimerTask = null;

  protected View vehicleInfoView;
  protected View lockStatusView;
  protected ImageView lockStateIcon;
  protected ImageView lockIcon;
  protected MMCTextView lockStatusTitle;
  protected MMCTextView lockStatusSubtitle;
  /**
   * Selects demo sections and demo climate defaults in the click handler and changes the answers
   * of the availability checks.
   */
  protected boolean demoMode;

  public RemoteOperationSectionGUI(MainActivity2 activityRef, boolean demoMode) {
    super(activityRef);
    this.demoMode = demoMode;

    if (demoMode) {
      hasFeature = true;
    } else {
      hasFeature = AppData.getInstance().isLegacyMode();
    }

    // Must run before the row math below, because firstButtonX depends on visibleButtonCount.
    computeVisibleButtonCount();

    // Compute button position and size:
    buttonSize = (int) (mainActivity().getResources().getDimension(R.dimen.ro_section_button_size));

    {
      // Integer arithmetic; for example mSW 1080, buttonSize 200 and 4 buttons give a 800 px row,
      // firstButtonX (1080 - 800) / 2 = 140 and buttonsRightEdge 940. A row wider than mSW makes
      // firstButtonX negative.
      int totalButtonWidth = buttonSize * visibleButtonCount;
      firstButtonX = (mSW - totalButtonWidth) / 2;
      buttonsRightEdge = firstButtonX + totalButtonWidth;
    }

    nextButtonX = firstButtonX;
    headerHeight = dpToPx(50);
    // The row sits directly above the bottom bar: mSH minus the bar height minus one button
    // height.
    buttonY = mSH - mainActivity().getBottomBarHeight() - buttonSize;
    halfScreenWidth = mSW2;
    // Equals 0.85 × mSH2; for example mSH2 1000 gives 850.
    scrollYOffset = mSH2 - mSH2 * .15f;


    // The vehicle info view is added before the lock status view because the lock status layout
    // callback reads vehicleInfoView's y and height.
    addVehicleInfoView();
    addLockStatusView();
    // Buttons:
    addClimateButton();
    // Each add call removes any older view with the same id before creating a fresh button, so a
    // recreated Activity does not keep duplicates.
    addEngineButton();
    addLightsButton();
    addDoorLockButton();
    // Runs after all four buttons exist because it hides them by reference. placeButton checks
    // visibility when its layout callback runs, so a button hidden here before that point takes no
    // slot in the row.
    hideUnavailableButtons();

    // Only these six model codes, compared ignoring case, get the departure card.
    // fetchDepartureTime requests data for all of them except UT without automatic transmission,
    // whose card stays at alpha 0.
    if (getCurrentVehicle().model().equalsIgnoreCase(
        OperationCode.DGE.name()) ||
        getCurrentVehicle().model().equalsIgnoreCase(
            OperationCode.PNE.name()) ||
        getCurrentVehicle().model()
            .equalsIgnoreCase(OperationCode.UT.name()) ||
        getCurrentVehicle().model().equalsIgnoreCase(
            OperationCode.DG.name()) ||
        getCurrentVehicle().model().equalsIgnoreCase(
            OperationCode.RX.name()) ||
        getCurrentVehicle().model()
            .equalsIgnoreCase(OperationCode.EX.name())) {
      addEvDeparture();
    }

    changePositionButtonNotification();

    // The review prompt is requested only when InAppReviewUtils decides it should be shown.
    if (InAppReviewUtils.shouldPromptReview(mainActivity())) {
      InAppReviewUtils.requestInAppReview(mainActivity());
    }
  }

  /**
   * When hasFeature is true the button is created but hidden and returns before its layout
   * callback is queued, so it is never positioned.
   */
  private void addClimateButton() {
    // When the Activity is recreated the button may already exist; remove the old one.
    climateButton = contentView().findViewById(R.id.remote_operation_climate_button);
    if (climateButton != null) {
      removeViewFromParent(climateButton);
    }

    climateButton = createCircleProgress(R.id.remote_operation_climate_button,
        R.drawable.ds_icon_30x30_remote_air_conditioning);
    if (hasFeature) {
      climateButton.setVisibility(View.GONE);
      climateButton.setOnClickListener(null);
      return;
    }

    onLayout(climateButton, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        placeButton(climateButton);
      }
    });
    climateButton.setOnClickListener(buttonClickListener);
  }

  /**
   * Same pattern as the climate button, but hiding depends on the Activity's app data flag instead
   * of hasFeature.
   */
  private void addDoorLockButton() {
    // When the Activity is recreated the button may already exist; remove the old one.
    doorLockButton = contentView().findViewById(R.id.remote_operation_door_lock_button);
    if (doorLockButton != null) {
      removeViewFromParent(doorLockButton);
    }

    doorLockButton = createCircleProgress(R.id.remote_operation_door_lock_button,
        R.drawable.ds_icon_30x30_remote_request_door_lock);
    Log.e("setEnabled" ,"setEnabled : "+doorLockButton.isEnabled());
    if (mainActivity().isAppDataFlagSet()) {
      doorLockButton.setVisibility(View.GONE);
      doorLockButton.setOnClickListener(null);
      return;
    }

    onLayout(doorLockButton, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        placeButton(doorLockButton);
      }
    });
    doorLockButton.setOnClickListener(buttonClickListener);
  }

  /**
   * The engine button is always created and queued for placement; only hideUnavailableButtons can
   * hide it.
   */
  private void addEngineButton() {
    GradientDrawable gradient = new GradientDrawable();
    gradient.setCornerRadius(buttonSize / 2);
    gradient.setColor(mainActivity()
        .getResources()
        .getColor(android.R.color.white));

    // When the Activity is recreated the button may already exist; remove the old one.
    engineButton = contentView().findViewById(R.id.remote_operation_engine_button);
    if (engineButton != null) {
      removeViewFromParent(engineButton);
    }

    engineButton = createCircleProgress(R.id.remote_operation_engine_button,
        R.drawable.ds_icon_30x30_remote_oparetion_engine_on);
    onLayout(engineButton, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        placeButton(engineButton);
      }
    });
    engineButton.setOnClickListener(buttonClickListener);
  }

  /**
   * The card starts invisible and scaled to zero; it is positioned after layout, which also
   * triggers the first schedule fetch, and it grows in only when a schedule arrives.
   */
  private void addEvDeparture() {
    evDepartureView = new EvDepartureView(mainActivity(), null);
    evDepartureView.setAlpha(0f);
    evDepartureView.setScaleX(0f);
    evDepartureView.setScaleY(0f);
    contentView().addView(evDepartureView);
    onLayout(evDepartureView, this::positionEvDeparture);
  }

  private void addLightsButton() {
    // When the Activity is recreated the button may already exist; remove the old one.
    lightsButton = contentView().findViewById(R.id.remote_operation_lights_button);
    if (lightsButton != null) {
      removeViewFromParent(lightsButton);
    }

    lightsButton = createCircleProgress(R.id.remote_operation_lights_button,
        R.drawable.ds_icon_30x30_remote_lights);
    onLayout(lightsButton, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        placeButton(lightsButton);
      }
    });
    lightsButton.setOnClickListener(buttonClickListener);
  }

  /**
   * Picks a label with fallbacks: the nickname, then the model display name, then the app name
   * string; a null vehicle yields an empty label.
   */
  private String getVehicleDisplayName(Vehicle vehicle) {
    if (vehicle == null) {
      return "";
    }

    String vehicleName = vehicle.nickName();

    // A nickname made only of whitespace counts as missing, while the model-name fallback is
    // checked only for null or empty.
    if (vehicleName == null || vehicleName.trim().isEmpty()) {
      vehicleName = VehicleExt.getModelDisplayName(vehicle, mainActivity());

      if (vehicleName == null || vehicleName.isEmpty()) {
        vehicleName = mainActivity().getResources().getString(R.string.mitsubushi_mobile_connect);
      }
    }

    return vehicleName;
  }

  /**
   * Slides the view horizontally over 500 ms so its center lines up with the Activity's center x;
   * for example center 540 and width 200 give x 440. The click listener is cleared first so the
   * moving view cannot be tapped again.
   */
  private void hideViewAnimated(final View view, final boolean remove) {
    view.setOnClickListener(null);

    ViewPropertyAnimator anim = view.animate()
        .setStartDelay(0)
        .setDuration(500)
        .x(mainActivity().getCenterX() - view.getWidth() / 2.0f);
    // When remove is true, the animation runs on a hardware layer and the view is detached at its
    // end.
    if (remove) {
      anim.withLayer().withEndAction(new Runnable() {
        @Override
        public void run() {
          removeViewFromParent(view);
        }
      });
    }
  }

  /**
   * Shrinks the card to half size while fading it out, then detaches it from the content view.
   */
  private void hideEvDeparture() {
    evDepartureView.animate()
        .setDuration(500)
        .scaleX(0.5f)
        .scaleY(0.5f)
        .alpha(0f)
        .withEndAction(() -> removeEvDeparture())
        .start();
  }

  /**
   * Shrinks views to half size and fades them to transparent over 500 ms, optionally detaching
   * them at the end.
   */
  private void fadeOutView(final View view, final boolean remove) {
    // Closes an open vehicle popup first so it is not left floating over a section that is going
    // away.
    if (vehicleListPopup != null && vehicleListPopup.isShowing()) {
      vehicleListPopup.dismiss();
    }

    view.setOnClickListener(null);

    ViewPropertyAnimator anim = view.animate()
        .setStartDelay(0)
        .setDuration(500)
        .scaleX(0.5f)
        .scaleY(0.5f)
        .alpha(0.0f);
    if (remove) {
      // Animate on a hardware layer, then remove the view.
      anim.withLayer().withEndAction(new Runnable() {
        @Override
        public void run() {
          if (remove) {
            removeViewFromParent(view);
          }
        }
      });
    }
  }

  /**
   * Creates a square button of buttonSize, scaled to zero and disabled. onAnimateAppear scales it
   * to full size and onDidAppear enables it, so it cannot be tapped while the section is still
   * appearing.
   */
  private CircleProgress createCircleProgress(int id, int iconId) {
    final CircleProgress button = new CircleProgress(mainActivity());
    // Buttons stay disabled until the section has appeared.
    button.setEnabled(false);
    button.setClickable(false);
    button.setId(id);
    button.setScaleX(0);
    button.setScaleY(0);
    button.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
    button.setIcon(iconId);
    contentView().addView(button);
    return button;
  }

  private void removeEvDeparture() {
    contentView().removeView(evDepartureView);
  }

  /**
   * Places the card 5 dp from the left with its center at 42% of mSH; for example mSH 2000 and a
   * height of 300 give y = 840 - 150 = 690, all in integer division.
   */
  private void positionEvDeparture() {
    evDepartureView.setX(dpToPx(5));
    evDepartureView.setY(mSH * 42 / 100 - evDepartureView.getHeight() / 2);
    // The fetch starts only after the card has a size and position, so a quick result shows the
    // card in its final place.
    fetchDepartureTime();
  }

  /**
   * Updates the text on every call but animates the card in only while it is not fully opaque, so
   * later refreshes do not restart the grow-in.
   */
  private void showEvNextSchedule(EvNextSchedule nextSchedule) {
    evDepartureView.updateBottomText(nextSchedule);

    if (evDepartureView.getAlpha() != 1.0f) {
      evDepartureView.animate()
          .scaleX(1f)
          .scaleY(1f)
          .alpha(1f)
          .setDuration(500);
    }
  }

  /**
   * Result callback for DGE schedule fetches. On success it finds the next schedule, re-arms the
   * refresh timer and shows the schedule; failures are ignored and leave the current timer
   * running.
   */
  private Unit onDgeDepartureFetched(ResultAPI resultAPI) {

    if (resultAPI instanceof ResultAPI.OnSuccess) {
      EvNextSchedule schedules = EvSchedulerUtilsKt.findNextScheduler(
              ((ClimateControlSchedulerModel) (((ResultAPI.OnSuccess) resultAPI).getData())).getSchedules(), true
              ,
              Calendar.getInstance());

      if (schedules == null) {
        // With no upcoming schedule the timer is armed with a null delay; how the helper treats
        // null is decided there.
        scheduleDepartureTimer(null);
      } else {
        // The delay is derived from the schedule's day and end time relative to now, so the
        // refresh fires around the end of that schedule.
        scheduleDepartureTimer(EvSchedulerUtilsKt.getSecondsFromNow(schedules.getDay()
                , schedules.getEndTime(), Calendar.getInstance()));
      }

      if (schedules != null) {
        // isSectionAboutDisappear keeps the card from growing back in while the section is
        // leaving. The view work is posted to the UI thread because this runs from the fetch
        // callback.
        if (evDepartureView != null && !isSectionAboutDisappear) {
          mainActivity().runOnUiThread(() -> showEvNextSchedule(schedules));
        }
      }
    }
    // Returns null to satisfy the Kotlin Unit return type of the callback.
    return null;
  }

  /**
   * Same steps as showEvNextSchedule; it is used by the callback for the non-DGE models.
   */
  private void showEvNextScheduleDelayed(EvNextSchedule nextSchedule) {
    evDepartureView.updateBottomText(nextSchedule);

    if (evDepartureView.getAlpha() != 1.0f) {
      evDepartureView.animate()
          .scaleX(1f)
          .scaleY(1f)
          .alpha(1f)
          .setDuration(500);
    }
  }

  /**
   * Result callback for fetchClimateBeSchedules; it handles success the same way as the DGE
   * callback, including re-arming the timer, and ignores other results.
   */
  private Unit onOtherDepartureFetched(ResultAPI resultAPI) {
    if (resultAPI instanceof ResultAPI.OnSuccess) {
      EvNextSchedule schedules = EvSchedulerUtilsKt.findNextScheduler(
              ((ClimateControlSchedulerModel) (((ResultAPI.OnSuccess) resultAPI).getData())).getSchedules(), true
              ,
              Calendar.getInstance());

      if (schedules == null) {
        scheduleDepartureTimer(null);
      } else {
        scheduleDepartureTimer(EvSchedulerUtilsKt.getSecondsFromNow(schedules.getDay()
                , schedules.getEndTime(), Calendar.getInstance()));
      }

      if (schedules != null) {
        if (evDepartureView != null && !isSectionAboutDisappear) {
          mainActivity().runOnUiThread(() -> showEvNextScheduleDelayed(schedules));
        }
      }
    }
    return null;
  }

  /**
   * Action the refresh timer runs: a new fetch, whose callback arms the next timer and so closes
   * the loop.
   */
  private Unit refreshDeparture() {
    fetchDepartureTime();
    return null;
  }

  /**
   * Visible buttons are packed left to right from firstButtonX in the order their layout callbacks
   * run; for example with firstButtonX 140 and buttonSize 200 they land at 140, 340, 540. Hidden
   * buttons return without advancing the cursor.
   */
  private void placeButton(CircleProgress button) {
    if (button.getVisibility() != View.VISIBLE) {
      return;
    }

    button.setX(nextButtonX);
    nextButtonX += buttonSize;
    button.setY(buttonY);
  }

  /**
   * Called from the vehicle popup only when the tapped vehicle's VIN differs from the current
   * vehicle's.
   */
  protected abstract void selectVehicle(Vehicle vehicle, int position);

  /**
   * Opens the vehicle picker; any open popup is dismissed first and a new PopupWindow is built on
   * every call.
   */
  private void showVehicleList(final Vehicle[] vehicles) {
    if (vehicleListPopup != null && vehicleListPopup.isShowing()) {
      vehicleListPopup.dismiss();
    }

    // The list is inflated once and reused on later openings.
    if (vehicleListView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) mainActivity().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      View popupLayout = layoutInflater.inflate(R.layout.vehicle_items_section, null);

      vehicleListView = popupLayout.findViewById(R.id.rv_vehicle_list);

      LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity());
      vehicleListView.setLayoutManager(layoutManager);
    }

    // A new adapter is set on each opening so the "selected" marker reflects the current vehicle
    // at that moment.
    vehicleListView.setAdapter(new VehicleListAdapter(vehicles, getCurrentVehicle(),
        new VehicleSelectionListener() {
          @Override
          public void onSelected(Vehicle selectedVehicle, int vehicleIndex, boolean isSelected) {
            // Dismissing first runs the dismiss listener, which resets the flag and the arrow
            // before any vehicle switch.
            vehicleListPopup.dismiss();

            if (!isSelected) {
              selectVehicle(selectedVehicle, vehicleIndex);
            }
          }
        }));

    // The list view is reused, so add the divider only once.
    if (vehicleListView.getItemDecorationCount() == 0) {
      DividerItemDecoration decoration = new DividerItemDecoration(mainActivity(),
          DividerItemDecoration.VERTICAL);
      decoration.setDrawable(ContextCompat.getDrawable(mainActivity(),
          R.drawable.bg_white_round_corner_8dp));
      vehicleListView.addItemDecoration(decoration);
    }

    // Width is mSW minus a dimension offset. Height is mSH minus twice the bottom bar minus 28 dp;
    // for example 2000 - 2 × 150 - 84 = 1616 px at a density of 3.
    int listPopupWidth = (int) (mSW - mainActivity().getResources()
        .getDimension(R.dimen.list_popup_area_width_offset));
    int listPopupHeight = mSH - 2 * mainActivity().getBottomBarHeight() - dpToPx(28);
    // The popup content is the inflated root that holds the list. Passing true makes the window
    // focusable, so it receives key events.
    vehicleListPopup = new PopupWindow((ViewGroup) vehicleListView.getParent(), listPopupWidth,
        listPopupHeight, /*focusable=*/true);
    vehicleListPopup.setAnimationStyle(R.style.VehicleSelectAnimation);
    vehicleListPopup.showAtLocation(vehicleInfoView, Gravity.CENTER_HORIZONTAL, 0, dpToPx(8));
    // Any dismissal, whether from a selection, a header tap or the system, clears
    // vehicleListShowing, rotates the arrow and calls the onVehicleListDismissed hook.
    vehicleListPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss() {
        vehicleListShowing = false;
        dropDownArrow.toggleRotation();
        onVehicleListDismissed();
      }
    });
  }

  /**
   * Shrinks all four buttons to zero over 500 ms; when scaleToOne is true, each button grows back
   * to full size in its own end action.
   */
  protected void animateButtonsScale(final boolean scaleToOne) {
    doorLockButton.animate()
        .scaleX(0)
        .scaleY(0)
        .setDuration(500)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            if (scaleToOne) {
              doorLockButton.animate().scaleX(1).scaleY(1).setDuration(500);
            }
          }
        });
    lightsButton.animate()
        .scaleX(0)
        .scaleY(0)
        .setDuration(500)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            if (scaleToOne) {
              lightsButton.animate().scaleX(1).scaleY(1).setDuration(500);
            }
          }
        });
    climateButton.animate()
        .scaleX(0)
        .scaleY(0)
        .setDuration(500)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            if (scaleToOne) {
              climateButton.animate().scaleX(1).scaleY(1).setDuration(500);
            }
          }
        });
    engineButton.animate()
        .scaleX(0)
        .scaleY(0)
        .setDuration(500)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            if (scaleToOne) {
              engineButton.animate().scaleX(1).scaleY(1).setDuration(500);
            }
          }
        });
  }

  /**
   * Inflates the lock status row at full width, with the lock icon hidden at first; it is shown
   * only for vehicles that VehicleLockStatusManager reports as having lock status.
   */
  protected void addLockStatusView() {
    LayoutInflater layoutInflater = (LayoutInflater)mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    lockStatusView = layoutInflater.inflate(R.layout.lock_status_layout, null);

    ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, 0, 0, 0);


    lockStatusTitle = lockStatusView.findViewById(R.id.lockStatusTitle);
    lockStateIcon = lockStatusView.findViewById(R.id.lockStateIcon);
    lockIcon = lockStatusView.findViewById(R.id.lockIcon);
    lockIcon.setVisibility(View.INVISIBLE);
    lockStatusSubtitle = lockStatusView.findViewById(R.id.lockStatusSubtitle);

    contentView().addView(lockStatusView, layoutParams);
    // Adjust position according to vehicleInfoView
    onLayout(lockStatusView, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        // Placed directly under the vehicle info view once laid out, which relies on
        // vehicleInfoView having been added earlier.
        lockStatusView.setY(vehicleInfoView.getY() + vehicleInfoView.getHeight());
      }
    });

    if (VehicleLockStatusManager.Companion.isLockStatusAvailable(getCurrentVehicle())) {
      lockStatusView.setVisibility(View.VISIBLE);
    } else {
      lockStatusView.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the header with the vehicle name and drop-down arrow, horizontally centered with
   * asymmetric margins, and positions it against the Activity's settings button after layout.
   */
  protected void addVehicleInfoView() {

    final LayoutInflater layoutInflater = (LayoutInflater) mainActivity().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    vehicleInfoView = layoutInflater.inflate(R.layout.ro_vehicle_selection_section, null);

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    // The right margin doubles from 68 dp to 136 dp when help is enabled, narrowing the space left
    // for the title.
    int rightRightMarginOffset = 68;
    if (isHelpEnabled()) {
      rightRightMarginOffset = 136;
    }

    layoutParams.setMargins(dpToPx(42), 0, dpToPx(rightRightMarginOffset), 0);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

    titleText = vehicleInfoView.findViewById(R.id.vehicle_name_text);
    titleText.setTypeface(FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf"));
    titleText.setTextSize(21, 2.0f);
    titleText.setMinTextSize(getDimenInPixel(R.dimen.ev_profile_vehicle_name_min_text_size));
    titleText.setAllCaps(false);

    dropDownArrow = vehicleInfoView.findViewById(R.id.vehicle_name_drop);

    // Each header tap rotates the arrow and flips vehicleListShowing, then opens the popup or
    // dismisses an open one according to the new value.
    final View.OnClickListener dropDownClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dropDownArrow.toggleRotation();
        vehicleListShowing = !vehicleListShowing;

        if (vehicleListShowing) {
          Vehicle[] vehicles = getVehicles();
          showVehicleList(vehicles);
        } else if (vehicleListPopup != null && vehicleListPopup.isShowing()) {
          vehicleListPopup.dismiss();
        }
      }
    };

    updateVehicleName();
    // The picker is offered only with more than one vehicle. With exactly one, the arrow is hidden
    // and the title wraps its content. With a null list, neither branch runs and the arrow keeps
    // its visibility from the layout file.
    if (getVehicles() != null) {
      if (getVehicles().length > 1) {
        dropDownArrow.setVisibility(View.VISIBLE);
        vehicleInfoView.setOnClickListener(dropDownClickListener);
      } else {
        final LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleText.setLayoutParams(textViewLayoutParam);
        dropDownArrow.setVisibility(View.GONE);
      }
    }
    contentView().addView(vehicleInfoView, layoutParams);
    // The header sits 8 dp above the settings button's y.
    onLayout(vehicleInfoView, new ILayoutHandler() {
      @Override
      public void onLayoutReady() {
        vehicleInfoView.setY(mainActivity().settingsButton.getY() - dpToPx(8));
      }
    });
  }

  /**
   * Posts to the UI thread so it can be called from any thread; a null button is ignored, and
   * otherwise the button is disabled and drawn with a light gray circle.
   */
  protected void disableButtonOnUi(final CircleProgress button) {
    mainActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (button == null) {
          return;
        }

        disableView(button);
        button.setCircleColor(Color.LTGRAY);
      }
    });
  }

  /**
   * Cancels the pending timeout and stops the vehicle view's loading state at once.
   */
  protected void cancelLoading() {
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
    }

    mainActivity().getVehicleView().stopLoadingAnimation();
    mainActivity().getVehicleView().setLoadingProgress(false);
  }

  @Override
  public String getClassName() {
    return "RemoteOperationSectionGUI";
  }

  protected abstract Vehicle[] getVehicles();

  protected abstract Vehicle getCurrentVehicle();

  /**
   * Returns the Job stored by setNextScheduleTimerTask, or null when no timer is armed.
   */
  @Override
  public Job getNextScheduleTimerTask() {
    return scheduleTimerTask;
  }

  /**
   * Starts at 4, or at 3 when climate is unavailable, and subtracts one for each other unavailable
   * operation; for example climate and lights unavailable give 4 - 1 - 1 = 2. In demo mode only
   * climate counts, giving 1.
   */
  protected void computeVisibleButtonCount() {
    Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
    // With no selected vehicle the config is null: climate then counts as available, and every
    // other operation counts as unavailable.
    VehicleConfig vehicleConfig = vehicle != null ? VehicleConfig.forVehicle(vehicle) : null;
    boolean isClimate = isClimateUnavailable(vehicleConfig);
    int buttons = isClimate ? 3 : 4;
    if (isEngineUnavailable(vehicleConfig)) {
      buttons--;
    }

    if (isDoorLockUnavailable(vehicleConfig)) {
      buttons--;
    }

    if (isLightsUnavailable(vehicleConfig)) {
      buttons--;
    }

    visibleButtonCount = buttons;
  }

  /**
   * Hides each unavailable button, removes its click listener and recounts visibleButtonCount from
   * 4 with the same four checks.
   */
  protected void hideUnavailableButtons() {
    Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
    VehicleConfig vehicleConfig = vehicle != null ? VehicleConfig.forVehicle(vehicle) : null;
    int visibleButton  = 4;

    List<CircleProgress> unavailableButtons = new ArrayList<>();
    if (isClimateUnavailable(vehicleConfig)) {
      unavailableButtons.add(climateButton);
    }

    if (isEngineUnavailable(vehicleConfig)) {
      unavailableButtons.add(engineButton);
    }

    if (isDoorLockUnavailable(vehicleConfig)) {
      unavailableButtons.add(doorLockButton);
    }

    if (isLightsUnavailable(vehicleConfig)) {
      unavailableButtons.add(lightsButton);
    }

    for (CircleProgress button : unavailableButtons) {
      button.setVisibility(View.GONE);
      button.setOnClickListener(null);
      visibleButton--;
    }

    visibleButtonCount = visibleButton;
  }

  /**
   * Each call arms the timer in a new scope from CoroutineFactory, with refreshDeparture as the
   * action.
   */
  protected void scheduleDepartureTimer(Long timeInSec) {
    setNextScheduleTimer(CoroutineFactory.Companion.createScope(),
            timeInSec, () -> refreshDeparture());
  }

  /**
   * Keeps at most one timer: the previous Job is cancelled before the helper schedules the action,
   * and the new scope's Job replaces it.
   */
  @Override
  public void setNextScheduleTimer(CoroutineScope coroutineScope,
                                   Long timeDelayInSec,
                                   Function0<Unit> action) {
    Job previousTask = getNextScheduleTimerTask();
    if (previousTask != null) {
      previousTask.cancel(null);
    }
    EvNextScheduleTimerHelper.setNextScheduleTimer(coroutineScope, timeDelayInSec, action);
    // Stores the scope's own Job, so cancelling it cancels every coroutine launched in that scope.
    setNextScheduleTimerTask(coroutineScope.getCoroutineContext().get(Job.Key));
  }

  @Override
  public void setNextScheduleTimerTask(Job nextScheduleTimerTask) {
    scheduleTimerTask = nextScheduleTimerTask;
  }

  /**
   * Never unavailable in demo mode or with a null config. Otherwise unavailable when remote AC is
   * NotAvailable or its properties lack CLIMATE.
   */
  protected boolean isClimateUnavailable(VehicleConfig vehicleConfig) {
    return !demoMode && vehicleConfig != null
        && (vehicleConfig.getRoConfig().getRemoteAC().getStatus() == ROStatusType.NotAvailable
           || !vehicleConfig.getRoConfig().getRemoteAC().getProperties().contains(ROClimateProperty.CLIMATE));
  }

  /**
   * Unavailable in demo mode, with a null config, or when both lock and unlock are NotAvailable;
   * one of them available is enough to keep the button.
   */
  protected boolean isDoorLockUnavailable(VehicleConfig vehicleConfig) {
    return demoMode || vehicleConfig == null
        || (vehicleConfig.getRoConfig().getDoorLock().getStatus() == ROStatusType.NotAvailable
            && vehicleConfig.getRoConfig().getDoorUnLock().getStatus() == ROStatusType.NotAvailable);
  }

  /**
   * Unavailable in demo mode, with a null config, when remote AC properties lack ENGINE_START, or
   * when both remote AC and engine off are NotAvailable.
   */
  protected boolean isEngineUnavailable(VehicleConfig vehicleConfig) {
    return demoMode || vehicleConfig == null
        || !vehicleConfig.getRoConfig().getRemoteAC().getProperties().contains(ROClimateProperty.ENGINE_START)
        || (vehicleConfig.getRoConfig().getRemoteAC().getStatus() == ROStatusType.NotAvailable
            && vehicleConfig.getRoConfig().getEngineOff().getStatus() == ROStatusType.NotAvailable);
  }

  /**
   * Unavailable in demo mode, with a null config, or when lights are NotAvailable.
   */
  protected boolean isLightsUnavailable(VehicleConfig vehicleConfig) {
    return demoMode || vehicleConfig == null
        || vehicleConfig.getRoConfig().getLights().getStatus() == ROStatusType.NotAvailable;
  }

  /**
   * Hook called from the popup's dismiss listener; empty here.
   */
  protected void onVehicleListDismissed() {

  }

  @Override
  public void onActivityResume() {
    super.onActivityResume();
    // Re-fetches on resume so the card and its timer reflect schedules that changed while the
    // Activity was paused.
    fetchDepartureTime();
  }

  /**
   * Grows the header, the lock row and all four buttons from their initial zero scale over 500 ms,
   * and stops the vehicle view's loading animation.
   */
  @Override
  public void onAnimateAppear() {
    mainActivity().getVehicleView().stopLoadingAnimation();

    vehicleInfoView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500);
    lockStatusView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500);

    doorLockButton.animate().scaleX(1).scaleY(1).setDuration(500);
    lightsButton.animate().scaleX(1).scaleY(1).setDuration(500);
    climateButton.animate().scaleX(1).scaleY(1).setDuration(500);
    engineButton.animate().scaleX(1).scaleY(1).setDuration(500);
  }

  @Override
  public void onAnimateDisappear() {
    // The header fades but stays attached, while the lock row is detached after fading.
    fadeOutView(vehicleInfoView, false);
    fadeOutView(lockStatusView, true);

    if (evDepartureView != null) {
      hideEvDeparture();
    }

    // With no button tapped, all four buttons fade and are detached.
    if (selectedSection == ActiveSection.None) {

      fadeOutView(doorLockButton, true);

      fadeOutView(lightsButton, true);

      fadeOutView(climateButton, true);

      fadeOutView(engineButton, true);
    } else if (selectedSection == ActiveSection.DoorLocks) {

      // The tapped door lock button slides to the center and stays attached; the others fade and
      // are detached.
      hideViewAnimated(doorLockButton, false);

      fadeOutView(lightsButton, true);

      fadeOutView(climateButton, true);

      fadeOutView(engineButton, true);
    } else if (selectedSection == ActiveSection.Lights) {
      // For lights, climate and engine, the tapped button slides to the center and is then
      // detached, while the other three fade out.
      lightsButton.setOnClickListener(null);

      hideViewAnimated(lightsButton, true);

      fadeOutView(doorLockButton, true);

      fadeOutView(climateButton, true);

      fadeOutView(engineButton, true);
    } else if (selectedSection == ActiveSection.Climate) {

      fadeOutView(doorLockButton, true);

      fadeOutView(lightsButton, true);

      hideViewAnimated(climateButton, true);

      fadeOutView(engineButton, true);
    } else if (selectedSection == ActiveSection.Engine) {
      fadeOutView(doorLockButton, true);

      fadeOutView(lightsButton, true);

      fadeOutView(climateButton, true);

      hideViewAnimated(engineButton, true);
    }
  }

  /**
   * Enables all four buttons only after the appear animation has finished.
   */
  @Override
  public void onDidAppear() {
    lightsButton.setEnabled(true);
    climateButton.setEnabled(true);
    engineButton.setEnabled(true);
    doorLockButton.setEnabled(true);
  }

  /**
   * Stops the refresh loop and detaches the departure card if it is still attached, nulling the
   * field so later fetch callbacks skip the view update.
   */
  @Override
  public void onDidDisappear() {
    Job task = getNextScheduleTimerTask();
    if (task != null) {
      task.cancel(null);
      setNextScheduleTimerTask(null);
    }
    if (evDepartureView != null && evDepartureView.getParent() != null) {
      contentView().removeView(evDepartureView);
      evDepartureView = null;
    }
  }

  /**
   * Resets and shows the Activity background, hides the system UI, animates the Activity's buttons
   * in and enables background touches.
   */
  @Override
  public void onWillAppear() {
    mainActivity().getBackgroundView().resetState();
    mainActivity().getBackgroundView().showBackground();

    mainActivity().hideSystemUi();
    mainActivity().animateButtonsIn();
    enableBackgroundTouchView(true);
  }

  @Override
  public void onWillDisappear() {
    // Background touches are switched off as the section starts leaving.
    enableBackgroundTouchView(false);
  }

  /**
   * Starts the vehicle view's loading state and arms a 30-second timeout that stops it even if
   * cancelLoading is never called; an earlier pending timeout is removed first.
   */
  protected void showLoading() {
    mainActivity().getVehicleView().startLoadingAnimation();
    mainActivity().getVehicleView().setLoadingProgress(true);

    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
    }
    // The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
    // that has one, normally the UI thread.
    timeoutHandler = new Handler();
    timeoutHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mainActivity().getVehicleView().stopLoadingAnimation();
        mainActivity().getVehicleView().setLoadingProgress(false);
      }
    }, 30000);
  }

  /**
   * Does nothing without a current vehicle. DGE uses the EV climate schedule request; PNE, UT with
   * automatic transmission, DG, RX and EX use the other schedule request; any other model issues
   * no request.
   */
  public void fetchDepartureTime() {
    if(getCurrentVehicle() == null) {
      return;
    }
    if (getCurrentVehicle().model().equalsIgnoreCase(
        OperationCode.DGE.name())) {
      FetchDepartureTimeManager.INSTANCE.fetchEvClimateSchedules(
          given ->
              onDgeDepartureFetched((ResultAPI) given));

    } else if (getCurrentVehicle().model().equalsIgnoreCase(
        OperationCode.PNE.name())
        || (getCurrentVehicle().model()
        .equalsIgnoreCase(OperationCode.UT.name()) && getCurrentVehicle().getTransmissionType() == TransmissionType.AUTO
    ) || getCurrentVehicle().model().equalsIgnoreCase(
        OperationCode.DG.name())
        || getCurrentVehicle().model().equalsIgnoreCase(
        OperationCode.RX.name()) || getCurrentVehicle().model()
        .equalsIgnoreCase(OperationCode.EX.name())) {
      FetchDepartureTimeManager.INSTANCE.fetchClimateBeSchedules(
          given ->
              onOtherDepartureFetched((ResultAPI) given));

    }
  }

  /**
   * Shows the Activity's bottom bar item with id 1111 and reports the swipe as handled.
   */
  @Override
  public boolean swipeLeftAction() {
    mainActivity().showBottomBarItem(1111);
    return true;
  }

  @Override
  public boolean swipeRightAction() {
    mainActivity().hideBottomBarItem(1111);
    return true;
  }

  /**
   * Uses the nickname and fallback chain of getVehicleDisplayName for the current vehicle.
   */
  protected void updateVehicleName() {
    titleText.setText(getVehicleDisplayName(getCurrentVehicle()));
  }

  /**
   * Hook that does nothing here; the click handler calls it instead of opening climate settings
   * for the six scheduled model codes.
   */
  public void onCommandFinished() {

  }

  /**
   * Shared by all four buttons; it resets the command-completed preference, runs climate-specific
   * checks, disables all buttons, and switches to the section for the tapped button if the
   * Activity allows a section change.
   */
  private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The preference is written as false on every tap, including taps that return early below.
      AppData.getInstance().setBooleanPref(mainActivity(), "ACTION_COMMAND_COMPLETED", false);

      if (v.getId() == R.id.remote_operation_climate_button) {
        // For these six model codes the climate button only calls onCommandFinished and does not
        // navigate.
        OperationCode modelName = getCurrentVehicle().modelEnum();
        if (modelName == OperationCode.DGE || modelName == OperationCode.PNE
                || modelName == OperationCode.UT || modelName == OperationCode.DG
                || modelName == OperationCode.RX || modelName == OperationCode.EX) {
          onCommandFinished();
          return;
        }
        // Outside demo mode, climate needs the Activity's climate property and a valid climate
        // map; an invalid map shows a popup instead.
        if (!demoMode && mainActivity().getClimateProperty() == null) {
          return;
        }
        if (!demoMode && !VehicleExt.isClimateMapValid(getCurrentVehicle())) {
          PopupUtils.INSTANCE.showWrongPosmapPopup(mainActivity(), mainActivity().getCurrentSection());
          return;
        }
      }
      // disable click
      doorLockButton.setEnabled(false);
      lightsButton.setEnabled(false);
      climateButton.setEnabled(false);
      engineButton.setEnabled(false);

      // All buttons are disabled before this check and re-enabled when the Activity refuses a
      // section change, so no second tap can slip in while the decision is made.
      if (!mainActivity().isChangeSectionAllowed()) {

        // enable click
        doorLockButton.setEnabled(true);
        lightsButton.setEnabled(true);
        climateButton.setEnabled(true);
        engineButton.setEnabled(true);
        return;
      }
      v.setEnabled(false); // to prevent multi try
      // Brought to front so it draws above the other buttons while it slides to the center in
      // onAnimateDisappear.
      v.bringToFront();
      mainActivity().hideNavigationButtons();


      // selectedSection is set before changeSection in each branch so that onAnimateDisappear
      // knows which button was tapped.
      int buttonId = v.getId();
      if (buttonId == R.id.remote_operation_engine_button) {
        selectedSection = ActiveSection.Engine;

        if (demoMode) {
          changeSection(new ROEngineSectionDemoMode(mainActivity()));
        } else {
          changeSection(new ROEngineSection(mainActivity()));
        }
      } else if (buttonId == R.id.remote_operation_climate_button) {
        selectedSection = ActiveSection.Climate;

        if (demoMode) {
          // Demo climate uses the demo vehicle with fixed defaults: Fahrenheit, 73 degrees and
          // defrost off.
          Vehicle vehicle = DemoHelper.getDemoVehicle(mainActivity());
          ClimateProperty climateProperty = new ClimateProperty(vehicle);
          climateProperty.setUnit(Units.TemperatureUnit.Fahrenheit);
          climateProperty.setTemperature(73f);
          climateProperty.setIsDefrost(false);
          changeSection(new ClimateSettingSectionDemoMode(mainActivity(), climateProperty));
        } else {
          // The property and map are checked again here; if either check fails no section change
          // is made.
          ClimateProperty climateProperty = mainActivity().getClimateProperty();
          if (climateProperty != null) {
            if (VehicleExt.isClimateMapValid(getCurrentVehicle())) {
              changeSection(new ClimateSettingSection(mainActivity(), climateProperty));
            } else {
              PopupUtils.INSTANCE.showWrongPosmapPopup(mainActivity(), mainActivity().getCurrentSection());
            }
          }
        }
      } else if (buttonId == R.id.remote_operation_door_lock_button) {
        selectedSection = ActiveSection.DoorLocks;

        // The door lock section is built through a generator, so it is created only when
        // generate() is called.
        changeSection(new IGenerator() {
          @Override
          public Section generate() {
            Section section;

            if (demoMode) {
              section = new RODoorLockSectionDemoMode(mainActivity());
            } else {
              section = new RODoorLockSection(mainActivity());
            }

            return section;
          }
        });
      } else if (buttonId == R.id.remote_operation_lights_button) {
        selectedSection = ActiveSection.Lights;

        if (demoMode) {
          changeSection(new ROLightsSectionDemoMode(mainActivity()));
        } else {
          changeSection(new ROLightsSection(mainActivity()));
        }
      }
    }
  };

  // Tracks which remote operation button was tapped.
  enum ActiveSection {
    /**
     * None means no button was tapped, so every button fades out when the section disappears.
     */
    None, DoorLocks, Lights, Engine, Climate
  }


  public interface VehicleSelectionListener {
    /**
     * isSelected is true when the tapped vehicle's VIN equals the current vehicle's VIN.
     */
    void onSelected(Vehicle vehicle, int position, boolean isSelected);
  }

  /**
   * Binds one row per vehicle with its image, display name, optional VIN and a select button. The
   * row whose VIN matches selectedVehicle is styled as already selected.
   */
  public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.ViewHolder> {

    private final Vehicle[] vehicles;
    private final VehicleSelectionListener listener;
    private final Vehicle selectedVehicle;
    /**
     * Written on each tap just before the listener is called; it holds the result of the last tap
     * only.
     */
    private boolean isSelected;

    public VehicleListAdapter(Vehicle[] vehicles, Vehicle selectedVehicle,
        VehicleSelectionListener listener) {
      this.vehicles = vehicles;
      this.listener = listener;
      this.selectedVehicle = selectedVehicle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.vehicle_list_item_layout, parent, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      Vehicle vehicle = vehicles[position];

      // The image is loaded through the vehicle view, with the Activity's demo flag passed along.
      mainActivity().getVehicleView()
          .loadVehicleImage(holder.vehicleImage, vehicle, "vehicle_side",
              mainActivity().isDemoMode());

      holder.nameText.setText(getVehicleDisplayName(vehicle));

      // The VIN line is shown only for a non-empty VIN; otherwise it is cleared and hidden so a
      // recycled row does not show an old value.
      if (vehicle.vin() != null && !vehicle.vin().isEmpty()) {
        holder.vinText.setText(
            String.format(getString(R.string.vin_label) + ": %s", vehicle.vin()));
        holder.vinText.setVisibility(View.VISIBLE);
      } else {
        holder.vinText.setText("");
        holder.vinText.setVisibility(View.GONE);
      }

      Typeface typeface = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf");
      holder.nameText.setTypeface(typeface);
      holder.selectButton.setTypeface(typeface);

      // Selection is decided by VIN equality, not by object identity.
      if (vehicle.vin().equals(selectedVehicle.vin())) {
        holder.selectButton.setBackgroundResource(R.drawable.border_button_uncheck);
        holder.selectButton.setTextColor(mainActivity().getResources().getColor(R.color.vehicle_list_dialog_active_btn_label_color));
        holder.selectButton.setText(mainActivity().getResources().getString(R.string.label_selected));
      } else {
        holder.selectButton.setBackgroundResource(R.drawable.border_button);
        holder.selectButton.setText(mainActivity().getResources().getString(R.string.select_car));
        holder.selectButton.setTextColor(mainActivity().getResources().getColor(R.color.button_label_black_text_color));
      }

      holder.selectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position captured when the row was bound is passed to the listener together with
          // the selection flag.
          isSelected = vehicle.vin().equals(selectedVehicle.vin());
          if (listener != null) {
            listener.onSelected(vehicle, position, isSelected);
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      // A null vehicle array yields an empty list.
      return vehicles != null ? vehicles.length : 0;
    }

    /**
     * Caches the four child views of a row so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
      public ImageView vehicleImage;
      public TextView nameText;
      public TextView vinText;
      public MMCButton selectButton;

      public ViewHolder(View itemView) {
        super(itemView);
        vehicleImage = itemView.findViewById(R.id.vehicle_image);
        nameText = itemView.findViewById(R.id.name_text);
        vinText = itemView.findViewById(R.id.vin_text);
        selectButton = itemView.findViewById(R.id.select_button);
      }
    }
  }
}
