/*
 * Hosts the whole app in one activity: full-screen Section objects take turns in a shared
 * container, while the activity owns the shared chrome around them (header buttons, help button,
 * bottom bar, vehicle view, progress dialog). changeSection makes a new section current at once
 * and tells the old one to disappear; sectionDidDisappear then makes nextSection current and calls
 * its onAppear, and isChangeSectionAllowed throttles new changes while a transition runs. Service
 * events from AtspService2 arrive in onEvent and are routed to handlers that post UI work, show
 * popups or switch to LoginSection. Intents from onCreate, onNewIntent and a local broadcast are
 * parsed for push payloads, deep links and critical or last mile alerts, which either queue
 * banners in pendingNotifications or navigate. A demo flag sends bottom bar taps to demo sections
 * instead of live ones.
 */
package com.altadex.mymitsubishiconnect;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.Condition;
import com.valrira.atsp.service.EventListener;
import com.valrira.atsp.service.PlatformResourceDelegate;
import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.RoStatus;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.notification.ActionIdType;
import com.valrira.atsp.service.model.notification.CriticalPayload;
import com.valrira.atsp.service.model.notification.LastMilePayload;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.comms.protocol.HttpProtocol;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.altadex.mymitsubishiconnect.auto.MainCarActivityService;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimateSection;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRFragment;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.FirebaseAnalytics;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.NetworkStatus;
import com.altadex.mymitsubishiconnect.extras.OpenUTTHAppHelper;
import com.altadex.mymitsubishiconnect.extras.PromotionHelper;
import com.altadex.mymitsubishiconnect.extras.PromotionHelperDelegate;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.AutoCompletePlacesCallback;
import com.altadex.mymitsubishiconnect.interfaces.INotificationUpdate;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.models.Notification;
import com.altadex.mymitsubishiconnect.models.Promotion;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection;
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.FilterChargingStationManager;
import com.altadex.mymitsubishiconnect.sections.climate.ClimateSection;
import com.altadex.mymitsubishiconnect.sections.climate.ClimateSettingSection;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.climate.ClimateSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.climate.ClimateSettingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.preset.AddEditPresetSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.preset.SelectPresetSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.preset.UpdatePresetOptionsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.preset.UpdatePresetAttributesSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.AccountSetupSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.AutoPairingInstructionsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.CompleteRegistrationSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.DGAutoPairingInstructionsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PairSuccessSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PairWithPinSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PairingInstructionsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PinEntrySectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.ReEnterPinSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinConfirmSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinInstructionsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinManualEntrySectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.account.ConfirmationAccountSetupSectionRegistrationDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.account.EnterAccountSetupSectionRegistrationDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.connect.ConnectVehicleRegistrationDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob.KeyFobLockPairingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob.KeyFobPreparePairingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob.KeyFobUnLockPairingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.profile.EnterProfileSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.profile.EnterProfileSectionEUDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.profile.FinishProfileSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.DGClimateScheduleListFragmentDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RODoorLockSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ROEngineSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ROLightsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RemoteOperationSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.StatsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.settings.NotificationsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.vehiclefinder.VehicleFinderSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvVHRSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRDetailSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRMainSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.fota.FotaDetailSection;
import com.altadex.mymitsubishiconnect.sections.garage.GarageSection;
import com.altadex.mymitsubishiconnect.sections.getstarted.ConnectingSection;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.sections.getstarted.SplashScreenSection;
import com.altadex.mymitsubishiconnect.sections.goa.GOAManager;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.CreateCurfewSection;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.CurfewListSection;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.GeofenceListSection;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.GeofenceSection;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.SpeedLimitSection;
import com.altadex.mymitsubishiconnect.sections.phev.EvChargingSection;
import com.altadex.mymitsubishiconnect.sections.preset.AddEditPresetSection;
import com.altadex.mymitsubishiconnect.sections.preset.SelectPresetSection;
import com.altadex.mymitsubishiconnect.sections.preset.UpdatePresetAttributesSection;
import com.altadex.mymitsubishiconnect.sections.preset.UpdatePresetOptionsSection;
import com.altadex.mymitsubishiconnect.sections.registration.CompleteRegistrationSection;
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection;
import com.altadex.mymitsubishiconnect.sections.registration.VinManualEntrySection;
import com.altadex.mymitsubishiconnect.sections.registration.licenseplate.EnterLicensePlateSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RODoorLockSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.ROLightsSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.StatsSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusManager;
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceSection;
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServicesContract;
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServicesPresenter;
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.provider.ServiceListProvider;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceListFragment;
import com.altadex.mymitsubishiconnect.sections.settings.NotificationsSection;
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;
import com.altadex.mymitsubishiconnect.sections.storefront.PaymentMethodsSection;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderSection;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.lastmile.LastMileNavigationSection;
import com.altadex.mymitsubishiconnect.sections.vhr.EvVHRSection;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDetailSection;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRMainSection;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.BackgroundView;
import com.altadex.mymitsubishiconnect.views.BottomBar;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.ForceUpdateView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.VehicleView;
import com.altadex.mymitsubishiconnect.views.dialog.BaseDialog;
import com.altadex.mymitsubishiconnect.views.dialog.DemoModeDialog;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import com.google.android.apps.auto.sdk.notification.CarNotificationExtender;

import keyvalue.ReadWriteStore;
import keyvalue.ReadableStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.GoogleApiAvailability;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * The listener interfaces let the bottom bar, the decor view, AtspService2 (events, platform
 * resources), AppData (notification updates), the services presenter and the process lifecycle
 * call straight into this activity; each callback is implemented further down and most of them end
 * in changeSection or a popup on the current section.
 */
public class MainActivity2 extends AppCompatActivity implements View.OnSystemUiVisibilityChangeListener, BottomBar.IBottomBarListener, PlatformResourceDelegate, INotificationUpdate, EventListener, ServicesContract.View, LifecycleObserver {

    /**
     * Supplies ids for car notifications; NotificationManager replaces a notification that reuses
     * an id, so a random id per post usually keeps earlier ones, though two posts can still draw
     * the same number.
     */
    private static final Random notificationIdRandom = new Random();
    /**
     * Generated once when the class loads, so the value stays the same for every instance;
     * onCreate assigns it to the vehicle view so other code can find that view by id.
     */
    public static final int vehicleViewId = View.generateViewId();
    public static final int generatedViewId = View.generateViewId();
    /**
     * Holds fully qualified class names from getName, so a section can be tested for membership by
     * comparing its class name string; Arrays.asList gives a fixed-size list that cannot be added
     * to.
     */
    public static final List loginFlowSectionNames = Arrays.asList(
            LetsGetStartSection.class.getName(),
            LoginSection.class.getName(),
            VinInstructionsSection.class.getName(),
            VinManualEntrySection.class.getName(),
            RemoteOperationSection.class.getName(),
            RODoorLockSection.class.getName(),
            ROLightsSection.class.getName(),
            VehicleFinderSection.class.getName(),
            AddEditPresetSection.class.getName(),
            SelectPresetSection.class.getName(),
            UpdatePresetAttributesSection.class.getName(),
            UpdatePresetOptionsSection.class.getName(),
            CreateCurfewSection.class.getName(),
            CurfewListSection.class.getName(),
            GeofenceListSection.class.getName(),
            GeofenceSection.class.getName(),
            SpeedLimitSection.class.getName()
            );
    /**
     * Class names, as strings, of the live sections that show vehicle and remote operation
     * content; compared the same way as the list above.
     */
    public static final List remoteOperationSectionNames = Arrays.asList(
            RemoteOperationSection.class.getName(),
            RODoorLockSection.class.getName(),
            ROLightsSection.class.getName(),
            StatsSection.class.getName(),
            GarageSection.class.getName(),
            VHRMainSection.class.getName(),
            VHRDetailSection.class.getName(),
            ClimateSection.class.getName(),
            ClimateSettingSection.class.getName(),
            VehicleFinderSection.class.getName(),
            SelectPresetSection.class.getName()
            );
    /**
     * Mixes live and demo class names, so a membership test succeeds for either variant of the
     * same screen.
     */
    public static final List demoModeRemoteSectionNames = Arrays.asList(
            RemoteOperationSection.class.getName(),
            VHRMainSection.class.getName(),
            ClimateSection.class.getName(),
            VehicleFinderSection.class.getName(),
            SelectPresetSection.class.getName(),
            RemoteOperationSectionDemoMode.class.getName(),
            VHRMainSectionDemoMode.class.getName(),
            ClimateSectionDemoMode.class.getName(),
            VehicleFinderSectionDemoMode.class.getName(),
            EvVHRSectionDemoMode.class.getName()
            );
    /**
     * Class names of the demo mode sections, compared as strings like the lists above.
     */
    public static final List demoModeSectionNames = Arrays.asList(
            ClimateSectionDemoMode.class.getName(),
            ClimateSettingSectionDemoMode.class.getName(),
            AddEditPresetSectionDemoMode.class.getName(),
            SelectPresetSectionDemoMode.class.getName(),
            SelectPresetSectionDemoMode.class.getName(),
            UpdatePresetAttributesSectionDemoMode.class.getName(),
            UpdatePresetOptionsSectionDemoMode.class.getName(),
            AccountSetupSectionDemoMode.class.getName(),
            DGAutoPairingInstructionsSectionDemoMode.class.getName(),
            AutoPairingInstructionsSectionDemoMode.class.getName(),
            CompleteRegistrationSectionDemoMode.class.getName(),
            EnterProfileSectionDemoMode.class.getName(),
            EnterProfileSectionEUDemoMode.class.getName(),
            PairingInstructionsSectionDemoMode.class.getName(),
            PairSuccessSectionDemoMode.class.getName(),
            PairWithPinSectionDemoMode.class.getName(),
            PinEntrySectionDemoMode.class.getName(),
            ReEnterPinSectionDemoMode.class.getName(),
            VinConfirmSectionDemoMode.class.getName(),
            VinInstructionsSectionDemoMode.class.getName(),
            VinManualEntrySectionDemoMode.class.getName(),
            RemoteOperationSectionDemoMode.class.getName(),
            RODoorLockSectionDemoMode.class.getName(),
            ROEngineSectionDemoMode.class.getName(),
            ROLightsSectionDemoMode.class.getName(),
            StatsSectionDemoMode.class.getName(),
            NotificationsSectionDemoMode.class.getName(),
            VehicleFinderSectionDemoMode.class.getName(),
            VHRDetailSectionDemoMode.class.getName(),
            VHRMainSectionDemoMode.class.getName(),
            EnterAccountSetupSectionRegistrationDemoMode.class.getName(),
            FinishProfileSectionDemoMode.class.getName(),
            ConfirmationAccountSetupSectionRegistrationDemoMode.class.getName(),
            ConnectVehicleRegistrationDemoMode.class.getName(),
            KeyFobPreparePairingSectionDemoMode.class.getName(),
            KeyFobUnLockPairingSectionDemoMode.class.getName(),
            KeyFobLockPairingSectionDemoMode.class.getName(),
            EvVHRSectionDemoMode.class.getName(),
            DGClimateScheduleListFragmentDemoMode.class.getName()
            );
    /**
     * Sections whose header keeps the notifications button at the back button's place on the left:
     * the home screen, which has no back button.
     */
    public static final List leftNotificationButtonSectionNames = Arrays.asList(
            RemoteOperationSection.class.getName()
            );
    /**
     * Copied from the vehicle view in initScreenLayout, after the first layout pass, so both stay
     * 0 until that posted task runs.
     */
    public int vehicleViewWidth;
    public int vehicleViewHeight;
    /**
     * Pixels per dp from DisplayMetrics, also set in initScreenLayout.
     */
    public float screenDensity;
    /**
     * Shared with other code, such as the promotion helpers; showProgress creates it on first use
     * and dismissProgress sets it back to null, so a holder of an old reference may keep a
     * dismissed dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Colored by updateVehicleStatusColor from the selected vehicle's status; onCreate starts it
     * green.
     */
    public View connectionIndicatorView;
    /**
     * Created once in initNetworkStatus and handed to the service library through getCondition.
     */
    private Condition networkStatus;
    private FirebaseAnalytics analytics;
    /**
     * Set in onStart; onStop subtracts it from the current time to log how long the app was in
     * use.
     */
    private long onStartTimeMillis;
    /**
     * Brought to the front after every section change so a newly added section view cannot cover
     * it.
     */
    public View overlayView;
    /**
     * Null until the first addNotification; pollPendingNotification checks for null, while
     * hasNoPendingNotifications and peekPendingNotification dereference it directly, so those two
     * need at least one earlier addNotification.
     */
    private Queue<String> pendingNotifications;
    /**
     * Holds at most two dialogs (see queueDialog) that onResume shows and then clears.
     */
    private List<BaseDialog> pendingDialogs;
    private ServicesPresenter servicesPresenter;
    private AutoCompletePlacesCallback autoCompletePlacesCallback;
    /**
     * Set by navigateToVhrForPayload when a critical alert names another vehicle;
     * showServicesOption runs it after the bottom bar reloads, and selectVehicleTab clears it so
     * it runs once.
     */
    private Function0 pendingVehicleAction;
    /**
     * One-shot callback for launchActivityForResult; the launcher's callback clears it after the
     * first result.
     */
    private ActivityResultCallback activityResultCallback;
    /**
     * Filled from push data or a deep link and handed to PromotionHelper; openPackageList and the
     * deep link delegate set it back to null once the package list opens.
     */
    public Promotion promotion;
    /**
     * Half of the real screen size in pixels, computed in initScreenLayout.
     */
    private float centerX;
    private float centerY;
    public TextView titleTextView;
    /**
     * Both views are held through WeakReference, so getBackgroundView and getSectionContainer
     * return null once a view has been collected.
     */
    private WeakReference backgroundViewRef;
    /**
     * Package-private and written by changeSection, sectionDidDisappear and onDestroy; most
     * handlers below call methods on it without a null check, so they rely on a section having
     * been set.
     */
    Section currentSection;
    /**
     * Set by changeSection when a section is already current and read by sectionDidDisappear;
     * after a completed change it refers to the same object as currentSection.
     */
    private Section nextSection;
    private WeakReference sectionContainerRef;
    public BottomBar bottomBar;
    public ImageButton settingsButton;
    private ImageButton notificationsButton;
    private TextView notificationBadge;
    private VehicleView vehicleView;
    private ImageButton faqButton;
    /**
     * Read by the tab, settings and notification handlers to pick demo or live sections;
     * enableDemoMode and disableDemoMode keep it in step with BuildConfig.isDemoEnabled and
     * AtspService2.
     */
    private boolean demoMode = false;
    // 3548 while a demo registration flow is running, 3549 after it was reset
    private int registrationState = -1;
    /**
     * Result of the last services lookup in showServicesOption; also passed to the car activity in
     * handleNotificationsForAuto.
     */
    private boolean servicesAvailable = false;
    /**
     * Starts at MOST; animateButtonsIn flips an ALMOST value back to MOST while sliding the help
     * button 35 dp to the right.
     */
    private POSITION_FAQ faqPosition = POSITION_FAQ.MOST;
    /**
     * Real display size in pixels, including system bars, from Display.getRealSize; 0 until
     * initScreenLayout runs, so animations that target screenHeight before then move to y = 0.
     */
    public float screenWidth = 0;
    public float screenHeight = 0;
    /**
     * Keyed by the permission request code as a string, for example "20014";
     * onRequestPermissionsResult looks callbacks up with the same String.valueOf form.
     */
    private final HashMap permissionCallbacks = new HashMap();
    /**
     * Set from the invalid_pin_3times_request intent extra in onNewIntent; nothing here sets it
     * back to false.
     */
    public boolean invalidPinRequested = false;
    private final HashMap analyticsParams = new HashMap();
    public boolean sectionInitialized = false;
    /**
     * Handed to CompleteRegistrationSection after a card scan for registration;
     * setRegistrationData replaces the whole map.
     */
    private Map registrationData = new HashMap();
    /**
     * Reset to 0 on logout.
     */
    public long sessionStartTime = 0;
    /** When the selected vehicle's status was last refreshed; 0 after another vehicle is selected. */
    public long lastVehicleRefreshTime = 0;
    /**
     * Epoch milliseconds of the last accepted changeSection call; 0 at start, so the first change
     * is never throttled.
     */
    private long lastSectionChangeTime = 0;
    /**
     * Only stored and returned by its accessors; changeSection and isChangeSectionAllowed do not
     * read it, so callers must check it themselves.
     */
    private boolean sectionChangeLocked = false;
    /**
     * Set to true by selectVehicleTab after a critical alert switches vehicles, and back to false
     * on logout.
     */
    public boolean pendingNavigation = false;
    /**
     * Registered while the activity is being constructed, since androidx requires
     * registerForActivityResult to run before the activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Clearing the callback after delivery means a later launch that passes no new
                    // callback does not replay the old one.
                    if (activityResultCallback != null) {
                        activityResultCallback.onActivityResult(result);
                        activityResultCallback = null;
                    }
                }
            });
    /**
     * Set to true before the multi device popup is posted, so further LoggedInFromOtherDevice
     * events only log out and do not stack another popup; nothing in this class sets it back to
     * false.
     */
    Boolean multipleDevicePopupShowing = false;
    /**
     * Keyed by the same tag as delayedRunnables; together they remember the handler and runnable
     * of each postDelayedTask call so onDestroy can cancel whatever is still pending.
     */
    private final Map delayedHandlers = new HashMap<String, Handler>();
    private final Map delayedRunnables = new HashMap<String, Runnable>();

    /**
     * Receives pending push notifications while the app is in background.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DLog.logDebug("MainActivity2", "BroadcastReceiver onReceive :: " + intent);
            handleIntentMessage(intent);
        }
    };
    /**
     * Set to TRUE when an engine start status arrives while EvClimateSection is current, instead
     * of switching sections; nothing in this class reads it or sets it back to false.
     */
    public Boolean pendingEngineStartStatus = false;

    /**
     * runOnUiThread runs the popup at once when already on the main thread and posts it otherwise,
     * so service events from any thread end on the main thread.
     */
    private void showRefreshCachesFailedDialog() {
        DLog.logDebug("MainActivity2", "showDialogRefreshCachesFailed");
        runOnUiThread(this::showRefreshCachesFailedPopup);
    }

    /**
     * Checks that the token query parameter has the shape of a JWT, three or more dot-separated
     * parts: "a.b.c" splits into 3 parts and passes, "abc" gives 1 part and fails. A passing token
     * is handed, both split and whole, to ChangePasswordRunnable after 1000 ms; a missing, empty
     * or malformed token sends the user to LetsGetStartSection with an error popup.
     */
    private void handlePasswordResetUri(Uri uri) {
        String str = uri.getQueryParameter("token");
        boolean isJwtTokenValid = false;
        String[] split = null;
        if (str == null || str.length() == 0) {
            DLog.logDebug("JWT_TOKEN : ", "is Null");
        } else {
            // String.split takes a regular expression, so the dot is escaped to split on literal
            // dots instead of every character.
            split = str.split("\\.");
            if (split != null && split.length >= 3) {
                isJwtTokenValid = true;
            } else {
                DLog.logDebug("JWT_TOKEN : ", "is Not Valid");
            }
        }
        if (isJwtTokenValid) {
            // Posting under a fixed tag means a second reset link arriving within the second
            // cancels the first pending change, so only the latest token is used.
            postDelayedTask("url_change_section", 1000L, new ChangePasswordRunnable(this, split, str));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeSectionIfAllowed(new Section.IGenerator() {
                        @Override
                        public Section generate() {
                            return new LetsGetStartSection(MainActivity2.this, true);
                        }
                    });
                    // If the section change was accepted, currentSection is already the new
                    // LetsGetStartSection, because changeSection assigns it immediately. If the
                    // change was throttled, the popup appears on the old section.
                    currentSection.showFailurePopup(MainActivity2.this, getResources().getString(R.string.main_error_6), null);
                }
            });
        }
    }

    /**
     * Status 0 is ConnectionResult.SUCCESS. A user-resolvable problem shows the Play services
     * error dialog with request code 2404, and onActivityResult runs this check again when that
     * code returns; any other problem shows a failure popup that finishes the activity when
     * dismissed, or shows nothing if no section is current. Any non-zero status returns false.
     */
    private boolean checkGooglePlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != 0) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            } else {
                if (currentSection != null) {
                    currentSection.showFailurePopup(this, getString(R.string.main_error_5), new IPopupCallback() {
                        @Override
                        public void onPopupDismissed() {
                            finish();
                        }
                    });
                }
            }

            return false;
        }

        return true;
    }

    /**
     * The dialog's action button leaves demo mode through returnToDemoStart and then turns dev
     * mode off; the cancel button resumes a registration demo on the current section if one
     * applies. Both paths re-enable the help button that addFaqButton disabled before opening this
     * dialog.
     */
    private void showDemoModeDialog() {
        DemoModeDialog demoModeDialog = DemoModeDialog.newInstance(1);
        demoModeDialog.setOnClickActionListener(new Function1() {
            @Override
            public Object invoke(Object dialogObject) {
                DemoModeDialog dialog = (DemoModeDialog) dialogObject;
                faqButton.setEnabled(true);
                dialog.dismiss();
                returnToDemoStart();
                AtspService2.enableDevMode(false);
                return null;
            }
        });
        demoModeDialog.setOnClickCancelListener(new Function1() {
            @Override
            public Object invoke(Object dialogObject) {
                DemoModeDialog dialog = (DemoModeDialog) dialogObject;
                dialog.dismiss();
                // The first branch needs a running registration demo (3548) and a
                // BaseDemoModeSection; the three later type checks resume those sections
                // regardless of registrationState.
                if (registrationState == 3548 && getCurrentSection() != null
                        && getCurrentSection() instanceof BaseDemoModeSection) {
                    ((BaseDemoModeSection) getCurrentSection()).onRegistrationDemo();
                } else if (getCurrentSection() instanceof EnterAccountSetupSectionRegistrationDemoMode) {
                    ((EnterAccountSetupSectionRegistrationDemoMode) getCurrentSection()).onRegistrationDemo();
                } else if (getCurrentSection() instanceof ConnectVehicleRegistrationDemoMode) {
                    ((ConnectVehicleRegistrationDemoMode) getCurrentSection()).onRegistrationDemo();
                } else if (getCurrentSection() instanceof FinishProfileSectionDemoMode) {
                    ((FinishProfileSectionDemoMode) getCurrentSection()).onRegistrationDemo();
                }
                faqButton.setEnabled(true);
                return null;
            }
        });
        demoModeDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Builds the credentials map the license plate section expects from the account's accountDN
     * and access token; the section is only built if the throttle allows the change.
     */
    private void openEnterLicensePlate(UserAccount user, String vin) {
        HashMap map = new HashMap();
        map.put("accountDN", user.accountDN());
        map.put("access_token", user.accessToken());
        changeSectionIfAllowed(() -> createEnterLicensePlateSection(map, user, vin));
    }

    /**
     * Reached from the settings button in demo mode, where settings are not offered; shows the
     * message as a failure popup on the current section.
     */
    private void showDemoFeatureUnavailable() {
        String message = getString(R.string.main_message);
        getCurrentSection().showFailurePopup(this, message, null);
    }

    /**
     * Creates a fresh VHRFragment inside the generator, so no fragment is built when the throttle
     * rejects the change.
     */
    private void openEvVhrSection() {
        changeSectionIfAllowed(new Section.IGenerator() {
            @Override
            public Section generate() {
                return new EvVHRSection(MainActivity2.this, new VHRFragment());
            }
        });
    }

    /**
     * Does nothing while the notifications button is disabled, which is the case while the header
     * buttons are hidden. Demo mode hides the badge; otherwise the stored count for the logged-in
     * account sets the text, and a count of 0 hides the badge entirely (GONE) instead of showing
     * "0". Called from the end of animateButtonsIn, after the button is enabled.
     */
    private void refreshNotificationBadge() {
        if (!notificationsButton.isEnabled()) {
            return;
        }

        if (demoMode) {
            notificationBadge.setVisibility(View.INVISIBLE);
            return;
        }

        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return;
        }
        final int count = AppData.getInstance().getNotificationCount(MainActivity2.this, user.accountDN());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notificationBadge.setText("" + count);
                if (count > 0) {
                    notificationBadge.setVisibility(View.VISIBLE);
                } else {
                    notificationBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Demo counterpart of openEvVhrSection, also throttled.
     */
    private void openEvVhrDemoSection() {
        changeSectionIfAllowed(new Section.IGenerator() {
            @Override
            public Section generate() {
                return new EvVHRSectionDemoMode(MainActivity2.this);
            }
        });
    }

    /**
     * With shouldHide the user goes straight to the health report; otherwise a two-button popup
     * asks first, where only the positive button has a listener and the negative one just closes
     * the popup.
     */
    private void showCriticalPopup(CriticalPayload payload, boolean shouldHide) {
        if (shouldHide) {
            navigateToVhrForPayload(payload);
        } else {
            IPopupBtnClicked listener = (alertDialog, view) -> onCriticalPopupClicked(payload, alertDialog, view);
            Pair<String, IPopupBtnClicked> positiveBtn = new Pair<>(getString(R.string.main_positive_btn), listener);
            Pair<String, IPopupBtnClicked> negativeBtn = new Pair<>(getString(R.string.main_negative_btn), null);
            Pair<Integer, Integer> btnColors = new Pair<>(R.color.white, R.color.black);

            PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(this, payload.getTitle(), payload.getMessage(), null,
                    Section.PopUpType.NO_ICON, positiveBtn, negativeBtn, null, btnColors, null, Boolean.TRUE);
        }
    }

    /**
     * Returns false for a null vehicle so callers stop before navigating. A running remote
     * operation loses its response delegate, so its reply no longer reaches the screen being left;
     * the background, progress dialog and any section or PopupUtils dialog are then cleared. Needs
     * a current section, as it calls hideSectionDialog on it.
     */
    private boolean resetVehicleState(Vehicle selectedVehicle) {
        if (selectedVehicle == null) {
            return false;
        }

        if (selectedVehicle.isROInProcess()) {
            selectedVehicle.updateResponseDelegate(null);
        }

        getBackgroundView().reset(true);
        dismissProgress();
        currentSection.hideSectionDialog();
        PopupUtils.INSTANCE.hideDialog();
        return true;
    }

    /**
     * Run from onStart so the fingerprint setting is turned off again whenever the device no
     * longer reports biometric support.
     */
    private void applyDefaultSettings() {
        if (!AppData.getInstance().isBiometricSupported(this)) {
            AppData.getInstance().setFingerprintEnabled(false);
        }
    }

    /**
     * The refresh result map is not read; the reload of the remote operation screen is posted to
     * the main thread whatever the outcome.
     */
    private void onSilentPushRefresh(HashMap params) {
        runOnUiThread(new RemoteOperationSectionReloader(this));
    }

    /**
     * Runs once the Firebase instance id task succeeds. The message is queued as a banner only
     * when handlePush is true; the promotion stored in the field is run, and a tapped event is
     * logged with the device token. If the message parses as JSON with promotionalData, a second
     * analytics event carries that data; a null or non-JSON message is caught and only printed.
     */
    private void handleSalesforcePushTapped(Intent intent, Boolean handlePush, InstanceIdResult instanceIdResult) {
        final String deviceToken = instanceIdResult.getToken();
        String msg = intent.getStringExtra("message");
        if (handlePush && msg != null) {
            addNotification(msg, null);
        }

        PromotionHelper promotionHelper = new PromotionHelper(promotion, currentSection, true, progressDialog);
        promotionHelper.runPromotion(new PromotionPackageListCallback(MainActivity2.this));
        DLog.logDebug("MainActivity2", "send analytic salesforce tapped");
        FirebaseAnalytics firebaseAnalytics = new FirebaseAnalytics(this);
        HashMap map = new HashMap();
        map.put("deviceToken", deviceToken);
        firebaseAnalytics.logEvent(null, Constants.GoogleAnalyticsEvents.SalesForcePushTapped.toString(), map);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject promo;
            if (jsonObject.has("promotionalData")) {
                promo = jsonObject.getJSONObject("promotionalData");
                // Gson maps a JSON object into a HashMap with its default types, so numeric fields
                // arrive as Double values.
                HashMap promotionData = new Gson().fromJson(promo.toString(), HashMap.class);
                getAnalytics().logEvent(this, Constants.GoogleAnalyticsEvents.DeeplinkPromotePushTapped.toString(), promotionData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless in demo mode and the current section accepts interaction. Demo mode is
     * disabled first, so the bottom bar selection is reset before the bars hide. The switch uses
     * changeSection directly and bypasses the throttle.
     */
    private void returnToDemoStart() {
        if (demoMode && getCurrentSection().isSectionCanInteract()) {
            disableDemoMode();
            hideNavigationButtons();
            hideSystemUi();
            dismissProgress();
            changeSection(new LetsGetStartSection(MainActivity2.this));
            getVehicleView().fadeOut();
        }
    }

    /**
     * Uses changeSection directly, so it is not subject to the throttle; onActivityResult calls it
     * 500 ms after an account settings card scan.
     */
    private void openAccountSettings() {
        changeSection(new AccountSettingsSection(this));
    }

    /**
     * No-op outside demo mode, so onStop and the help button can call it unconditionally.
     */
    private void stopDemoSession() {
        if (!demoMode) {
            return;
        }
        DemoHelper.stopDemo();
    }

    /**
     * Clears the promotion after passing it to the package list so a later promotion run does not
     * reuse it.
     */
    private void openPackageList(Vehicle selectedVehicle, Promotion selectedPromotion) {
        changeSection(new PackageListSection(MainActivity2.this, selectedVehicle, null, null, selectedPromotion));
        promotion = null;
    }

    /**
     * Also marks tab 1111 in the bottom bar, the id that onTabChanged maps to
     * RemoteOperationSection, so the bar matches the screen just opened.
     */
    private void openRemoteOperationFromDeepLink() {
        openRemoteOperation();
        selectBottomTab(1111);
    }

    /**
     * Returns Unit (here null) because it is used as a Kotlin Function0. Clearing
     * pendingVehicleAction makes this run once; the next showServicesOption call finds nothing
     * pending.
     */
    private Unit selectVehicleTab() {
        int pos = bottomBar.indexOfTab(2222);
        bottomBar.selectTab(pos, true);
        pendingVehicleAction = null;
        pendingNavigation = true;
        return null;
    }

    /**
     * The refresh result map is not read; the restore of the remote operation screen is posted to
     * the main thread whatever the outcome.
     */
    private void onPurchaseRefreshResult(HashMap params) {
        runOnUiThread(new RemoteOperationSectionRestorer(this));
    }

    private void showMultiDevicePopup() {
        // The dismiss callback receives this activity, so it can act on it when the popup closes.
        currentSection.showMultiDeviceLoginPopup(this, new DismissAlertCallback(this));
    }

    private void showRefreshCachesFailedPopup() {
        // The callback receives this activity and, as its name says, logs out when the popup is
        // dismissed.
        currentSection.showFailurePopup(this, getString(R.string.main_error_3), new LogoutOnDismissCallback(this));
    }

    private Section createEnterLicensePlateSection(HashMap map, UserAccount user, String vin) {
        // Opens license plate entry in its LOGIN mode for the given VIN.
        return new EnterLicensePlateSection(this, map, user, null, EnterLicensePlateSection.Type.LOGIN, vin);
    }

    /**
     * Requests only on API 33 and above, and only when not yet granted and no rationale is due.
     * After a denial that makes a rationale due, no request is made here.
     * The result arrives on a later main-thread pass, so registering the callback right after the
     * request still comes first.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            // Request code 20014 is the one handled by the matching case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 20014);
            registerPermissionCallback(String.valueOf(20014), new IPermissionGranted() {
                @Override
                public void onPermissionGranted() {
                    DLog.logInfo("Notification Permission", "Granted");
                }

                @Override
                public void onPermissionDenied() {
                    DLog.logInfo("Notification Permission", "Denied");
                }
            });
        }
    }

    /**
     * Same navigation as when the popup is suppressed; the dialog and view arguments are not
     * needed for it.
     */
    private void onCriticalPopupClicked(CriticalPayload payload, AlertDialog alertDialog, View v) {
        navigateToVhrForPayload(payload);
    }

    /**
     * Reads the display size, positions the vehicle view and bottom bar and handles the launch deep link.
     */
    private void initScreenLayout() {
        // getRealSize gives the full display including system bars, while the metrics call is only
        // used for density; this runs from a post in onCreate so the vehicle view has been
        // measured.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = (float) size.x;
        screenHeight = (float) size.y;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        screenDensity = metrics.density;

        vehicleViewWidth = getVehicleView().getWidth();
        vehicleViewHeight = getVehicleView().getHeight();
        // Centers the vehicle on screen: a 1080 px wide screen and a 600 px wide vehicle give x =
        // (1080 - 600) / 2 = 240.
        getVehicleView().setX((screenWidth - getVehicleView().getVehicleWidth()) / 2);
        getVehicleView().setY((screenHeight - getVehicleView().getVehicleHeight()) / 2);

        // Parks the bar below the bottom edge; animateButtonsIn later slides it up to screenHeight
        // minus its height.
        bottomBar.setY(screenHeight + BottomBar.BAR_HEIGHT);
        Uri uri = getIntent().getData();
        // A forgot-password link logs out first and then starts the reset flow; a change-username
        // link marks AppData ready and logs out. Neither branch changes section here.
        if (uri != null && "forgot-password".equals(uri.getHost())) {
            AtspService2.sharedInstance().logout(null);
            handlePasswordResetUri(uri);
        } else if (uri != null && "change-username".equals(uri.getHost())) {
            AppData.getInstance().isReady = true;
            AtspService2.sharedInstance().logout(null);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // When the UI test flag is set, the method returns before any section is created,
                // so the activity starts with no current section.
                if (extras.getBoolean("ui_test_is_running", false)) {
                    return;
                }
            }
            if (extras != null) {
                // Launch extras are turned into JSON only to look for an OTA push; the splash
                // section is created afterwards in any case.
                JSONObject jdata = bundleToJson(extras);
                checkPUSH(jdata);
            }
            changeSectionIfAllowed(new Section.IGenerator() {
                @Override
                public Section generate() {
                    return new SplashScreenSection(MainActivity2.this);
                }
            });
        }
    }

    /**
     * Clears the GOA response and the charging station filter on the calling thread, and sets
     * pendingNavigation to false there too, possibly before the posted UI block runs. The posted
     * block clears the stored user state and lock status, shows any error popups on the section
     * being left, hides the chrome and switches to a LoginSection that skips the fingerprint
     * check.
     */
    private void onLogout(HashMap params) {
        Log.e("MainActivity2", "onLogout");
        GOAManager.INSTANCE.setResponse(null);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AtspService2.sharedInstance().secureStore().remove("USER_STATE");
                VehicleLockStatusManager.Companion.getInstance(MainActivity2.this).reset();
                // changeSection leaves nextSection equal to the section it switched to, so this
                // also matches a LoginSection that is already in place and stops a second switch
                // to login.
                if (nextSection instanceof LoginSection) {
                    return;
                }

                // Empties the finder's map container before the section is replaced.
                if (currentSection instanceof VehicleFinderSection) {
                    ViewGroup g = ((VehicleFinderSection) currentSection).mapContainer;
                    if (g != null) {
                        g.removeAllViews();
                    }
                }

                // The info value is compared with the UNKNOWN login error by string; the popup is
                // shown on the section being left, before changeSection below replaces it.
                if (params != null && params.containsKey("info")) {
                    String info = (String) params.get("info");
                    if (info != null && info.equals(AtspService2.LoginError.UNKNOWN.toString())) {
                        currentSection.showFailurePopup(MainActivity2.this, getString(R.string.main_error_2), null);
                    }
                }

                if (params != null) {
                    HttpProtocol.Errors tokenExpired = HttpProtocol.Errors.TOKEN_EXPIRED;
                    if (params.containsKey(tokenExpired.toString()) && (Boolean) params.get(tokenExpired.toString())) {
                        currentSection.showFailurePopup(MainActivity2.this, getString(R.string.main_error_4), null);
                    }
                }

                // Stored fingerprint data is cleared only when the fingerprint option is off; with
                // it on, the data stays for the next login.
                if (!AppData.getInstance().isFingerprintEnabled() && currentSection != null) {
                    currentSection.clearFingerprintData(false);
                }
                sessionStartTime = 0;
                hideNavigationButtons();
                hideSystemUi();
                getVehicleView().fadeOut();

                if (getCurrentSection() != null) {
                    getCurrentSection().hidePinEntry();
                }

                LoginSection loginSection = new LoginSection(MainActivity2.this);
                loginSection.setSkipFingerprintCheck(true);
                // changeSection is called directly, bypassing the throttle, so a logout switches
                // to login even right after another section change.
                changeSection(loginSection);
            }
        });

        pendingNavigation = false;

        FilterChargingStationManager.INSTANCE.resetFilter();
    }

    /**
     * Without a user the payload is dropped. A null payload returns early, leaving the intent
     * alone, and a payload with no vehicle is dropped. The alert is saved to the notification list
     * unless the popup is to be suppressed, then its action id (compared ignoring case) picks
     * between the notifications screen and the health popup. The extra is removed at the end so a
     * later replay of the same intent does not handle it twice.
     */
    private void handleCriticalNotificationIntent(Intent intent) {
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            intent.removeExtra("payload_critical_notification");
            return;
        }

        CriticalPayload payload = (CriticalPayload) intent.getSerializableExtra("payload_critical_notification");
        if (payload == null) {
            return;
        }

        final Vehicle criticalVh = payload.getVehicle();
        if (criticalVh == null) {
            intent.removeExtra("payload_critical_notification");
            return;
        }

        Notification notification = new Notification(System.currentTimeMillis(), payload.getTitle(), payload.getMessage(), null);
        final boolean shouldHide = intent.getBooleanExtra("should_hide_critical_popup", false);
        if (!shouldHide) {
            AppData.getInstance().saveNotification(MainActivity2.this, user.accountDN(), notification);
        }

        if (ActionIdType.BANNER_NOTI_ALERT.getValue().equalsIgnoreCase(payload.getRoStatus().getActionId())) {
            showNotificationsSection();
        } else if (ActionIdType.POPUP_VHR.getValue().equalsIgnoreCase(payload.getRoStatus().getActionId())) {
            showCriticalPopup(payload, shouldHide);
        }
        intent.removeExtra("payload_critical_notification");
    }

    /**
     * isFirstTime is true from onCreate and false from onNewIntent and is passed on to the
     * helpers. An intent flagged as a marketing push with a data extra builds a Promotion from the
     * promotionalData object; an ACTION_VIEW link with host subscription runs an empty Promotion,
     * and host open asks whether to open the app's remote screen.
     */
    private void handleDeepLinkIntent(boolean isFirstTime, Intent getIntent) {
        DLog.logWarning("MainActivity2", "onNewIntentCome - ");
        if (getIntent != null && getIntent.hasExtra("data") && getIntent.getBooleanExtra("is_salesforce_notification", false)) {
            String deepLinkUrl = getIntent.getStringExtra("data");
            // These defaults are kept for any key missing from promotionalData, and for all three
            // when the data cannot be parsed.
            String vin = "Invalid Vin", sku = "Invalid Sku", promoCode = "";
            try {
                // A data value that is not JSON, or lacks promotionalData, throws JSONException;
                // it is printed and the promotion below still runs with the defaults.
                JSONObject promoJsonObject = (new JSONObject(deepLinkUrl)).getJSONObject("promotionalData");
                if (promoJsonObject.has("vin")) {
                    vin = promoJsonObject.getString("vin");
                }
                if (promoJsonObject.has("sku")) {
                    sku = promoJsonObject.getString("sku");
                }
                if (promoJsonObject.has("promocode")) {
                    promoCode = promoJsonObject.getString("promocode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            promotion = new Promotion(vin, null, null, sku, promoCode);
            PromotionHelper promotionHelper = new PromotionHelper(promotion, currentSection, isFirstTime, progressDialog);
            promotionHelper.runPromotion(new PromotionHelperDelegate() {
                @Override
                public void onPromotionSelected(Vehicle selectedVehicle, Promotion selectedPromotion) {
                    changeSection(new PackageListSection(MainActivity2.this, selectedVehicle, null, null, selectedPromotion));
                    promotion = null;
                }
            });
        } else if (getIntent != null && Intent.ACTION_VIEW.equals(getIntent.getAction())) {
            Uri uri = getIntent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                // Builds the URI without its query string, only for the log line below.
                String fullUri = uri.buildUpon().clearQuery().build().toString();

                Log.d("DeepLink", "Scheme: " + scheme);
                Log.d("DeepLink", "Host: " + host);
                Log.d("DeepLink", "Path: " + path);
                Log.d("DeepLink", "Full URI: " + fullUri);

                if ("subscription".equals(host)) {
                    promotion = new Promotion();
                    PromotionHelper promotionHelper = new PromotionHelper(promotion, currentSection, isFirstTime, progressDialog);
                    promotionHelper.runPromotion((selectedVehicle, selectedPromotion) -> openPackageList(selectedVehicle, selectedPromotion));
                } else if ("open".equals(host)) {
                    new OpenUTTHAppHelper(currentSection, isFirstTime, isDemoMode(), progressDialog)
                            .promptOpenUTTHApp(() -> openRemoteOperationFromDeepLink());
                }
            }
        }
    }

    /**
     * Handles critical alerts delivered by broadcast. A banner alert keeps the extra on the intent
     * passed to addNotification so the banner can read the payload; a popup alert is shown and the
     * extra then removed. Without a user or payload, nothing happens.
     */
    private void handleCriticalNotificationBanner(Intent intent) {
        CriticalPayload payload = (CriticalPayload) intent.getSerializableExtra("payload_critical_notification");
        if (payload == null) {
            return;
        }

        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return;
        }

        boolean shouldHide = intent.getBooleanExtra("should_hide_critical_popup", false);
        if (ActionIdType.BANNER_NOTI_ALERT.getValue().equalsIgnoreCase(payload.getRoStatus().getActionId())) {
            addNotification(payload.getMessage(), intent);
        } else if (ActionIdType.POPUP_VHR.getValue().equalsIgnoreCase(payload.getRoStatus().getActionId())) {
            showCriticalPopup(payload, shouldHide);
            intent.removeExtra("payload_critical_notification");
        }
    }

    /**
     * Only the status strings completed, failed and start are acted on. A failure also logs out
     * and shows the error popup on the current section; other values are ignored.
     */
    private void onReconnectStatusChanged(HashMap params) {
        final String status = (String) params.get("status");
        DLog.logDebug("atsplib", "status = " + status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case "completed":
                        dismissProgress();
                        break;

                    case "failed":
                        dismissProgress();
                        AtspService2.sharedInstance().logout(null);
                        currentSection.showFailurePopup(MainActivity2.this, getString(R.string.main_error_1), null);
                        break;

                    case "start":
                        showProgress(getString(R.string.main_start));
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Treats the push as an OTA update only when operation equals "ota", ignoring case, and
     * actionRequired is true. optString returns "" and optBoolean false for missing keys, so a
     * push without them is not an update. The flag and the full JSON are saved to preferences for
     * later use.
     */
    private void checkPUSH(JSONObject jData) {
        if (jData == null) {
            return;
        }
        try {
            boolean isOTAUpdate = jData.optString("operation").equalsIgnoreCase("ota") && jData.optBoolean("actionRequired");
            if (isOTAUpdate) {
                AppData.getInstance().setBooleanPref(this, "isFota", true);
                AppData.getInstance().setStringPref(this, "fota_data", jData.toString());
            }
            DLog.logDebug("PUSH", "Contains Data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a user the payload is dropped. A null payload, or one whose status message has no
     * location, returns without removing the extra; a payload with no vehicle is dropped.
     * Otherwise the alert is saved, the navigation section opens directly (not throttled), the
     * extra is removed and a screen launch event is logged.
     */
    private void handleLastMileIntent(Intent intent) {
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            intent.removeExtra("payload_last_mile");
            return;
        }

        LastMilePayload payload = (LastMilePayload) intent.getSerializableExtra("payload_last_mile");
        if (payload == null || payload.getRoStatus().getMessage().getLocation() == null) return;
        final Vehicle vehicle = payload.getVehicle();
        if (vehicle == null) {
            intent.removeExtra("payload_last_mile");
            return;
        }
        Notification notification = new Notification(System.currentTimeMillis(), payload.getTitle(), payload.getMessage(), null);

        AppData.getInstance().saveNotification(MainActivity2.this, user.accountDN(), notification);
        changeSection(new LastMileNavigationSection(this, payload));
        intent.removeExtra("payload_last_mile");

        getAnalytics().logEvent(this, Constants.GoogleAnalyticsEvents.LastMileMapScreenLaunch.toString(), null);
    }

    /**
     * Acts only while the service is reconnecting; other LoginFailed events are ignored here. The
     * error popup ends up on the new LoginSection because changeSection assigns currentSection at
     * once.
     */
    private void onReconnectLoginFailed(HashMap params) {
        DLog.logDebug("MainActivity2", "onReconnectLoginFailed");
        if (AtspService2.sharedInstance().isReconnect()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    hideNavigationButtons();
                    hideSystemUi();
                    if (getCurrentSection() != null) {
                        getCurrentSection().hidePinEntry();
                    }
                    VehicleLockStatusManager.Companion.getInstance(MainActivity2.this).reset();
                    changeSection(new LoginSection(MainActivity2.this));
                    getVehicleView().fadeOut();
                    currentSection.showFailurePopup(MainActivity2.this, getString(R.string.main_error_3), null);
                }
            });
        }
    }

    /**
     * A last mile alert from a broadcast becomes a banner that keeps the intent, so the banner can
     * open the navigation later.
     */
    private void handleLastMileNotification(Intent intent) {
        LastMilePayload payload = (LastMilePayload) intent.getSerializableExtra("payload_last_mile");
        if (payload == null) return;

        final Vehicle vehicle = payload.getVehicle();
        if (vehicle == null) {
            intent.removeExtra("payload_last_mile");
            return;
        }
        addNotification(payload.getMessage(), intent);
    }

    /**
     * Only logs; a reconnect success needs no UI change here.
     */
    private void onLoginSuccess(HashMap ignored) {
        if (AtspService2.sharedInstance().isReconnect()) {
            DLog.logDebug("Reconnect_Success", "Reconnect successful.");
        }
    }

    /**
     * Removes any ServiceListFragment first, so a list left by the services tab does not stay on
     * top of another tab. commitAllowingStateLoss does not throw when the state is already saved,
     * but the removal can then be lost on restore.
     */
    private void selectSectionForLiveMode(int itemId) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ServiceListFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        // Tab ids map to sections: 1111 remote operation, 2222 EV health report, 5555 presets,
        // 4444 vehicle finder, 6666 services and 7777 EV charging; any other id is ignored. Every
        // branch goes through the throttle, so a tap during a transition does nothing.
        switch (itemId) {
            case 1111:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new RemoteOperationSection(MainActivity2.this);
                    }
                });
                break;

            case 2222:
                openEvVhrSection();
                break;

            case 5555:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new SelectPresetSection(MainActivity2.this, null);
                    }
                });
                break;

            case 4444:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new VehicleFinderSection(MainActivity2.this);
                    }
                });
                break;

            case 6666:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new ServiceSection(MainActivity2.this);
                    }
                });
                break;
            case 7777:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        // The int argument is the product of the vehicle view's vehicle type and
                        // its showX value, with the fraction truncated by the cast.
                        return new EvChargingSection(MainActivity2.this, (int) (getVehicleView().getVehicleType() * getVehicleView().getShowX()));
                    }
                });
                Log.d("MainActivity2", "onSelectedSection: CHARGE");
                break;

            default:
                break;
        }
    }

    /**
     * Selects the demo mode section for the tapped bottom bar tab.
     *
     * @param itemId
     */
    private void selectSectionForDemoMode(int itemId) {

        // Demo mode maps only four tab ids; 6666 and 7777 fall through to default and do nothing.
        switch (itemId) {
            case 1111:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new RemoteOperationSectionDemoMode(MainActivity2.this, false);
                    }
                });
                break;

            case 2222:
                openEvVhrDemoSection();
                break;

            case 5555:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new SelectPresetSectionDemoMode(MainActivity2.this);
                    }
                });
                break;

            case 4444:
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new VehicleFinderSectionDemoMode(MainActivity2.this);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Replays any saved notification first. A stored engine start flag moves a directly launched
     * remote operation screen to EvClimateSection, or is noted in pendingEngineStartStatus when
     * EvClimateSection is already current; either way the flag is cleared and the method returns,
     * which skips the push-tapped check below. With any other section the flag stays stored for a
     * later call.
     */
    private void handleIntentSections(Intent getIntent, Boolean handlePush) {
        handleReplayNotifications(getIntent);

        if (currentSection instanceof RemoteOperationSection && AppData.getInstance().getBooleanPref(this, "KEY_ENGINE_START_STATUS")
                && ((RemoteOperationSection) currentSection).launchedDirectly) {
            changeSection(new EvClimateSection(MainActivity2.this));
            AppData.getInstance().setBooleanPref(getBaseContext(), "KEY_ENGINE_START_STATUS", false);
            return;
        }
        if (currentSection instanceof EvClimateSection && AppData.getInstance().getBooleanPref(this, "KEY_ENGINE_START_STATUS")) {
            pendingEngineStartStatus = Boolean.TRUE;
            AppData.getInstance().setBooleanPref(getBaseContext(), "KEY_ENGINE_START_STATUS", false);
            return;
        }
        if (getIntent != null && "tapped_to_salesforce_notification".equals(getIntent.getAction())) {
            // The push is handled in the listener once the Firebase instance id is available, so
            // it runs after this method returns.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(instanceIdResult -> handleSalesforcePushTapped(getIntent, handlePush, instanceIdResult));
        }
    }

    /**
     * Update connection status on the status label and in the vehicle view
     *
     * @param params
     */
    private void onVehicleConnectionChanged(HashMap params) {
        // Only the info strings success, disconnected and failure are acted on. A disconnect shows
        // the progress dialog until a later success or failure dismisses it; the failure popup's
        // dismiss callback does nothing.
        final String info = (String) params.get("info");
        DLog.logDebug("MainActivity2", "vehicle connection info = " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (info) {
                    case "success":
                        dismissProgress();
                        break;
                    case "disconnected":
                        showProgress(getString(R.string.main_start));
                        break;
                    case "failure":
                        dismissProgress();
                        currentSection.showFailurePopup(MainActivity2.this, getString(R.string.main_error_3), new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The extras are checked in a fixed order and only the first match is handled. A plain message
     * is also posted as a car notification unless flagged as a marketing push, and its extra is
     * removed before it is queued as a banner. A data extra may carry promotion data, then goes
     * either to the current section's FOTA handler (user present and isFota set) or to checkPUSH.
     * The other branches handle remote operation status, silent push, critical and last mile
     * payloads.
     */
    private void handleIntentMessage(Intent intent) {
        if (intent.hasExtra("message")) {
            String message = intent.getStringExtra("message");
            boolean isSalesforceNotification = intent.getBooleanExtra("is_salesforce_notification", false);
            if (!isSalesforceNotification) {
                handleNotificationsForAuto(getString(R.string.main_text), message, message);
            }
            intent.removeExtra("message");
            addNotification(message, null);
        } else if (intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            JSONObject jdata = null;
            try {
                jdata = new JSONObject(data);
                JSONObject promoData;
                if (jdata.has("promotionalData")) {
                    promoData = jdata.getJSONObject("promotionalData");
                    HashMap promotionData = new Gson().fromJson(promoData.toString(), HashMap.class);

                    getAnalytics().logEvent(this, Constants.GoogleAnalyticsEvents.DeeplinkPromotePushReceived.toString(), promotionData);
                    // The promotion field is replaced by the promotional data mapped onto
                    // Promotion; a parse failure is caught below, leaving jdata null if the string
                    // was not JSON.
                    promotion = new Gson().fromJson(promoData.toString(), Promotion.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AtspService2.sharedInstance().user() != null && intent.getBooleanExtra("isFota", false)) {
                currentSection.handleFOTANotificationPayload(data);
            } else if (jdata != null) {
                checkPUSH(jdata);
            }
        } else if (intent.hasExtra("payload_roStatus")) {
            RoStatus roStatus = (RoStatus) intent.getSerializableExtra("payload_roStatus");
            Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
            // The status is applied only when it is valid and its VIN matches the selected
            // vehicle, so a status for another car does not overwrite the selected one.
            if (roStatus != null && roStatus.isValid() && vehicle != null && (vehicle.vin() != null) && vehicle.vin().equals(roStatus.getVin())) {
                vehicle.updateRoStatus(roStatus);
            }

            if (roStatus != null) {
                Boolean isEngineRunning = Boolean.TRUE;
                // Boolean.TRUE.equals treats a null engine status as not running; a running engine
                // then follows the same two rules as handleIntentSections.
                if (isEngineRunning.equals(roStatus.engineStartStatus())) {
                    if (currentSection instanceof RemoteOperationSection) {
                        RemoteOperationSection remoteOperationSection = (RemoteOperationSection) currentSection;
                        if (remoteOperationSection.launchedDirectly) {
                            changeSection(new EvClimateSection(MainActivity2.this));
                        }
                    } else if (currentSection instanceof EvClimateSection) {
                        pendingEngineStartStatus = isEngineRunning;
                    }
                }
            }
        } else if (intent.hasExtra("SILENCE_PUSH_ACCOUNT_DN")) {
            String lastVin = AtspService2.sharedInstance().secureStore().get("SILENCE_PUSH_VIN");
            if (AtspService2.sharedInstance().user().getVehicleWithVin(lastVin) == null) {
                // Ignore silent push if the last vin doesn't exist in the current user cache
                DLog.logDebug("[SilentPush]", "Ignore silent push because current user doesn't contain vehicle: " + lastVin);
                return;
            }
            // The stored silent-push flag is removed before the refresh starts, and the progress
            // dialog stays up until the reload posted by onSilentPushRefresh.
            AtspService2.sharedInstance().secureStore().remove("HAS_SILENCE_PUSH_DATA");
            showProgress(getString(R.string.main_has_silence_push_data));
            AtspService2.sharedInstance().performRefreshCachesIfNeed(AEServiceAndHTTP.AERefreshCacheType.silentPush,
                    params -> onSilentPushRefresh(params));
        } else if (intent.hasExtra("payload_critical_notification")) {
            handleCriticalNotificationBanner(intent);
        } else if (intent.hasExtra("payload_last_mile")) {
            handleLastMileNotification(intent);
        }
    }

    /**
     * Posts only while the device is in car UI mode. The car extender's content intent opens
     * MainCarActivityService with the services flag. From Android O on, a channel must exist;
     * createNotificationChannel with an existing id does not create a second channel.
     */
    private void handleNotificationsForAuto(String title, String msg, String contentText) {
        if (!isCarUiMode(getApplicationContext())) {
            return;
        }
        Intent autoIntent = new Intent(this, MainCarActivityService.class);
        autoIntent.putExtra("auto_vhr_notification", true);
        autoIntent.putExtra("auto_service_available", servicesAvailable);

        CarNotificationExtender mAction = new CarNotificationExtender.Builder()
                .setTitle(title)
                .setSubtitle(msg)
                .setShowAsHeadsUp(true)
                .setContentIntent(autoIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large))
                .setPriority(0)
                .build();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID;
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = "MMC";// The id of the channel.
            CharSequence name = "Car Companion";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
        } else {
            mBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        mBuilder.setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .extend(mAction);
        // A random id per post, so a new notification usually does not replace an earlier one.
        mNotificationManager.notify(notificationIdRandom.nextInt(), mBuilder.build());
    }

    /**
     * Update vehicle status color when receiving status change from MQTT
     *
     * @param params Map containing vin key
     */
    private void onVehicleStatusChanged(HashMap params) {
        updateVehicleStatusColor(params);
    }

    /**
     * Nothing opens when no vehicle is selected, because resetVehicleState returns false for null.
     */
    private void showNotificationsSection() {
        if (!resetVehicleState(AppData.getInstance().getSelectedVehicle())) {
            return;
        }
        changeSection(new NotificationsSection(this));
    }

    /**
     * Copies every extra into a map and wraps it in a JSONObject; null extras give null, which
     * checkPUSH ignores.
     */
    private JSONObject bundleToJson(Bundle extras) {
        JSONObject jdata = null;
        if (extras != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
            jdata = new JSONObject(map);
        }
        return jdata;
    }

    /**
     * Needs a selected vehicle. When the alert's VIN differs from it and the account has that VIN,
     * the vehicle is selected in the background, the bottom bar reloads, and showServicesOption
     * then runs selectVehicleTab to reach the 2222 tab. When the VINs match, or the account lacks
     * the VIN, the health report opens directly.
     */
    private void navigateToVhrForPayload(CriticalPayload payload) {
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        if (!resetVehicleState(selectedVehicle)) {
            return;
        }
        if (!payload.getRoStatus().getVin().equalsIgnoreCase(selectedVehicle.vin())
                && AtspService2.sharedInstance().user().getVehicle(payload.getRoStatus().getVin()) != null) {
            currentSection.selectVehicleInBackground(payload.getVehicle());
            pendingVehicleAction = () -> selectVehicleTab();
            setupBottomBar(false);
        } else {
            changeSection(new EvVHRSection(this, new VHRFragment()));
        }
    }

    /**
     * Posted to the main thread so hideNavigationButtons can call it from any thread.
     */
    private void hideVehicleBadge() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notificationBadge.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The button starts hidden and is added on top of the main layout. A tap on a button tagged
     * 3546 opens the section's help and the help center; any other tag disables the button, stops
     * a demo session and opens the demo dialog, whose buttons enable it again.
     */
    private void addFaqButton() {
        faqButton = new ImageButton(this);
        faqButton.setId(View.generateViewId());
        faqButton.setImageResource(R.drawable.ic_faq_remote);
        faqButton.setBackgroundColor(Color.TRANSPARENT);
        faqButton.setScaleType(ImageView.ScaleType.CENTER);
        faqButton.setVisibility(View.GONE);
        faqButton.setPadding(0, 0, 0, 0);
        faqButton.bringToFront();
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((int) view.getTag() == 3546) {
                    getCurrentSection().onClickButtonFaq();
                    ZendeskUtility.showHelpCenter(MainActivity2.this);
                } else {
                    faqButton.setEnabled(false);
                    stopDemoSession();
                    showDemoModeDialog();
                }
            }
        });
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_content);
        mainLayout.addView(faqButton);
    }

    /**
     * Called from onCreate, onStart and onResume; the status object is created once, while the
     * delegate is set again on each call.
     */
    private void initNetworkStatus() {
        if (networkStatus == null) {
            networkStatus = new NetworkStatus(getApplicationContext());
        }
        AtspService2.sharedInstance().setPlatformResourceDelegate(this);
    }

    /**
     * To load Validation JSON to the ATSP library.
     */
    private void loadEnvironmentProperties() {
        // Reads the raw resource line by line and re-adds a newline after each line before handing
        // the text to the service library; any read failure is printed and startup continues
        // without it. A secure-payload entry in preferences overrides the static default only when
        // the key exists.
        try (InputStream in_s = getResources().openRawResource(R.raw.sim_prod);
             BufferedReader b_r = new BufferedReader(new InputStreamReader(in_s))) {

            String readLine = null;
            StringBuffer b_textBuf = new StringBuffer();

            // While the end of the stream has not been reached.
            while ((readLine = b_r.readLine()) != null) {
                // Append the text from the file
                b_textBuf.append(readLine + "\n");
            }
            AtspService2.sharedInstance().setEnvironmentPropertiesFromText(b_textBuf.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppData appData = AppData.getInstance();
        appData.applyEnvironment(this);

        SharedPreferences settings = getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
        if (settings.contains("secure-payload")) {
            AtspService2.SECURE_PAYLOAD = settings.getBoolean("secure-payload", AtspService2.SECURE_PAYLOAD);
        }

        DLog.logDebug("MainActivity2", "sri-payload = " + AtspService2.SECURE_PAYLOAD);
    }

    /**
     * Initializes Volley instance in appdata class.
     */
    private void initVolley() {
        // The queue comes from the application object, so the loader and AppData share one queue
        // per process.
        RequestQueue requestQueue = MMCApplication.getInstance().getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageLruCache());

        AppData.getInstance().setRequestQueue(requestQueue);
        AppData.getInstance().setImageLoader(imageLoader);
    }

    /**
     * Logs the duration as a string of milliseconds, for example "90000" for a minute and a half.
     */
    private void logAppUseDuration(long numberOfMilliseconds) {
        HashMap params = new HashMap();
        params.put("app_use_duration", String.valueOf(numberOfMilliseconds));
        getAnalytics().logEvent(this, "app_use_duration", params);
    }

    /**
     * Builds a new presenter on each call; setupBottomBar calls it before each services load.
     */
    private void setPresenter() {
        ServiceListProvider serviceListProvider = new ServiceListProvider();
        servicesPresenter = serviceListProvider.createServicesPresenter(this, getResources());
    }

    /**
     * Logs out on every event, but the popup is shown only while no earlier one has set
     * multipleDevicePopupShowing.
     */
    private void showDialogOnLoggedInWithOtherDevice() {
        DLog.logDebug("MainActivity2", "showDialogOnLoggedInWithOtherDevice-->logout(null)");
        AtspService2.sharedInstance().logout(null);

        if (multipleDevicePopupShowing) {
            DLog.logDebug("MainActivity2", "showDialogOnLoggedInWithOtherDevice-->isMultipleDevicePopupShowing = true");
            return;
        }

        multipleDevicePopupShowing = Boolean.TRUE;

        runOnUiThread(MainActivity2.this::showMultiDevicePopup);
    }

    /**
     * Car mode is reported by UiModeManager when the device runs a car UI.
     */
    private static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * Without a selected vehicle or its config, climate, finder and presets are on, parental is
     * off and services follow servicesAvailable; the remote operation tab needs a vehicle with a
     * RemoteAC operation. With a config, each flag comes from isSupported for its tab id, and
     * services also need servicesAvailable; a config supporting 4444 but not 5555 shows the finder
     * without presets.
     */
    private void updateBottomBarOptions(Boolean servicesAvailable) {
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        VehicleOperation vehicleOperation = null;
        boolean includeClimate = true;
        boolean includeFindMyCar = true;
        boolean includePreset = true;
        boolean includeParental = false;
        boolean includeService = servicesAvailable;
        VehicleConfig vehicleConfig = null;
        if (vehicle != null) {
            vehicleOperation = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString());
            vehicle.modelEnum();
            vehicleConfig = VehicleConfig.forVehicle(vehicle);
        }
        boolean includeRemoteOperation = vehicleOperation != null;
        if (vehicleConfig != null) {
            includeFindMyCar = vehicleConfig.isSupported(4444);
            includePreset = vehicleConfig.isSupported(5555);
            includeService = vehicleConfig.isSupported(6666) && servicesAvailable;
            includeParental = vehicleConfig.isSupported(7777);
            includeClimate = vehicleConfig.isSupported(2222);
        }

        bottomBar.setTabs(includeRemoteOperation, includeClimate, includeFindMyCar, includePreset, includeService, includeParental);
    }

    public BackgroundView getBackgroundView() {
        return (BackgroundView) backgroundViewRef.get();
    }

    public boolean isAppDataFlagSet() {
        return AppData.getInstance().isUk(this);
    }

    public void showFaqButton() {
        if (faqButton != null) {
            faqButton.setVisibility(View.VISIBLE);
        }
    }

    public ViewGroup getSectionContainer() {
        return (ViewGroup) sectionContainerRef.get();
    }

    /**
     * Uses the selected vehicle when there is one; without it, compares the stored country
     * preference with the Vietnam code, ignoring case.
     */
    public boolean isVietnamRegion() {
        Boolean ret = false;
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        if (selectedVehicle != null) {
            ret = VehicleExt.isVietnam(selectedVehicle);
        } else {
            String countryName = AppData.getInstance().getStringPref(this, "country");
            if (countryName.equalsIgnoreCase(RegionAndCountry.CountryEnum.VIETNAM.code)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The generator runs only when the throttle allows, so side effects inside generate (such as
     * disabling a header button) happen only when the change goes ahead.
     */
    public void changeSectionIfAllowed(Section.IGenerator sectionGen) {
        if (isChangeSectionAllowed()) {
            changeSection(sectionGen.generate());
        } else {
            DLog.logDebug("MainActivity2", "IGNORED change Section");
        }
    }

    public Boolean isRemoteOperationActive() {
        return currentSection instanceof RemoteOperationSection;
    }

    /**
     * If the help button is not at MOST it is toggled back and slid 35 dp right as it fades in.
     * Header buttons are enabled only when their 500 ms animation ends, so taps during it are
     * ignored. The bar slides to screenHeight minus its height: 2400 minus 168 gives y = 2232.
     */
    public void animateButtonsIn() {

        if (faqPosition != POSITION_FAQ.MOST) {
            toggleFaqPosition();
            faqButton.animate().alpha(1).xBy(Utility.dpToPx(35)).setDuration(500).setInterpolator(new FastOutSlowInInterpolator()).withLayer();
        }
        notificationsButton.animate()
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        notificationsButton.setEnabled(true);
                        refreshNotificationBadge();
                    }
                });

        settingsButton.animate()
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        settingsButton.setEnabled(true);
                    }
                });

        bottomBar.animate().setDuration(500).y(screenHeight - bottomBar.getHeight()).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                bottomBar.setEnabled(true);
            }
        });
    }

    /**
     * Helper method to transition form one section to next
     *
     * @param next
     */
    public void changeSection(Section next) {
        // Locks on this, the same lock as isChangeSectionAllowed, so the throttle check and the
        // timestamp write do not interleave across threads.
        synchronized (this) {
            if (next != null) {
                // The timestamp is taken before the old section starts disappearing, so the
                // throttle window begins with this call.
                lastSectionChangeTime = new Date().getTime();

                DLog.logDebug("MainActivity2", "changeSection(section = " + next.getClassName() + ")");
                // With a current section, the next one waits in nextSection while the old one
                // disappears, and sectionDidDisappear later calls its onAppear; the very first
                // section appears at once.
                if (currentSection != null) {
                    nextSection = next;
                    currentSection.onDisappear();
                } else {
                    next.onAppear();
                }

                // Assigned at once, before the old section has finished disappearing, so code
                // right after changeSection already sees the new section as current.
                currentSection = next;
                if (overlayView != null) {
                    overlayView.bringToFront();
                }
            } else {
                DLog.logInfo("MainActivity2", "Invalid call to changeSection() with null section.");
            }
        }
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    /**
     * A JP vehicle with no license plate goes to plate entry first (throttled); any other case
     * opens the remote operation screen directly.
     */
    public void openRemoteOperation() {
        UserAccount user = AtspService2.sharedInstance().user();
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        if (vehicle != null && vehicle.isJPVehicle()
                && (vehicle.getLicensePlateNumber() == null || vehicle.getLicensePlateNumber().isEmpty())) {
            openEnterLicensePlate(user, vehicle.vin());
        } else {
            changeSection(new RemoteOperationSection(this));
        }
    }

    /**
     * Returns true when no notification banner is waiting to be shown.
     *
     * @return
     */
    public boolean hasNoPendingNotifications() {
        return pendingNotifications.isEmpty();
    }

    /**
     * Reuses an existing dialog and only updates its message. A new one gets the regular font span
     * and cannot be cancelled. Its window starts not focusable, so it is shown with the activity's
     * system UI flags copied onto it before it can take focus; then focus is allowed again.
     */
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog = new ProgressDialog(MainActivity2.this);
                    SpannableString s = new SpannableString(message);
                    Typeface tf = FontCache.loadTypeface(MainActivity2.this, "fonts/MMCOFFICE-Regular.ttf");

                    s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new CustomTypefaceSpan("", tf), 0, s.length(), 0);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(s);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                // Skipped while the activity is finishing or the dialog is already up, so a repeat
                // call only changes the message.
                if (!isFinishing() && !progressDialog.isShowing()) {
                    progressDialog.show();
                    progressDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
    }

    public void openRemoteOperationDemo() {
        changeSection(new RemoteOperationSectionDemoMode(this, false));
    }

    /**
     * Compares the stored region, or "" when none is stored, with the ASEAN code; an empty region
     * never matches.
     */
    public boolean isAseanRegion() {
        Boolean ret = false;
        String regionName = AppData.getInstance().getRegionOrDefault(this, "");
        if (regionName.equals(RegionAndCountry.RegionEnum.ASEAN.code)) {
            ret = true;
        }
        return ret;
    }

    public boolean isAsiaRegion() {
        Boolean ret = false;
        String regionName = AppData.getInstance().getRegionOrDefault(this, "");
        if (regionName.equals(RegionAndCountry.RegionEnum.ASIA.code)) {
            ret = true;
        }
        return ret;
    }

    public boolean isAppDataFlagSetB() {
        return AppData.getInstance().isEu(this);
    }

    @Override
    public Condition getCondition() {
        return networkStatus;
    }

    /**
     * Fetches only when AppData reports the config as stale; runs on each process foreground
     * event.
     */
    public void fetchAppConfigIfNeeded() {
        AppData appData = AppData.getInstance();
        if (appData.isAppConfigStale(this)) {
            AppActions.fetchAppConfigurationsFromServer(this, null);
        }
    }

    public boolean isAustralia() {
        return AppData.getInstance().isAustralia(this);
    }

    /**
     * Shows a notification saved to SharedPreferences as a banner and handles critical and last mile payloads.
     *
     * @param intent
     */
    public void handleReplayNotifications(Intent intent) {
        // A message saved under notify_message is shown as a banner once and then overwritten with
        // "" by a synchronous commit, so it is not replayed. While ConnectingSection is current,
        // the message stays saved for a later call. Critical and last mile extras are handled only
        // outside the connecting and splash sections and otherwise stay on the intent.
        SharedPreferences sharedPreferences = getSharedPreferences("notify_ref", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("notify_message") && currentSection != null) {
            String message = sharedPreferences.getString("notify_message", "");
            if (!TextUtils.isEmpty(message) && !(currentSection instanceof ConnectingSection)) {
                sharedPreferences.edit().putString("notify_message", "").commit();
                Log.e("Test", "showReplayNotificationIfNeeded: " + message);
                addNotification(message, null);
            }
        }

        if (currentSection != null && !(currentSection instanceof ConnectingSection) && !(currentSection instanceof SplashScreenSection)) {
            if (intent.hasExtra("payload_critical_notification")) {
                handleCriticalNotificationIntent(intent);
            }
            if (intent.hasExtra("payload_last_mile")) {
                handleLastMileIntent(intent);
            }
        }
    }

    /**
     * Optionally logs out, then covers the main layout with a full screen update view whose button
     * opens the store URL.
     */
    public void showForceUpdate(boolean showLogout) {
        if (showLogout) {
            AtspService2.sharedInstance().logout(null);
        }

        final ForceUpdateView forceUpdateView = new ForceUpdateView(MainActivity2.this);
        forceUpdateView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        forceUpdateView.setOnClickForceUpdateListener(new Function0() {
            @Override
            public Unit invoke() {
                getCurrentSection().sendEventAnalytics("forceUpdateButtonClicked", "forceUpdateButtonClicked");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.playStoreUrl));
                startActivity(intent);
                return null;
            }
        });
        // A Handler created without a looper binds to the calling thread, so this must be called
        // on a looper thread; the 0 ms delay adds the view after the current message finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup mainLayout = findViewById(R.id.main_content);
                mainLayout.addView(forceUpdateView);
                getCurrentSection().sendScreenAnalytics(ForceUpdateView.class.getSimpleName());
            }
        }, 0);
    }

    /**
     * Same fade-in as animateButtonsIn for the two header buttons only; the bottom bar and help
     * button stay where they are, and the badge is not refreshed.
     */
    public void animateNavigationButtons() {

        notificationsButton.animate()
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        notificationsButton.setEnabled(true);
                    }
                });

        settingsButton.animate()
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        settingsButton.setEnabled(true);
                    }
                });
    }

    public boolean isRegionFlagSet() {
        return AppData.getInstance().isNorthAmerica(this);
    }

    public boolean isSectionChangeLocked() {
        return sectionChangeLocked;
    }

    /**
     * Only one callback is kept; a second launch before the first result replaces it, and the
     * first result then goes to the new callback.
     */
    public void launchActivityForResult(Intent intent, ActivityResultCallback callback) {
        activityResultCallback = callback;
        activityResultLauncher.launch(intent);
    }

    @Override
    public boolean onSwipeUp() {
        return true;
    }

    /**
     * The keep-screen-on window flag only applies while this window is visible; clearKeepScreenOn
     * removes it.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 3549 means the demo registration was reset, so onStart and onStop skip their registration
     * demo handling.
     */
    public void resetRegistrationState() {
        registrationState = 3549;
    }

    public float getCenterX() {
        return centerX;
    }

    /**
     * 3548 makes onStart resume the registration demo on the current section and onStop stop the
     * demo session.
     */
    public void startRegistrationDemo() {
        registrationState = 3548;
    }

    /**
     * Demo state decides which mapping the tab id goes through; both mappings apply the section
     * change throttle.
     */
    @Override
    public void onTabChanged(BottomBar.TabItem tabItem) {
        if (demoMode) {
            selectSectionForDemoMode(tabItem.getId());
        } else {
            selectSectionForLiveMode(tabItem.getId());
        }
    }

    /**
     * Returns null both when no queue exists yet and when it is empty; otherwise removes and
     * returns the oldest message.
     */
    public String pollPendingNotification() {
        if (pendingNotifications == null)
            return null;

        return pendingNotifications.poll();
    }

    /**
     * Turns on both demo and dev mode in the service library; disableDemoMode turns off only demo
     * mode, and the demo dialog's action turns dev mode off separately.
     */
    public void enableDemoMode() {
        demoMode = true;
        BuildConfig.isDemoEnabled.set(true);

        AtspService2.enableDemoMode(true);
        AtspService2.enableDevMode(true);
    }

    @Override
    public boolean onSwipeRight() {
        // Hands the swipe to the current section and reports it as handled; needs a current
        // section.
        currentSection.swipeRightAction();
        return true;
    }

    public String peekPendingNotification() {
        return pendingNotifications.peek();
    }

    /**
     * Resets the bottom bar selection so no demo tab stays selected when live sections return.
     */
    public void disableDemoMode() {
        demoMode = false;
        BuildConfig.isDemoEnabled.set(false);

        bottomBar.resetSelection();
        AtspService2.enableDemoMode(false);
    }

    /**
     * Null until onCreate creates it.
     */
    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public void toggleFaqPosition() {
        if (faqPosition == POSITION_FAQ.MOST) {
            faqPosition = POSITION_FAQ.ALMOST;
        } else {
            faqPosition = POSITION_FAQ.MOST;
        }
    }

    public int getBottomBarHeight() {
        return bottomBar.getHeight();
    }

    public void selectBottomTab(int tabId) {
        bottomBar.selectTabById(tabId);
    }

    public ImageButton getFaqButton() {
        return faqButton;
    }

    /**
     * Looks the vehicle up by the vin in the map and colors the indicator only when it is the
     * selected vehicle: Online green, Offline yellow, DeepSleep red, Unknown gray. Runs on the
     * main thread since it touches a view.
     */
    public void updateVehicleStatusColor(HashMap map) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vehicle vehicle = AtspService2.sharedInstance().user().getVehicleWithVin((String) map.get("vin"));
                if (vehicle != null && vehicle.vin().equals(AppData.getInstance().getSelectedVehicle().vin())) {
                    switch (vehicle.status()) {
                        case Online:
                            connectionIndicatorView.setBackgroundColor(Color.GREEN);
                            break;

                        case Offline:
                            connectionIndicatorView.setBackgroundColor(Color.YELLOW);
                            break;

                        case DeepSleep:
                            connectionIndicatorView.setBackgroundColor(Color.RED);
                            break;

                        case Unknown:
                            connectionIndicatorView.setBackgroundColor(Color.GRAY);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    public ImageButton getNotificationsButton() {
        return notificationsButton;
    }

    public VehicleView getVehicleView() {
        return vehicleView;
    }

    public ImageButton getSettingsButton() {
        return settingsButton;
    }

    /**
     * Returns null without a selected vehicle. A stored temperature of 0 or less counts as unset
     * and is replaced by the RemoteAC operation's default, which is saved; the unit then becomes
     * ClimateProperty.DEFAULT_UNIT. Only a Fahrenheit default converts the value and saves the
     * unit too. Without that operation the stored value passes through unchanged.
     */
    public ClimateProperty getClimateProperty() {
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        if (vehicle == null) {
            return null;
        }
        boolean isDefrost = AppData.getInstance().getBooleanPref(this, "climate_defrost");
        Units.TemperatureUnit unit = Units.TemperatureUnit.fromInt(AppData.getInstance().getIntPref(this, "climate_unit"));
        float temperature = AppData.getInstance().getFloatPref(this, "climate_temperature");
        if (temperature <= 0.0F) {
            VehicleOperation operation = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString());
            if (operation != null) {
                temperature = (Float) operation.getConfig().get("climate_default_temperature");
                AppData.getInstance().setFloatPref(this, "climate_temperature", temperature);
                unit = ClimateProperty.DEFAULT_UNIT;
                if (unit == Units.TemperatureUnit.Fahrenheit) {
                    temperature = Utility.celsiusToFahrenheit(temperature);
                    AppData.getInstance().setFloatPref(this, "climate_temperature", temperature);
                    AppData.getInstance().setIntPref(this, "climate_unit", unit.val());
                }
            }
        }
        ClimateProperty property = new ClimateProperty(vehicle);
        property.setUnit(unit);
        property.setTemperature(temperature);
        property.setIsDefrost(isDefrost);
        return property;
    }

    public POSITION_FAQ getFaqPosition() {
        return faqPosition;
    }

    public HashMap getAnalyticsParams() {
        return analyticsParams;
    }

    public void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public Drawable getDrawableCompat(int resourceId) {
        // The theme-aware getDrawable overload resolves theme attributes in the drawable.
        return getResources().getDrawable(resourceId, getTheme());
    }

    /**
     * Messages are compared by text, so a repeated message is neither queued nor shown again until
     * the first is polled. The banner appears only when a section is current; the message is
     * queued either way.
     */
    public void addNotification(String notification, Intent notificationIntent) {
        if (pendingNotifications == null)
            pendingNotifications = new LinkedList<String>();

        if (!pendingNotifications.contains(notification)) {
            pendingNotifications.add(notification);
            if (currentSection != null) {
                currentSection.createAndShowNotificationBannerOnArrive(notificationIntent);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard on every touch event, including moves, whenever a view has focus.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // A null event is reported as handled and not passed on.
        if (event == null) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void showBottomBarItem(int item) {
        bottomBar.selectNextTab(item);
    }

    public void hideBottomBarItem(int item) {
        bottomBar.selectPreviousTab(item);
    }

    /**
     * Hides current progress bar if visible for controlled transition to next section
     */
    @Override
    public void hideProgressBar() {
        // Called by the services presenter; it goes through dismissProgress.
        dismissProgress();
    }

    public void showBottomBar() {
        bottomBar.animate().setDuration(500).y(screenHeight).withLayer();
    }

    public void hideFaqButton() {
        if (faqButton != null) {
            faqButton.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the header buttons at once, before the fade starts, so taps during the 500 ms
     * animation are ignored; the bar moves to y = screenHeight, just below the visible area.
     */
    public void hideNavigationButtons() {
        hideVehicleBadge();
        notificationsButton.setEnabled(false);
        settingsButton.setEnabled(false);

        notificationsButton
                .animate()
                .setDuration(500)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0)
                .withLayer();

        settingsButton
                .animate()
                .setDuration(500)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0)
                .withLayer();

        bottomBar.animate().setDuration(500).y(screenHeight).withLayer();
    }

    /**
     * Posted to the main thread. The field is nulled even when no dialog was showing, so the next
     * showProgress always builds a fresh dialog.
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                progressDialog = null;
            }
        });
    }

    @Override
    public boolean onSwipeDown() {
        return true;
    }

    /**
     * The vehicle is set on the shared purchasePackage enum constant before the refresh, so it
     * stays attached to that constant for later uses. The progress dialog remains until the result
     * is posted back.
     */
    public void refreshAfterPurchase(Vehicle vehicle) {
        showProgress(getString(R.string.main_has_silence_push_data));
        AEServiceAndHTTP.AERefreshCacheType purchasePackage = AEServiceAndHTTP.AERefreshCacheType.purchasePackage;
        purchasePackage.setVehicle(vehicle);
        AtspService2.sharedInstance().performRefreshCachesIfNeed(purchasePackage, params -> onPurchaseRefreshResult(params));
    }

    public void hideSystemUi() {
        // Skipped while a PIN entry is showing without fingerprint, so the system bars stay
        // visible during PIN input.
        if (currentSection != null && currentSection.mShowingPin && !currentSection.mShowingFingerprint) {
            return;
        }
        DLog.logDebug("mmc-app", "hideSystemUI()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Immersive sticky with fullscreen and hidden navigation: bars reappear on an edge
                // swipe, and onSystemUiVisibilityChange then hides them again after a delay.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }

    public void resetBottomBar() {
        bottomBar.resetSelection();
    }

    @Override
    public ReadableStore getSecureStore() {
        return AppData.getInstance().getSecureStorage();
    }

    /**
     * May return null, for example before the first section or after onDestroy; the null case is
     * only logged.
     */
    public Section getCurrentSection() {
        if (currentSection == null) {
            DLog.logVerbose("MainActivity2", "Section is null.");
        }
        return currentSection;
    }

    /**
     * Card scans return card_info: a storefront scan opens StoreFrontActivity with the card, a
     * registration scan opens payment methods when the trial expired or the account is a fleet
     * account and otherwise completes registration with registrationData, and any other scan
     * reopens account settings after 500 ms. The other request codes handle location settings
     * retries, place autocomplete for geofences and the Play services check (2404).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == Constants.ScanCardFrom.REGISTRATION.getValue() || requestCode == Constants.ScanCardFrom.ACCOUNTSETTINGS.getValue() || requestCode == Constants.ScanCardFrom.STOREFRONT.getValue())) {
            if (data != null && data.hasExtra("card_info")) {
                CreditCard card = (CreditCard) data.getSerializableExtra("card_info");
                if (requestCode == Constants.ScanCardFrom.STOREFRONT.getValue()) {
                    Intent storeFrontActivityIntent = new Intent(MainActivity2.this, StoreFrontActivity.class);
                    storeFrontActivityIntent.putExtra("card_info", card);
                    MainActivity2.this.startActivity(storeFrontActivityIntent);
                } else if (requestCode == Constants.ScanCardFrom.REGISTRATION.getValue()) {
                    boolean isTrialExpired = AppData.getInstance().getBooleanPref(this, "isTrialExpired");
                    boolean isFleet = AppData.getInstance().getBooleanPref(this, "isFleet");

                    if (isTrialExpired || isFleet) {
                        changeSection(new PaymentMethodsSection(this, null, card, null));
                    } else {
                        changeSection(new CompleteRegistrationSection(this, registrationData, card));
                    }
                } else {
                    new Handler().postDelayed(() -> openAccountSettings(), 500L);
                }
            }
        } else if (requestCode == Constants.retryErrorCode) {
            // The finder section is matched by its log tag against the class name, and RESULT_OK
            // tells it to retry.
            if (currentSection != null && VehicleFinderSection.logTag.equals(currentSection.getClassName())) {
                boolean retryRequest = resultCode == RESULT_OK;
                ((VehicleFinderSection) currentSection).handleLocationSettingsChange(retryRequest);
            }
        }
        if (getCurrentSection() != null && getCurrentSection() instanceof GeofenceSection && requestCode == Constants.timeoutErrorCode) {
            // Keeps the keyboard hidden when returning from the autocomplete screen; the result
            // then goes to the callback set through setAutoCompleteCallback.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (autoCompletePlacesCallback != null) {
                    autoCompletePlacesCallback.onPlaceSelected(place);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                if (autoCompletePlacesCallback != null) {
                    autoCompletePlacesCallback.onError(status);
                }
                DLog.logWarning("MainActivity2", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                // The user canceled the operation.
                if (autoCompletePlacesCallback != null) {
                    autoCompletePlacesCallback.onCancel();
                }
            }
        }
        if (requestCode == 2404) {
            checkGooglePlayServices();
        }
    }

    /**
     * Observes the process lifecycle, so ON_RESUME here means the whole app came to the
     * foreground, not just this activity resuming.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppMoveToForeground() {
        DLog.logDebug("MainActivity2", "->>>> onAppMoveToForeground:");
        fetchAppConfigIfNeeded();
    }

    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing the activity, so sections get
        // no back handling from the system.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, hence before super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        DLog.logDebug("MainActivity2", "onCreate() -->");

        // Sized for two dialogs, matching queueDialog's limit.
        pendingDialogs = new ArrayList<>(2);
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(this);

        initNetworkStatus();

        AppData.getInstance().initSecureStore(getApplicationContext());
        AppData.getInstance().initBiometric();
        AppData.getInstance().setUpdateListener(this);
        AppData.getInstance().migrateToSecureStore();
        AppData.getInstance().registerPushToken();
        AppData.getInstance().clearPinExpiry();

        initVolley();

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_main2);

        analytics = new FirebaseAnalytics(this);

        getSupportActionBar().hide();

        // Posted so initScreenLayout runs after the first layout pass, when the vehicle view has
        // its measured size.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                initScreenLayout();
            }
        });
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        hideSystemUi();
        addFaqButton();

        // Environment settings are applied here and again at the end of loadEnvironmentProperties.
        AppData.getInstance().applyEnvironment(this);

        connectionIndicatorView = findViewById(R.id.connection_indicator_view);
        connectionIndicatorView.setBackgroundColor(Color.GREEN);
        titleTextView = (MMCTextView) findViewById(R.id.toolbar_title);
        // Views held through weak references; see getBackgroundView and getSectionContainer.
        backgroundViewRef = new WeakReference<BackgroundView>((BackgroundView) findViewById(R.id.fullscreen_content));
        Typeface tf = FontCache.loadTypeface(this, "fonts/MMCOFFICE-Bold.ttf");
        titleTextView.setTypeface(tf);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);
        bottomBar.setBottomBarClickListener(this);

        vehicleView = new VehicleView(this);
        // The vehicle view starts fully transparent and is added to the flipper container; it is
        // faded in elsewhere.
        vehicleView.setAlpha(0);
        vehicleView.setId(vehicleViewId);
        ViewGroup flipperContainer = (ViewGroup) findViewById(R.id.flipper_container);
        flipperContainer.addView(vehicleView);

        settingsButton = (ImageButton) findViewById(R.id.settings_btn);
        // Stays disabled until animateButtonsIn or animateNavigationButtons enables it at the end
        // of the fade.
        settingsButton.setEnabled(false);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (demoMode) {
                    showDemoFeatureUnavailable();
                } else {
                    changeSectionIfAllowed(new Section.IGenerator() {
                        @Override
                        public Section generate() {
                            // Disabled inside the generator, so a throttled tap leaves the button
                            // enabled.
                            settingsButton.setEnabled(false);
                            return new SettingsSection(MainActivity2.this);
                        }
                    });
                }
            }
        });

        notificationsButton = (ImageButton) findViewById(R.id.remote_fota_notification);
        notificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                changeSectionIfAllowed(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        // Same pattern as settings: the button is disabled only when the change is
                        // accepted, then the section matching the current mode is created.
                        notificationsButton.setEnabled(false);
                        if (demoMode) {
                            return new NotificationsSectionDemoMode(MainActivity2.this);
                        } else {
                            return new NotificationsSection(MainActivity2.this);
                        }
                    }
                });
            }
        });
        notificationBadge = (TextView) findViewById(R.id.notification_badge);
        sectionContainerRef = new WeakReference<ViewGroup>((ViewGroup) findViewById(R.id.section_container));

        // hide buttons on start up
        hideNavigationButtons();
        // Loads environment properties before the service delegates below are added.
        loadEnvironmentProperties();

        // Nine event types are registered and onDestroy removes the same nine; Disconnected has no
        // case in onEvent and falls into default.
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoginSuccess, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoginFailed, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.VehicleStatusChanged, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.Logout, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.AlertRefreshCachesFailed, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.Reconnect, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.Disconnected, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.VehicleConnection, this);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoggedInFromOtherDevice, this);

        AppData.getInstance().applyRegistrationDefaults(this);
        // Launch intent handling needs the views and delegates above to exist; the splash section
        // itself is created later from initScreenLayout's posted task.
        handleIntentSections(getIntent(), Boolean.TRUE);
        handleDeepLinkIntent(true, getIntent());

        // Runs last, after the intent is handled; without a current section, a non-resolvable
        // failure shows nothing.
        checkGooglePlayServices();
        requestNotificationPermission();
    }

    @Override
    protected void onDestroy() {
        // dismissProgress posts its work, so the dialog is dismissed in a later main thread pass.
        dismissProgress();
        super.onDestroy();
        DLog.logDebug("MainActivity2", "onDestroy() -------->>>>>>>>");

        ProcessLifecycleOwner.get()
                .getLifecycle()
                .removeObserver(this);
        getVehicleView().cancelAnimators();
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoginSuccess, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoginFailed, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.VehicleStatusChanged, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.Logout, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.AlertRefreshCachesFailed, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.Reconnect, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.Disconnected, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.VehicleConnection, this);
        AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoggedInFromOtherDevice, this);

        // The shared service is suspended when this activity is destroyed.
        AtspService2.sharedInstance().suspend();

        currentSection = null;
        nextSection = null;

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        // Cancels every delayed task still pending; it.remove() is the way to drop entries while
        // iterating over the map. An entry missing its runnable stays in the map.
        Iterator<Map.Entry<String, Handler>> it = delayedHandlers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Handler> pair = it.next();
            String key = pair.getKey();
            Handler handler = pair.getValue();
            Runnable runnable = (Runnable) delayedRunnables.get(key);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
                it.remove();
                delayedRunnables.remove(key);
            }
        }
    }

    @Override
    public void onEvent(AtspService2.ServiceEventType serviceEventType, HashMap params) {
        // Each event type goes to its own handler; most of those handlers post their UI work to
        // the main thread themselves.
        switch (serviceEventType) {
            case LoginSuccess:
                onLoginSuccess(params);
                break;

            case LoginFailed:
                onReconnectLoginFailed(params);
                break;

            case VehicleConnection:
                onVehicleConnectionChanged(params);
                break;

            case VehicleStatusChanged:
                onVehicleStatusChanged(params);
                break;

            case Logout:
                onLogout(params);
                break;

            case AlertRefreshCachesFailed:
                showRefreshCachesFailedDialog();
                break;

            case Reconnect:
                onReconnectStatusChanged(params);
                break;

            case LoggedInFromOtherDevice:
                showDialogOnLoggedInWithOtherDevice();
                break;

            default:
                break;
        }
    }

    /**
     * Handles pending intents delivered while the app is running, such as tapped push notifications and deep links.
     */
    @Override
    protected void onNewIntent(final Intent intent) {

        // A finishing activity ignores the intent, and getIntent keeps the previous one.
        if (isFinishing()) {
            DLog.logWarning("MainActivity2", "Activity Finishing is in progress....");
        } else {
            super.onNewIntent(intent);
            // setIntent makes later getIntent calls see this intent instead of the launch intent.
            setIntent(intent);
            DLog.logWarning("MainActivity2", "onNewIntent() -------->>>>>>>>");
            if (intent.getBooleanExtra("invalid_pin_3times_request", false)) {
                invalidPinRequested = true;
            }

            if (intent.getBooleanExtra("fota_detail_req", false)) {
                changeSection(new FotaDetailSection(MainActivity2.this, vehicleView.getVehicle()));
            }
            if (intent.hasExtra("intent_navigation")) {
                int value = intent.getIntExtra("intent_navigation", -1);
                // The extra is compared with enum ordinals, so the sender must use the same
                // NavigationSection order. Any intent_navigation extra returns early, skipping
                // link, push and deep link handling.
                if (value == Constants.NavigationSection.COMPLETE_REGISTRATION.ordinal()) {
                    changeSectionIfAllowed(new Section.IGenerator() {
                        @Override
                        public Section generate() {
                            String userPref = AppData.getInstance().getStringPref(MainActivity2.this, "userPref");
                            return new CompleteRegistrationSection(MainActivity2.this, Utility.jsonToMap(userPref), null);
                        }
                    });
                } else if (value == Constants.NavigationSection.VEHICLE_SETTING.ordinal()) {
                    changeSectionIfAllowed(new Section.IGenerator() {
                        @Override
                        public Section generate() {
                            return new VehicleSettingsSection(MainActivity2.this, null);
                        }
                    });
                }
                return;
            }
            Uri uri = intent.getData();
            // Same two link hosts as at launch; unlike launch, neither branch opens the splash
            // section afterwards.
            if (uri != null && uri.getHost() != null) {
                if (uri.getHost().equals("forgot-password")) {
                    AtspService2.sharedInstance().logout(null);
                    handlePasswordResetUri(uri);
                } else {
                    if (uri.getHost().equals("change-username")) {
                        AppData.getInstance().isReady = true;
                        AtspService2.sharedInstance().logout(null);
                    }
                }
            }

            // Extras are checked for an OTA push, and the current section is asked to look for a
            // FOTA update.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                checkPUSH(bundleToJson(extras));
                if (getCurrentSection() != null) {
                    getCurrentSection().checkForFotaUpdate();
                }
            }
            handleIntentSections(intent, Boolean.TRUE);
            handleDeepLinkIntent(false, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLog.logDebug("MainActivity2", "onPause() -->");

        Log.d("MainActivity2", "onResume: UN-REGISTER TO NOTIFICATION BROADCAST");
        // Unregistering here pairs with the registration in onResume.
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(MainActivity2.this).unregisterReceiver(notificationReceiver);
        }

        if (currentSection != null) {
            // Forwards the pause to the current section.
            currentSection.onActivityPause();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPermissionGranted delegate;
        // All five request codes are handled the same way through the callback stored under the
        // code. A result of 0 is PackageManager.PERMISSION_GRANTED, and only the first result is
        // checked; an empty result array, as when the request is interrupted, counts as denied.
        // Callbacks stay registered after use.
        switch (requestCode) {
            case 20011: {
                delegate = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20011));
                if (delegate != null) {
                    if (grantResults.length > 0
                            && grantResults[0] == 0) {
                        delegate.onPermissionGranted();
                    } else {
                        delegate.onPermissionDenied();
                    }
                }
                break;
            }

            case 20012: {
                delegate = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20012));
                if (delegate != null) {
                    if (grantResults.length > 0
                            && grantResults[0] == 0) {
                        delegate.onPermissionGranted();
                    } else {
                        delegate.onPermissionDenied();
                    }
                }
                break;
            }

            case 20013: {
                delegate = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20013));
                if (delegate != null) {
                    if (grantResults.length > 0
                            && grantResults[0] == 0) {
                        delegate.onPermissionGranted();
                    } else {
                        delegate.onPermissionDenied();
                    }
                }
                break;
            }

            case 20014: {
                delegate = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20014));
                if (delegate != null) {
                    if (grantResults.length > 0
                            && grantResults[0] == 0) {
                        delegate.onPermissionGranted();
                    } else {
                        delegate.onPermissionDenied();
                    }
                }
                break;
            }

            case 20015: {
                delegate = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20015));
                if (delegate != null) {
                    if (grantResults.length > 0
                            && grantResults[0] == 0) {
                        delegate.onPermissionGranted();
                    } else {
                        delegate.onPermissionDenied();
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLog.logDebug("MainActivity2", "onResume() -------->>>>>>>>");
        // Network status is refreshed and the current section told about the resume before any
        // queued dialogs are shown.
        initNetworkStatus();
        AppData.getInstance();

        if (currentSection != null) {
            currentSection.onActivityResume();
        }

        // Get current status for EV VHR screen
        AEServiceAndHTTP.refreshVehicleModeStatus(AtspService2.sharedInstance());

        // Dialogs queued through queueDialog are shown now, in the order they were kept, and the
        // list is emptied.
        if (pendingDialogs != null && pendingDialogs.size() > 0) {
            for (BaseDialog d : pendingDialogs) {
                d.showDialog(getSupportFragmentManager());
            }

            pendingDialogs.clear();
        }

        Log.d("MainActivity2", "onResume: REGISTER TO NOTIFICATION BROADCAST");
        // Registered each time the activity resumes; onPause unregisters the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notification_arrived"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        DLog.logDebug("MainActivity2", "onStart() -------->>>>>>>>");
        initNetworkStatus();
        // Locale is refreshed before the start time is recorded and the demo registration resumes.
        Utility.updateLocaleIfChanged(this);
        onStartTimeMillis = new Date().getTime();

        // Resumes a running registration demo when the current section supports it; any exception
        // is printed and ignored so onStart continues.
        if (registrationState == 3548) {
            try {
                if (getCurrentSection() instanceof IRegistrationDemoMode) {
                    ((IRegistrationDemoMode) getCurrentSection()).onRegistrationDemo();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        applyDefaultSettings();
        DLog.reportExceptionThrottled(AppData.getInstance().getValueStore());
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLog.logDebug("MainActivity2", "onStop() -------->>>>>>>>");
        // Logs the time since onStart in milliseconds.
        logAppUseDuration((new Date()).getTime() - onStartTimeMillis);
        AppData.getInstance().clearPinExpiry();

        // Stored PINs are cleared when a user is logged in, so the PIN is asked again after the
        // app returns.
        if (AtspService2.sharedInstance().user() != null) {
            AppData.getInstance().clearPins();
        }

        if (registrationState == 3548) {
            stopDemoSession();
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        PropertyDetailDialog.PropertyDialogInterface pdi;
        // The bars count as visible when the hide-navigation bit is clear in the reported flags.
        boolean systemUiVisible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        if (currentSection == null) {
            return;
        }

        boolean showingProp = false;
        if (currentSection instanceof PropertyDetailDialog.PropertyDialogInterface) {
            pdi = (PropertyDetailDialog.PropertyDialogInterface) currentSection;
            showingProp = pdi.canDismiss();
        }
        if (systemUiVisible && !currentSection.mShowingPin && !showingProp && !currentSection.mShowingFingerprint) {
            // Re-hides the bars after 2500 ms unless a PIN entry, a dismissible property dialog or
            // a fingerprint prompt is showing; the fixed tag makes repeated changes push the delay
            // back instead of stacking tasks.
            postDelayedTask("hide_system_ui", 2500L, new Runnable() {
                @Override
                public void run() {
                    hideSystemUi();
                }
            });
        }
    }

    @Override
    public ReadWriteStore getValueStore() {
        return AppData.getInstance().getValueStore();
    }

    public void sectionDidAppear() {
        DLog.logDebug("MainActivity2", "sectionDidAppear()");
    }

    /**
     * Second phase of changeSection. nextSection is normally the same object already in
     * currentSection, so this mainly triggers onAppear. A null nextSection leaves currentSection
     * null and only logs.
     */
    public void sectionDidDisappear() {
        DLog.logDebug("MainActivity2", "sectionDidDisappear()");
        DLog.logDebug("MainActivity2", "mSection = " + (currentSection == null ? "null" : currentSection.getClassName()));
        DLog.logDebug("MainActivity2", "mNextSection = " + (nextSection != null ? nextSection.getClassName() : "null"));
        currentSection = nextSection;
        if (currentSection != null) {
            currentSection.onAppear();
        } else {
            DLog.logInfo("MainActivity2", "tried to switch to null object");
        }
    }

    public boolean isFaqButtonVisible() {
        return faqButton.getVisibility() == View.VISIBLE;
    }

    public void setAutoCompleteCallback(AutoCompletePlacesCallback callback) {
        autoCompletePlacesCallback = callback;
    }

    @Override
    public void showProgressBar() {
        showProgress(getResources().getString(R.string.main_has_silence_push_data));
    }

    /**
     * Services are offered only when the lookup succeeded and the account is in Australia or is a
     * Japan secondary user (isVehicleFlagSetB): success with neither gives false. The bottom bar
     * is rebuilt before any pending vehicle action runs.
     */
    @Override
    public void showServicesOption(boolean success, List services) {
        dismissProgress();
        boolean hasServices = isAustralia() || isVehicleFlagSetB();
        servicesAvailable = success && hasServices;
        updateBottomBarOptions(servicesAvailable);
        if (pendingVehicleAction != null) {
            pendingVehicleAction.invoke();
        }
    }

    /**
     * Demo mode builds demo tabs from the stored region. Live mode builds a presenter, shows
     * progress and loads services; showServicesOption dismisses the progress and builds the tabs
     * when the result arrives.
     */
    public void setupBottomBar(boolean isDemoMode) {
        if (isDemoMode) {
            bottomBar.setBottomBarDemoMode(AppData.getInstance().getStringPref(this, "region"));
        } else {
            setPresenter();
            showProgress(getResources().getString(R.string.main_has_silence_push_data));
            servicesPresenter.loadServices();
        }
    }

    /**
     * Throttles section changes so a new change cannot start while the previous transition is
     * still animating. The window is the system animator duration scale times 1000 ms: scale 1.0
     * gives 1000 ms, 0.5 gives 500 ms, and 0 (animations off) gives no throttle at all.
     * lastSectionChangeTime starts at 0, so the first change is always allowed. The check and the
     * timestamp write in changeSection use the same lock.
     */
    public boolean isChangeSectionAllowed() {
        boolean ret = true;

        synchronized (this) {
            float duration = Utility.getAnimatorDurationScale(this);
            float num_ms = duration * 1000.0f;
            long currentTime = new Date().getTime();
            if (lastSectionChangeTime + num_ms > currentTime) {
                DLog.logInfo("MainActivity2", "isChangeSectionAllowed() ignored for section");
                ret = false;
            }
        }

        return ret;
    }

    public boolean isVehicleFlagSet() {
        return AppData.getInstance().isJapanCountry(this);
    }

    public void setSectionChangeLocked(boolean sectionChangeLocked) {
        this.sectionChangeLocked = sectionChangeLocked;
    }

    /**
     * Same count logic as refreshNotificationBadge but without the demo check; an empty count
     * writes "0" before hiding the badge.
     */
    @Override
    public void onNotificationUpdated() {
        if (!notificationsButton.isEnabled()) {
            return;
        }

        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            return;
        }
        final int count = AppData.getInstance().getNotificationCount(MainActivity2.this, user.accountDN());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    notificationBadge.setText("" + count);
                    notificationBadge.setVisibility(View.VISIBLE);
                } else {
                    notificationBadge.setText("0");
                    notificationBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean isIndonesiaRegion() {
        Boolean ret = false;
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        if (selectedVehicle != null) {
            ret = VehicleExt.isIndonesia(selectedVehicle);
        } else {
            String countryName = AppData.getInstance().getStringPref(this, "country");
            if (countryName.equalsIgnoreCase(RegionAndCountry.CountryEnum.INDONESIA.code)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Adds a task to be executed after given delay in milliseconds
     *
     * @param tag          tag of task to be ran
     * @param delayInMilli delay in milliseconds
     * @param runnable     task to be ran
     */
    public void postDelayedTask(final String tag, final long delayInMilli, final Runnable runnable) {
        // Any task still pending under the same tag is cancelled first, so only the latest one per
        // tag runs: two hide_system_ui posts within 2500 ms fire only the second.
        Handler handler = (Handler) delayedHandlers.get(tag);
        Runnable handlerRunnable = (Runnable) delayedRunnables.get(tag);

        // remove task with pending execution
        if (handler != null && handlerRunnable != null) {
            handler.removeCallbacks(handlerRunnable);
            delayedHandlers.remove(handler);
            delayedRunnables.remove(handlerRunnable);
        }

        // A Handler created without a looper binds to the calling thread, so callers must be on a
        // looper thread; the new entries replace the tag's old ones.
        Handler newHandler = new Handler();
        delayedHandlers.put(tag, newHandler);
        delayedRunnables.put(tag, runnable);
        newHandler.postDelayed(runnable, delayInMilli);
    }

    /**
     * Keeps at most two dialogs. When full, the older one is dropped, the second moves to index 0
     * and the new dialog goes to index 1: [A, B] plus C gives [B, C].
     */
    public void queueDialog(BaseDialog dialog) {
        if (pendingDialogs == null) {
            pendingDialogs = new ArrayList<>(2);
        }

        // pending dialogs will only store one parent dialog queue and one child dialog queue
        if (pendingDialogs.size() == 2) {
            BaseDialog childDialog = pendingDialogs.get(1);
            pendingDialogs.clear();
            pendingDialogs.add(0, childDialog);
            pendingDialogs.add(1, dialog);
        } else {
            pendingDialogs.add(dialog);
        }
    }

    public boolean isVehicleFlagSetB() {
        return AppData.getInstance().isJapanSecondaryUser();
    }

    public void setRegistrationData(Map map) {
        registrationData = map;
    }

    @Override
    public void onTabAnimated(int tabId) {
    }

    /**
     * Replaces any callback already stored under the same key; callers use String.valueOf of the
     * request code.
     */
    public void registerPermissionCallback(String permission, IPermissionGranted delegate) {
        permissionCallbacks.remove(permission);
        permissionCallbacks.put(permission, delegate);
    }

    /**
     * Uses the selected vehicle when there is one; without it, compares the stored country
     * preference with the Philippines code, ignoring case.
     */
    public boolean isPhilippinesRegion() {
        Boolean ret = false;
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        if (selectedVehicle != null) {
            ret = VehicleExt.isPhilippines(selectedVehicle);
        } else {
            String countryName = AppData.getInstance().getStringPref(this, "country");
            if (countryName.equalsIgnoreCase(RegionAndCountry.CountryEnum.PHILIPPINES.code)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Refresh vehicle status color and check for a fota update
     */
    public void refreshVehicleFota() {
        settingsButton.setEnabled(false);
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        if (vehicle != null) {
            String vin = vehicle.vin();
            HashMap map = new HashMap();
            map.put("vin", vin);
            updateVehicleStatusColor(map);
        }
        currentSection.checkForFotaUpdate();
    }

    @Override
    public boolean onSwipeLeft() {
        // Hands the swipe to the current section and reports it as handled.
        currentSection.swipeLeftAction();
        return true;
    }

    /**
     * Runs the selected tab's mapping again, so the throttle applies and a recent change makes
     * this do nothing.
     */
    public void reselectCurrentTab() {
        onTabChanged(bottomBar.getSelectedTab());
    }

    public boolean isFlagSetC() {
        return AppData.getInstance().isJapanPrimaryUser();
    }

    /**
     * Marks the demo registration reset (3549), drops the keep-screen-on flag and disables
     * settings until the next header animation enables it.
     */
    public void resetForVehicleSwitch() {
        resetRegistrationState();
        clearKeepScreenOn();
        settingsButton.setEnabled(false);
    }

    /**
     * MOST is the default; animateButtonsIn flips ALMOST back to MOST while sliding the help
     * button.
     */
    public enum POSITION_FAQ {
        MOST,
        ALMOST
    }

    private static final class ImageLruCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);

        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
        }
    }
}
