/*
 * Runs the vehicle finder screen: a map with the device and vehicle positions, floating horn,
 * recenter, car and photo buttons, a status bottom sheet with up to six menu shortcuts, and
 * charging station markers for vehicles that support them. Appearing adds a map fragment. The map
 * becoming ready connects a location client, whose connection checks permission and location
 * settings, fetches the device location and then starts a remote locate. The locate runs through
 * LocateROManager, and each delegate callback is posted to the UI thread before it touches views.
 * Flags such as vehicleLocated, locationShown, locateRetryPending and requestedLatLng carry state
 * between these asynchronous steps.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.ev.charging.ChargingStation;
import com.valrira.atsp.service.model.ev.charging.ChargingStationResponse;
import com.valrira.atsp.service.model.property.LocationProperty;
import com.valrira.atsp.service.model.property.PrivacyProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.ContextExtsKt;
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt;
import com.altadex.mymitsubishiconnect.extras.LatLngExtKt;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.UnitConversion;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfig;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.chargingstation.FilterChargingStationFragment;
import com.altadex.mymitsubishiconnect.sections.chargingstation.SearchChargingStationFragment;
import com.altadex.mymitsubishiconnect.sections.chargingstation.SelectChargingStationFragment;
import com.altadex.mymitsubishiconnect.sections.chargingstation.adapter.ChargingStationManager;
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.FilterChargingStationManager;
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchChargingStationArgs;
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationArgs;
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationTabType;
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectChargingStationArgs;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.SyraNixPlannerFragment;
import com.altadex.mymitsubishiconnect.sections.takephoto.PhotoFragment;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.SearchDestinationFragment;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView;
import com.altadex.mymitsubishiconnect.views.dialog.FailurePopupPrivacyDialog;
import com.altadex.mymitsubishiconnect.views.dialog.FingerprintConfirmDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

public class VehicleFinderSection extends Section implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocateROManagerDelegate, GoogleMap.OnMarkerClickListener {
    public static String logTag = "VehicleFinderSection";
    /**
     * Limit used by isWithinRange, compared against a distance converted to miles. The constructor
     * sets it to 25000.0 when isAppDataFlagSetB is on and 1.0 otherwise. Because the field is
     * static, the value set by the most recently built section applies to every instance.
     */
    private static double maxDistanceMeters;
    public Vehicle vehicleContext;
    public CoordinatorLayout bottomSheetLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * 80 dp in pixels, computed once when the class loads. Every floating button is this square
     * size, and the position helpers use it for spacing.
     */
    private static final int buttonSize = (int) Utility.dpToPx(80);
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    public RelativeLayout mapContainer;
    private RelativeLayout backgroundOverlay;
    /**
     * Device position derived from deviceLocation in updateMapForLocation. It is null until the
     * first fix, and the distance, radius circle and charging-station fallbacks all check it
     * first.
     */
    private LatLng deviceLatLng;
    private LinearLayout bottomSheetContent;
    /**
     * Package-private so HornResponseHandler can advance its progress ring.
     */
    CircleProgress hornButton;
    private CircleProgress recenterButton;
    private CircleProgress carButton;
    private CircleProgress photoButton;
    private FusedLocationProviderClient fusedLocationClient;
    private ImageView locatingIcon;
    private RotateAnimation locatingAnimation;
    /**
     * Last accepted vehicle position. Only updateVehicleLocation sets it, and only when both
     * coordinates are non-zero and the device position is known.
     */
    private LatLng vehicleLatLng;
    private LinearLayout etaContainer;
    private TextView etaText;
    /**
     * Point of the most recent charging-station search, so updateRequestedLocation can skip
     * repeating a search at the same spot.
     */
    private LatLng requestedLatLng;
    private MMCTextView statusText;
    private ChargingStation selectedChargingStation = null;
    private LinearLayout searchButtonLayout;
    /**
     * True while a vehicle position within range is on screen. While it is false, the car button
     * and the bottom-sheet handle do nothing.
     */
    private Boolean locationShown = Boolean.FALSE;
    /**
     * Set once a vehicle position has been processed, whether in range or not, and cleared when
     * requestLocation starts a new fetch. Several failure paths show their not-found message only
     * while it is false.
     */
    private boolean vehicleLocated = false;
    private LocateROManager locateROManager;
    private ChargingStationResponse chargingStationResponse;
    /**
     * Holds the stations left after the active filter, not the full response. An empty list lets
     * updateVehicleLocation clear the map and redraw only the vehicle.
     */
    private List chargingStations = new ArrayList<>();
    private TextView titleText;
    private LinearLayout menuRowTop;
    private LinearLayout menuRowMiddle;
    private LinearLayout menuRowBottom;
    private RelativeLayout menuItem0Layout;
    private RelativeLayout menuItem1Layout;
    private RelativeLayout menuItem2Layout;
    private RelativeLayout menuItem3Layout;
    private RelativeLayout menuItem4Layout;
    private RelativeLayout menuItem5Layout;
    private ROConfig roConfig;
    private ImageView menuItem0Icon, menuItem1Icon, menuItem2Icon, menuItem3Icon, menuItem4Icon, menuItem5Icon;
    private TextView menuItem0Label, menuItem1Label, menuItem2Label, menuItem3Label, menuItem4Label, menuItem5Label;
    private RelativeLayout bottomSheetHandle;
    /**
     * Set when the user turns device location off; onActivityResume skips the settings check while
     * it is set.
     */
    private boolean locationDisabled;
    /**
     * Set once fine location permission is granted. Together with locationDisabled it gates
     * requestLocationUpdates in onActivityResume.
     */
    private boolean locationPermissionGranted;
    /**
     * Set when a locate reply carries code 3000 and the location is fetched again. The next
     * in-range update shows an info popup and clears the flag.
     */
    private boolean locateRetryPending = false;
    /**
     * Cached privacy property, re-read from the vehicle after each successful privacy check.
     */
    private PrivacyProperty privacyProperty;
    /**
     * Fast request with a 500 ms interval. startLocationUpdates builds it on first use and it is
     * reused for every fallback update stream.
     */
    private LocationRequest locationUpdateRequest;
    /**
     * Device fix that has been acted on. The update callback acts only while this is null, and the
     * update stream is requested only while it is null. handleLocationSettingsChange clears it so
     * that a new fix can be taken.
     */
    private Location deviceLocation;
    /**
     * Takes the first non-null fix only when no device location is held yet. It then stops the
     * updates, recentres the map and starts a locate as a non-button launch.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null && locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                Location location = (Location) locationResult.getLocations().get(0);
                if (location != null && deviceLocation == null) {
                    if (fusedLocationClient != null) {
                        // Removing itself first means later fixes never rerun the locate sequence.
                        fusedLocationClient.removeLocationUpdates(this);
                    }
                    deviceLocation = location;
                    updateMapForLocation();
                    performLocateWithCheck(false);
                }
            }
        }
    };
    /**
     * Slower request (high accuracy, 30 s interval, 5 s fastest) used only for the location
     * settings check.
     */
    private LocationRequest locationRequest;
    private GoogleApiClient locationClient;

    public VehicleFinderSection(MainActivity2 context) {
        super(context);
        vehicleContext = getVehicleContext();
        // Without a vehicle context nothing else is built, so every view and helper field stays
        // null. The order below matters: the map container must exist before the search button
        // reads its Y position, and the bottom sheet before bindMenuItems looks up views inside
        // it.
        if (vehicleContext == null) return;
        locateROManager = LocateROManager.getInstance(vehicleContext, this);
        roConfig = VehicleConfig.forVehicle(vehicleContext).getRoConfig();
        privacyProperty = (PrivacyProperty) vehicleContext.getProperty(VehiclePropertyType.Privacy);
        VehicleFinderFragmentHelperKt.clearBackStack(this);
        maxDistanceMeters = mainActivity().isAppDataFlagSetB() ? 25000.0 : 1.0;
        // Initialize UI components
        initTitleText();
        initMapContainer();
        initFloatingButtons();
        initEtaView();
        // The search bar is added only when a finder service is available, which is why the
        // animations null-check searchButtonLayout.
        if (VehicleFinderMenu.Companion.hasAvailableService(vehicleContext)) {
            initSearchButton();
        }
        changePositionButtonNotification();
        initBottomSheet();
        bindMenuItems();
        initBackgroundOverlay();
    }

    /**
     * Clearing the listener on dismiss stops any further toggle from reaching
     * updatePrivacyProperty.
     */
    private static void closePrivacyDialog(FailurePopupPrivacyDialog fp) {
        fp.setOnPrivacyToggleListener(null);
    }

    /**
     * Receives the update result. Only FALSE puts the dialog's switch back, so the switch matches
     * the property after PrivacyUpdateResponseHandler's revert.
     */
    private static void revertPrivacyToggle(FailurePopupPrivacyDialog dialog, Boolean success) {
        if (!success) {
            dialog.revertToggle();
        }
    }

    /**
     * No-op listeners installed on disabled menu slots, so a tap does nothing while the slot stays
     * visible.
     */
    private static void ignoreClickSlot5(View view) {
    }

    private static void ignoreClickSlot0(View view) {
    }

    private static void ignoreClickSlot1(View view) {
    }

    private static void ignoreClickSlot2(View view) {
    }

    private static void ignoreClickSlot3(View view) {
    }

    private static void ignoreClickSlot4(View view) {
    }

    /**
     * Each slot handler reads its fixed index from the list captured in bindMenuItems, so slot 0
     * always opens the first built menu entry.
     */
    private void onMenuSlot0Click(List list, View view) {
        onMenuSelected((VehicleFinderMenu) ((Pair) list.get(0)).getFirst());
    }

    private void onMenuSlot1Click(List list, View view) {
        onMenuSelected((VehicleFinderMenu) ((Pair) list.get(1)).getFirst());
    }

    private void onMenuSlot2Click(List list, View view) {
        onMenuSelected((VehicleFinderMenu) ((Pair) list.get(2)).getFirst());
    }

    private void onMenuSlot3Click(List list, View view) {
        onMenuSelected((VehicleFinderMenu) ((Pair) list.get(3)).getFirst());
    }

    private void onMenuSlot4Click(List list, View view) {
        onMenuSelected((VehicleFinderMenu) ((Pair) list.get(4)).getFirst());
    }

    private void onMenuSlot5Click(List list, View view) {
        onMenuSelected((VehicleFinderMenu) ((Pair) list.get(5)).getFirst());
    }

    /**
     * Maps a menu entry to the fragment it opens. Any other value falls to the default branch and
     * does nothing.
     */
    private void onMenuSelected(VehicleFinderMenu menu) {
        switch (menu) {
            case CHARGING_STATION_SEARCH:
                openChargingStationSearch();
                break;
            case SMART_ROUTE_PLANNER:
                openSyraNixPlanner();
                break;
            case CHARGING_STATION_SETTING:
                openChargingStationFilter();
                break;
            case SEARCH_HISTORY:
                openSearchHistory();
                break;
            case FAVORITE:
                openFavoriteSearch();
                break;
            default:
                break;
        }
    }

    protected void initTitleText() {
        MMCTextView titleText = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves 35 dp and 30 dp on each side. On a 1080 px screen at 3 px per dp that is 1080 −
        // 210 − 180 = 690 px.
        titleLayoutParams.width = mSW - dpToPx(35) * 2 - dpToPx(30) * 2;
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setGravity(Gravity.CENTER);
        titleText.setLayoutParams(titleLayoutParams);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(getString(R.string.vehicle_finder_title));
        titleText.setAlpha(0);
        titleText.setMaxLines(2);
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentView().addView(titleText);
        this.titleText = titleText;
        // Positioning needs the measured width and line count, so it waits for layout.
        onLayout(titleText, () -> positionTitleText(titleText));
    }

    private void initMapContainer() {
        RelativeLayout mapContainer = new RelativeLayout(mainActivity());
        mapContainer.setId(View.generateViewId());
        // The map starts below the notch plus 80 dp, and its height stops 10 dp above the bottom
        // bar. initBottomSheet uses the same geometry, so the sheet overlays the map exactly.
        int topOffset = dpToPx(mNotchHeight + 80);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mSH - (mainActivity().bottomBar.getHeight() + topOffset + dpToPx(10)));
        mapContainer.setLayoutParams(layoutParams);
        mapContainer.setY(topOffset);
        contentView().addView(mapContainer, layoutParams);
        this.mapContainer = mapContainer;
    }

    private void initFloatingButtons() {
        initRecenterButton();
        initHornButton();
        initCarButton();
        initPhotoButton();
    }

    private void initRecenterButton() {
        recenterButton = new CircleProgress(mainActivity());
        recenterButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        recenterButton.setLayoutParams(layoutParams);
        recenterButton.setIcon(R.drawable.ic_recenter);
        contentView().addView(recenterButton);
        recenterButton.setOnClickListener(this::onRecenterClick);
        // Starts disabled, transparent and at zero scale. onDidAppear enables it and
        // onAnimateAppear brings it in.
        recenterButton.setEnabled(false);
        recenterButton.setAlpha(0);
        recenterButton.setScaleX(0);
        recenterButton.setScaleY(0);
        recenterButton.setVisibility(View.VISIBLE);
        // First placement uses the bottom sheet content height. layoutFloatingButtons later
        // switches to the computed peek height.
        onLayout(recenterButton, this::positionRecenterButtonWithTab);
    }

    private void initCarButton() {
        carButton = new CircleProgress(mainActivity());
        carButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        carButton.setLayoutParams(layoutParams);
        carButton.setIcon(R.drawable.ic_car);
        carButton.setIconColor(Color.BLACK);
        contentView().addView(carButton);
        carButton.setOnClickListener(this::onCarButtonClick);
        carButton.setEnabled(false);
        carButton.setAlpha(0);
        carButton.setScaleX(0);
        carButton.setScaleY(0);
        carButton.setVisibility(View.VISIBLE);
        // Stacks above the recenter button, using that button's current Y and height.
        onLayout(carButton, this::positionCarButtonDefault);
        // This listener replaces onCarButtonClick set above, so a tap centres the map on the
        // vehicle.
        carButton.setOnClickListener(this::onVehicleCenterClick);
    }

    private void initHornButton() {
        hornButton = new CircleProgress(mainActivity());
        hornButton.setRotationClockwise(false);
        hornButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        hornButton.setLayoutParams(layoutParams);
        hornButton.setIcon(R.drawable.ic_horn);
        contentView().addView(hornButton);
        onLayout(hornButton, this::positionHornButtonWithTab);
        hornButton.setOnClickListener(this::onHornClick);
        hornButton.setAlpha(0);
        hornButton.setScaleX(0);
        hornButton.setScaleY(0);
        // The remote operation config decides the horn button: hidden when not available, greyed
        // and disabled when disabled, shown when enabled.
        ROStatusType hornStatus = roConfig.getHorn().getStatus();
        switch (hornStatus) {
            case NotAvailable:
                hornButton.setVisibility(View.GONE);
                break;
            case Disabled:
                Section.disableView(hornButton);
                hornButton.setCircleColor(Color.LTGRAY);
                break;
            case Enabled:
                hornButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initPhotoButton() {
        photoButton = new CircleProgress(mainActivity());
        photoButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        photoButton.setLayoutParams(layoutParams);
        photoButton.setIcon(R.drawable.ic_photo);
        photoButton.setIconColor(Color.BLACK);
        contentView().addView(photoButton);
        photoButton.setOnClickListener(this::onPhotoClick);
        photoButton.setAlpha(0);
        photoButton.setScaleX(0);
        photoButton.setScaleY(0);
        onLayout(photoButton, this::positionPhotoButtonLayout);
        // hide if config = notavailable
        ROStatusType photoStatus = roConfig.getPhoto().getStatus();
        switch (photoStatus) {
            case NotAvailable:
                photoButton.setVisibility(View.GONE);
                break;
            case Disabled:
                Section.disableView(photoButton);
                photoButton.setCircleColor(Color.LTGRAY);
                break;
            case Enabled:
                photoButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the ETA row: an icon that also clears the route and spins while locating, followed by
     * single-line white text that showLocationTimestamp fills.
     */
    private void initEtaView() {
        TextView textView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(1);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        etaText = textView;
        // One turn is a −180° rotation around the icon centre lasting 3 seconds.
        // showLocatingAnimation makes it repeat without end.
        locatingAnimation = new RotateAnimation(0f, -180f,
                Animation.RELATIVE_TO_SELF, 0.5f, // Anchor point (center)
                Animation.RELATIVE_TO_SELF, 0.5f); // Anchor point (center)
        locatingAnimation.setDuration(3000);
        locatingAnimation.setInterpolator(new LinearInterpolator());
        ImageView etaIcon = new ImageView(mainActivity());
        etaIcon.setImageResource(R.drawable.ic_eta);
        etaIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dpToPx(34), dpToPx(34));
        iconParams.rightMargin = dpToPx(8);
        etaIcon.setLayoutParams(iconParams);
        // Tapping the icon clears the route and restarts device location, but
        // showLocatingAnimation makes it unclickable while a locate runs.
        etaIcon.setOnClickListener(this::onClearRoute);
        locatingIcon = etaIcon;
        LinearLayout etaContainer = new LinearLayout(mainActivity());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40));
        etaContainer.setOrientation(LinearLayout.HORIZONTAL);
        etaContainer.addView(etaIcon); // Add icon to container
        etaContainer.addView(textView); // Add text to container
        etaContainer.setGravity(Gravity.CENTER);
        etaContainer.setAlpha(0);
        contentView().addView(etaContainer, layoutParams1);
        this.etaContainer = etaContainer;
        onLayout(etaContainer, this::positionEtaContainer);
    }

    private void initSearchButton() {
        // Inflate the search button layout
        LayoutInflater inflater = LayoutInflater.from(mainActivity());
        searchButtonLayout = (LinearLayout) inflater.inflate(R.layout.vehicle_finder_search_button, null);
        RelativeLayout.LayoutParams searchLayoutParams = new RelativeLayout.LayoutParams(mSW - dpToPx(100), dpToPx(30));
        searchLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Sits 40 dp below the map's top edge, read from the Y that initMapContainer has already
        // set.
        searchLayoutParams.setMargins(0, (int) (mapContainer.getY() + dpToPx(40)), 0, 0);
        searchButtonLayout.setLayoutParams(searchLayoutParams);
        contentView().addView(searchButtonLayout, searchLayoutParams);
        searchButtonLayout.setAlpha(0);
        searchButtonLayout.setOnClickListener(this::onSearchClick);
    }

    private void initBottomSheet() {
        // Inflate the bottom sheet layout
        LayoutInflater inflater = LayoutInflater.from(mainActivity());
        bottomSheetLayout = (CoordinatorLayout) inflater.inflate(R.layout.vehicle_finder_bottom_sheet, null);
        bottomSheetLayout.setAlpha(0);
        // Prepare layout params
        int topOffset = dpToPx(mNotchHeight + 80);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mSH - (mainActivity().bottomBar.getHeight() + topOffset + dpToPx(10)));
        bottomSheetLayout.setLayoutParams(layoutParams);
        bottomSheetLayout.setY(topOffset);
        contentView().addView(bottomSheetLayout, layoutParams);
        // Get direct reference to the bottom sheet content
        bottomSheetContent = bottomSheetLayout.findViewById(R.id.bottomSheet);
        // Initialize BottomSheetBehavior with the LinearLayout
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContent);
        // Status text
        statusText = bottomSheetLayout.findViewById(R.id.textStatus);
        bottomSheetHandle = bottomSheetLayout.findViewById(R.id.bottomSheetHandle);
        // Once the vehicle is located, the handle opens walking directions. Otherwise it repeats
        // the not-found message.
        bottomSheetHandle.setOnClickListener(this::onBottomSheetHandleClick);
    }

    /**
     * Fills up to six menu slots, two per row, from VehicleFinderMenu.buildMenuItems. A row becomes
     * visible when either of its slots is used. Items beyond the sixth are ignored. In each Pair,
     * the second value is the enabled flag.
     */
    private void bindMenuItems() {
        ((MMCTextView) bottomSheetLayout.findViewById(R.id.bottom_sheet_title)).setText(getString(R.string.vehicle_finder_text_1) + " :");
        menuRowTop = (LinearLayout) bottomSheetLayout.findViewById(R.id.menu_row_top);
        menuItem0Layout = (RelativeLayout) bottomSheetLayout.findViewById(R.id.menu_item0_layout);
        menuItem1Layout = (RelativeLayout) bottomSheetLayout.findViewById(R.id.menu_item1_layout);
        menuItem0Icon = (ImageView) bottomSheetLayout.findViewById(R.id.menu_item0_icon);
        menuItem1Icon = (ImageView) bottomSheetLayout.findViewById(R.id.menu_item1_icon);
        menuItem0Label = (TextView) bottomSheetLayout.findViewById(R.id.menu_item0_label);
        menuItem1Label = (TextView) bottomSheetLayout.findViewById(R.id.menu_item1_label);
        menuRowMiddle = (LinearLayout) bottomSheetLayout.findViewById(R.id.menu_row_middle);
        menuItem2Layout = (RelativeLayout) bottomSheetLayout.findViewById(R.id.menu_item2_layout);
        menuItem3Layout = (RelativeLayout) bottomSheetLayout.findViewById(R.id.menu_item3_layout);
        menuItem2Icon = (ImageView) bottomSheetLayout.findViewById(R.id.menu_item2_icon);
        menuItem3Icon = (ImageView) bottomSheetLayout.findViewById(R.id.menu_item3_icon);
        menuItem2Label = (TextView) bottomSheetLayout.findViewById(R.id.menu_item2_label);
        menuItem3Label = (TextView) bottomSheetLayout.findViewById(R.id.menu_item3_label);
        menuRowBottom = (LinearLayout) bottomSheetLayout.findViewById(R.id.menu_row_bottom);
        menuItem4Layout = (RelativeLayout) bottomSheetLayout.findViewById(R.id.menu_item4_layout);
        menuItem5Layout = (RelativeLayout) bottomSheetLayout.findViewById(R.id.menu_item5_layout);
        menuItem4Icon = (ImageView) bottomSheetLayout.findViewById(R.id.menu_item4_icon);
        menuItem5Icon = (ImageView) bottomSheetLayout.findViewById(R.id.menu_item5_icon);
        menuItem4Label = (TextView) bottomSheetLayout.findViewById(R.id.menu_item4_label);
        menuItem5Label = (TextView) bottomSheetLayout.findViewById(R.id.menu_item5_label);
        // The click lambdas capture this list, so taps always resolve against this build of the
        // menu.
        List menuItems = VehicleFinderMenu.Companion.buildMenuItems(vehicleContext);
        for (int i = 0; i < menuItems.size(); i++) {
            VehicleFinderMenu menu = (VehicleFinderMenu) ((Pair) menuItems.get(i)).getFirst();
            switch (i) {
                case 0:
                    menuRowTop.setVisibility(View.VISIBLE);
                    menuItem0Layout.setVisibility(View.VISIBLE);
                    menuItem0Layout.setOnClickListener(view -> onMenuSlot0Click(menuItems, view));
                    menuItem0Icon.setImageResource(menu.getIconRes());
                    menuItem0Label.setText(getString(menu.getTitleRes()));
                    if ((Boolean) ((Pair) menuItems.get(0)).getSecond()) {
                        menuItem0Layout.setEnabled(true);
                        menuItem0Layout.setAlpha(1.0f);
                    } else {
                        // A disabled slot keeps its enabled state but gets a no-op listener and
                        // half opacity, so it stays visible and dimmed.
                        menuItem0Layout.setOnClickListener(VehicleFinderSection::ignoreClickSlot0);
                        menuItem0Layout.setAlpha(0.5f);
                    }
                    break;
                case 1:
                    menuRowTop.setVisibility(View.VISIBLE);
                    menuItem1Layout.setVisibility(View.VISIBLE);
                    menuItem1Layout.setOnClickListener(view -> onMenuSlot1Click(menuItems, view));
                    menuItem1Icon.setImageResource(menu.getIconRes());
                    menuItem1Label.setText(getString(menu.getTitleRes()));
                    if ((Boolean) ((Pair) menuItems.get(1)).getSecond()) {
                        menuItem1Layout.setEnabled(true);
                        menuItem1Layout.setAlpha(1.0f);
                    } else {
                        menuItem1Layout.setOnClickListener(VehicleFinderSection::ignoreClickSlot1);
                        menuItem1Layout.setAlpha(0.5f);
                    }
                    break;
                case 2:
                    menuRowMiddle.setVisibility(View.VISIBLE);
                    menuItem2Layout.setVisibility(View.VISIBLE);
                    menuItem2Layout.setOnClickListener(view -> onMenuSlot2Click(menuItems, view));
                    menuItem2Icon.setImageResource(menu.getIconRes());
                    menuItem2Label.setText(getString(menu.getTitleRes()));
                    if ((Boolean) ((Pair) menuItems.get(2)).getSecond()) {
                        menuItem2Layout.setEnabled(true);
                        menuItem2Layout.setAlpha(1.0f);
                    } else {
                        menuItem2Layout.setOnClickListener(VehicleFinderSection::ignoreClickSlot2);
                        menuItem2Layout.setAlpha(0.5f);
                    }
                    break;
                case 3:
                    menuRowMiddle.setVisibility(View.VISIBLE);
                    menuItem3Layout.setVisibility(View.VISIBLE);
                    menuItem3Layout.setOnClickListener(view -> onMenuSlot3Click(menuItems, view));
                    menuItem3Icon.setImageResource(menu.getIconRes());
                    menuItem3Label.setText(getString(menu.getTitleRes()));
                    if ((Boolean) ((Pair) menuItems.get(3)).getSecond()) {
                        menuItem3Layout.setEnabled(true);
                        menuItem3Layout.setAlpha(1.0f);
                    } else {
                        menuItem3Layout.setOnClickListener(VehicleFinderSection::ignoreClickSlot3);
                        menuItem3Layout.setAlpha(0.5f);
                    }
                    break;
                case 4:
                    menuRowBottom.setVisibility(View.VISIBLE);
                    menuItem4Layout.setVisibility(View.VISIBLE);
                    menuItem4Layout.setOnClickListener(view -> onMenuSlot4Click(menuItems, view));
                    menuItem4Icon.setImageResource(menu.getIconRes());
                    menuItem4Label.setText(getString(menu.getTitleRes()));
                    if ((Boolean) ((Pair) menuItems.get(4)).getSecond()) {
                        menuItem4Layout.setEnabled(true);
                        menuItem4Layout.setAlpha(1.0f);
                    } else {
                        menuItem4Layout.setOnClickListener(VehicleFinderSection::ignoreClickSlot4);
                        menuItem4Layout.setAlpha(0.5f);
                    }
                    break;
                case 5:
                    menuRowBottom.setVisibility(View.VISIBLE);
                    menuItem5Layout.setVisibility(View.VISIBLE);
                    menuItem5Layout.setOnClickListener(view -> onMenuSlot5Click(menuItems, view));
                    menuItem5Icon.setImageResource(menu.getIconRes());
                    menuItem5Label.setText(getString(menu.getTitleRes()));
                    if ((Boolean) ((Pair) menuItems.get(5)).getSecond()) {
                        menuItem5Layout.setEnabled(true);
                        menuItem5Layout.setAlpha(1.0f);
                    } else {
                        menuItem5Layout.setOnClickListener(VehicleFinderSection::ignoreClickSlot5);
                        menuItem5Layout.setAlpha(0.5f);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Full-screen white view below the status bar. It is clickable and focusable so it absorbs
     * touches when shown, and it starts hidden. While it is visible, showLocateMessage and the
     * charging-search progress dialog are suppressed.
     */
    private void initBackgroundOverlay() {
        RelativeLayout touchView = new RelativeLayout(mainActivity());
        touchView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ContextExtsKt.getHeightStatusBar(mainActivity());
        touchView.setLayoutParams(layoutParams);
        touchView.setBackgroundResource(R.color.white);
        touchView.setClickable(true);
        touchView.setFocusable(true);
        touchView.setVisibility(View.GONE);
        backgroundOverlay = touchView;
        contentView().addView(backgroundOverlay, layoutParams);
    }

    @Override
    public void onAnimateAppear() {
        // Every element fades in together with no delay over 500 ms.
        if (searchButtonLayout != null) {
            animate(searchButtonLayout, 0, 500, 1, 1, 1);
        }
        animate(recenterButton, 0, 500, 1, 1, 1);
        animate(carButton, 0, 500, 1, 1, 1);
        animate(hornButton, 0, 500, 1, 1, 1);
        animate(titleText, 0, 500, 1, 1, 1);
        animate(etaContainer, 0, 500, 1, 1, 1);
        animate(bottomSheetLayout, 0, 500, 1, 1, 1);
        animate(photoButton, 0, 500, 1, 1, 1);
    }

    @Override
    public void onAnimateDisappear() {
        // The bottom sheet layout contains the menu view
        bottomSheetLayout.setVisibility(View.GONE);
        // Initialize delay counter
        int delay = 0;
        // Animate all UI elements out with consistent timing
        if (searchButtonLayout != null) {
            animate(searchButtonLayout, delay, 500, 0.5f, 0.5f, 0, true);
            delay += 50;
        }
        // Delays step by 50 ms. With the search bar, recenter starts at 50, car 100, photo 150,
        // horn 200, map container 250, title 300, ETA 350 and the map view 400. Without the search
        // bar each starts 50 ms earlier.
        animate(recenterButton, delay, 500, 0.5f, 0.5f, 0, true);
        animate(carButton, delay += 50, 500, 0.5f, 0.5f, 0, true);
        // Put photo button before horn button
        animate(photoButton, delay += 50, 500, 0.5f, 0.5f, 0, true);
        animate(hornButton, delay += 50, 500, 0.5f, 0.5f, 0, true);
        // Map container and other UI elements
        animate(mapContainer, delay += 50, 500, 0, 0, 0, true);
        animate(titleText, delay += 50, 500, 0, 0, 0, true);
        animate(etaContainer, delay += 50, 500, 0, 0, 0, true);
        // Map fragment removal
        mapFragment.getView().animate()
                .setStartDelay(delay += 50)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withEndAction(this::removeMapFragment);
        // Clears the finder back stack, as the constructor does, while the map animates out.
        VehicleFinderFragmentHelperKt.clearBackStack(this);
        // Remove background overlay
        if (backgroundOverlay != null) {
            removeViewFromParent(backgroundOverlay);
        }
    }

    @Override
    public void onWillAppear() {
        mainActivity().getVehicleView().refresh();
        mainActivity().hideSystemUi();
        mainActivity().animateButtonsIn();
        // A new map fragment is added on each appearance, and its onMapReady starts the location
        // pipeline.
        addMapFragment();
        enableBackgroundTouchView(true);
    }

    @Override
    public void onDidAppear() {
        recenterButton.setEnabled(true);
    }

    @Override
    public void onWillDisappear() {
        // Stops the fast device-location stream. A later appearance restarts it through the
        // settings check.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        enableBackgroundTouchView(false);
    }

    @Override
    public void onDidDisappear() {
        if (locationClient.isConnected())
            locationClient.disconnect();
        // Clear delegate to prevent late callbacks touching this disposed section
        locateROManager.setDelegate(null);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Re-checks location settings on resume, but only once permission was granted and the user
        // has not turned location off. A grant received in onConnected's permission callback
        // therefore leads to updates here.
        if (!locationDisabled && locationPermissionGranted) {
            requestLocationUpdates();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without fine location permission, asks for fine and coarse together under request code
        // 20011 and registers a callback keyed by that code as a string. A grant only sets the
        // flag, and updates start on the next activity resume.
        if (ContextCompat.checkSelfPermission(mainActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 20011);
            mainActivity().registerPermissionCallback(String.valueOf(20011), new IPermissionGranted() {
                // Makes sure a repeated grant is applied only once.
                private boolean handled = false;

                @Override
                public void onPermissionGranted() {
                    try {
                        if (!handled) {
                            locationPermissionGranted = true;
                            handled = true;
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_2), null);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_2), null);
                }
            });
        } else {
            // Permission is already held, so the settings check runs at once.
            locationPermissionGranted = true;
            requestLocationUpdates();
        }
    }

    @Override
    public boolean swipeLeftAction() {
        // Both horizontal swipes return true and toggle bottom bar item 4444. The vertical swipes
        // below return false.
        mainActivity().showBottomBarItem(4444);
        return true;
    }

    @Override
    public boolean swipeRightAction() {
        mainActivity().hideBottomBarItem(4444);
        return true;
    }

    @Override
    public boolean swipeUpAction() {
        return false;
    }

    @Override
    public boolean swipeDownAction() {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Starting point of the location pipeline: the map is ready, then the API client connects,
        // then onConnected runs.
        this.googleMap = map;
        map.setOnMarkerClickListener(this);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        connectLocationClient();
        locationClient.connect();
        GoogleMapExt.applyMapStyle(googleMap, mainActivity());
        // Every camera-idle event runs clampZoom, which keeps the zoom between 1 and 20.
        googleMap.setOnCameraIdleListener(this::clampZoom);
    }

    protected synchronized void connectLocationClient() {
        initLocationClient();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public String getClassName() {
        return "VehicleFinderSection";
    }

    /**
     * Disables the button at once so a second tap cannot send another request while one is
     * pending. onHornStateReset, reached on failure or when the success popup is dismissed, turns
     * it back on.
     */
    private void onHornClick(View view) {
        hornButton.setEnabled(false);
        hornButton.setClickable(false);
        sendRemoteHorn();
    }

    private void sendRemoteHorn() {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        RemoteOperationConstants.OperationName roName = RemoteOperationConstants.OperationName.RemoteHorn;
        sendROAnalytics(roName.toString());
        // Progress update 1/3 on send
        hornButton.setProgress(0.33f);
        // The response map goes to onHornResponse, which passes it to HornResponseHandler.
        vehicleContext.performOperation(roName.toString(), null, this::onHornResponse);
    }

    private void onHornResponse(HashMap responses) {
        new HornResponseHandler(this, mainActivity(), responses).handle();
    }

    /**
     * Fills the ring, turns the button red with a white icon once the fade ends, and opens the
     * success popup 1 s later. The button stays disabled until that popup is dismissed.
     */
    protected void onHornSuccess() {
        hornButton.setProgress(1); // Progress update 3/3 on success
        hornButton.animate().setStartDelay(0).setDuration(500).alpha(1)
                .withEndAction(this::setHornButtonActiveColors);
        new Handler().postDelayed(this::showLocateSuccessPopup, 1000);
    }

    /**
     * Unlocks section switching and re-enables the button. After a 500 ms alpha animation it
     * restores the horn icon, the white circle and zero progress.
     */
    protected void onHornStateReset() {
        mainActivity().setSectionChangeLocked(false);
        hornButton.setEnabled(true);
        hornButton.setClickable(true);
        hornButton.animate().setStartDelay(0).setDuration(500).alpha(1)
                .withEndAction(this::resetHornButtonState);
    }

    private void setHornButtonActiveColors() {
        hornButton.setCircleColor(Color.RED);
        hornButton.setIconColor(Color.WHITE);
        hornButton.invalidate();
    }

    private void resetHornButtonState() {
        hornButton.setIcon(R.drawable.ic_horn);
        hornButton.resetIconColor();
        hornButton.setCircleColor(Color.WHITE);
        hornButton.setProgress(0);
        hornButton.invalidate();
    }

    private void showLocateSuccessPopup() {
        String message = buildLocateMessage(true);
        showSuccessPopupWithBtnOk(mainActivity(), message, new PopupDismissHandler(this));
    }

    /**
     * Builds the Play services client with this section as the connection listener and connects
     * it. The request defined here is used only by requestLocationUpdates for the settings check.
     */
    private void initLocationClient() {
        locationClient = new GoogleApiClient
                .Builder(mainActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        locationClient.connect();
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
    }

    /**
     * Enabling location clears deviceLocation so the next successful settings check starts fresh
     * updates. Disabling shows the location error and sets locationDisabled, which dismissing that
     * popup clears again.
     */
    public void handleLocationSettingsChange(boolean enabled) {
        if (enabled) {
            locationDisabled = false;
            deviceLocation = null;
        } else {
            IPopupCallback popupCallback = new IPopupCallback() {
                @Override
                public void onPopupDismissed() {
                    locationDisabled = false;
                }
            };
            showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_2), popupCallback);
            locationDisabled = true;
        }
    }

    private void showLocateMessage(String message) {
        // Skipped while another section dialog is open or the overlay is visible, so a failed
        // locate does not stack popups.
        if (!isSectionDialogShowing() && backgroundOverlay.getVisibility() == View.GONE) {
            showMessageWithCallButton(mainActivity(), "", message, null);
        }
    }

    public void authenticateAndLocate(boolean launchedFromROButton) {
        // sessionStartTime holds an expiry time, not a start: handleLocateResponse sets it to now
        // + 120000 ms after a successful locate. Before that expiry, a button launch resends with
        // the stored PIN, and a non-button launch reports success and redraws from cached state.
        if (mainActivity().sessionStartTime != 0 && mainActivity().sessionStartTime > new Date().getTime()) { // Skip the authentication.
            if (launchedFromROButton) {
                sendLocateRequest(AppData.getInstance().getPin(), true);
            } else {
                calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteLocate.toString(), true);
                String pin = AppData.getInstance().getPin();
                AppData.getInstance().setPin(pin);
                loadVehicleLocation(false);
            }
            return;
        }
        // Otherwise the section decides whether a stored PIN, PIN entry or biometrics is needed.
        authenticateBiometricOrPin(new Section.AuthenticateBiometricOrPinListener() {
            @Override
            public void onStoredPinAvailable(String pin) {
                sendLocateRequest(pin, launchedFromROButton);
            }

            @Override
            public void onPinRequired() {
                requestPinEntry(launchedFromROButton);
            }

            @Override
            public void onBiometricRequired() {
                onLocateFailureFingerprint(launchedFromROButton);
            }
        });
    }

    private void checkPrivacyAndLocate(boolean launchedFromROButton) {
        // With privacy mode on, no locate is sent from here. If the privacy operation is not
        // enabled the user sees an error; otherwise a dialog opens whose switch sends a privacy
        // update.
        if (privacyProperty != null && privacyProperty.privacy()) {
            Vehicle vehicle = getVehicleContext();
            if (vehicle == null) {
                return;
            }
            if (roConfig.getPrivacy().getStatus() != ROStatusType.Enabled) {
                showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_5), null);
            } else {
                FailurePopupPrivacyDialog dialog = new FailurePopupPrivacyDialog();
                dialog.setOnPrivacyToggleListener((button, checked) -> onPrivacyToggled(vehicle, dialog, button, checked));
                dialog.setOnDismissAction(() -> closePrivacyDialog(dialog));
                dialog.show(mainActivity().getSupportFragmentManager());
            }
            return;
        }
        // With privacy off, the locate operation's permissions are checked before authenticating.
        if (checkLocateOperationAvailable()) {
            authenticateAndLocate(launchedFromROButton);
        }
    }

    private void onPrivacyToggled(Vehicle vehicle, FailurePopupPrivacyDialog dialog, CompoundButton button, boolean checked) {
        // A failed update reverts the dialog switch; a successful one leaves it as it is.
        updatePrivacyProperty(vehicle, checked, success -> revertPrivacyToggle(dialog, success));
    }

    /**
     * A non-button launch uses the vehicle's cached location property when one exists, drawing it
     * and starting a charging-station search. A button launch, or the lack of a cached property,
     * asks the manager for a fresh fetch.
     */
    private void loadVehicleLocation(boolean launchedFromROButton) {
        if (vehicleContext == null) return;
        if (AtspService2.isDevMode()) {
            DemoHelper.loadLocationDemo();
        }
        if (!launchedFromROButton) {
            List<VehicleProperty> locationProperties = vehicleContext.getProperties(VehiclePropertyType.Location);
            if (locationProperties != null && !locationProperties.isEmpty()) {
                LocationProperty locationProperty = (LocationProperty) locationProperties.get(0);
                LatLng stateLocation = new LatLng(locationProperty.latitude(), locationProperty.longitude());
                // showRangeMessage is true here, so an out-of-range cached position shows the
                // range message.
                updateVehicleLocation(stateLocation, locationProperty.getHeading(), locationProperty.getTimestamp(), true);
                locateAt(stateLocation, true, true);
                return;
            }
        }
        refreshLocation(true, launchedFromROButton);
    }

    /**
     * The pin argument is whatever didGeneratePin passes here. Non-button launches fetch the
     * location right away, and both paths then start the spinner and the car finder.
     */
    private void onLocateSuccess(String pin, boolean launchedFromROButton) {
        mainActivity().dismissProgress();
        // Saved to AppData, where the 120-second shortcut and the fingerprint path read it back.
        AppData.getInstance().setPin(pin);
        etaContainer.setVisibility(View.VISIBLE);
        if (!launchedFromROButton) {
            requestLocation(false, false);
        }
        showPendingLocate(pin, launchedFromROButton);
    }

    /**
     * Shows not-found in the status text and draws the circle around the device. An INVALID_PIN
     * message also triggers retryWithPinIfNeeded.
     */
    private void onLocateError(com.valrira.atsp.service.model.exception.Error error) {
        mainActivity().dismissProgress();
        moveCameraToCurrentLocation(false);
        setStatusText(getString(R.string.vehicle_finder_text_2));
        checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteLocate.toString(), error);
        if (error.getErrorMessage().equals(VehicleOperation.Errors.INVALID_PIN.toString())) {
            retryWithPinIfNeeded();
        }
    }

    /**
     * The spinner keeps turning until a locate response path calls stopLocatingAnimation.
     */
    public void showPendingLocate(String pin, boolean launchedFromROButton) {
        showLocatingAnimation();
        locateROManager.performCarFinder(pin, launchedFromROButton);
    }

    private void onBottomSheetHandleClick(View view) {
        // Location not shown - do nothing
        if (!locationShown) {
            return;
        }
        // Vehicle located - go to directions
        if (vehicleLocated) {
            // The handle is disabled while directions open. openDirectionsToVehicle re-enables it
            // whether or not it finds a location.
            view.setEnabled(false);
            view.setClickable(false);
            openDirectionsToVehicle();
        }
        // Vehicle not located - show the status message again
        else {
            view.setEnabled(true);
            view.setClickable(true);
            showLocateMessage(getString(R.string.vehicle_finder_text_2));
            setStatusText(getString(R.string.vehicle_finder_text_2));
        }
    }

    private void openDirectionsToVehicle() {
        // Uses the first cached location property, not vehicleLatLng.
        List<VehicleProperty> locationProperties = vehicleContext.getProperties(VehiclePropertyType.Location);
        if (locationProperties != null && locationProperties.size() > 0) {
            LocationProperty locationProperty = (LocationProperty) locationProperties.get(0);
            LatLng stateLocation = new LatLng(locationProperty.latitude(), locationProperty.longitude());
            double latitude = stateLocation.latitude;
            double longitude = stateLocation.longitude;
            String modeQuery = "walking";
            // Locale.ENGLISH keeps '.' as the decimal separator. %f prints six decimals, so a
            // latitude of 35.5 becomes 35.500000.
            String directionsUrl = String.format(Locale.ENGLISH, "https://www.google.com/maps/dir/?api=1&destination=%f,%f&travelmode=%s", latitude, longitude, modeQuery);
            Intent launchMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl));
            if (launchMapIntent.resolveActivity(mainActivity().getPackageManager()) != null) {
                mainActivity().startActivity(launchMapIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl));
                mainActivity().startActivity(intent);
            }
            setMenuButtonEnabled();
            return;
        }
        showLocateMessage(getString(R.string.vehicle_finder_text_2));
        setMenuButtonEnabled();
    }

    private void setMenuButtonEnabled() {
        bottomSheetHandle.setEnabled(true);
        bottomSheetHandle.setClickable(true);
    }

    // Adds a default marker at the device location on older Android versions
    private void moveCameraToCurrentLegacy() {
        if (googleMap == null) {
            return;
        }
        // Runs only on API 23 (M) and below. Newer versions show only the my-location layer that
        // startLocationUpdates enables.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        if (deviceLatLng == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(deviceLatLng);
        // Hue 240 is the library's blue default marker.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(240.0f));
        googleMap.addMarker(markerOptions);
    }

    /**
     * true pans the camera to the device without changing zoom. false draws a 1500 m radius circle
     * around the device through GoogleMapExt. Before the first device fix nothing happens.
     */
    private void moveCameraToCurrentLocation(boolean isCenter) {
        if (deviceLatLng == null) {
            return;
        }
        if (isCenter) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(deviceLatLng));
        } else {
            GoogleMapExt.drawRadiusCircle(googleMap, deviceLatLng, 1500.0);
        }
    }

    /**
     * Draws the 1500 m circle around the vehicle. It needs both a vehicle fix and a ready map.
     */
    private void moveCameraToVehicle() {
        if (vehicleLatLng == null) {
            return;
        }
        if (googleMap == null) {
            return;
        }
        GoogleMapExt.drawRadiusCircle(googleMap, vehicleLatLng, 1500.0);
    }

    /**
     * Pans to the vehicle only while an in-range position is shown.
     */
    private void onVehicleCenterClick(View view) {
        if (vehicleLatLng != null && locationShown) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(vehicleLatLng));
        }
    }

    /**
     * Returns true only when a vehicle context exists and, if the vehicle lookup succeeds, its
     * RemoteLocate operation exists with both "svla" and "diagnostic" allowed. Each failure shows
     * its own popup, except a missing context, which is only logged.
     */
    private boolean checkLocateOperationAvailable() {
        if (vehicleContext == null) {
            DLog.logInfo("VehicleFinderSection", "Invalid vehicle context.");
            return false;
        }
        if (getVehicleContext() != null) {
            VehicleOperation vehicleOperation = getVehicleContext().getOperation(RemoteOperationConstants.OperationName.RemoteLocate.toString());
            if (vehicleOperation == null) {
                showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_4), null);
                return false;
            }
            if (!vehicleOperation.isAllowed("svla") || !vehicleOperation.isAllowed("diagnostic")) {
                showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_3), null);
                return false;
            }
        }
        return true;
    }

    private void openPhotoFragment() {
        VehicleFinderFragmentHelperKt.addFragment(this, PhotoFragment.Companion.newInstance(), "PhotoFragment");
    }

    /**
     * If a locate is already running, this only reattaches the spinner and starts a location fetch
     * when none is in progress. Otherwise it shows progress and lets the manager check privacy
     * first, with the result arriving in didCheckPrivacyModeSettings.
     */
    private void startLocateRO(final boolean launchedFromROButton) {
        if (LocateROManager.isRoInProgress()) {
            etaContainer.setVisibility(View.VISIBLE);
            showLocatingAnimation();
            // Starts no second location fetch while the manager already has one running.
            if (!LocateROManager.isLocationInProgress()) {
                Log.d("FinderROManager", "isGetLocationInProgress == false");
                requestLocation(false, launchedFromROButton);
            }
        } else {
            // The progress dialog stays up until didCheckPrivacyModeSettings arrives and
            // onPrivacyResponse dismisses it.
            mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
            locateROManager.checkPrivacyMode(launchedFromROButton);
        }
    }

    /**
     * Ends the locating state: the horn is enabled with a black icon, the spinner stops and the
     * clear-route icon can be tapped again.
     */
    private void stopLocatingAnimation() {
        hornButton.setEnabled(true);
        hornButton.setIconColor(Color.BLACK);
        locatingIcon.clearAnimation(); // Stop animation
        locatingIcon.setClickable(true);
    }

    private void showLocatingAnimation() {
        // While locating, the horn is disabled and grey and the ETA icon ignores taps.
        hornButton.setEnabled(false);
        hornButton.setIconColor(Color.GRAY);
        locatingAnimation.setRepeatCount(Animation.INFINITE); // Loop indefinitely
        locatingIcon.startAnimation(locatingAnimation);
        locatingIcon.setClickable(false);
    }

    /**
     * Shows PIN entry. Back cancels it and falls back to refreshVehicleLocation.
     */
    private void requestPinEntry(boolean launchedFromROButton) {
        showPinEntry(new RemoteOpPinEntryView.IRemoteOpPinEntered() {
            private void submitPin(String pin, boolean launchedFromROButton) {
                hidePinEntry();
                // Stored PINs are cleared only while a user is signed in, before the new PIN is
                // sent.
                if (AtspService2.sharedInstance().user() != null) {
                    AppData.getInstance().clearPins();
                }
                sendLocateRequest(pin, launchedFromROButton);
            }

            @Override
            public void onBackPressed() {
                refreshVehicleLocation();
                hidePinEntry();
            }

            @Override
            public void pinEntered(String pin) {
                // The submit is posted to the UI thread because it hides a view and shows
                // progress.
                mainActivity().runOnUiThread(() -> submitPin(pin, launchedFromROButton));
            }
        });
    }

    /**
     * Redraws charging-station markers from the latest response after filtering. With doReset the
     * map is cleared first and the vehicle marker is redrawn using the heading of the first cached
     * location property. If no such property exists, the method returns before any station is
     * drawn.
     */
    public void updateChargingStations(boolean doReset) {
        if (chargingStationResponse == null) {
            mainActivity().dismissProgress();
            return;
        }
        if (doReset) {
            googleMap.clear();
            if (vehicleLatLng != null) {
                List<VehicleProperty> locationProperties = vehicleContext.getProperties(VehiclePropertyType.Location);
                if (locationProperties == null || locationProperties.isEmpty()) {
                    return;
                }
                LocationProperty locationProperty = (LocationProperty) locationProperties.get(0);
                addVehicleMarker(vehicleLatLng, locationProperty.getHeading());
            }
            moveCameraToCurrentLegacy();
        }
        FilterChargingStationManager filterManager = FilterChargingStationManager.INSTANCE;
        // Filters with FilterChargingStationManager's current model. For example, 12 returned
        // stations with 5 matching leave 5 markers and a 5-entry chargingStations list.
        chargingStations = filterManager.filterStations(chargingStationResponse.getChargingStations(), filterManager.getFilterModel());
        for (int i = 0; i < chargingStations.size(); i++) {
            addChargingStationMarker((ChargingStation) chargingStations.get(i));
        }
        mainActivity().dismissProgress();
    }

    /**
     * Starts a normal fetch, unless the section is about to disappear. Clearing vehicleLocated
     * lets failure messages show again for this round.
     */
    private void requestLocation(boolean isAutoRun, boolean pinChecked) {
        if (isSectionAboutDisappear)
            return;
        if (vehicleContext == null)
            return;
        vehicleLocated = false;
        locateROManager.fetchVehicleLocation(isAutoRun, pinChecked);
    }

    /**
     * Second-attempt fetch used by loadVehicleLocation and the failure paths. Unlike
     * requestLocation, it leaves vehicleLocated unchanged.
     */
    private void refreshLocation(boolean isAutoRun, boolean pinChecked) {
        if (isSectionAboutDisappear)
            return;
        if (vehicleContext == null)
            return;
        locateROManager.fetchVehicleLocationSecondTime(isAutoRun, pinChecked);
    }

    /**
     * Restores the map after an authentication is cancelled. It re-enables the horn, then draws
     * the radius circle around the vehicle or else the device. For charging-station vehicles it
     * also searches around that point.
     */
    private void refreshVehicleLocation() {
        hornButton.setEnabled(true);
        hornButton.setClickable(true);
        if (vehicleContext == null) {
            return;
        }
        if (!VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext) && vehicleLatLng != null) {
            moveCameraToVehicle();
        } else if (!VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext) && deviceLatLng != null) {
            moveCameraToCurrentLocation(false);
        } else if (VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext)) {
            if (vehicleLatLng != null) {
                moveCameraToVehicle();
                locateAt(vehicleLatLng, true, true);
            } else if (deviceLatLng != null) {
                moveCameraToCurrentLocation(false);
                locateAt(deviceLatLng, true, true);
            }
        }
    }

    @Override
    public void didPerformCarFinderRO(HashMap responses, String pin, boolean launchedFromROButton) {
        // The handler changes views, so the work is posted to the UI thread.
        mainActivity().runOnUiThread(() -> handleLocateResponse(responses, launchedFromROButton));
    }

    /**
     * The isAutoRun parameter receives the launchedFromROButton flag from didPerformCarFinderRO.
     */
    private void handleLocateResponse(HashMap responses, boolean isAutoRun) {
        // Service errors come under "atsp_service_error". Without one, "status" and "outcome"
        // decide the result: completed with SUCCESS is success, and acknowledged with accepted is
        // an interim reply that is ignored.
        com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) responses.get("atsp_service_error");
        if (error == null) {
            String status = (String) responses.get("status");
            String outcome = (String) responses.get("outcome");
            if (status.equals("completed") && outcome.equalsIgnoreCase("SUCCESS")) {
                // Skip authentication for the next 120 seconds
                long now = new Date().getTime();
                mainActivity().sessionStartTime = now + 120000;
                calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteLocate.toString(), true);
                checkIsFirstROSuccessfully();
                // Passing true bypasses the cached property and fetches the location again.
                loadVehicleLocation(true);
            } else {
                if (status.equals("acknowledged") && outcome.equalsIgnoreCase("accepted")) {
                    return;
                }
                if (responses.containsKey("responseCode")) {
                    String responseCode = (String) responses.get("responseCode");
                    // Response code 3000 is handled as a retry: the location is fetched again, and
                    // locateRetryPending makes the next in-range update show an info popup.
                    if (!TextUtils.isEmpty(responseCode) && responseCode.equalsIgnoreCase("3000")) {
                        locateRetryPending = true;
                        loadVehicleLocation(true);
                        return;
                    }
                }
                // Any other outcome stops the spinner. The not-found message shows only for button
                // launches with no located vehicle.
                stopLocatingAnimation();
                if (isAutoRun && !vehicleLocated) {
                    setStatusText(getString(R.string.vehicle_finder_text_2));
                    showLocateMessage(getString(R.string.vehicle_finder_text_2));
                }
            }
        } else {
            mainActivity().dismissProgress();
            calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteLocate.toString(), false);
            clearPinOnInvalidError(error);
            // The status shows not-found unless a vehicle is already located and this was not a
            // button launch.
            if (!vehicleLocated || isAutoRun) {
                setStatusText(getString(R.string.vehicle_finder_text_2));
            }
            if (error.getErrorDetail() != null) {
                String errorCode = error.getErrorDetail();
                // Same 3000 retry as above, read here from the error detail. Any other detail
                // stops the spinner, while an error with no detail keeps it running and goes
                // straight to handleLocateFailure.
                if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("3000")) {
                    locateRetryPending = true;
                    loadVehicleLocation(true);
                    return;
                }
                stopLocatingAnimation();
            }
            handleLocateFailure(isAutoRun);
        }
    }

    /**
     * Shows not-found for button launches with no located vehicle, then always asks for a
     * second-attempt location fetch.
     */
    private void handleLocateFailure(boolean isAutoRun) {
        if (isAutoRun && !vehicleLocated) {
            showLocateMessage(getString(R.string.vehicle_finder_text_2));
            setStatusText(getString(R.string.vehicle_finder_text_2));
        }
        refreshLocation(true, isAutoRun);
    }

    /**
     * Only for charging-station vehicles: starts a station search around the device when its
     * position is known and LatLngExtKt.isValid accepts it.
     */
    private void retryWithPinIfNeeded() {
        if (VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext)) {
            if (deviceLatLng == null) {
                return;
            }
            if (!LatLngExtKt.isValid(deviceLatLng)) {
                return;
            }
            locateAt(deviceLatLng, true, true);
        }
    }

    /**
     * The marker title is the station id, which onMarkerClick uses to look the station up again.
     */
    private void addChargingStationMarker(ChargingStation responseObj) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(responseObj.getPosition().getLat(), responseObj.getPosition().getLon()));
        markerOptions.icon(createMarkerIcon(ChargingStationManager.INSTANCE.getStationIconRes(responseObj)));
        markerOptions.title(responseObj.getId());
        if (googleMap != null) {
            googleMap.addMarker(markerOptions);
        }
    }

    private void openSearchHistory() {
        SearchDestinationArgs.NewSchedule searchDestinationArgs = new SearchDestinationArgs.NewSchedule(SearchDestinationTabType.HISTORY, false);
        VehicleFinderFragmentHelperKt.addFragment(this, SearchDestinationFragment.Companion.newInstance(searchDestinationArgs), "SearchDestinationFragment");
    }

    private void openChargingStationFilter() {
        VehicleFinderFragmentHelperKt.addFragment(this, FilterChargingStationFragment.Companion.newInstance(), "FilterChargingStationFragment");
    }

    private void openFavoriteSearch() {
        SearchDestinationArgs.NewSchedule searchDestinationArgs = new SearchDestinationArgs.NewSchedule(SearchDestinationTabType.FAVORITE, false);
        VehicleFinderFragmentHelperKt.addFragment(this, SearchDestinationFragment.Companion.newInstance(searchDestinationArgs), "SearchDestinationFragment");
    }

    private void openSyraNixPlanner() {
        VehicleFinderFragmentHelperKt.addFragment(this, SyraNixPlannerFragment.Companion.create(), "SyraNixPlannerFragment");
    }

    /**
     * The search arguments use the vehicle position first, then the device position, then no
     * position. Each passes the filtered station list.
     */
    private void openChargingStationSearch() {
        if (vehicleContext == null)
            return;
        else if (vehicleLatLng != null) {
            VehicleFinderFragmentHelperKt.addFragment(this, SearchChargingStationFragment.Companion.newInstance(new SearchChargingStationArgs.ChargingStationsAvailableAroundVehicleLocation(LatLngExtKt.toValriraLatLng(vehicleLatLng), chargingStations)), "SearchChargingStationFragment");
        } else if (deviceLatLng != null) {
            VehicleFinderFragmentHelperKt.addFragment(this, SearchChargingStationFragment.Companion.newInstance(new SearchChargingStationArgs.ChargingStationsAvailableAroundCurrentLocation(LatLngExtKt.toValriraLatLng(this.deviceLatLng), chargingStations)), "SearchChargingStationFragment");
        } else {
            VehicleFinderFragmentHelperKt.addFragment(this, SearchChargingStationFragment.Companion.newInstance(new SearchChargingStationArgs.ChargingStationsAvailable(chargingStations)), "SearchChargingStationFragment");
        }
    }

    public void openSelectChargingStation(ChargingStation station) {
        VehicleFinderFragmentHelperKt.addFragment(this, SelectChargingStationFragment.Companion.newInstance(new SelectChargingStationArgs.SetAsDestinationArgs(station, true, false)), "SelectChargingStationFragment");
    }

    private void onSearchClick(View view) {
        SearchDestinationArgs.NewSchedule searchDestinationArgs = new SearchDestinationArgs.NewSchedule(SearchDestinationTabType.NONE, false);
        VehicleFinderFragmentHelperKt.addFragment(this, SearchDestinationFragment.Companion.newInstance(searchDestinationArgs), "SearchDestinationFragment");
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SearchScreenLaunch.toString(), null);
    }

    /**
     * A new SupportMapFragment is added on each appearance, committed allowing state loss so the
     * add still goes through after state is saved. getMapAsync then calls onMapReady.
     */
    private void addMapFragment() {
        FragmentManager fragmentManager = mainActivity().getSupportFragmentManager();
        mapFragment = SupportMapFragment.newInstance();
        fragmentManager.beginTransaction().add(mapContainer.getId(), mapFragment).commitAllowingStateLoss();
        mapFragment.getMapAsync(this);
    }

    private void removeMapFragment() {
        mainActivity().getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }

    /**
     * Restarts device location with doAnimate true. When a last known location exists, that
     * reaches performLocateWithCheck as a button launch. The last search point and the station
     * response are then forgotten.
     */
    private void onClearRoute(View view) {
        startLocationUpdates(true);
        requestedLatLng = null;
        chargingStationResponse = null;
    }

    /**
     * Re-runs placement after the peek height changes, using the computed sheet height instead of
     * the content height.
     */
    private void layoutFloatingButtons() {
        onLayout(hornButton, this::positionHornButton);
        onLayout(recenterButton, this::positionRecenterButton);
        onLayout(carButton, this::positionCarButton);
        onLayout(photoButton, this::positionPhotoButton);
    }

    private void positionTitleText(MMCTextView textView) {
        int centerX = (mSW - textView.getWidth()) / 2;
        titleText.setX(centerX);
        // A two-line title moves up 10 dp so it stays level with the settings button.
        titleText.setY(mainActivity().getSettingsButton().getY() - (titleText.getLineCount() > 1 ? dpToPx(10) : 0));
    }

    private void positionHornButton() {
        hornButton.setX(Utility.dpToPx(10));
        // The button sits 24 dp above the sheet: y = screen height − (bottom bar + button + 24 dp
        // + sheet height).
        hornButton.setY(mSH - (mainActivity().bottomBar.getHeight() + buttonSize + Utility.dpToPx(24) + getBottomSheetHeight()));
    }

    private void positionHornButtonWithTab() {
        hornButton.setX(Utility.dpToPx(10));
        hornButton.setY(mSH - (mainActivity().bottomBar.getHeight() + buttonSize + Utility.dpToPx(24) + bottomSheetContent.getHeight()));
    }

    private void positionRecenterButton() {
        recenterButton.setX(mSW - (buttonSize + Utility.dpToPx(10)));
        recenterButton.setY(mSH - (mainActivity().bottomBar.getHeight() + buttonSize + Utility.dpToPx(24) + getBottomSheetHeight()));
    }

    /**
     * The car sits 8 dp above the recenter button, and the photo button follows the same rule
     * above the car. At 3 px per dp, a 240 px recenter at y = 1500 puts the car at 1500 − 264 =
     * 1236 and the photo at 972.
     */
    private void positionCarButtonDefault() {
        carButton.setX(mSW - (buttonSize + Utility.dpToPx(10)));
        carButton.setY(recenterButton.getY() - (recenterButton.getHeight() + Utility.dpToPx(8)));
    }

    private void positionCarButton() {
        carButton.setX(mSW - (buttonSize + Utility.dpToPx(10)));
        carButton.setY(recenterButton.getY() - (recenterButton.getHeight() + Utility.dpToPx(8)));
    }

    private void positionPhotoButton() {
        photoButton.setX(mSW - (buttonSize + Utility.dpToPx(10)));
        photoButton.setY(carButton.getY() - (carButton.getHeight() + Utility.dpToPx(8)));
    }

    private void positionPhotoButtonLayout() {
        photoButton.setX(mSW - (buttonSize + Utility.dpToPx(10)));
        photoButton.setY(carButton.getY() - (carButton.getHeight() + Utility.dpToPx(8)));
    }

    private void positionRecenterButtonWithTab() {
        recenterButton.setX(mSW - (buttonSize + Utility.dpToPx(10)));
        recenterButton.setY(mSH - (mainActivity().bottomBar.getHeight() + buttonSize + Utility.dpToPx(24) + bottomSheetContent.getHeight()));
    }

    private void positionEtaContainer() {
        etaContainer.setY(mapContainer.getY() + dpToPx(4));
    }

    /**
     * Recomputes the device LatLng, clears the map and frames the device with the first cached
     * vehicle location, if any. The final camera is the bounds' centre at the current zoom.
     */
    private void updateMapForLocation() {
        deviceLatLng = new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude());
        googleMap.clear();
        moveCameraToCurrentLegacy();
        // Create bounds for map view
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(deviceLatLng);
        float zoom = googleMap.getCameraPosition().zoom;
        // A zoom of 5 or less is treated as too far out and replaced by 10, so a zoom of 3 becomes
        // 10.
        zoom = zoom <= 5 ? 10 : zoom;
        List<VehicleProperty> locationProperties = vehicleContext.getProperties(VehiclePropertyType.Location);
        if (locationProperties != null && locationProperties.size() > 0) {
            LocationProperty locationProperty = (LocationProperty) locationProperties.get(0);
            LatLng newCenter = new LatLng(locationProperty.latitude(), locationProperty.longitude());
            boundsBuilder.include(newCenter);
        }
        LatLngBounds bounds = boundsBuilder.build();
        LatLng center = bounds.getCenter(); // This gives you the center as LatLng
        DisplayMetrics displayMetrics = mainActivity().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int padding = 0;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
    }

    private void onPhotoClick(View view) {
        openPhotoFragment();
    }

    private void onCarButtonClick(View view) {
        Toast.makeText(mainActivity(), "CAR BUTTON", Toast.LENGTH_LONG);
    }

    private void onRecenterClick(View view) {
        moveCameraToCurrentLocation(true);
    }

    private int getBottomSheetHeight() {
        // menu top row + handle + padding (dpToPx(48))
        return (int) (menuRowTop.getHeight() + bottomSheetHandle.getHeight() + Utility.dpToPx(48));
    }

    /**
     * Snaps the zoom back into 1–20 after the camera stops: 21.4 becomes 20 and 0.5 becomes 1.
     */
    private void clampZoom() {
        DLog.logDebug("mmc-app", "zoom = " + googleMap.getCameraPosition().zoom);
        if (googleMap.getCameraPosition().zoom > 20) {
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(20));
        } else if (googleMap.getCameraPosition().zoom < 1) {
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(1));
        }
    }

    /**
     * Renders the drawable into a 50 dp square ARGB bitmap, so any drawable, vectors included, can
     * serve as a marker icon.
     */
    private BitmapDescriptor createMarkerIcon(int resId) {
        Drawable cloudDrawable = AppCompatResources.getDrawable(mainActivity(), resId);
        int dimension = dpToPx(50);
        int height, width;
        width = height = dimension;
        cloudDrawable.setBounds(0, 0, width, height);
        Bitmap cloudBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cloudBitmap);
        cloudDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(cloudBitmap);
    }

    /**
     * Linear search through the full, unfiltered response list by id. Returns null when nothing
     * matches.
     */
    private ChargingStation findChargingStationById(String id) {
        for (int i = 0; i < chargingStationResponse.getChargingStations().size(); i++) {
            if (((ChargingStation) chargingStationResponse.getChargingStations().get(i)).getId().equals(id)) {
                return (ChargingStation) chargingStationResponse.getChargingStations().get(i);
            }
        }
        return null;
    }

    public RelativeLayout getBackgroundOverlay() {
        return backgroundOverlay;
    }

    public void hideBackgroundOverlay() {
        if (backgroundOverlay != null) {
            backgroundOverlay.setVisibility(View.GONE);
        }
    }

    public boolean isLocationShown() {
        return locationShown;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker whose title is not "vehicle" is treated as a station id. Returning true
        // consumes the click, so the map shows no info window and does not move the camera.
        if (marker.getTitle() != null && !"vehicle".equalsIgnoreCase(marker.getTitle())) {
            openSelectChargingStation(findChargingStationById(marker.getTitle()));
        }
        return true;
    }

    /**
     * Countries outside the mile list always count as in range. In mile countries the distance is
     * converted to miles and compared with maxDistanceMeters. With 1.0, 1200 m (about 0.75 mi) is
     * in range and 2000 m (about 1.24 mi) is not.
     */
    public boolean isWithinRange(float distance) {
        boolean isMileCountry = RegionAndCountry.CountryEnum.getMileCountries().contains(vehicleContext.getDestinationCountryCode().toUpperCase());
        return new UnitConversion().metresToMiles(distance) <= maxDistanceMeters || !isMileCountry;
    }

    @Override
    public void didGetLocationByVS(HashMap responseObj, boolean appearingState, boolean launchedFromROButton, int roType) {
        // appearingState becomes onLocateResponse's animate flag.
        mainActivity().runOnUiThread(() -> onLocateResponse(appearingState, responseObj, launchedFromROButton, roType));
    }

    public void performLocateWithCheck(boolean launchedFromROButton) {
        // Without a RemoteLocate operation a generic error is shown. NS models go through
        // startLocateRO, which checks privacy first; all other models check operation permissions
        // and authenticate directly.
        if (getVehicleContext() != null && getVehicleContext().getOperation(RemoteOperationConstants.OperationName.RemoteLocate.toString()) != null) {
            if (isNsModel()) {
                startLocateRO(launchedFromROButton);
            } else if (checkLocateOperationAvailable()) {
                authenticateAndLocate(launchedFromROButton);
            }
            return;
        }
        showFailurePopup(mainActivity(), getString(R.string.section_error_3), null);
    }

    /**
     * Checks the device settings against locationRequest, always offering the settings dialog. The
     * result goes to handleLocationSettingsResult.
     */
    private void requestLocationUpdates() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build())
                .setResultCallback(this::handleLocationSettingsResult);
    }

    private void handleLocationSettingsResult(LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            // On success, updates start only once the map exists and no device fix is held yet.
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
                if (googleMap != null && deviceLocation == null)
                    startLocationUpdates(false);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Asks the user to change the settings. The activity gets the result under
                    // Constants.retryErrorCode.
                    status.startResolutionForResult(mainActivity(), Constants.retryErrorCode);
                } catch (IntentSender.SendIntentException e) {
                    showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_2), null);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_2), null);
                break;
        }
    }

    /**
     * Enables the my-location layer, builds the fast request once and then asks for the last known
     * location. A found location is used directly, while a null result or a failure starts the 500
     * ms stream handled by locationCallback. A SecurityException shows the location error; any
     * other exception is only logged.
     */
    private void startLocationUpdates(boolean doAnimate) {
        try {
            googleMap.setMyLocationEnabled(true);
            if (locationUpdateRequest == null) {
                locationUpdateRequest = new LocationRequest();
                locationUpdateRequest.setInterval(500);
                locationUpdateRequest.setFastestInterval(500);
                locationUpdateRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mainActivity());
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(mainActivity(), (Location location) -> onDeviceLocation(doAnimate, location));
            fusedLocationClient.getLastLocation()
                    .addOnFailureListener(mainActivity(), this::onLocationFailed);
        } catch (SecurityException e) {
            e.printStackTrace();
            showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_2), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doAnimate is forwarded as the launchedFromROButton flag of performLocateWithCheck.
     */
    private void onDeviceLocation(boolean doAnimate, Location location) {
        // Any running stream is stopped first, so the callback cannot also act on this round.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        if (location != null) {
            deviceLocation = location;
            updateMapForLocation();
            performLocateWithCheck(doAnimate);
        } else {
            if (deviceLocation == null)
                fusedLocationClient.requestLocationUpdates(locationUpdateRequest, locationCallback, Looper.myLooper());
        }
    }

    private void onLocationFailed(Exception e) {
        fusedLocationClient.removeLocationUpdates(locationCallback);
        if (deviceLocation == null)
            fusedLocationClient.requestLocationUpdates(locationUpdateRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Matches the model names "NS_MY22" and "NS", ignoring case.
     */
    private boolean isNsModel() {
        Vehicle vehicle = getVehicleContext();
        return vehicle.model().equalsIgnoreCase("NS_MY22") || vehicle.model().equalsIgnoreCase("NS");
    }

    /**
     * Sets the requested state on the property before the update is sent, creating the property if
     * it is absent. PrivacyUpdateResponseHandler flips the value back if the update fails and
     * reports the result to consumer.
     */
    private void updatePrivacyProperty(Vehicle vehicle, boolean newState, Consumer<Boolean> consumer) {
        sendROAnalytics(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString());
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        VehiclePropertyType privacyPropertyType = VehiclePropertyType.Privacy;
        PrivacyProperty oldPrivacyProperty = (PrivacyProperty) vehicle.getProperty(privacyPropertyType);
        if (oldPrivacyProperty == null) {
            oldPrivacyProperty = new PrivacyProperty(vehicle, newState);
        } else {
            oldPrivacyProperty.setPrivacy(newState);
        }
        vehicle.updateProperty(privacyPropertyType, oldPrivacyProperty, new PrivacyUpdateCallback(this, oldPrivacyProperty, consumer));
    }

    private void onLocateFailureFingerprint(boolean launchedFromROButton) {
        // A fingerprint success reuses the stored PIN. Cancel restores the map, and choosing
        // another method opens PIN entry.
        showBiometricRODialog(new FingerprintConfirmDialog.AuthenticateFingerprintListener(this) {
            @Override
            public void onAuthenticationSucceeded() {
                super.onAuthenticationSucceeded();
                String pin = AppData.getInstance().getPin();
                sendLocateRequest(pin, launchedFromROButton);
            }

            @Override
            public void onClickCancelled() {
                super.onClickCancelled();
                refreshVehicleLocation();
            }

            @Override
            public void onUsingAnotherAuthentication() {
                super.onUsingAnotherAuthentication();
                requestPinEntry(launchedFromROButton);
            }
        });
    }

    private void sendLocateRequest(String pin, boolean launchedFromROButton) {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteLocate.toString());
        // The status is cleared before sending so an old message does not linger. The outcome
        // arrives in didGeneratePin.
        setStatusText("");
        locateROManager.generatePin(vehicleContext, pin, launchedFromROButton);
    }

    private MarkerOptions createMarkerOptions(LatLng latLng, double heading, BitmapDescriptor icon, String title) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(icon);
        markerOptions.title(title);
        // A NaN heading leaves the marker at its default orientation.
        if (!Double.isNaN(heading)) {
            markerOptions.rotation((float) heading);
        }
        return markerOptions;
    }

    private void addVehicleMarker(LatLng latLng, double heading) {
        if (googleMap == null) {
            return;
        }
        MarkerOptions markerOptions = createMarkerOptions(latLng, heading, BitmapDescriptorFactory.fromResource(R.drawable.vector_chevron), "vehicle");
        // The maximum z-index keeps the vehicle chevron above every station marker.
        markerOptions.zIndex((float) Integer.MAX_VALUE);
        googleMap.addMarker(markerOptions);
    }

    /**
     * New text can change the sheet's height, so heights are measured again 500 ms later on the
     * main looper.
     */
    private void setStatusText(String message) {
        statusText.setText(message);
        new Handler(Looper.getMainLooper()).postDelayed(this::updateBottomSheetHeights, 500);
    }

    private void locateAt(LatLng location, boolean launchedFromROButton, boolean doAnimate) {
        // Recorded before the null checks, so a null location also clears the last search point.
        this.requestedLatLng = location;
        if (location == null) return;
        if (vehicleContext == null) return;
        // The progress dialog appears only for EV models and only while the overlay is hidden. The
        // result arrives in didGetChargingStations.
        if (backgroundOverlay.getVisibility() == View.GONE && VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext)) {
            mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        }
        locateROManager.findChargingStations(location, launchedFromROButton, doAnimate);
    }

    @Override
    public void didGetChargingStations(HashMap responseObj, LatLng latLng, boolean showFailure, boolean doReset) {
        mainActivity().runOnUiThread(() -> onChargingStationResponse(responseObj, doReset, showFailure, latLng));
    }

    /**
     * Success stores the response and draws the filtered stations. An error key, a missing
     * response or an empty list dismisses progress and, when showFailure is set, shows the
     * not-found popup. A null responseObj skips both branches and keeps the previous response.
     * Whenever the map exists, the 1500 m circle around latLng is drawn.
     */
    private void onChargingStationResponse(HashMap responseObj, boolean doReset, boolean showFailure, LatLng latLng) {
        if (responseObj != null) {
            if (!responseObj.containsKey("atsp_service_error")) {
                chargingStationResponse = (ChargingStationResponse) responseObj.get("data");
                updateChargingStations(doReset);
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.VehicleFinderChargingPOISuccess.toString(), null);
            } else {
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.VehicleFinderChargingPOIFail.toString(), null);
            }
            if (responseObj.containsKey("atsp_service_error") || chargingStationResponse == null || chargingStationResponse.getChargingStations().isEmpty()) {
                mainActivity().dismissProgress();
                if (showFailure) {
                    showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_1), null);
                }
            }
        }
        if (googleMap != null)
            GoogleMapExt.drawRadiusCircle(googleMap, latLng, 1500.0);
    }

    @Override
    public void didCheckPrivacyModeSettings(HashMap responseObj, boolean pinChecked) {
        mainActivity().runOnUiThread(() -> onPrivacyResponse(responseObj, pinChecked));
    }

    /**
     * Re-reads the privacy property from the vehicle before deciding. pinChecked goes on as the
     * launchedFromROButton flag.
     */
    private void onPrivacyResponse(HashMap responseObj, boolean pinChecked) {
        mainActivity().dismissProgress();
        if (!responseObj.containsKey("atsp_service_error")) {
            privacyProperty = (PrivacyProperty) vehicleContext.getProperty(VehiclePropertyType.Privacy);
            checkPrivacyAndLocate(pinChecked);
        } else {
            showFailurePopup(mainActivity(), getString(R.string.vehicle_finder_error_4), null);
        }
    }

    /**
     * Mile vehicles get "1" with the vhr_odos unit string. All others get 1.6 formatted with the
     * "0.0" pattern and the vhr_text_2 unit string.
     */
    private String buildRangeMessage() {
        String errorMessage = getString(R.string.vehicle_finder_error_message);
        if (Utility.isDistanceUnitMilesForVehicle(getVehicleContext())) {
            return errorMessage
                    .replace("${value}", "1")
                    .replace("${distance_unit}", getString(R.string.vhr_odos));
        }
        return errorMessage
                .replace("${value}", com.altadex.mymitsubishiconnect.share.utils.TextUtils.INSTANCE.formatNumericString("1.6", "0.0"))
                .replace("${distance_unit}", getString(R.string.vhr_text_2));
    }

    @Override
    public void didGeneratePin(String pin, com.valrira.atsp.service.model.exception.Error error, final String monitorID, boolean launchedFromROButton) {
        if (error != null) {
            mainActivity().runOnUiThread(() -> onLocateError(error));
        } else {
            // On success, monitorID rather than the incoming pin is passed on as the PIN.
            mainActivity().runOnUiThread(() -> onLocateSuccess(monitorID, launchedFromROButton));
        }
    }

    /**
     * When animate is set, the spinner stops. With a fresh location property, the vehicle is
     * drawn, and for charging-station vehicles a search runs around the vehicle or else the
     * device. roType 1 always searches; other types search only when the point differs from the
     * last search.
     */
    private void onLocateResponse(boolean animate, HashMap responseObj, boolean launchedFromROButton, int roType) {
        if (isSectionAboutDisappear)
            return;
        if (animate)
            stopLocatingAnimation();
        if (!responseObj.containsKey("atsp_service_error")) {
            List<VehicleProperty> locationProperties = vehicleContext.getProperties(VehiclePropertyType.Location);
            if (locationProperties != null && locationProperties.size() > 0) {
                LocationProperty locationProperty = (LocationProperty) locationProperties.get(0);
                updateVehicleLocation(new LatLng(locationProperty.latitude(), locationProperty.longitude()), locationProperty.getHeading(), locationProperty.getTimestamp(), animate);
                if (vehicleLatLng != null && VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext)) {
                    if (roType == 1) {
                        locateAt(vehicleLatLng, true, true);
                    } else {
                        updateRequestedLocation(vehicleLatLng);
                    }
                } else if (deviceLatLng != null && VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext)) {
                    if (roType == 1) {
                        locateAt(deviceLatLng, true, true);
                    } else {
                        updateRequestedLocation(deviceLatLng);
                    }
                }
                return;
            }
            // A button launch with a vehicle already located keeps the current display.
            if (launchedFromROButton && vehicleLocated) {
                return;
            }
            if (!vehicleLocated) {
                setStatusText(getString(R.string.vehicle_finder_text_2));
            }
            moveCameraToCurrentLocation(false);
            if (launchedFromROButton) {
                setStatusText(getString(R.string.vehicle_finder_text_2));
                showLocateMessage(getString(R.string.vehicle_finder_text_2));
            } else if (!vehicleLocated && animate) {
                setStatusText(getString(R.string.vehicle_finder_text_2));
                showLocateMessage(getString(R.string.vehicle_finder_text_2));
            }
            if (deviceLatLng != null && VehicleFinderMenu.Companion.isChargingStationEnabled(vehicleContext)) {
                if (roType == 1) {
                    locateAt(deviceLatLng, true, true);
                } else {
                    updateRequestedLocation(deviceLatLng);
                }
            }
            return;
        }
        if (deviceLatLng != null) {
            if (roType == 1) {
                locateAt(deviceLatLng, true, true);
            } else {
                updateRequestedLocation(deviceLatLng);
            }
        }
        if (launchedFromROButton && !vehicleLocated) {
            resetLocationState(animate, launchedFromROButton);
        }
    }

    /**
     * Zero latitude or zero longitude, or no device fix yet, counts as no position and shows
     * not-found. Otherwise the vehicle is stored, the car button is enabled and vehicleLocated is
     * set, whether or not the position is in range.
     */
    private void updateVehicleLocation(LatLng location, double heading, long timestamp, boolean showRangeMessage) {
        if (location.latitude != 0.0 && location.longitude != 0.0 && deviceLatLng != null) {
            vehicleLatLng = location;
            carButton.setEnabled(true);
            // The distance in metres drives both the range check and the minute estimate.
            float distance = distanceBetween(deviceLatLng, location);
            int travelMinutes = estimateTravelMinutes(distance);
            String travelTimeText = getString(R.string.vehicle_finder_travel_time_text);
            locationShown = Boolean.TRUE;
            if (isWithinRange(distance)) {
                // In range, the status shows the geocoded address, and the ETA row shows the
                // report time when the timestamp is positive.
                setStatusText(getAddress(location));
                if (timestamp > 0L) {
                    showLocationTimestamp(timestamp);
                }
                if (travelMinutes == 0) {
                    travelTimeText.replace("${travel_time}", "< 1");
                } else if (travelMinutes < 60) {
                    travelTimeText.replace("${travel_time}", String.valueOf(travelMinutes));
                } else if (travelMinutes == 60) {
                    getString(R.string.vehicle_finder_text_6).replace("${travel_time}", String.valueOf(1));
                }
                // With no stations drawn, the map is cleared and only the vehicle marker and
                // circle are drawn. Otherwise the station markers stay.
                if (chargingStations.isEmpty()) {
                    googleMap.clear();
                    addVehicleMarker(location, heading);
                    moveCameraToVehicle();
                }
                if (locateRetryPending) {
                    locateRetryPending = false;
                    showInfoPopup(mainActivity(), getString(R.string.vehicle_finder_text_3), null);
                }
            } else {
                // Out of range, the circle is drawn around the device and the range message shows
                // when showRangeMessage is set. locationShown goes back to false.
                moveCameraToCurrentLocation(false);
                if (showRangeMessage) {
                    showMessageWithCallButton(mainActivity(), "", buildRangeMessage(), null);
                }
                locationShown = Boolean.FALSE;
            }
            vehicleLocated = true;
        } else {
            setStatusText(getString(R.string.vehicle_finder_text_2));
            moveCameraToCurrentLocation(false);
            locationShown = Boolean.FALSE;
            showLocateMessage(getString(R.string.vehicle_finder_text_2));
        }
    }

    private void showLocationTimestamp(long timestamp) {
        // The date and time pattern comes from the vehicle's destination country, not from the
        // device locale.
        DateFormat format = MMCSimpleDateFormat.init(RegionAndCountry.CountryEnum.fromCountryCode(vehicleContext.getDestinationCountryCode())
                .getCountryConfig().getDateTimeFormat().getDateTimeFormat(), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Timestamp is in seconds
        calendar.setTimeInMillis(timestamp * 1000L);
        // The formatted time replaces ${value} in the message shown in the ETA row.
        String message = getString(R.string.vehicle_finder_message).replace("${value}", format.format(calendar.getTime()));
        etaText.setText(message);
        etaContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Distance in metres from Location.distanceBetween. If the calculation throws, results[0]
     * stays 0 and 0 is returned.
     */
    private float distanceBetween(LatLng from, LatLng to) {
        Location locationFrom = new Location("locationA");
        locationFrom.setLatitude(from.latitude);
        locationFrom.setLongitude(from.longitude);
        Location locationTo = new Location("locationA");
        locationTo.setLatitude(to.latitude);
        locationTo.setLongitude(to.longitude);
        float[] results = new float[1];
        try {
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results[0];
    }

    /**
     * Minutes at 3100 m per hour, truncated: 1550 m gives 30, 500 m gives 9 (from 9.68), and
     * anything under about 52 m gives 0.
     */
    private int estimateTravelMinutes(float distance) {
        return (int) (distance / 3100.0 * 60.0);
    }

    /**
     * First address line of the first geocoder match, in the device locale. Any exception,
     * including one from an empty result list, leaves the empty string.
     */
    private String getAddress(LatLng latLng) {
        String address = "";
        if (latLng != null) {
            try {
                String addressLine = ((Address) new Geocoder(mainActivity(), Locale.getDefault())
                        .getFromLocation(latLng.latitude, latLng.longitude, 1).get(0)).getAddressLine(0);
                if (addressLine != null && !addressLine.isEmpty()) {
                    address = "" + addressLine;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * Searches only when the point differs from the last search. LatLng equality compares exact
     * coordinates, and a null last point always counts as different.
     */
    private void updateRequestedLocation(LatLng latLng) {
        if (!latLng.equals(this.requestedLatLng)) {
            locateAt(latLng, false, true);
        }
    }

    /**
     * Sets all six menu slots to the tallest slot's height, then sets the peek height and moves
     * the floating buttons. Slots of 120, 150 and four hidden slots at 0 all become 150. If every
     * slot measures 0, only the peek height and the buttons are updated.
     */
    private void updateBottomSheetHeights() {
        int h0 = menuItem0Layout.getHeight();
        int h1 = menuItem1Layout.getHeight();
        int h2 = menuItem2Layout.getHeight();
        int h3 = menuItem3Layout.getHeight();
        int h4 = menuItem4Layout.getHeight();
        int h5 = menuItem5Layout.getHeight();
        int max = Math.max(h0,
                Math.max(h1,
                        Math.max(h2,
                                Math.max(h3,
                                        Math.max(h4, h5)))));
        if (max <= 0) {
            bottomSheetBehavior.setPeekHeight(getBottomSheetHeight());
            layoutFloatingButtons();
        } else {
            setLayoutHeight(menuItem0Layout, max);
            setLayoutHeight(menuItem1Layout, max);
            setLayoutHeight(menuItem2Layout, max);
            setLayoutHeight(menuItem3Layout, max);
            setLayoutHeight(menuItem4Layout, max);
            setLayoutHeight(menuItem5Layout, max);
            bottomSheetBehavior.setPeekHeight(getBottomSheetHeight());
            layoutFloatingButtons();
        }
    }

    private void setLayoutHeight(RelativeLayout layout, int height) {
        // Cast to LinearLayout.LayoutParams since parent is LinearLayout
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        linearParams.height = height;
        layout.setLayoutParams(linearParams);
    }

    /**
     * Builds the horn or locate result text, putting the title-cased section_text_7 in place of
     * ${Operation_Name}. Vehicles for which VehicleExt.isDge2023OrLater is true get their own
     * success and failure strings.
     */
    final String buildLocateMessage(boolean success) {
        String operationName = getString(R.string.section_text_7);
        boolean isBle = VehicleExt.isDge2023OrLater(vehicleContext);
        if (success) {
            if (isBle) {
                return getString(R.string.vehicle_finder_text_5).replace("${Operation_Name}", Utility.toTitleCase(operationName));
            }
            return getString(R.string.vehicle_finder_text_4).replace("${Operation_Name}", Utility.toTitleCase(operationName));
        }
        if (isBle) {
            return getString(R.string.section_dge_2).replace("${Operation_Name}", Utility.toTitleCase(operationName));
        }
        return getString(R.string.ro_lights_text_1).replace("${Operation_Name}", Utility.toTitleCase(operationName));
    }

    /**
     * Picks the text for the property's current value. Privacy on uses curfew_text_4 on success
     * and curfew_text_3 on failure; privacy off uses curfew_text_2 and curfew_text_1.
     */
    final String buildPrivacyMessage(PrivacyProperty property, boolean success) {
        String operation = getString(R.string.vehicle_finder_operation);
        if (property.privacy()) {
            return getString(success ? R.string.curfew_text_4 : R.string.curfew_text_3).replace("${Operation_Name}", Utility.toTitleCase(operation));
        } else if (!property.privacy()) {
            return getString(success ? R.string.curfew_text_2 : R.string.curfew_text_1).replace("${Operation_Name}", Utility.toTitleCase(operation));
        }
        return operation;
    }

    /**
     * Shows the not-found state for a button launch that found no vehicle: the circle is drawn
     * around the device and locationShown is cleared. The messages follow the same
     * button-or-unlocated rule as onLocateResponse.
     */
    private void resetLocationState(boolean doAnimate, boolean launchedFromROButton) {
        moveCameraToCurrentLocation(false);
        locationShown = Boolean.FALSE;
        if (launchedFromROButton) {
            setStatusText(getString(R.string.vehicle_finder_text_2));
            showLocateMessage(getString(R.string.vehicle_finder_text_2));
        } else if (!vehicleLocated && doAnimate) {
            setStatusText(getString(R.string.vehicle_finder_text_2));
            showLocateMessage(getString(R.string.vehicle_finder_text_2));
        }
    }

}
