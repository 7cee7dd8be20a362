/*
 * Fakes the connected-vehicle backend for a demo mode. It opens an intro video, serves bundled
 * JSON files as if they were HTTP or push replies, fakes two-stage operation replies with timers,
 * builds a sample user and vehicle, and turns health-report JSON into lists of VehicleProperty.
 * Timed work and simulated typing share one static Handler and one pendingTask slot. createHandler
 * must run before postTask, typeText, typePin or typeQueue, or those calls return without doing
 * anything, and stopDemo clears both. popDemoSection uses the static backStack to go back to the
 * previous demo section and then recreates the handler.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.extras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import androidx.core.util.Pair;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.enums.DoorPosition;
import com.valrira.atsp.service.model.property.enums.DoorStatus;
import com.valrira.atsp.service.model.property.enums.LightPosition;
import com.valrira.atsp.service.model.property.enums.LightStatus;
import com.valrira.atsp.service.model.property.manager.LocationPropertyManager;
import com.valrira.atsp.service.model.property.manager.VehicleHealthPropertyManager;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.ICall;
import com.valrira.comms.protocol.http.HttpCall;
import com.valrira.comms.protocol.http.HttpResponse;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import parser.ProfileParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemoHelper {
    /**
     * VIN given to every vehicle that getDemoVehicle and createVehicleArray build.
     */
    public static String demoVin = "AERTEST0000000002";
    /**
     * Set once, when the class initialises, by randomDemoId, so it stays the same four-digit
     * string for the life of the process.
     */
    public static final String demoPin = randomDemoId();


    /**
     * Opens one of two video URLs with ACTION_VIEW. The EU region gets the first URL and every
     * other region gets the second. If no installed app can handle the intent, the exception is
     * logged and a failure popup is shown instead of crashing.
     */
    public static void startDemo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (AppData.getInstance().getRegion(activity).equals(RegionAndCountry.RegionEnum.EU.region)){
            intent.setData(Uri.parse(AppData.getInstance().getFirstVideoUrl()));
        }else {
            intent.setData(Uri.parse(AppData.getInstance().getSecondVideoUrl()));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException  e) {
            DLog.logInfo("mmc Exception", Log.getStackTraceString(e));
            PopupUtils.INSTANCE.showFailurePopup(activity, activity.getString(R.string.SI125923), null);


        }
    }


    /**
     * Shared by all the delayed and typing helpers; null means the demo is stopped or was never
     * started. The no-argument Handler constructor binds to the calling thread's Looper, so
     * createHandler must be called on a thread that has one, such as the main thread.
     */
    private static Handler handler = null;
    /**
     * The one runnable that stopDemo can cancel. Each postTask, typeText, typePin and typeQueue
     * call overwrites it.
     */
    private static Runnable pendingTask = null;

    public static boolean isHandlerActive() {
        if (handler == null) {
            return false;
        }
        return true;
    }

    public static void createHandler() {
        // Does nothing if a handler already exists, so repeated calls keep the same handler and
        // everything already queued on it.
        if (!isHandlerActive())
         handler = new Handler();
    }

    /**
     * Only the latest task is remembered, so stopDemo can remove only that one. Tasks posted
     * earlier still run.
     */
    public static void postTask(long mills, Runnable task) {
        // With no handler the task is dropped silently, not queued for later.
        if (handler == null) {
            return;
        }
        pendingTask = task;
        handler.postDelayed( task,
                mills);
    }
    public static void postDefault(Runnable task) {
        // Uses a fixed 5000 ms delay.
        postTask(5000, task);
    }

    public static void stopDemo() {
        // Acts only when both fields are set. If the handler exists but no task was ever posted,
        // the handler stays alive. removeCallbacks drops every queued posting of that one
        // runnable, which is what ends a self-reposting typing chain. Clearing handler makes later
        // post and type calls no-ops until createHandler runs again.
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
            handler = null;
        }
    }

    public static String vhrDemoUs = "vhr_demo_mode_my22_dg_us";
    public static String vhrDemoCa = "vhr_demo_mode_my22_dg_ca";
    /**
     * The replies depend only on listener; the other arguments do not change them. Two separate
     * java.util.Timer threads send an "acknowledged" reply at 1000 ms and a "completed"/"success"
     * reply at 2000 ms, so the listener is called off the UI thread.
     */
    public static void simulatePropertyUpdate(VehiclePropertyType operationName, VehicleProperty vProp,
            String sessionId, ResponseHandler2 listener) {

        // The same map object is passed in both replies, so a listener that keeps the reference
        // from the first call will see it change to "completed" a second later.
        HashMap<String,Object> payload = new HashMap<>();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                payload.put("status", "acknowledged");
                payload.put("outcome", "");
                listener.handleResponse(payload);
            }
        }, 1000);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                payload.put("status", "completed");
                payload.put("outcome", "success");
                listener.handleResponse(payload);
            }
        }, 2000);


    }

    public static boolean loadVhrDemo() {
        // Returns true only if the file was found, parsed as JSON and handled by the manager
        // without an exception. Every exception is printed and turned into false.
        boolean result = false;
        Utility.log("-- http dev mode --");

        String jsonString = Utility.getFile("vhr_demo_mode");
        if (jsonString == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            Utility.log("Printing JSON VHR : " + json.toString());

            VehicleHealthPropertyManager vhrPropMan = new VehicleHealthPropertyManager();
            vhrPropMan.handleMessage(json);
            result = true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface AutoFillListener {
         void onComplete();
    }

    /**
     * Types tag into the field one character every 150 ms. It reads the field's current length to
     * decide the next character, so typing continues after any prefix already present. For
     * example, tag "abc" on a field holding "a" appends "b", then "c", then calls onComplete. The
     * field must hold a prefix of tag that is no longer than tag.
     */
    public static void typeText(EditText editText,
            String tag,
            AutoFillListener onComplete) {
        if (handler == null) {
            return;
        }
        // The runnable reposts itself rather than a new one, so removeCallbacks(pendingTask) in
        // stopDemo stops the whole typing chain.
        pendingTask = new Runnable() {
                @Override
                public void run() {

                    // A null Editable counts as length 0, so typing starts from the first
                    // character of tag.
                    int currentLength = editText.getText() == null ?
                            0 : editText.getText().length();
                    if (currentLength == tag.length()) {
                        onComplete.onComplete();
                    } else {
                        char nextChar = tag.charAt(currentLength);
                        editText.append(String.valueOf(nextChar));
                        // stopDemo sets handler to null, so a run already in progress still
                        // ends the chain here instead of posting again.
                        if (handler != null) {
                            handler.postDelayed(this, 150);
                        }
                    }
                }
            };
        handler.post(pendingTask);
    }

    /**
     * Keeps its own counter instead of reading the view, so text already in the PIN view does not
     * affect which character comes next. There is no completion callback: after the last character
     * the runnable stops posting. An empty tag types nothing.
     */
    public static void typePin(PinHolderView editText,
            String tag) {
        if (handler == null) {
            return;
        }
        pendingTask = new Runnable() {
            int count = 0;
            @Override
            public void run() {
                if (count != tag.length()) {
                    char nextChar = tag.charAt(count++);
                    editText.appendText(String.valueOf(nextChar));
                    if (handler != null) {
                        handler.postDelayed(this, 150);
                    }
                }
            }
        };
        handler.post(pendingTask);
    }

    /**
     * Types each queued pair in order, masked according to the field's view tag, one character per
     * 150 ms tick. It peeks rather than polls, so a pair stays at the head until its field is
     * fully typed. Moving to the next field costs one extra tick. For example, the single pair
     * (f1, "Jo Li") masks to "J● L●": five ticks append characters, the sixth polls the pair, and
     * the seventh finds the queue empty and calls onComplete. The caller's queue is emptied as it
     * goes.
     */
    public static void typeQueue(Queue<Pair<EditText, String>> tagQueue,
            AutoFillListener onComplete) {
        if (handler == null) {
            return;
        }
        // Both maps are keyed by the EditText and live as long as this chain does.
        Map<EditText, Integer> indexMap = new HashMap<>();
        Map<EditText, String> maskedTextMap = new HashMap<>();
        pendingTask =  new Runnable() {
            @Override
            public void run() {
                if (tagQueue.isEmpty()) {
                    onComplete.onComplete();
                    return;
                }

                Pair<EditText, String> pair = tagQueue.peek();
                EditText editText = pair.first;
                String text = pair.second;

                // Cache masked text so we mask only once per EditText
                String maskedText = maskedTextMap.computeIfAbsent(editText,
                        e -> maskText(text, editText.getTag()));

                // A field seen for the first time starts at index 0.
                int index = indexMap.getOrDefault(editText, 0);
                if (index < maskedText.length()) {
                    char nextChar = maskedText.charAt(index);
                    editText.append(String.valueOf(nextChar));
                    indexMap.put(editText, index + 1);
                    if (handler != null) {
                        handler.postDelayed(this, 150);
                    }
                } else {
                    // Remove from queue and cleanup
                    tagQueue.poll();
                    // Clearing both entries lets the same EditText appear again later in the
                    // queue. Without this, a second pair for that field would reuse the cached
                    // masked text and an index already past its end, and nothing would be typed.
                    indexMap.remove(editText);
                    maskedTextMap.remove(editText);
                    if (handler != null) {
                        handler.postDelayed(this, 150);
                    }
                }
            }
        };
        handler.post(pendingTask);
    }

    /**
     * Reads the locate reply file and passes it to a new LocationPropertyManager. Nothing is
     * returned, so a missing file or a parse failure cannot be seen by the caller beyond the
     * printed stack trace.
     */
    public static void loadLocationDemo() {
        Utility.log("-- http dev mode --");

        String jsonString = Utility.getFile("mqtt_locate_u1");
        if (jsonString == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);

            LocationPropertyManager vhrPropMan = new LocationPropertyManager();
            vhrPropMan.handleMessage(json);


        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The call is cast to HttpCall. Any other ICall type throws ClassCastException, which is
     * caught and printed. In that case, and when no matching file exists, responseHandler is never
     * called.
     */
    public static void handleDemoCall(ICall call, ResponseHandler2 responseHandler) {
        try {
            callHttpFromFile((HttpCall)call, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file name is the call name in lower case, so a call named "GetVehicles" reads
     * "getvehicles". A 200 response with that body is parsed on the calling thread. The parsed map
     * is handed to responseHandler 2000 ms later on the scheduler's thread.
     */
    private static boolean callHttpFromFile(HttpCall call, ResponseHandler2 responseHandler) {
        Utility.log("-- http dev mode --");
        String jsonString = Utility.getFile(call.getCallName().toLowerCase());
        if (jsonString == null) {
            return false;
        }
        HttpResponse response = new HttpResponse();
        response.setStatusCode(200);
        response.setBody(jsonString);
        HashMap responseMap = call.processResponse(response);

        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.handleResponse(responseMap);
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
        // By default a ScheduledThreadPoolExecutor still runs delayed tasks already scheduled when
        // it is shut down. So the reply is still delivered, and the thread ends once it has run.
        scheduler.shutdown();

        return true;
    }

    public static String maskText(String text, Object type) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }

        String trimmedText = text.trim();

        // The type is the view's tag, compared as an object. Any tag other than the string
        // "PHONE_NUMBER" falls through to the email or word rules.
        if (type != null && type.equals("PHONE_NUMBER")) {
            String digitsOnly = trimmedText.replaceAll("\\D", "");
            if (digitsOnly.isEmpty()) {
                return "";
            }
            StringBuilder maskedBuilder = new StringBuilder();
            maskedBuilder.append(digitsOnly.charAt(0));
            for (int i = 1; i < digitsOnly.length(); i++) {
                maskedBuilder.append("●");
            }
            return maskedBuilder.toString();
        }

        // Email masking
        if (trimmedText.contains("@")) {
            String[] emailParts = trimmedText.split("@");
            // String.split drops trailing empty parts, so "ann@" gives one part and "a@b@c" gives
            // three. Both fall through to word masking. "@host.org" gives an empty local part,
            // which is masked as a single "●".
            if (emailParts.length == 2) {
                String local = emailParts[0];
                String domain = emailParts[1];

                StringBuilder maskedLocal = new StringBuilder();
                maskedLocal.append(local.length() > 0 ? local.charAt(0) : '●');
                for (int i = 1; i < local.length(); i++) {
                    maskedLocal.append("●");
                }

                // Mask domain before last dot
                int lastDotIndex = domain.lastIndexOf('.');
                String maskedDomain;
                String domainEnd = "";
                // A dot at index 0 or no dot at all masks the whole domain, so "a@host" becomes
                // "a@●●●●".
                if (lastDotIndex > 0) {
                    maskedDomain = domain.substring(0, lastDotIndex);
                    domainEnd = domain.substring(lastDotIndex);
                } else {
                    maskedDomain = domain;
                }

                StringBuilder maskedDomainBuilder = new StringBuilder();
                for (int i = 0; i < maskedDomain.length(); i++) {
                    maskedDomainBuilder.append("●");
                }

                return maskedLocal.toString() + "@" + maskedDomainBuilder.toString() + domainEnd;
            }
        }

        // General text masking word-by-word
        String[] parts = trimmedText.split("\\s+");
        StringBuilder maskedText = new StringBuilder();

        for (int j = 0; j < parts.length; j++) {
            String part = parts[j];
            if (!part.isEmpty()) {
                maskedText.append(part.charAt(0));
                for (int i = 1; i < part.length(); i++) {
                    maskedText.append("●");
                }
                if (j < parts.length - 1) {
                    maskedText.append(" ");
                }
            }
        }
        return maskedText.toString();
    }

    /**
     * Works the same way as simulatePropertyUpdate: an acknowledged reply at 1000 ms and a
     * completed reply at 2000 ms on Timer threads, sharing one payload map. The name, user and
     * parameters do not change the reply.
     */
    public static void simulateOperation(String operationName, String userId, HashMap parameters,
            ResponseHandler2 listener) {

        HashMap<String,Object> payload = new HashMap<>();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                payload.put("status", "acknowledged");
                payload.put("outcome", "");
                listener.handleResponse(payload);
            }
        }, 1000);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                payload.put("status", "completed");
                payload.put("outcome", "success");
                listener.handleResponse(payload);
            }
        }, 2000);

    }


    /**
     * Sends only the completed/success reply at 2000 ms, with no acknowledgement first.
     */
    public static void simulateCompletion(String operationName, ResponseHandler2 listener) {
        HashMap<String,Object> payload = new HashMap<>();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                payload.put("status", "completed");
                payload.put("outcome", "success");
                listener.handleResponse(payload);
            }
        }, 2000);
    }

    public static UserAccount getDemoUser() {
        // createUser is called twice, so the account stored on the service and the one returned
        // are separate objects with equal content. With a null context they both get the fallback
        // profile.
        AtspService2.sharedInstance().setUser(createUser(null));
        return createUser(null);
    }

    /**
     * Resolved once, when the class initialises. It supplies the destination country code for the
     * demo vehicles.
     */
    private static final LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

    /**
     * Builds a fixed sample account. The region checks run in order EU, Japan, Thailand, and a
     * null context skips all three and uses the last branch. Only the EU branch sets the ISO phone
     * code and country name and leaves the state unset. The Japan and Thailand branches set
     * identical values.
     */
    public static UserAccount createUser(Context context) {
        UserAccount user = new UserAccount();

        user.setUsername("demo.user@mail.example");
        user.setPassword("DEMO_PASSWORD_PLACEHOLDER");

        boolean isEu = context != null && AppData.getInstance().isEu(context);
        boolean isJapan = context != null && AppData.getInstance().isJapanCountry(context);
        boolean isThailand = context != null && AppData.getInstance().isThailand(context);
        UserAccount.Profile pr = new UserAccount.Profile();
        pr.setFirstName("Alex");
        pr.setLastName("Sample");
        pr.setEmail("demo.user@mail.example");
        if (isEu) {
            pr.setAddress("1 Example Street");
            pr.setCity("Exampleton");
            pr.setZipCode("EX1 1AA");
            pr.setIsoPhoneCode("+44");
            pr.setCountryName("United Kingdom");
            pr.setPhone("20 0000 0000");
            pr.setLanguage(LanguagesEnum.ENGLISH_UK.getLanguageCode());
        } else if (isJapan) {
            pr.setAddress("100 Sample Road");
            pr.setCity("Sampleville");
            pr.setState("CA");
            pr.setZipCode("00000 ");
            pr.setPhone("5555550100");
            pr.setLanguage(LanguagesEnum.ENGLISH.getLanguageCode());
        } else if (isThailand) {
            pr.setAddress("100 Sample Road");
            pr.setCity("Sampleville");
            pr.setState("CA");
            pr.setZipCode("00000 ");
            pr.setPhone("5555550100");
            pr.setLanguage(LanguagesEnum.ENGLISH.getLanguageCode());
        } else {
            pr.setAddress("3••• V•••••• D••••");
            pr.setCity("A•••••••");
            pr.setState("M•••••••");
            pr.setZipCode("40630");
            pr.setPhone("5555550100");
            pr.setLanguage(LanguagesEnum.ENGLISH.getLanguageCode());
        }
        user.setProfile(pr);
        return user;
    }

    public static Vehicle getDemoVehicle(Context context) {
        // Each call builds a new Vehicle with its own new demo user, so callers never share an
        // instance.
        Vehicle vehicle = new Vehicle(demoVin, DemoHelper.createUser(context));
        vehicle.setNickName("Outlander");
        vehicle.setDestinationCountryCode(languageComponent.getCountry().code);
        vehicle.setModel("DG");
        vehicle.setExteriorColor("RED");
        vehicle.setRegion("NAS");
        vehicle.setModel("DG");
        vehicle.setMake("Mitsubishi");
        vehicle.setModelDescription("Outlander");
        vehicle.setExteriorColorCode("p62");
        vehicle.setModelYear("2022");

        return vehicle;
    }

    /**
     * Returns the parsed JSON, or null when the file is missing or is not valid JSON. The context
     * is not used.
     */
    public static JSONObject loadPerformanceVhrJson(Context context) {

        Utility.log("-- http dev mode --");

        String jsonString = Utility.getFile("performro_vhr");
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            Utility.log("Printing JSON VHR : " + json.toString());
            return json;

        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static ArrayList<VehicleProperty> loadVhrFromDemoFile(Context context) {

        Utility.log("-- http dev mode --");

        // Reads the same file as loadVhrDemo but returns the parsed list instead of feeding a
        // property manager. Null means the file is missing, the JSON is invalid, or parseVhrList
        // failed.
        String jsonString = Utility.getFile("vhr_demo_mode");
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            Utility.log("Printing JSON VHR : " + json.toString());

            return parseVhrList(context, json);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static ArrayList<VehicleProperty> loadVhrFromAsset(Context context, String fileName) {

        Utility.log("-- http dev mode --");

        // Same as loadVhrFromDemoFile, except the JSON comes from the named asset, read through
        // the given context.
        String jsonString = Utility.readAssetFile(context,fileName);
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            Utility.log("Printing JSON VHR : " + json.toString());

            return parseVhrList(context, json);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ProfileProperty loadProfileProperty(Context context) {

        Utility.log("-- http dev mode --");

        // Null means the file is missing, is invalid JSON, or ProfileParser threw while parsing
        // it.
        String jsonString = Utility.getFile("profile_property_demo_mode");
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            Utility.log("Printing JSON Profile property : " + json.toString());
            return buildProfileProperty(context, json);


        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static ProfileProperty buildProfileProperty(Context context, JSONObject dt)
            throws CallErrorMissingPropertyException, UnsupportedEncodingException {
        // The parser is bound to a freshly built demo vehicle, and its result is cast to
        // ProfileProperty.
        ProfileParser delegate = new ProfileParser(getDemoVehicle(context));
        return (ProfileProperty) delegate.parse(dt);
    }


    public static String randomDemoId() {
        Random random = new Random();

        // Number between 1000 and 9999
        int baseNumber = 1000 + random.nextInt(9000); // 9000 = 9999 - 1000 + 1

        // Concatenating with "" turns the int into its decimal string, always four digits given
        // the range above.
        return "" + baseNumber;
    }

    /**
     * Accepts either a wrapper whose "vhr" array holds the record as its first element, or the
     * record itself. The record needs "vin" and a "dt" object with "diagnostic" and
     * "vehicleStatus" objects, or the method returns null. Each diagnostic key except "digsts"
     * becomes one property. The "doorStatus" and "lightStatus" entries expand to one property per
     * door or light. Every other status key becomes one property.
     */
    public static ArrayList<VehicleProperty> parseVhrList(Context context, JSONObject vhrJson) {
        ArrayList vProplist = new ArrayList();
        try {
            if (vhrJson.has("vhr")) {
                vhrJson = vhrJson.getJSONArray("vhr").getJSONObject(0);
            }
            if (!vhrJson.has("vin")) {
                throw new CallErrorMissingPropertyException("vin");
            }
            if (!vhrJson.has("dt")) {
                throw new CallErrorMissingPropertyException("VHR dt");
            }

            JSONObject dt = vhrJson.getJSONObject("dt");
            if (!dt.has("diagnostic")) {
                throw new CallErrorMissingPropertyException("diagnostic Obj");
            }
            if (!dt.has("vehicleStatus")) {
                throw new CallErrorMissingPropertyException("vehicleStatus Object");
            }
            Vehicle vehicle = getDemoVehicle(context);


            JSONObject digObj = dt.getJSONObject("diagnostic");
            for (Iterator<String> iter = digObj.keys(); iter.hasNext(); ) {
                String pro = iter.next();
                // "digsts" is not a property itself. Its text is used below as the freshness
                // label.
                if(pro.equalsIgnoreCase("digsts")){
                    continue;
                }
                // optJSONObject gives null for a value that is not an object. createVhrProperty
                // then throws, and the outer catch makes the whole method return null.
                JSONObject temp = digObj.optJSONObject(pro);
                VehicleHealthProperty property = createVhrProperty(context, pro, temp);
                vProplist.add(property);
            }

            JSONObject valObj = dt.getJSONObject("vehicleStatus");
            for (Iterator<String> iter = valObj.keys(); iter.hasNext(); ) {
                String pro = iter.next();
                JSONObject temp = valObj.optJSONObject(pro);

                if(pro.equalsIgnoreCase("doorStatus")){
                    ArrayList properties = parseDoorProperties(context, pro, temp);
                    vProplist.addAll(properties);
                }else if (pro.equalsIgnoreCase("lightStatus")){
                    ArrayList properties = parseLightProperties(context, pro, temp);
                    vProplist.addAll(properties);
                }else {
                    VehicleHealthProperty property = createVhrProperty(context, pro, temp);
                    vProplist.add(property);
                }
            }

            HashMap<Vehicle.DataFreshness, String> stringStringHashMap = new HashMap<>();

            // A missing "message" reads as "", so anything other than "CURRENT" (in any case) is
            // recorded as Stale.
            if(dt.optString("message").equalsIgnoreCase("CURRENT")){
                stringStringHashMap.put(Vehicle.DataFreshness.Latest, digObj.optString("digsts"));
                vehicle.setPropertyDataState(VehiclePropertyType.VHR, stringStringHashMap);
            }else {
                stringStringHashMap.put(Vehicle.DataFreshness.Stale, digObj.optString("digsts"));
                vehicle.setPropertyDataState(VehiclePropertyType.VHR, stringStringHashMap);
            }

            // The list and freshness state are stored on the vehicle built above, which is local
            // to this method. The caller receives only the list.
            vehicle.setProperties(VehiclePropertyType.VHR, vProplist);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return vProplist;
    }

    /**
     * Makes one property per door that has both a "position" and a "state" object, and skips
     * entries that lack either. The name comes from the position's display message, and the status
     * and value come from the state. An exception midway returns the doors already added. A null
     * jsonObject returns an empty list.
     */
    private static ArrayList parseDoorProperties(Context context, String pro,
            JSONObject jsonObject) {
        ArrayList properties = new ArrayList();
        try {
            JSONArray doorArray = jsonObject.optJSONArray("doors");
            if (doorArray == null) {
                return properties;
            }


            for (int i = 0; i < doorArray.length(); i++) {
                JSONObject door = doorArray.optJSONObject(i);
                JSONObject position = door.optJSONObject("position");
                JSONObject doorState = door.optJSONObject("state");

                if (position == null || doorState == null) {
                    continue;
                }

                VehicleHealthProperty property = new VehicleHealthProperty(getDemoVehicle(context),
                        pro);
                property.setName(position.optString("displayMessage"));
                property.setDisplayMessage(doorState.optString("displayMessage"));
                property.setValue(doorState.optString("value"));
                property.setDoorStatus(DoorStatus.getByValue(doorState.optString("value")));
                property.setDoorPosition(DoorPosition.getByValue(position.optString("value")));
                property.setWarning(false);
                properties.add(property);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Reads lights the same way parseDoorProperties reads doors, filling light status and position
     * instead.
     */
    private static ArrayList parseLightProperties(Context context, String pro, JSONObject temp) {
        ArrayList properties = new ArrayList();
        try {
            JSONArray lightsArray = temp.optJSONArray("lights");
            if (lightsArray == null) {
                return properties;
            }


            for (int i = 0; i < lightsArray.length(); i++) {
                JSONObject light = lightsArray.optJSONObject(i);
                JSONObject lPosition = light.optJSONObject("position");
                JSONObject lState = light.optJSONObject("state");

                if (lPosition == null || lState == null) {
                    continue;
                }

                VehicleHealthProperty property = new VehicleHealthProperty(getDemoVehicle(context),
                        pro);
                property.setName(lPosition.optString("displayMessage"));
                property.setDisplayMessage(lState.optString("displayMessage"));
                property.setValue(lState.optString("value"));
                property.setLightStatus(LightStatus.getByValue(lState.optString("value")));
                property.setLightPosition(LightPosition.getByValue(lPosition.optString("value")));
                property.setWarning(false);
                properties.add(property);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Missing fields become "" through optString, and a missing "warning" becomes false. A null
     * temp throws, which the callers' catch blocks handle.
     */
    private static VehicleHealthProperty createVhrProperty(Context context, String key, JSONObject temp) {
        VehicleHealthProperty property = new VehicleHealthProperty(getDemoVehicle(context),key);
        property.setName(temp.optString("name"));
        property.setDisplayMessage(temp.optString("displayMessage"));
        property.setValue(temp.optString("value"));
        property.setWarning(temp.optBoolean("warning"));

        return property;
    }

    /**
     * The stack must hold at least one entry, or pop throws EmptyStackException. The new top is
     * peeked, not popped, so it stays as the entry for the section now shown. The handler is
     * recreated after 500 ms because stopDemo may have released it.
     */
    public static void popDemoSection(MainActivity2 holder) {
        // Stopping first cancels any typing chain from the section being left, so it does not keep
        // appending to that section's views.
        stopDemo();
        DemoHelper.backStack.pop();
        // If the pop empties the stack, no section change happens and the handler stays null, so
        // later post and type calls do nothing.
        if (!DemoHelper.backStack.empty()) {
            DemoModeBackStack backStack = (DemoModeBackStack)DemoHelper.backStack.peek();
            holder.changeSection(backStack.createSection(holder));
            new Handler().postDelayed(DemoHelper::createHandler, 500);
        }
    }

    /**
     * Raw stack of demo sections whose top is the section currently shown. Entries are cast to
     * DemoModeBackStack when peeked, so anything pushed must be one.
     */
    public static Stack backStack = new Stack<>();

    /**
     * Builds a one-element array holding a demo vehicle with no owner. The two registered
     * operations are named from RemoteLocate and RemoteHorn.
     */
    public static  Vehicle[] createVehicleArray(){
        Vehicle vehicle = new Vehicle(demoVin, null);
        vehicle.setNickName("Outlander");
        vehicle.setDestinationCountryCode(languageComponent.getCountry().code);
        vehicle.setModel("DG");
        vehicle.setExteriorColor("RED");
        vehicle.setRegion("NAS");
        vehicle.setModel("DG");
        vehicle.setMake("Mitsubishi");
        vehicle.setModelDescription("Outlander");
        vehicle.setExteriorColorCode("p62");
        vehicle.setModelYear("2022");

        VehicleOperation lock = new VehicleOperation(RemoteOperationConstants.OperationName.RemoteLocate.toString(), vehicle);
        VehicleOperation unlock = new VehicleOperation(RemoteOperationConstants.OperationName.RemoteHorn.toString(), vehicle);

        vehicle.addOperation(lock);
        vehicle.addOperation(unlock);

        return new Vehicle[]{vehicle};
    }

}
