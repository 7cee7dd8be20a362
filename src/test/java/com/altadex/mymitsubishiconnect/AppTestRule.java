package com.altadex.mymitsubishiconnect;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.sections.getstarted.SplashScreenSection;
import com.altadex.mymitsubishiconnect.sections.language.LanguageSection;
import com.altadex.mymitsubishiconnect.sections.language.RegionSection;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.views.BottomBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.valrira.atsp.service.AtspService2;
import com.valrira.comms.protocol.HttpProtocol;
import com.valrira.comms.protocol.MqttProtocol;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.backend.StandInBackend;

/**
 * The app from its start, for the job tests of every part: the stand-in backend with a registered
 * user owning two vehicles, the app pointed at it through its own custom-environment setting (as
 * the developer screen saves it), a device key store for its secure store, and the launcher
 * activity started from the launcher intent, as Android starts it. signIn() goes through the
 * screens a user sees on a first start (region, language, get started, sign in) to the main screen.
 */
public class AppTestRule extends ExternalResource {
    public static final String EMAIL = "alex@example.com";
    public static final String PASSWORD = "Secret#1";
    public static final String PIN = "1234";
    public static final String VIN1 = "JA4AZ3A3XLZ000001";
    public static final String VIN2 = "JA4AZ3A3XLZ000002";

    private static StandInBackend backend;
    private ActivityController<? extends Activity> controller;
    /** The shown activity is paused and stopped: the user has left the app (leaveApp). */
    private boolean left;
    /** The activities under the shown one, which started it (startNextActivity). */
    private final ArrayDeque<ActivityController<? extends Activity>> below = new ArrayDeque<>();

    /** One backend for the whole run (per test sandbox), with the test user registered once. */
    public static synchronized StandInBackend backend() {
        if (backend == null) {
            try {
                backend = StandInBackend.start();
                backend.registerUser(EMAIL, PASSWORD, PIN, VIN1, VIN2);
            } catch (Exception e) {
                throw new IllegalStateException("the stand-in backend did not start", e);
            }
            StandInBackend started = backend;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        return backend;
    }

    @Override
    protected void before() throws Exception {
        AndroidKeyStoreForTests.install();
        phoneStorage();
        startProviders();
        pointAppAtBackend(RuntimeEnvironment.getApplication(), backend());
    }

    /**
     * The device's storage has the free space of a phone (16 GB of 64): Robolectric's StatFs
     * answers 0 for every folder unless told, and the app checks the space of its files folder.
     */
    public static void phoneStorage() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 16_000_000, 4_000_000, 4_000_000);
    }

    /**
     * The device's Play services, which a phone has (the app checks for them at its start and
     * else shows Google's error popup): Robolectric's device has none, and an installed package
     * would need Google's signature, so their availability is answered as on a phone. Robolectric
     * applies it to every test (robolectric.properties).
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minimumVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * What Android does as the process starts and Robolectric leaves to the test: the manifest's
     * FirebaseInitProvider sets up the default FirebaseApp from the app's resources, and
     * lifecycle-process's provider starts ProcessLifecycleOwner (the app's foreground and
     * background observers). The process is in the front, as when the user starts the app.
     */
    public static void startProviders() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class,
                    RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
        }
        // its owner is a static singleton of the test JVM: as in a new process, no activity is
        // started or resumed and its pause and stop are sent (an activity another test left
        // started would otherwise keep the app from ever coming to the front)
        try {
            for (String field : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                java.lang.reflect.Field f = ProcessLifecycleOwner.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(ProcessLifecycleOwner.get(), field.endsWith("Sent") ? (Object) true : (Object) 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".lifecycle-process");
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /** What Android tells the app of its process's importance (in the front, or cached in the background). */
    private static void processImportance(int importance) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        info.uid = context.getApplicationInfo().uid;
        info.importance = importance;
        Shadows.shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    /** The user leaves the app (home): Android pauses and stops the activity and lowers the process. */
    public void leaveApp() throws InterruptedException {
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        left = true;
        idle(1000);
    }

    /**
     * The user comes back to the app left by leaveApp, from the launcher (tapped null) or by
     * tapping a notification, whose intent Android hands to the running activity first.
     */
    public void returnToApp(Intent tapped) throws InterruptedException {
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        if (tapped != null) {
            controller.newIntent(tapped);
        }
        controller.restart().resume();
        left = false;
        idle(3000);
    }

    @Override
    protected void after() {
        stop();
        // the user has closed the app: lifecycle-process's delayed pause and stop reach its
        // observers, so the next test's process starts from the back, as a new process does
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the process ends with the test: its application no longer observes the next one's lifecycle
        if (RuntimeEnvironment.getApplication() instanceof LifecycleObserver) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        }
        // the calls it still has in flight end with it, however long they take: their answers
        // reach this test's looper, which Robolectric clears, and not the next test's app
        awaitCallsInFlight(false);
        NewProcess.begin();
    }

    /**
     * Waits until every call the app has in flight to the backend has ended (its answer handed to
     * the main thread), and with answered, runs what the answers post there, which may send more:
     * the HTTP calls, the service's own work (after a sign-in it connects to the vehicle server
     * and registers there) and its calls over that connection. Fails after ten minutes (a call
     * gives up after 30 s).
     */
    private static void awaitCallsInFlight(boolean answered) {
        try {
            ThreadPoolExecutor calls = (ThreadPoolExecutor) field(HttpProtocol.class, "executor").get(null);
            // a thread of the pool ends with its call: the pool's size is then the calls in flight,
            // counted from the moment the app sends one
            calls.setKeepAliveTime(0, TimeUnit.NANOSECONDS);
            AtspService2 service = AtspService2.sharedInstance();
            ExecutorService worker = (ExecutorService) field(AtspService2.class, "worker").get(service);
            long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(10);
            while (true) {
                // done once the work the service had before it is done
                Future<?> work = worker.submit(() -> { });
                int inFlight = calls.getPoolSize() + mqttCallsInFlight(service);
                if (answered) {
                    ShadowLooper.idleMainLooper();
                }
                try {
                    work.get(5, TimeUnit.MILLISECONDS);
                } catch (java.util.concurrent.TimeoutException e) {
                    // the service is still at its work: asked again below
                }
                if (inFlight == 0 && work.isDone() && calls.getPoolSize() + mqttCallsInFlight(service) == 0) {
                    return;
                }
                if (System.nanoTime() > deadline) {
                    throw new AssertionError("calls to the backend still in flight after 10 minutes: " + calls.getPoolSize());
                }
                if (work.isDone()) {
                    Thread.sleep(5);
                }
            }
        } catch (ReflectiveOperationException | InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /** The calls over the vehicle server's connection awaiting their answer (or time-out). */
    private static int mqttCallsInFlight(AtspService2 service) throws ReflectiveOperationException {
        Object mqtt = field(AtspService2.class, "mqttProtocol").get(service);
        return mqtt == null ? 0 : ((java.util.Map<?, ?>) field(MqttProtocol.class, "timeoutTimers").get(mqtt)).size();
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The next test's app is a new process: what the app keeps in statics for its process is gone. */
    private static final class NewProcess extends AppData {
        static void begin() {
            instance = null;
            try {
                // the display's density, which Utility reads once a process (tests' screens differ)
                field(com.altadex.mymitsubishiconnect.extras.Utility.class, "displayMetrics").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            BuildConfig.isDemoEnabled.set(false);
            AtspService2.enableDemoMode(false);
            AtspService2.enableDevMode(false);
            AtspService2.sharedInstance().suspend();
            AtspService2.sharedInstance().setUser(null);
        }
    }

    /** Closes the app as a user does, to start it again. */
    public void stop() {
        if (controller != null) {
            (left ? controller : controller.pause().stop()).destroy();
            controller = null;
            left = false;
        }
        while (!below.isEmpty()) {
            below.pop().stop().destroy();
        }
    }

    /**
     * Starts the activity that the shown one asked Android to start, as Android does, and makes
     * it the shown one (the one under it stays, paused).
     */
    @SuppressWarnings("unchecked")
    public Activity startNextActivity() throws Exception {
        Intent next = Shadows.shadowOf(activity()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        below.push(controller.pause());
        controller = Robolectric.buildActivity(type, next).setup();
        idle(1000);
        return controller.get();
    }

    /** What the developer screen keeps when the custom environment is chosen. */
    public static void pointAppAtBackend(Context context, StandInBackend backend) {
        context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE).edit()
                .putString("mmc_env", "env_custom")
                .putString("mmc_env_custom", new Gson().toJson(backend.customEnv()))
                .commit();
    }

    /** Starts (or, after stop(), starts again) the launcher activity from the launcher intent. */
    @SuppressWarnings("unchecked")
    public Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    /** Starts the launcher activity with the given intent (a link or a tapped notification). */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        intent.setComponent(launch.getComponent());
        // as setup() does, with the environment file's ports pointed at the backend once the
        // activity has loaded the file (onCreate) and before its screens start sending
        controller = Robolectric.buildActivity(launcher, intent).create();
        pointEnvironmentsAtBackend(backend());
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        pointEnvironmentsAtBackend(backend());
        idle(3000);
        return controller.get();
    }

    /**
     * The environment file's hosts are this machine with default ports; the region a user picks
     * selects one of its environments (prod for the United States), so its ports are set to those
     * the backend listens on, as the file's header says, once the activity has loaded the file.
     */
    private static void pointEnvironmentsAtBackend(StandInBackend backend) throws Exception {
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(StandInBackend.ENVIRONMENT_FILE)),
                java.nio.charset.StandardCharsets.UTF_8);
        AtspService2.sharedInstance().setEnvironmentPropertiesFromText(text
                .replace("port = 8443", "port = " + backend.httpPort())
                .replace("gcs_host = localhost:8443", "gcs_host = localhost:" + backend.httpPort())
                .replace("port = 8883", "port = " + backend.mqttPort()));
        AppData.getInstance().applyEnvironment(RuntimeEnvironment.getApplication());
    }

    /** Hands an intent (a link, a tapped notification) to the running app, as Android does. */
    public void deliver(Intent intent) throws InterruptedException {
        intent.setComponent(activity().getComponentName());
        controller.newIntent(intent);
        idle(2000);
    }

    /**
     * Closes the app and starts it again as after its process ended: what the service layer held
     * in memory (the signed-in user and its connection) is gone, what it kept on the device stays.
     */
    public Activity restart() throws Exception {
        stop();
        AtspService2.sharedInstance().suspend();
        AtspService2.sharedInstance().setUser(null);
        return start();
    }

    public Activity activity() {
        return controller.get();
    }

    /** Makes the shown activity anew from its saved state, as Android does when the phone is turned. */
    public Activity recreate() {
        controller.recreate();
        return controller.get();
    }

    /**
     * Lets the app run for ms milliseconds of its clock: its animations and posted work on the main
     * thread. Its clock stands while it has calls to the backend in flight, whose answers it gets
     * first, so however slow the machine, the backend answers within the app's time, as it does
     * on a phone.
     */
    public void idle(long ms) throws InterruptedException {
        letRun(ms);
    }

    /** What idle does, for the start command's launcher. */
    public static void letRun(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 50) {
            awaitCallsInFlight(true);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        awaitCallsInFlight(true);
    }

    /**
     * Idles until the state the test needs holds (a screen, a popup, a call's result at the
     * stand-in); fails, saying what was awaited, after a minute of the app's clock once two
     * minutes have passed (what the app does on threads of its own goes at the machine's pace).
     */
    public void await(String what, BooleanSupplier state) throws InterruptedException {
        long started = System.nanoTime();
        for (long waited = 0; !state.getAsBoolean(); waited += 100) {
            if (over(waited, 60000, started)) {
                throw new AssertionError("waited a minute for " + what + "\n" + screenText() + "--\n" + dialogText());
            }
            idle(100);
        }
    }

    /** Whether a wait is over: after ms of the app's clock, once two minutes have passed. */
    public static boolean over(long waited, long ms, long started) {
        return waited >= ms && System.nanoTime() - started > TimeUnit.MINUTES.toNanos(2);
    }

    /** Idles until the view with the id is shown, for at most ms of the app's clock (see over). */
    public <T extends View> T waitFor(int id, long ms) throws InterruptedException {
        long started = System.nanoTime();
        for (long waited = 0; !over(waited, ms, started); waited += 100) {
            View view = shown(activity().getWindow().getDecorView(), id);
            if (view != null) {
                @SuppressWarnings("unchecked")
                T found = (T) view;
                return found;
            }
            idle(100);
        }
        throw new AssertionError("not shown: " + activity().getResources().getResourceEntryName(id) + "\n" + screenText() + "--\n" + dialogText());
    }

    public boolean isShown(int id) {
        return shown(activity().getWindow().getDecorView(), id) != null;
    }

    private static View shown(View view, int id) {
        return first(view, false, v -> v.getId() == id);
    }

    /**
     * The first view, within view (itself included), that passes the test; null if none. What
     * isn't visible is passed over with its children, unless hidden is true.
     */
    public static View first(View view, boolean hidden, Predicate<View> test) {
        if (!hidden && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), hidden, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every view, within view (itself included), that passes the test, in the tree's order; hidden as in first. */
    public static List<View> all(View view, boolean hidden, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        first(view, hidden, v -> test.test(v) && !found.add(v));
        return found;
    }

    /** The first shown view of the type, within view; null if none. */
    public static <T extends View> T first(View view, Class<T> type) {
        return type.cast(first(view, false, type::isInstance));
    }

    public void tap(int id) throws InterruptedException {
        waitFor(id, 10000).performClick();
        idle(1000);
    }

    public void type(int id, String text) throws InterruptedException {
        EditText field = waitFor(id, 10000);
        field.requestFocus();
        field.setText(text);
        idle(200);
    }

    /**
     * Types into the shown text field whose hint is the given text, as a user does; for the fields
     * the app builds in code, which have no id (inside a TextInputLayout, the layout holds the hint).
     */
    public void typeInto(String hint, String text) throws InterruptedException {
        View view = null;
        long started = System.nanoTime();
        for (long waited = 0; view == null && !over(waited, 10000, started); waited += 100) {
            view = withHint(activity().getWindow().getDecorView(), hint);
            if (view == null) {
                idle(100);
            }
        }
        if (view == null) {
            throw new AssertionError("no field: " + hint + "\n" + screenText());
        }
        EditText field = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        field.requestFocus();
        field.setText(text);
        idle(200);
    }

    private static View withHint(View view, String hint) {
        return first(view, false, v -> {
            CharSequence shown = v instanceof TextInputLayout ? ((TextInputLayout) v).getHint()
                    : v instanceof EditText ? ((EditText) v).getHint() : null;
            return shown != null && hint.contentEquals(shown);
        });
    }

    /** Scrolls the shown lists down, as a user swipes, until the text shows (20 swipes at most). */
    public void scrollToText(String text) throws InterruptedException {
        for (int i = 0; withText(activity().getWindow().getDecorView(), text) == null; i++) {
            if (i == 20) {
                throw new AssertionError("not shown after scrolling: " + text + "\n" + screenText());
            }
            first(activity().getWindow().getDecorView(), false, v -> {
                if (v instanceof RecyclerView || v instanceof android.widget.ScrollView) {
                    v.scrollBy(0, v.getHeight() / 2);
                }
                return false;
            });
            idle(200);
        }
    }

    /** Taps the first row of the list with the id, once the list shows its rows. */
    public void tapFirstRow(int listId) throws InterruptedException {
        RecyclerView list = waitFor(listId, 10000);
        await("the rows of " + activity().getResources().getResourceEntryName(listId), () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        View target = row.isClickable() ? row : first(row, true, View::isClickable);
        (target == null ? row : target).performClick();
        idle(500);
    }

    /** The texts the screen shows, one a line (for assertions and failure messages). */
    public String screenText() {
        return texts(activity().getWindow().getDecorView());
    }

    /** The texts shown within view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (View shown : all(view, false, v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            out.append(((TextView) shown).getText()).append('\n');
        }
        return out.toString();
    }

    /** The texts of the dialog the app shows last (a popup), one a line; empty if none is shown. */
    public String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * From the first start to the main screen: the region and country a user in the United States
     * picks first, then get started, then sign in with the registered user.
     */
    public Activity signIn() throws Exception {
        openSignIn();
        signInWith(EMAIL, PASSWORD);
        waitForMainScreen();
        return activity();
    }

    /**
     * Idles until the main screen shows with the selected vehicle loaded: its
     * bottom bar, which stays visible but parked below the screen until the sign-in has finished,
     * has moved onto the screen.
     */
    public void waitForMainScreen() throws InterruptedException {
        View bar = waitFor(R.id.bottombar, 10000);
        int[] at = new int[2];
        await("the main screen", () -> {
            bar.getLocationInWindow(at);
            return at[1] + bar.getHeight() / 2 < activity().getWindow().getDecorView().getHeight()
                    && AppData.getInstance().getSelectedVehicle() != null;
        });
    }

    /** Idles until the bottom bar offers the tab (the tabs follow the vehicle's services). */
    public BottomBar waitForTab(int tabId) throws InterruptedException {
        BottomBar bar = waitFor(R.id.bottombar, 10000);
        await("the bottom bar's tab " + tabId, () -> bar.indexOfTab(tabId) >= 0);
        return bar;
    }

    /**
     * From the first start to the sign-in screen, through the first-run screens a user sees, each
     * once it shows: the region (the United States), the language where asked, get started.
     */
    public void openSignIn() throws Exception {
        if (controller == null) {
            start();
        }
        for (Section screen = awaitScreen(); !(screen instanceof LoginSection); screen = awaitScreen()) {
            if (screen instanceof RegionSection) {
                chooseCountry(R.string.PM_NAS_CAMEL, R.array.nas_countries, 1);
            } else if (screen instanceof LanguageSection) {
                tapFirstRow(R.id.rv_day);
                tap(R.id.btn_modal_confirm);
            } else if (screen instanceof LetsGetStartSection) {
                tap(R.id.login_button);
            } else {
                throw new AssertionError("not a first-run screen: " + screen.getClassName());
            }
            Section left = screen;
            await("the screen after " + left.getClassName(), () -> ((MainActivity2) activity()).getCurrentSection() != left);
        }
        waitFor(R.id.loginButton, 10000);
    }

    /** The main activity's screen (its section), once the start's splash has passed and it takes taps. */
    public Section awaitScreen() throws InterruptedException {
        MainActivity2 main = (MainActivity2) activity();
        await("a screen that takes taps", () -> main.getCurrentSection() != null
                && !(main.getCurrentSection() instanceof SplashScreenSection) && main.getCurrentSection().isSectionCanInteract());
        return main.getCurrentSection();
    }

    /**
     * On the region screen: the region, then the country at the index of its countries, then
     * Continue, which leaves the screen once the app has the country's settings.
     */
    public void chooseCountry(int region, int countries, int index) throws InterruptedException {
        tapText(activity().getString(region));
        tapText(activity().getResources().getStringArray(countries)[index]);
        Section screen = ((MainActivity2) activity()).getCurrentSection();
        tap(R.id.button);
        await("the region screen to close", () -> !screen.isSectionCanInteract());
    }

    /** Taps the shown text as a user does (waiting up to 10 s for it): the row or button that holds it takes the tap. */
    public void tapText(String text) throws InterruptedException {
        View view = withText(activity().getWindow().getDecorView(), text);
        long started = System.nanoTime();
        for (int waited = 0; view == null && !over(waited, 10000, started); waited += 100) {
            idle(100);
            view = withText(activity().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("not shown: " + text + "\n" + screenText());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1000);
    }

    /** The first shown text view, within view, that shows the text; null if none. */
    public static View withText(View view, String text) {
        return first(view, false, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Types the credentials into the sign-in screen and taps sign in. */
    public void signInWith(String email, String password) throws InterruptedException {
        type(R.id.emailEditText, email);
        type(R.id.passwordEditText, password);
        tap(R.id.loginButton);
    }

    public boolean isShownWithin(int id, long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 100) {
            if (isShown(id)) {
                return true;
            }
            idle(100);
        }
        return false;
    }
}
