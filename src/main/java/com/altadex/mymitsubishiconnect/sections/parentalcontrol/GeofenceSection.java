/*
 * Builds a full-screen map screen for creating, viewing, editing and deleting one circular
 * geofence on a vehicle. A circle overlay stays at a fixed screen size while the map moves under
 * it, so the radius comes from how much ground the visible map covers. Each camera idle recomputes
 * radiusMeters, the distance label and the slider position, then geocodes the center after a
 * debounce timer. The slider and the place search drive the camera the other way, through
 * zoomForRadius and PlaceSelectionListener. Control starts at onAnimateAppear, which adds the map
 * fragment; onMapReady then wires the camera listeners and connects the location client, whose
 * onConnected places the camera, and saving validates the radius, opens the name dialog and sends
 * the property through sendGeofenceUpdate.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentManager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt;
import com.altadex.mymitsubishiconnect.extras.UnitConversion;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.extras.extensions.ViewExtensionsKt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.share.utils.TextUtils;
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.AutoResizeMultilineTextView;
import com.altadex.mymitsubishiconnect.views.GeofenceAddressSearchView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.location.LocationServices;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * With a null property the screen starts in ADD_GEOFENCE with gestures and the save button active.
 * With a property it starts read-only in SHOW_LAST_GEOFENCE until the edit button switches it to
 * EDIT_GEOFENCE. The class is its own map-ready, map-click and location-client callback.
 */
public class GeofenceSection extends Section implements OnMapReadyCallback, GoogleMap.OnMapClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
{
    private final String logTag = "GeofenceSection";
    private final static int barHeightPx = (int) Utility.dpToPx(80);
    private final static int minRadiusPx = (int)new UnitConversion().milesToMetres(50.0);
    private SupportMapFragment mapFragment;
    private RelativeLayout mapContainer;
    private RelativeLayout.LayoutParams mapLayoutParams;
    private RelativeLayout addressContainer;
    private RelativeLayout distanceContainer;
    private GeofenceAddressSearchView searchView;
    private Button editButton;
    private Button saveButton;
    private MMCTextView distanceLabel;
    private AutoResizeMultilineTextView addressLabel;
    GoogleMap googleMap;
    private Vehicle vehicle;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private Location lastLocation;
    private View centerMarker;
    private View centerDot;
    /**
     * existingLatLng keeps the stored geofence center for camera moves, while centerCoordinate is
     * the working center that camera idles replace after a gesture or a place pick.
     */
    private LatLng existingLatLng;
    private LatLng centerCoordinate;
    private LatLng currentLatLng;
    /**
     * Radius in metres under the circle overlay; with no property passed in it stays null until
     * the first camera idle.
     */
    private Double radiusMeters;
    /**
     * Assigned only from metresToMiles, so it is always in miles; it is read only when isMiles,
     * and otherwise the kilometre value radiusMeters / 1000 is shown.
     */
    private Double displayRadius;
    /**
     * Debounce timer for reverse geocoding: each camera idle cancels the previous one, so only the
     * last idle within searchDelayMs looks up an address.
     */
    private Timer addressTimer;
    /**
     * Ratio of the measured map span to the overlay radius, where 0 means unset; it is set on the
     * first camera idle and recomputed on every idle in SHOW_LAST_GEOFENCE, and onRadiusChanged
     * multiplies slider metres by it to get a span for zoomForRadius.
     */
    private float scaleRatio;
    /**
     * Calibration for zoomForRadius, set once by radiusForZoom on the first idle at defaultZoom;
     * -1.0 marks it unset, and defaultScale is used until then.
     */
    private double initialScale = -1.0;
    private double defaultScale = 132813320.05915;
    /**
     * Set when the slider moves the camera, so that later idles recompute the radius from the view
     * even outside ADD_GEOFENCE.
     */
    private boolean radiusChangedByMap;
    /**
     * When true, the next camera idle adopts the camera target as centerCoordinate and clears the
     * flag; user gestures and place selection set it.
     */
    boolean pendingPlaceCenter;
    private float defaultZoom = 10;
    /**
     * Zoom at the previous idle: outside ADD_GEOFENCE a zoom change is what makes an idle
     * recompute the radius, and place selection animates to this zoom.
     */
    float lastZoom = defaultZoom;
    private GeoFenceAlertProperty geofenceProperty;
    private boolean firstLoad=true;
    private GeofenceMode mode = GeofenceMode.UNKNOWN;
    /**
     * Pixel size from 155 dp. The center marker is drawn twice this wide, and the radius formulas
     * scale metres per pixel by half of it.
     */
    private double circleSizePx;
    private GeofenceNameDialog nameDialog;
    private boolean isMiles;
    /**
     * Delay before the address lookup runs after a camera idle; place selection sets it to 0 for
     * one lookup, and that lookup restores 2500.
     */
    int searchDelayMs = 2500;
    /**
     * Both are set by PlaceSelectionListener. selectedPlace is consumed by the next address
     * update, while selectedLatLng overrides the map center for geocoding and saving until a user
     * gesture clears it.
     */
    Place selectedPlace;
    LatLng selectedLatLng;
    private PlacesClient placesClient;


    /**
     * Straight-line distance in metres between two points, which Location.distanceBetween writes
     * into results[0]; used for the visible map's southwest-to-northeast diagonal.
     */
    private double distanceMeters(LatLng a, LatLng b){
        float[] results = new float[1];
        Location.distanceBetween( a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }

    // map zoom level at which the given horizontal span in metres fits the map
    private float zoomForRadius(double radiusMeters)
    {
        // Computes log2 of scale·cos(latitude)/span. With initialScale calibrated at zoom 10 for a
        // span S, a span of S gives 10 and S/2 gives 11, since each zoom step halves the ground
        // shown. Needs centerCoordinate to be set.
        double arg = (initialScale == -1.0 ? defaultScale : initialScale) * Math.cos(centerCoordinate.latitude * Math.PI / 180) / radiusMeters;
        return (float)(Math.log(arg) / Math.log(2));
    }

    private double radiusForZoom(double horizontalMeters, float zoom)
    {
        // Inverse of zoomForRadius, giving span·2^zoom/cos(latitude); using its result as the
        // scale makes zoomForRadius(horizontalMeters) return zoom exactly.
        return horizontalMeters * Math.pow(2, zoom) / Math.cos(centerCoordinate.latitude * Math.PI / 180);
    }

    /**
     * Builds every view before the map exists. createCenterMarker and createCenterDot run last
     * because they attach to mapContainer, which createMapContainer creates.
     */
    public GeofenceSection(MainActivity2 activity, Vehicle vehicle, GeoFenceAlertProperty geoFenceAlertProperty)
    {
        super(activity);
        this.vehicle = vehicle;
        this.geofenceProperty = geoFenceAlertProperty;
        // Miles or kilometres for the slider, the label and the conversions follow the vehicle's
        // region.
        this.isMiles = VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDistanceUnit() == Units.DistanceUnit.MILES;
        this.circleSizePx = dpToPx(155);
        // A supplied property means a saved geofence shown read-only; none means a new one.
        this.mode = this.geofenceProperty == null ? GeofenceMode.ADD_GEOFENCE : GeofenceMode.SHOW_LAST_GEOFENCE;

        createNavigation();
        createSaveButton();
        createMapContainer();
        createAddressBar();

        createSearchView();
        createDistanceLabel();
        setupButtonFaq();
        if (geofenceProperty != null) {
            // A saved geofence seeds both centers and the radius from its stored values, so the
            // first camera idle keeps this center.
            this.existingLatLng = new LatLng(this.geofenceProperty.lat(), this.geofenceProperty.lng());
            this.centerCoordinate = new LatLng(this.geofenceProperty.lat(), this.geofenceProperty.lng());
            this.radiusMeters = this.geofenceProperty.radius();
        } else {
            DLog.d("[mGeoFence]","null");
        }
        createCenterMarker();
        createCenterDot();

    }

    @Override
    public String getClassName() {
        return "GeofenceSection";
    }

    @Override
    public Boolean isSetupButtonFaq() {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        //ignored
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        //ignored
    }


    /**
     * SHOW_LAST_GEOFENCE is read-only; the edit button moves it to EDIT_GEOFENCE, which in turn
     * arms deletion. UNKNOWN is only the field's initial value, which the constructor always
     * replaces.
     */
    enum GeofenceMode {
        ADD_GEOFENCE, SHOW_LAST_GEOFENCE, EDIT_GEOFENCE, UNKNOWN
    }

    /**
     * Chooses the point to label: a place picked in search wins over the given location, and a
     * null location falls back to the last known device location. Returns null when geocoding
     * fails or finds nothing.
     */
    private Address resolveAddress(@Nullable LatLng location) {
        Address currentAddress;

        if(selectedLatLng!=null) {
            DLog.d("[GeofenceSection]","getGeofenceAddress at selectedPlace");
            currentAddress = reverseGeocode(selectedLatLng);
        } else {
            DLog.d("[GeofenceSection]","getGeofenceAddress at place on map");
                LatLng position = location;

            if (position == null) {
                if (lastLocation != null) {
                    position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                } else { //default to new york
                    position = new LatLng(40.7128, -74.0060);
                }

            }

            currentAddress = reverseGeocode(position);
        }
        return currentAddress;
    }

    private Address reverseGeocode(LatLng position) {
        Address currentAddress = null;

        try {
            DLog.d("[GeofenceSection]","getGeofenceAddress at "+position.toString());

            // Japanese vehicles get Japanese-locale results whatever the device language. Only the
            // first match is requested, and any exception from this blocking lookup, such as no
            // network, yields null.
            Geocoder gcd = new Geocoder(mainActivity(), vehicle.isJPVehicle() ? Locale.JAPAN : Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(position.latitude, position.longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                DLog.d("[GeofenceSection]","item at 0 : " + addresses.get(0).toString());
                currentAddress = addresses.get(0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return currentAddress;
    }

    /**
     * Prefers the geocoder's first full address line. Only without one are locality, admin area,
     * country code and postal code joined with commas, skipping empty parts: locality A, admin
     * area B, country C and no postal code give "A, B, C". A null address throws inside the try
     * and returns an empty string.
     */
    private String formatAddress(Address address) {
        String addressList = "";

        try {
            String addressLine = address.getAddressLine(0);
            String locality = address.getLocality();
            String state = address.getAdminArea();
            String country = address.getCountryCode();
            String zipCode = address.getPostalCode();

            if (addressLine != null && !addressLine.equals("")) {
                addressList = addressList + addressLine;
            } else {

                if (locality != null && !locality.equals("")) {
                    addressList = addressList + (addressList.isEmpty() ? "" : ", ") + locality;
                }

                if (state != null && !state.equals("")) {
                    addressList = addressList + (addressList.isEmpty() ? "" : ", ") + state;
                }

                if (country != null && !country.equals("")) {
                    addressList = addressList + (addressList.isEmpty() ? "" : ", ") + country;
                }

                if (zipCode != null && !zipCode.equals("")) {
                    addressList = addressList + (addressList.isEmpty() ? "" : ", ") + zipCode;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return addressList;
    }

    /**
     * Chooses success or failure wording by the stored property's action, create or update versus
     * delete, and puts the title-cased geofence title in place of the ${Operation_Name}
     * placeholder; any other action gets the bare title.
     */
    private String buildResultMessage(GeoFenceAlertProperty geoFenceAlertProperty, boolean isSuccessful) {

        String operationName = this.getString(R.string.sci_title_geofence);
        if (geofenceProperty.action().equals(VehicleProperty.Action.Create) || geofenceProperty.action().equals(VehicleProperty.Action.Update))
            return this.getString(isSuccessful ? R.string.remote_action_submitted_successfully : R.string.remote_action_unsuccessful).replace("${Operation_Name}", Utility.toTitleCase(operationName));
        else if(geofenceProperty.action().equals(VehicleProperty.Action.Delete))
            return this.getString(isSuccessful ? R.string.remote_operation_deleted_successfully :R.string.remote_operation_deleted_failure).replace("${Operation_Name}", Utility.toTitleCase(operationName));
        else
            return operationName;
    }

    /**
     * Reads the Maps API key from the manifest metadata and starts Places. Any exception is
     * swallowed, leaving placesClient null, and onSearchBarClicked checks Places.isInitialized
     * before opening search.
     */
    private void initPlaces() {
        try {
            String googleMapsApiKey = Utility.getMetaDataString(mainActivity(), "com.google.android.geo.API_KEY");
            Places.initialize(mainActivity().getApplicationContext(), googleMapsApiKey);
            placesClient = Places.createClient(mainActivity());
        }catch (Exception ignore){
        }
    }

    /**
     * Sends the property with its current action to the vehicle service and handles the reply on
     * the UI thread. A reply without atsp_service_error is read by its status and outcome keys:
     * completed with success shows the success popup and returns to GeofenceListSection, and
     * completed otherwise shows the failure popup and stays. An error reply dismisses progress,
     * records the failed completion and re-enables the edit button so deletion can be retried.
     */
    private void sendGeofenceUpdate() {
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteGeofence.toString());
        if (this.geofenceProperty.action().equals(VehicleProperty.Action.Delete))
            mainActivity().showProgress(this.getString(R.string.loading_progress_bar_text));
        else
            mainActivity().showProgress(this.getString(R.string.loading_progress_bar_text));
        this.vehicle.updateProperty(VehiclePropertyType.GeoFence, this.geofenceProperty, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap hashMap) {
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) hashMap.get("atsp_service_error");
                        if(error == null) {
                            String state = (String) hashMap.get(Constants.STATUS_KEY);
                            String outcome = (String) hashMap.get(Constants.OUTCOME_KEY);
                            if (state.equals("completed")) {
                                mainActivity().dismissProgress();
                                if (outcome.equals("success")) {
                                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteGeofence.toString(), true);
                                    showSuccessPopup(mainActivity(), buildResultMessage(geofenceProperty,true), null);
                                    changeSection(new GeofenceListSection(mainActivity(), vehicle));
                                } else {
                                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteGeofence.toString(), false);
                                    showFailurePopup(mainActivity(), buildResultMessage(geofenceProperty,false), null);
                                }
                            }
                        } else {
                            mainActivity().dismissProgress();
                            calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteGeofence.toString(), false);
                            // For any missing error message Passing the error with default message
                            if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0) {
                                 // A blank server message is replaced with the local failure text,
                                 // keeping the error code and detail, so checkForROErrorReason has
                                 // a message to show.
                                 error = new com.valrira.atsp.service.model.exception.Error(error.getErrorCode(), buildResultMessage(geofenceProperty,false), error.getErrorDetail());
                            }
                            checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteGeofence.toString(), error);
                            editButton.setEnabled(true);
                            editButton.setClickable(true);
                        }
                    }
                });
            }
        });
    }


    /**
     * Aligns the search view with the map container's top, 120 dp down; it runs once the view is
     * laid out.
     */
    private void alignSearchView(@NonNull GeofenceAddressSearchView searchView) {
        searchView.setY(mapContainer.getY());
    }

    /**
     * Slider callback. It converts the chosen value to metres from miles or kilometres (5 km gives
     * 5000 m), multiplies by scaleRatio to get the matching map span, and animates to the zoom
     * zoomForRadius gives around the current center. It does nothing until the first camera idle
     * has set centerCoordinate.
     */
    private void onRadiusChanged(double newRadius) {
        if (centerCoordinate == null)
            return;
        this.radiusChangedByMap = true;

        double radiusMeters = this.isMiles ? new UnitConversion().milesToMetres(newRadius) : newRadius * 1000;
        radiusMeters *= scaleRatio;
        double correctZoom = zoomForRadius(radiusMeters);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerCoordinate, (float) correctZoom));
    }

    /**
     * Registers a fresh PlaceSelectionListener with the activity before the autocomplete screen
     * opens, so its result reaches this section.
     */
    private void onSearchBarClicked(View view) {
        mainActivity().setAutoCompleteCallback(new PlaceSelectionListener(GeofenceSection.this));
        if (Places.isInitialized()) {
                launchAutocompleteDelayed();
        }
    }

    /**
     * After a gesture the next idle must take the new camera target as the center, and any
     * searched place stops applying, so saving and geocoding fall back to the map center.
     */
    private void onCameraMoveReason(int reason) {
        // camera moved by a user gesture
        if (reason == 1) {
            pendingPlaceCenter = true;
            selectedLatLng = null;
            DLog.d("[GeofenceSection]","selectedPlace = null;");
        }
    }


    /**
     * Opens the Places autocomplete screen biased to a box ±0.02° around the current address:
     * latitude 40.7128 gives 40.6928 to 40.7328. Nothing opens when no address resolves, and the
     * result comes back through the activity to the callback registered in onSearchBarClicked.
     */
    private void launchAutocomplete() {
        Address currentAddress = resolveAddress(currentLatLng);
        if(currentAddress!=null){
            double minLat = currentAddress.getLatitude() - 0.02;
            double minLong = currentAddress.getLongitude() - 0.02;
            double maxLat = currentAddress.getLatitude() + 0.02;
            double maxLong = currentAddress.getLongitude() + 0.02;
            RectangularBounds rectangularBounds = RectangularBounds.newInstance(
                    new LatLng(minLat,minLong),
                    new LatLng(maxLat,maxLong));


            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.ADDRESS, Place.Field.LAT_LNG);
            Context themedContext = mainActivity();
            // The autocomplete theme is applied to the activity only while the intent is built and
            // launched; the app theme is restored afterwards.
            themedContext.setTheme(R.style.Theme_Mitsubishi_Autocomplete);
            AutocompleteActivityMode mode = AutocompleteActivityMode.FULLSCREEN;
            // Overlay mode above Android 14 (API 34), full screen otherwise.
            if(Build.VERSION.SDK_INT >  Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                mode = AutocompleteActivityMode.OVERLAY;
            }
            Intent autocompleteIntent = new Autocomplete.IntentBuilder(mode, placeFields).setLocationBias(rectangularBounds)
                    .build(themedContext);

            mainActivity().startActivityForResult(autocompleteIntent, Constants.timeoutErrorCode);
            themedContext.setTheme(R.style.Theme_MyMitsubishiConnect);
        }else{
            DLog.e("LocationError", "Unable to retrieve the current address.");
            DLog.e("[currentAddress]", "currentAddress is null");
        }

    }

    /**
     * On Android 6.0 and older an explicit blue marker shows the device position. The camera jumps
     * there at the default zoom only when creating a new geofence, which leaves a saved one in
     * view.
     */
    private void showCurrentPositionMarker() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentLatLng);
            markerOptions.title("Current Position");
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(240.0F));
            googleMap.addMarker(markerOptions);
        }
        if (this.geofenceProperty == null)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, defaultZoom));
    }

    /**
     * Name prompt shown before saving: its save button validates the name and sends the update,
     * and its clear button only closes it. It edits the property it was given, which is the
     * section's geofenceProperty.
     */
    class GeofenceNameDialog extends Dialog {
        EditText nameInput;
        private Context dialogContext;
        private GeoFenceAlertProperty geofenceProperty;

        public GeofenceNameDialog(@NonNull Context context, GeoFenceAlertProperty infoAlertProperty) {
            super(context);
            dialogContext = context;
            this.geofenceProperty = infoAlertProperty;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View v = View.inflate(dialogContext, R.layout.dialog_name, null);
            setContentView(v);


            Button saveButton = (Button) v.findViewById(R.id.btnSave);
            Button clearButton = (Button) v.findViewById(R.id.btnClear);
            nameInput = (EditText) v.findViewById(R.id.edtInfoName);
            nameInput.setText(geofenceProperty.name());
            nameInput.setHint(getString(R.string.hint_geofence_name));
            // The filter restricts which characters can be typed; length is not limited while
            // typing but is checked on save.
            nameInput.setFilters(new InputFilter[]{new AlphaNumericInputFilter(true)});

            ((TextView) v.findViewById(R.id.textViewTitle)).setText(getString(R.string.sci_title_geofence));
            ((TextView) v.findViewById(R.id.textViewSubTitle)).setText(getString(R.string.hint_geofence_name));
            saveButton.setText(R.string.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty name shows the name hint as an error, and a name over 32 characters
                    // shows the length warning. A valid name is stored and the property enabled
                    // before sendGeofenceUpdate reads it.
                    if(nameInput.getText().toString().isEmpty()){
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFailurePopup(mainActivity(), getString(R.string.hint_geofence_name), null);
                            }
                        });
                    }else if(nameInput.getText().length()>32){
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFailurePopup(mainActivity(), getString(R.string.warning_geofence_name), null);
                            }
                        });
                    }
                    else {
                        ViewUtils.INSTANCE.hideKeyboard(nameInput, getContext());
                        geofenceProperty.setName(nameInput.getText().toString());
                        dismiss();
                        geofenceProperty.setStatus(VehicleProperty.Status.Enabled);
                        sendGeofenceUpdate();
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.INSTANCE.hideKeyboard(nameInput, getContext());
                    dismiss();

                }
            });
        }
    }

    /**
     * Posts the launch 100 ms later on the calling thread's looper instead of opening the screen
     * from inside the click.
     */
    private void launchAutocompleteDelayed(){
        Handler mHandler = new Handler();

        // Open the autocomplete screen after a short delay
        mHandler.postDelayed(() -> {
           launchAutocomplete();
        }, 100);
    }

    /**
     * Shows the center overlays and the save button and unlocks map gestures, all of which are
     * hidden or locked in SHOW_LAST_GEOFENCE. With a stored center the camera snaps there first,
     * then animates to lastZoom.
     */
    private void enterEditMode() {
        this.centerMarker.setVisibility(View.VISIBLE);
        this.centerDot.setVisibility(View.VISIBLE);
        this.saveButton.setVisibility(View.VISIBLE);
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        if (this.existingLatLng != null) {
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(existingLatLng));
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.existingLatLng, lastZoom));
        } else {
            this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(defaultZoom));
        }
    }

    /**
     * initPlaces must run first so that search taps can check Places.isInitialized. The view
     * starts invisible at 10% scale for onAnimateAppear to grow it, and its radius label names the
     * region's distance unit.
     */
    private void createSearchView() {
        initPlaces();
        GeofenceAddressSearchView searchView = new GeofenceAddressSearchView(mainActivity(), null);
        searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.contentView().addView(searchView);
        this.searchView = searchView;
        this.searchView.setAddress("...");
        this.searchView.setGeofenceRadiusLabel(getString(R.string.geofence_range_miles).replace("${mileage_unit}", getString(Utility.getDistanceUnitShortStringRes(VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDistanceUnit()))));
        onLayout(this.searchView, () -> alignSearchView(searchView));
        searchView.setAlpha(0);
        if (isMiles)
            searchView.setValueList(Arrays.asList("1", "5", "10", "15", "20"));
        else
            searchView.setValueList(Arrays.asList("1", "5", "10", "15", "20"));
        searchView.setProgress(0.0);
        searchView.setSeekBarEnabled(true);
        // A saved geofence keeps its slider locked until the edit button unlocks it.
        if (this.mode == GeofenceMode.SHOW_LAST_GEOFENCE)
            searchView.setSeekBarEnabled(false);
        // Slider changes drive the camera; taps on the search bar open place autocomplete.
        searchView.setOnProgressChangedListener(newValue -> onRadiusChanged(newValue));
        searchView.setSearchBarOnClickListener(view -> onSearchBarClicked(view));
        searchView.setAlpha(0);
        searchView.setScaleX(0.1f);
        searchView.setScaleY(0.1f);
    }

    /**
     * Builds the 80 dp address bar, 20 dp from the left and 200 dp from the top. It holds a pin
     * centered in the left 80 dp cell, a 60 dp separator at x = 80 dp and the address label from x
     * = 90 dp. The label width is reset after layout because the container has no width yet when
     * this runs.
     */
    private void createAddressBar() {
        addressContainer = new RelativeLayout(mainActivity());


        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        mSW - dpToPx(40),
                        dpToPx(80));
        layoutParams.setMargins(dpToPx(20), dpToPx(200), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        addressContainer.setBackground(getDrawable(R.drawable.geofence_address_bar_bg));
        addressContainer.setLayoutParams(layoutParams);
        contentView().addView(addressContainer, layoutParams);



        ImageView pinBackground = new ImageView(mainActivity());
        pinBackground.setId(View.generateViewId());
        pinBackground.setImageDrawable(getDrawable(R.drawable.geofence_search_pin_bg));

        addressContainer.addView(pinBackground);


        onLayout(pinBackground, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int pinWidth = pinBackground.getWidth();
                int pinHeight = pinBackground.getHeight();

                // Centers the pin in the 80 dp cell: a 120 px pin in a 240 px cell at density 3
                // gets 60 px offsets.
                int horizontalMargin = (dpToPx(80) - pinWidth) / 2;
                int verticalMargin = (dpToPx(80) - pinHeight) / 2;

                pinBackground.setX(horizontalMargin);
                pinBackground.setY(verticalMargin);
            }
        });

        View separator = new View(mainActivity());
        separator.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(dpToPx(1), dpToPx(60));

        separator.setLayoutParams(separatorParams);
        addressContainer.addView(separator);


        onLayout(separator, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                separator.setX(dpToPx(80));
                separator.setY(dpToPx(10));
            }
        });
        addressLabel = new AutoResizeMultilineTextView(mainActivity());
        addressLabel.setTextColor(mainActivity().getResources().getColor(android.R.color.white));
        addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addressLabel.setMaxLines(3);
        addressLabel.setTypeface(null, Typeface.BOLD);
        addressLabel.setHeight(dpToPx(80));
        addressLabel.setWidth(addressContainer.getWidth() - pinBackground.getWidth() - dpToPx(20));
        addressLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addressContainer.addView(addressLabel);

        onLayout(addressLabel, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                addressLabel.setX(dpToPx(90));
                addressLabel.setWidth(addressContainer.getWidth() - dpToPx(80) - dpToPx(20));
            }
        });


        // The bar starts transparent and GONE.
        addressContainer.setAlpha(0);
        addressContainer.setVisibility(View.GONE);
    }

    /**
     * A 25 dp edit button at the right of the navigation bar, hidden for a new geofence. The first
     * tap switches SHOW_LAST_GEOFENCE to EDIT_GEOFENCE and turns it into a delete icon; in
     * EDIT_GEOFENCE a tap asks before deleting.
     */
    private void createEditButton() {
        this.editButton = new Button(mainActivity());
        Drawable iconImage = getDrawable(R.drawable.edit_profile_btn_ic);
        this.editButton.setBackground(iconImage);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        dpToPx(25),
                        dpToPx(25));

        this.editButton.setLayoutParams(params);
        this.editButton.setAlpha(0);

        onLayout(this.editButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                editButton.setX(mSW - editButton.getWidth() - dpToPx(10));
                // Centers the button vertically in a 35 dp band starting at mNavMarginTop, the
                // band the FAQ button uses.
                editButton.setY(dpToPx(mNavMarginTop) + (dpToPx(35) - editButton.getHeight()) / 2);

                if (mode == GeofenceMode.ADD_GEOFENCE)
                    editButton.setVisibility(View.GONE);
            }
        });

        contentView().addView(this.editButton);
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == GeofenceMode.SHOW_LAST_GEOFENCE) {
                    mode = GeofenceMode.EDIT_GEOFENCE;
                    searchView.setSeekBarEnabled(true);
                    Drawable iconImage = getDrawable(R.drawable.ic_svg_delete);
                    editButton.setBackground(iconImage);
                    enterEditMode();
                } else if (mode == GeofenceMode.EDIT_GEOFENCE) {

                    showMessageWithProceedOrCancel(mainActivity(), "", getString(R.string.delete_geofence_message), Color.RED, getString(R.string.remote_delete_action_yes), getString(R.string.remote_delete_action_no), null, new IAlertCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            // The button is disabled at once to block repeated delete requests;
                            // only an error reply in sendGeofenceUpdate re-enables it.
                            editButton.setEnabled(false);
                            editButton.setClickable(false);
                            deleteGeofence();
                        }
                    }, false);



                }
            }
        });
    }

    /**
     * Marks the property for deletion and sends it; buildResultMessage then reads this action and
     * shows delete wording.
     */
    public void deleteGeofence() {
        this.geofenceProperty.setAction(VehicleProperty.Action.Delete);
        this.sendGeofenceUpdate();
    }

    /**
     * The map fills the screen below a 120 dp header: full width, height mSH − 120 dp, offset 120
     * dp down. onAnimateAppear adds the map fragment under its generated id.
     */
    private void createMapContainer() {
        this.mapContainer = new RelativeLayout(mainActivity());
        this.mapContainer.setId(View.generateViewId());
        this.mapLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH - dpToPx(120));
        this.mapContainer.setLayoutParams(this.mapLayoutParams);
        this.mapContainer.setY(dpToPx(120));
        this.contentView().addView(this.mapContainer, this.mapLayoutParams);
    }

    /**
     * Fixed-size marker, twice circleSizePx square, centered over the map; the camera moves
     * beneath it, so the ground under it is what the radius measures. It is hidden after layout
     * when a saved geofence is shown.
     */
    private void createCenterMarker() {
        centerMarker = new View(mainActivity());
        centerMarker.setAlpha(0);
        centerMarker.setBackground(getDrawable(R.drawable.depth_map_big_marker_geofence));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(circleSizePx*2), (int)(circleSizePx*2));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerMarker.setLayoutParams(params);
        this.mapContainer.addView(centerMarker);
        onLayout(centerMarker, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                if (mode == GeofenceMode.SHOW_LAST_GEOFENCE)
                    centerMarker.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the title, the back button and the edit button, in that order.
     */
    private void createNavigation() {
        this.createNavigationTitle(50);
        this.createNavigationBack();
        this.createEditButton();
    }

    /**
     * A 20 px dot marking the exact center the geofence will use; it is hidden like the marker for
     * a saved geofence.
     */
    private void createCenterDot() {
        centerDot = new View(mainActivity());
        centerDot.setAlpha(0);
        centerDot.setBackground(getDrawable(R.drawable.center_dot));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(20), (int)(20));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerDot.setLayoutParams(params);
        this.mapContainer.addView(centerDot);
        onLayout(centerDot, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                if (mode == GeofenceMode.SHOW_LAST_GEOFENCE)
                    centerDot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Radius readout in a container mSW − 200 dp wide, centered horizontally and 140 dp above the
     * bottom. It starts at zero in the region's number format and auto-sizes to stay on one line.
     */
    private void createDistanceLabel() {
        distanceContainer = new RelativeLayout(mainActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSW - dpToPx(200), dpToPx(60));

        distanceContainer.setLayoutParams(layoutParams);
        distanceContainer.setAlpha(0);
        this.contentView().addView(distanceContainer);
        onLayout(distanceContainer, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                distanceContainer.setX((mSW - distanceContainer.getWidth()) / 2);
                distanceContainer.setY(mSH - dpToPx(140));
            }
        });
        distanceLabel = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        distanceContainer.addView(distanceLabel, params);

        distanceLabel.setTextColor(Color.WHITE);
        distanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        distanceLabel.setTypeface(null, Typeface.BOLD);
        distanceLabel.setHeight(dpToPx(60));
        distanceLabel.setGravity(Gravity.CENTER);

        String DistanceUnit = getString(Utility.getDistanceUnitShortStringRes(VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDistanceUnit()));

        if(VehicleExt.getCountryEnum(vehicle).getRegionConfig().isNumberFormatCustom()) {
            String radius = TextUtils.INSTANCE.formatDouble(0.0, "0.00");
            distanceLabel.setText(radius + " "+DistanceUnit);
        } else {
            distanceLabel.setText("0.00"+" "+DistanceUnit);
        }

        distanceLabel.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(distanceLabel, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        onLayout(distanceLabel, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                distanceLabel.setWidth(mSW);
            }
        });
    }

    /**
     * Full-width save button with 20 dp side margins, placed 20 dp above the bottom after layout;
     * it is hidden for a saved geofence until editing.
     */
    private void createSaveButton() {
        this.saveButton = new MMCButton(mainActivity());
        int height = dpToPx(60);
        RelativeLayout.LayoutParams saveBtnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        saveBtnLayoutParams.setMargins((int) dpToPx(20), 0, (int) dpToPx(20), 0);
        this.saveButton.setLayoutParams(saveBtnLayoutParams);
        this.saveButton.setBackground(getDrawable(R.drawable.mmc_sub_btn_bg));
        this.saveButton.setId(View.generateViewId());
        this.saveButton.setTypeface(null, Typeface.BOLD);
        this.saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        this.saveButton.setTextColor(Color.WHITE);
        this.saveButton.setText(this.getString(R.string.geofence_save_geofence));
        this.contentView().addView(this.saveButton);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerCoordinate == null) {
                    showFailurePopup(mainActivity(), getString(R.string.error_geofence_set_region), null);
                } else if(radiusMeters < 50) {
                    showFailurePopup(mainActivity(), getString(R.string.minimum_geofence_range), null);
                } else if(radiusMeters > 500000) {
                    showFailurePopup(mainActivity(), getString(R.string.maximum_geofence_range), null);
                } else {
                    // A place picked in search is saved exactly, rather than the map center,
                    // unless a gesture has cleared it since.
                    double latitude = (selectedLatLng != null ? selectedLatLng : centerCoordinate).latitude;
                    double longitude = (selectedLatLng != null ? selectedLatLng : centerCoordinate).longitude;

                    if (geofenceProperty == null) {
                        // A new property gets id -1 and an empty name; the name dialog fills in
                        // the name before anything is sent.
                        geofenceProperty = new GeoFenceAlertProperty(vehicle, Long.valueOf(-1), "", latitude, longitude, radiusMeters);
                        geofenceProperty.setStatus(VehicleProperty.Status.Enabled);
                    } else {
                        // Updating existing geofence
                        geofenceProperty.setLat(latitude);
                        geofenceProperty.setLng(longitude);
                        geofenceProperty.setRadius(radiusMeters);
                    }

                    DLog.d("[GeofenceSection]","latitude send to BE: "+ latitude);
                    DLog.d("[GeofenceSection]","longitude send to BE: "+ longitude);
                    DLog.d("[GeofenceSection]","==================");

                    DLog.d("[GeofenceSection]","mCenterCoordinate.latitude: "+ centerCoordinate.latitude);
                    DLog.d("[GeofenceSection]","mCenterCoordinate.longitude: "+ centerCoordinate.longitude);

                    geofenceProperty.setShapeType(GeoFenceAlertProperty.ShapeType.Circular);
                    nameDialog = new GeofenceNameDialog(mainActivity(), geofenceProperty);
                    // Not cancelable, so only the dialog's own buttons close it.
                    nameDialog.setCancelable(false);
                    nameDialog.show();
                }

            }
        });
        onLayout(this.saveButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                saveButton.setY(mSH - saveButton.getHeight() - dpToPx(20));
                if (mode == GeofenceMode.SHOW_LAST_GEOFENCE)
                    saveButton.setVisibility(View.GONE);
            }
        });
        // Initial position, half scale and transparency before layout; onAnimateAppear animates it
        // in to full size.
        this.saveButton.setY(mSH - dpToPx(80));
        this.saveButton.setScaleX(0.5f);
        this.saveButton.setScaleY(0.5f);
        this.saveButton.setAlpha(0);
    }

    /**
     * Places the 35 dp FAQ button at the right with top margin mNavMarginTop, or hides it when
     * help is off.
     */
    @Override
    public void setupButtonFaq() {
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
            return;
        }

        int faqWidthHeight = dpToPx(35);
        RelativeLayout.LayoutParams faqBtnLayoutParams = new RelativeLayout.LayoutParams(faqWidthHeight, faqWidthHeight);
        faqBtnLayoutParams.rightMargin = dpToPx(10);
        faqBtnLayoutParams.topMargin = dpToPx(mNavMarginTop);
        faqBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mainActivity().getFaqButton().setLayoutParams(faqBtnLayoutParams);
        mainActivity().getFaqButton().setImageResource(R.drawable.circle_faq_white);
        mainActivity().showFaqButton();
    }


    @Override
    protected void createNavigationTitle(int height) {
        super.createNavigationTitle(height);

        this.mNavTitle.setAllCaps(true);
        this.mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        this.mNavTitle.setText(this.getString(R.string.sci_title_geofence));
        this.mNavTitle.setMaxLines(this.navTitleMaxLines());

    }

    @Override
    protected Integer navTitleMaxLines() {
        // Titles containing a space may wrap to three lines; a single word stays on one.
        return (ViewExtensionsKt.containsSpace(this.mNavTitle)) ? 3 : 1;
    }


    /**
     * Greys out saving when the vehicle's geofence remote operation is not provisioned as Enabled;
     * the check is skipped while no vehicle is selected.
     */
    public void updateSaveButtonState(){
        if (AppData.getInstance().getSelectedVehicle() == null)
            return;
        if(AppData.getInstance().getVehicleConfig().getRoConfig().getGeofence().getStatus() != ROStatusType.Enabled) { //disable based on Provision Status
            Section.disableView(this.saveButton);
        }
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // Back stays disabled until onDidAppear, and it is disabled again once the next section is
        // generated, so repeated taps during transitions do nothing.
        this.mBtnNavBack.setEnabled(false);
        this.mBtnNavBack.setClickable(false);
        this.mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        mBtnNavBack.setEnabled(false);
                        mBtnNavBack.setClickable(false);
                        return new GeofenceListSection(mainActivity(), vehicle);
                    }
                });
            }
        });
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onDidAppear() {
        this.mBtnNavBack.setEnabled(true);
        this.mBtnNavBack.setClickable(true);
        updateSaveButtonState();
    }

    @Override
    public void onWillDisappear() {
        // Hides the keyboard and dismisses the name dialog so that it does not outlive the
        // section.
        if (nameDialog != null && nameDialog.isShowing()) {
            ViewUtils.INSTANCE.hideKeyboard(nameDialog.nameInput, nameDialog.getContext());
            this.nameDialog.dismiss();
        }
    }

    @Override
    public void onDidDisappear() {
        // Stops a pending address lookup and disconnects the location client once the section is
        // gone.
        if (addressTimer != null) {
            addressTimer.cancel();
            addressTimer = null;
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * Animates the views in and slides the FAQ button for a new geofence. It then adds a new map
     * fragment into mapContainer; getMapAsync later calls onMapReady, which starts everything that
     * depends on the map.
     */
    @Override
    public void onAnimateAppear() {
        animate(this.mBtnNavBack, 0, 500, 1, 1, 1, false);
        animate(this.addressContainer, 0, 500, 1, 1, 1, false);
        animate(this.searchView, 0, 500, 1, 1, 1, false);

        if (mainActivity().isFaqButtonVisible() && this.mode == GeofenceMode.ADD_GEOFENCE && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);
        }

        animate(this.saveButton, 0, 500, 1, 1, 1, false);
        animate(this.distanceLabel, 0, 500, 1, 1, 1, false);
        animate(this.distanceContainer, 0, 500, 1, 1, 1, false);
        slide(this.mNavTitle, SlideDir.U, 50, false, false, 500, 0);

        FragmentManager fragmentManager = mainActivity().getSupportFragmentManager();
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        mapFragment = supportMapFragment;
        // commitAllowingStateLoss lets the add go ahead even if the activity's state was already
        // saved.
        fragmentManager.beginTransaction().add(mapContainer.getId(), supportMapFragment).commitAllowingStateLoss();


        supportMapFragment.getMapAsync(this);

        editButton.animate().setStartDelay(200).setDuration(500).scaleX(1f).scaleY(1f).alpha(1f).withLayer();
    }

    /**
     * Animates the views out and removes the map fragment; the edit button leaves its parent only
     * when its fade ends.
     */
    @Override
    public void onAnimateDisappear() {
        animate(this.mBtnNavBack, 0, 500, 0, 0, 0, true);
        animate(this.saveButton, 0, 500, 0, 0, 0, true);
        animate(this.addressContainer, 0, 500, 0, 0, 0, true);
        animate(this.searchView, 0, 500, 0, 0, 0, true);
        slide(this.mNavTitle, SlideDir.U, 50, true, true, 500, 0);


        slide(this.centerMarker, SlideDir.U, 0, true, true, 500, 0);
        slide(this.centerDot, SlideDir.U, 0, true, true, 500, 0);

        animate(this.distanceContainer, 0, 500, 1, 1, 0, true);
        animate(this.distanceLabel, 0, 500, 0, 0, 0, true);
        animate(this.distanceContainer, 0, 500, 0, 0, 0, true);
        mainActivity().getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();

        editButton.animate().setStartDelay(0).setDuration(500).scaleX(1.5f).scaleY(1.5f).alpha(0f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(editButton);
            }
        });
    }

    /**
     * Builds and connects the location client only now, because onConnected uses googleMap. For a
     * saved geofence it frames the camera so the circle's diameter fits, then draws the circle;
     * SHOW_LAST_GEOFENCE also locks gestures.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap map) {

        this.googleMap = map;

        this.createApiClient();
        this.apiClient.connect();
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.setOnMapClickListener(this);
        this.googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Shows "..." while the camera moves, until the debounced lookup writes an
                // address.
                addressLabel.setText("...");
            }
        });


        this.googleMap.setOnCameraMoveStartedListener((reason) -> onCameraMoveReason(reason));
        this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The first idle takes the camera target as the center; later idles keep it unless
                // a gesture or a place pick set pendingPlaceCenter.
                if (centerCoordinate == null) {
                    centerCoordinate = googleMap.getCameraPosition().target;
                } else if (pendingPlaceCenter) {
                    centerCoordinate = googleMap.getCameraPosition().target;
                    pendingPlaceCenter = false;
                }
                LatLngBounds mapBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;


                // Diagonal ground distance across the visible map.
                double meters = distanceMeters(mapBounds.southwest, mapBounds.northeast);
                if (mode == GeofenceMode.ADD_GEOFENCE || radiusChangedByMap || lastZoom != googleMap.getCameraPosition().zoom) {
                    // Metres per screen pixel times half of circleSizePx: meters 20000, mSW 1080
                    // px and circleSizePx 465 px give 20000 / 1080 × 465 / 2 ≈ 4306 m. It is
                    // recomputed for a new geofence, after slider moves, or when the zoom changed
                    // since the last idle.
                    radiusMeters = (meters / mSW * circleSizePx / 2); //getting radius by screen frame width.
                     displayRadius = new UnitConversion().metresToMiles(radiusMeters);
                }

                // A saved geofence always reports its stored radius. If the view shows more than
                // that, the camera zooms in so that the stored radius maps onto the overlay, using
                // the inverse of the formula above.
                if (mode == GeofenceMode.SHOW_LAST_GEOFENCE) {
                    double currentHorizontalRadius = (meters / mSW * circleSizePx / 2);
                    if (currentHorizontalRadius > geofenceProperty.radius()) {
                        double horizontalMeters = ((geofenceProperty.radius() * 2) / circleSizePx) * mSW;
                        float correctZoom = zoomForRadius(horizontalMeters);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(existingLatLng, correctZoom));
                    }
                    radiusMeters = geofenceProperty.radius();
                    displayRadius = new UnitConversion().metresToMiles(geofenceProperty.radius());
                }
                lastZoom = googleMap.getCameraPosition().zoom;
                // Label value in miles, or in kilometres as radiusMeters / 1000, using the
                // region's decimal pattern or two decimals.
                String radius = VehicleExt.getCountryEnum(vehicle).getRegionConfig().isNumberFormatCustom() ? TextUtils.INSTANCE.formatDouble(isMiles ? displayRadius : radiusMeters / 1000, VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDecimalPattern()) : String.format("%.2f", isMiles ? displayRadius : radiusMeters / 1000.0);
                radius += (" "+ getString(Utility.getDistanceUnitShortStringRes(VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDistanceUnit())));
                // Under 50 m the label switches to small units in red. Miles regions get yards
                // from the truncated metres (45.7 m → 45 × 1.09361 = 49.21) and other regions get
                // metres; over 500 km the label is red too.
                if (radiusMeters < 50) {
                    radius = isMiles ? (VehicleExt.getCountryEnum(vehicle).getRegionConfig().isNumberFormatCustom() ? TextUtils.INSTANCE.formatDouble(radiusMeters.intValue() * 1.09361, VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDecimalPattern()) : String.format("%.2f", radiusMeters.intValue() * 1.09361)) +" "+getString(R.string.yard) : VehicleExt.getCountryEnum(vehicle).getRegionConfig().isNumberFormatCustom() ? TextUtils.INSTANCE.formatDouble(radiusMeters, VehicleExt.getCountryEnum(vehicle).getRegionConfig().getDecimalPattern()) +" "+getString(R.string.meter) : String.format("%.2f", radiusMeters) +" "+getString(R.string.meter);
                    distanceLabel.setTextColor(Color.RED);
                } else if (radiusMeters>500000) {
                    distanceLabel.setTextColor(Color.RED);
                } else {
                    distanceLabel.setTextColor(Color.WHITE);
                }
                distanceLabel.setText(radius);

                // Set on the first idle only. When radiusMeters came from the same span in
                // ADD_GEOFENCE, this equals 2 × mSW / circleSizePx, for example 2 × 1080 / 465 ≈
                // 4.65.
                if (scaleRatio == 0) {
                    scaleRatio = (float) (meters / radiusMeters);
                }
                // In SHOW_LAST_GEOFENCE the ratio is recomputed from the stored radius, which
                // reduces to the same 2 × mSW / circleSizePx.
                if(mode == GeofenceMode.SHOW_LAST_GEOFENCE){
                    double horizontalMeters = ((double)(geofenceProperty.radius() * 2) / circleSizePx) * mSW;
                    scaleRatio = (float) (horizontalMeters / geofenceProperty.radius());
                }
                // Calibrates zoomForRadius once, on an idle at exactly the default zoom, from the
                // span visible then.
                if (initialScale == -1.0 && lastZoom == defaultZoom)
                    initialScale = radiusForZoom(meters, lastZoom);
                // Keeps the slider in step with the radius taken from the map.
                searchView.setProgress(isMiles ? displayRadius : radiusMeters / 1000);
                // Cancelling first means that rapid idles geocode only the last position.
                if(addressTimer != null){
                    addressTimer.cancel();
                    addressTimer=null;
                }
                addressTimer = new Timer();
                addressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread, so the blocking geocode stays off the UI
                        // thread; the results are applied through runOnUiThread.
                        Address currentAddress = resolveAddress(centerCoordinate);
                        String formattedAddress = formatAddress(currentAddress);
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A searched place shows its own address once. Then selectedPlace
                                // is cleared and the delay reset, so later idles show the geocoded
                                // map center.
                                if(selectedPlace!=null && selectedPlace.getAddress()!=null) {
                                    addressLabel.setText(selectedPlace.getAddress());
                                    searchView.setAddress(selectedPlace.getAddress());
                                    // Update adress only if user select the place.
                                    selectedPlace = null;
                                    searchDelayMs = 2500;
                                    DLog.d("[GeofenceSection]", "Selected the Place updated");
                                }else{
                                    addressLabel.setText(formattedAddress);
                                    searchView.setAddress(formattedAddress);
                                    DLog.d("[GeofenceSection]", "Moved the Map updated");

                                }

                            }
                        });
                    }
                }, searchDelayMs);
            }
        });



        GoogleMapExt.applyMapStyle(map,mainActivity());

        if (this.geofenceProperty != null) {
            float[] distance = new float[1];
            // Ground metres for 0.0001° of latitude and for 0.0001° of longitude at the center,
            // about 11.1 m for latitude.
            Location.distanceBetween(this.centerCoordinate.latitude, this.centerCoordinate.longitude, this.centerCoordinate.latitude -0.0001, this.centerCoordinate.longitude, distance);
            float latDistanceMeters = distance[0];

            Location.distanceBetween(centerCoordinate.latitude, centerCoordinate.longitude, centerCoordinate.latitude, centerCoordinate.longitude - 0.0001, distance);
            float longDistanceMeters = distance[0];

            // Pad the bounds around the geofence: degrees per metre along each axis, scaled by the circle's diameter
            double LONGITUDE = 0.0001;
            double LATITUDE = 0.0001;
            double LAT_KM_DISTANCE = latDistanceMeters;
            double LONG_KM_DISTANCE = longDistanceMeters;
            // With radius 1000 m and 11.1 m per 0.0001° of latitude, this gives 0.0001 / 11.1 ×
            // 2000 ≈ 0.018°. min keeps the smaller offset, the latitude one, because longitude
            // degrees cover less ground away from the equator.
            double km = Math.min(LONGITUDE / LONG_KM_DISTANCE, LATITUDE / LAT_KM_DISTANCE) * this.geofenceProperty.radius() * 2.0;


            LatLng southwest = new LatLng(centerCoordinate.latitude - km, centerCoordinate.longitude - km);
            LatLng northeast = new LatLng(centerCoordinate.latitude + km, centerCoordinate.longitude + km);
            LatLngBounds bounds = new LatLngBounds(southwest, northeast);


            // Fits the padded box with no extra padding, then recenters exactly on the geofence.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(centerCoordinate));
            CircleOptions circleOptions = new CircleOptions();
            // Translucent red fill with a faint white outline at the stored radius.
            circleOptions.center(this.centerCoordinate).radius(this.geofenceProperty.radius()).fillColor(Color.argb(32, 255, 0, 0)).strokeColor(Color.argb(32, 255, 255, 255)).strokeWidth(2);
            googleMap.addCircle(circleOptions);
        }

        if (this.mode == GeofenceMode.SHOW_LAST_GEOFENCE) {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
        }
        // Raises the overlays above the map fragment and makes them opaque; in SHOW_LAST_GEOFENCE
        // their layout handlers keep them GONE until enterEditMode.
        centerMarker.bringToFront();
        centerMarker.setAlpha(1);
        centerDot.bringToFront();
        centerDot.setAlpha(1);
    }
    /**
     * Without fine location permission it requests it and leaves camera placement to the
     * permission callback, so lastLocation is not refreshed and the code below falls back to
     * zooming. With permission it reads the last fused location straight away.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ContextCompat.checkSelfPermission( mainActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mainActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    20011);
            mainActivity().registerPermissionCallback(String.valueOf(20011), new IPermissionGranted() {
                @Override
                public void onPermissionGranted() {
                    try {
                        googleMap.setMyLocationEnabled(true);
                        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

                        // After a grant, a saved geofence's center takes priority over the device
                        // location; with neither, the camera only zooms.
                        if (existingLatLng != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(existingLatLng));
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(existingLatLng, defaultZoom));
                        } else if (lastLocation != null) {
                            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom));
                        } else
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(defaultZoom));
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPermissionDenied() {
                    showFailurePopup(mainActivity(), getString(R.string.permission_location_failed), null);
                }
            });
        } else {
            this.googleMap.setMyLocationEnabled(true);
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }

        // A known location becomes currentLatLng, which feeds the position marker and the bias box
        // of the place search.
        if (lastLocation != null) {
            currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            showCurrentPositionMarker();
        } else {
            this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(defaultZoom));
        }

        // onMapClick is an empty override, so this call has no effect.
        if (this.geofenceProperty != null) {
            onMapClick(existingLatLng);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        //ignored
    }


    /**
     * Location-only client with this section as the connection and failure callback; onMapReady
     * builds it right before connecting.
     */
    protected synchronized void createApiClient() {
        this.apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(mainActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

}
