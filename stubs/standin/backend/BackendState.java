package standin.backend;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real vehicle server): the small in-memory state it answers from -
 * accounts with their passwords, PINs and tokens, vehicles with their status and settings, and the
 * remote operations carried out on them.
 */
public final class BackendState {
    static final long ACCESS_TOKEN_SECONDS = 3600;
    static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 3600;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** An account. */
    public static final class User {
        public final String email;
        public volatile String password;
        public volatile String pin;
        public final String accountDN;
        public final JSONObject profile = new JSONObject();
        public final JSONObject preferences = new JSONObject();
        public final List<String> vins = new ArrayList<>();
        public final List<JSONObject> cards = new ArrayList<>();
        /** The consents the user gave, by term type (TC, PRIVACY, MKTNOTIF, USERDATACONSENT): 1 or 0. */
        public final Map<String, Integer> terms = new ConcurrentHashMap<>();
        /** The new sign-in email asked for, until its confirmation link is opened. */
        public volatile String pendingEmail;
        /** The token of the last password-reset mail (its link's token), until a new password uses it. */
        public volatile String resetToken;

        User(String email, String password, String pin) {
            this.email = email;
            this.password = password;
            this.pin = pin;
            this.accountDN = "dn-" + Integer.toHexString(email.hashCode() & 0x7fffffff);
        }
    }

    /** A vehicle: its details, its sale and subscriptions, its status and the settings the remote operations change. */
    public static final class Vehicle {
        /** How long the trial a vehicle is sold with runs (the app counts a sale over 90 days ago as past it). */
        public static final int TRIAL_DAYS = 90;
        /** The trial's own package: category, subcategory, name, type, SKU (the services it includes follow it). */
        static final String[] TRIAL = {"SERVICE", "CONNECTED_SERVICES", "Connected services trial", "SERVICE", "TRIAL-90D"};
        public final String vin;
        public final String model;
        public final String year;
        public final String country;
        public volatile String ownerDN;
        /** Connection state: 0 offline, 1 online, 3 deep sleep. */
        public volatile String connectionState = "1";
        public volatile boolean doorsLocked = true;
        public volatile boolean engineOn = false;
        public volatile boolean climateOn = false;
        public volatile boolean charging = false;
        public volatile int lightFlashes = 0;
        public volatile int hornSounds = 0;
        public volatile double latitude = 35.6586;
        public volatile double longitude = 139.7454;
        public volatile long locatedAt = System.currentTimeMillis() / 1000;
        public volatile long odometer = 12345;
        public final List<JSONObject> curfews = new ArrayList<>();
        public final List<JSONObject> geofences = new ArrayList<>();
        public volatile JSONObject speedAlert = new JSONObject();
        public volatile String privacy = "1";
        public volatile String nickname = "";
        /** The registration plate (vehicles sold in Japan are asked for one until it is given). */
        public volatile String licensePlate = "";
        public final List<JSONObject> profiles = new ArrayList<>();
        public final List<String> deviceTokens = new ArrayList<>();
        public final List<JSONObject> notifications = new ArrayList<>();
        /** The day it was sold (yyyy-MM-dd); set through sold(), which starts its trial. */
        public volatile String dateOfSale;
        public volatile boolean fleet;
        /** The day it joined its owner's account (yyyy-MM-dd), empty while it is on none. */
        public volatile String assocDate = "";
        /**
         * Its subscriptions, one object each: "package" (sku, name, bundleName, description,
         * category, subCategory, type), "orderId", "startDate" and "expiryDate" (ms), "trial" (of
         * the trial it was sold with) and "cancelled". The trial and the services it includes come
         * with the sale; a package bought is one a test adds (the store answers unpaid).
         */
        public final List<JSONObject> subscriptions = new ArrayList<>();
        /** The health report's warning items that are on (the washer fluid is low at first). */
        public final Set<String> healthWarnings = ConcurrentHashMap.newKeySet();
        public volatile String sessionKey;
        /** The software installed, the update offered for it (null: none) and the owner's answer to it. */
        public volatile String firmware = "1.0";
        public volatile String firmwareOffered;
        public volatile String fotaStatus = "none";

        Vehicle(String vin, String model, String year, String country) {
            this.vin = vin;
            this.model = model;
            this.year = year;
            this.country = country;
            healthWarnings.add("washerWarn");
            presets();
            sold(LocalDate.now(ZoneOffset.UTC).minusDays(3));
        }

        /**
         * Sold on the day: its trial (the connected services and the services they include)
         * runs TRIAL_DAYS from then.
         */
        @SneakyThrows
        public synchronized void sold(LocalDate day) {
            dateOfSale = day.toString();
            subscriptions.removeIf(s -> s.optBoolean("trial"));
            List<String[]> included = new ArrayList<>(List.of(new String[][] {TRIAL}));
            included.addAll(List.of(DealerServiceApi.SERVICES));
            for (String[] service : included) {
                subscriptions.add(new JSONObject().put("trial", true).put("cancelled", false).put("orderId", "ORD-" + service[1] + "-" + vin)
                        .put("startDate", day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                        .put("expiryDate", day.plusDays(TRIAL_DAYS).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                        .put("package", new JSONObject().put("category", service[0]).put("subCategory", service[1]).put("name", service[2])
                                .put("bundleName", service[2]).put("description", service[2]).put("type", service[3])
                                .put("sku", service.length > 4 ? service[4] : service[1] + "-1Y")));
            }
        }

        /** Whether the trial it was sold with has ended (its end has passed). */
        public boolean trialExpired() {
            return subscriptions.stream().anyMatch(s -> s.optBoolean("trial") && s.optLong("expiryDate") <= System.currentTimeMillis());
        }

        /**
         * The presets a vehicle comes with: the factory default it runs on and the snapshot of its
         * current settings (lights and wipers), which new presets are made from.
         */
        @SneakyThrows
        private void presets() {
            // Labels are names of the app's strings, as the app looks them up; each setting lists its values.
            JSONArray noYes = new JSONArray().put(new JSONObject().put("cv", 0).put("label", "no"))
                    .put(new JSONObject().put("cv", 1).put("label", "yes"));
            JSONArray settings = new JSONArray()
                    .put(new JSONObject().put("category", "VCC_KEY_0003").put("cn", 1).put("label", "lights").put("cv", 1).put("options", noYes))
                    .put(new JSONObject().put("category", "VCC_KEY_0002").put("cn", 2).put("label", "VCC_KEY_0002").put("cv", 0).put("options", noYes));
            profiles.add(new JSONObject().put("id", 1).put("name", "Default").put("isDefault", true).put("isActivated", true)
                    .put("options", new JSONArray(settings.toString())));
            profiles.add(new JSONObject().put("id", 2).put("name", "snapshot").put("isDefault", false).put("isActivated", false)
                    .put("options", settings));
        }

        /** The setting with the code, as the vehicle's snapshot names it (its category and label), or null. */
        public JSONObject setting(int cn) {
            for (JSONObject profile : profiles) {
                JSONArray options = "snapshot".equals(profile.optString("name")) ? profile.optJSONArray("options") : null;
                for (int i = 0; options != null && i < options.length(); i++) {
                    if (options.optJSONObject(i).optInt("cn") == cn) {
                        return options.optJSONObject(i);
                    }
                }
            }
            return null;
        }
    }

    /** A remote operation as the vehicle received it. */
    public static final class RoEvent {
        public final String eventId;
        public final String vin;
        public final String operation;
        public volatile String status;
        public volatile String reasonCode;
        public final long timestamp = System.currentTimeMillis();

        RoEvent(String eventId, String vin, String operation) {
            this.eventId = eventId;
            this.vin = vin;
            this.operation = operation;
        }
    }

    /** A token and whose it is. */
    static final class Token {
        final String value;
        final String email;
        final long expiresAt;

        Token(String value, String email, long seconds) {
            this.value = value;
            this.email = email;
            this.expiresAt = System.currentTimeMillis() + seconds * 1000;
        }

        boolean valid() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, Vehicle> vehicles = new ConcurrentHashMap<>();
    final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, RoEvent> events = new ConcurrentHashMap<>();
    final Map<String, String> serverNonces = new ConcurrentHashMap<>();
    final Map<String, Integer> carts = new ConcurrentHashMap<>();
    final Map<String, String> registrationTokens = new ConcurrentHashMap<>();
    final Map<String, PairingAction> pairingActions = new ConcurrentHashMap<>();
    final Map<String, Boolean> pairingAccepted = new ConcurrentHashMap<>();
    /** The VINs of the vehicles the app pairs with through their key fob (lock, then unlock). */
    public final java.util.Set<String> keyFobPairing = ConcurrentHashMap.newKeySet();
    /** The pairing code each vehicle shows its driver (CreatePairingCode), by VIN, until it is used. */
    final Map<String, String> pairingCodes = new ConcurrentHashMap<>();
    /**
     * The registration settings the app configuration hands out (GetAppConfigurations): pairing
     * type ("ICALL_WITH_CODE" pairs with the PIN the vehicle shows, anything else pairs itself),
     * polling every verificationEvery seconds, and which consent and terms steps registration
     * shows. Tests change them before the app starts.
     */
    public final JSONObject registration = registrationDefaults();
    /**
     * The help settings the app configuration hands out: the help centre, feedback, and the contact
     * form (off: the help row opens the app's contact screen with its phone, support and
     * stolen-vehicle buttons instead). Tests change them before the app starts.
     */
    public final JSONObject help = new JSONObject(java.util.Map.of("helpEnabled", true, "feedbackEnabled", false, "contactusEnabled", false));
    /** Where the legal documents are served (LegalDocuments, plain HTTP like a public web host). */
    volatile String documentsBase;
    /** Whether the terms and the privacy policy are published as PDF documents rather than web pages. */
    public volatile boolean legalDocumentsAsPdf;
    private final AtomicInteger ids = new AtomicInteger(1000);
    /**
     * The services a user can be notified of (id and name), one or two of each group the app's
     * notification settings show (alerts, charging, vehicle status, security, maintenance).
     */
    public static final String[][] NOTIFIABLE_SERVICES = {
            {"AMPP-0301-C1", "Alerts service"}, {"AMPP-0203-C0", "Charging service"},
            {"AMPP-0105-C0", "Vehicle status service"}, {"AMPP-0112-C0", "Security service"},
            {"AMPP-0402-C0", "Maintenance service"}};

    /**
     * Adds an account with a password and a PIN, owning a vehicle for each VIN (model "DG", 2024,
     * US); an existing VIN changes owner.
     */
    @SneakyThrows
    public synchronized User registerUser(String email, String password, String pin, String... vins) {
        User user = new User(email, password, pin);
        users.put(email.toLowerCase(), user);
        for (String vin : vins) {
            addVehicle(user, vin, "DG", "2024", "US");
        }
        return user;
    }

    /** A new PIN for the account: its PIN hashes and its vehicles' session keys follow it. */
    public synchronized void changePin(User user, String pin) {
        user.pin = pin;
        for (String vin : user.vins) {
            vehicle(vin).sessionKey = PinCrypto.sessionKey(pin);
        }
    }

    @SneakyThrows
    public synchronized Vehicle addVehicle(User user, String vin, String model, String year, String country) {
        Vehicle vehicle = vehicles.get(vin);
        if (vehicle == null) {
            vehicle = new Vehicle(vin, model, year, country);
            vehicles.put(vin, vehicle);
        }
        if (!user.accountDN.equals(vehicle.ownerDN)) {
            vehicle.assocDate = LocalDate.now(ZoneOffset.UTC).toString();
        }
        vehicle.ownerDN = user.accountDN;
        vehicle.sessionKey = PinCrypto.sessionKey(user.pin);
        if (vehicle.notifications.isEmpty()) {
            // The owner's e-mail is the vehicle's default notification, on every service.
            JSONArray services = new JSONArray();
            for (String[] service : NOTIFIABLE_SERVICES) {
                services.put(service[0]);
            }
            vehicle.notifications.add(new JSONObject().put("default", true).put("channel", 1).put("value", user.email)
                    .put("services", services).put("firstName", "").put("lastName", ""));
        }
        if (!user.vins.contains(vin)) {
            user.vins.add(vin);
        }
        return vehicle;
    }

    public User user(String email) {
        return email == null ? null : users.get(email.toLowerCase());
    }

    public User userByDN(String accountDN) {
        for (User user : users.values()) {
            if (user.accountDN.equals(accountDN)) {
                return user;
            }
        }
        return null;
    }

    public Vehicle vehicle(String vin) {
        return vin == null ? null : vehicles.get(vin);
    }

    /** A vehicle built for a country's market and on no account yet (its VIN can be registered). */
    public synchronized Vehicle buildVehicle(String vin, String model, String year, String country) {
        return vehicles.computeIfAbsent(vin, v -> new Vehicle(v, model, year, country));
    }

    public RoEvent event(String eventId) {
        return events.get(eventId);
    }

    /** Every remote operation the backend received, oldest first. */
    public List<RoEvent> events() {
        List<RoEvent> list = new ArrayList<>(events.values());
        list.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));
        return list;
    }

    /** The account a valid access token belongs to, or null. */
    public User userForAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        return t != null && t.valid() ? user(t.email) : null;
    }

    /** Whether an account holds a valid access token (it is signed in). */
    public boolean isSignedIn(String email) {
        for (Token token : accessTokens.values()) {
            if (token.email.equalsIgnoreCase(email) && token.valid()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a refresh token is valid (the device-token registration is made with it). */
    public boolean isRefreshToken(String token) {
        Token t = token == null ? null : refreshTokens.get(token);
        return t != null && t.valid();
    }

    /** Makes an account's access tokens expire now, as time passing would. */
    public void expireAccessTokens(String email) {
        accessTokens.values().removeIf(t -> t.email.equalsIgnoreCase(email));
    }

    /** Makes an account's refresh tokens expire now: its sessions can't be renewed. */
    public void expireRefreshTokens(String email) {
        refreshTokens.values().removeIf(t -> t.email.equalsIgnoreCase(email));
    }

    /** A fresh token pair for an account, as the token endpoints return it. */
    @SneakyThrows
    JSONObject issueTokens(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(access, user.email, ACCESS_TOKEN_SECONDS));
        refreshTokens.put(refresh, new Token(refresh, user.email, REFRESH_TOKEN_SECONDS));
        JSONObject json = new JSONObject();
        json.put("accountDN", user.accountDN);
        json.put("access_token", access);
        json.put("expires_in", ACCESS_TOKEN_SECONDS);
        json.put("refresh_token", refresh);
        json.put("refresh_expires_in", REFRESH_TOKEN_SECONDS);
        json.put("token_type", "Bearer");
        return json;
    }

    /** The account a valid refresh token belongs to; the token is used up. */
    User redeemRefreshToken(String token) {
        Token t = token == null ? null : refreshTokens.remove(token);
        return t != null && t.valid() ? user(t.email) : null;
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    static String randomBase64(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Carries out a remote operation on the vehicle and records it: the vehicle's status changes
     * as the operation says, and the event ends "successful", or "failed" with a reason code when
     * the vehicle can't do it.
     */
    @SneakyThrows
    synchronized RoEvent perform(Vehicle vehicle, String operation, Object data) {
        RoEvent event = new RoEvent(UUID.randomUUID().toString(), vehicle.vin, operation);
        events.put(event.eventId, event);
        if ("3".equals(vehicle.connectionState)) {
            event.status = "failed";
            event.reasonCode = "2007";
            return event;
        }
        JSONObject dt = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        switch (operation) {
            case "RemoteDoorLock":
                vehicle.doorsLocked = true;
                break;
            case "RemoteDoorUnlock":
                vehicle.doorsLocked = false;
                break;
            case "RemoteAC":
                vehicle.climateOn = true;
                vehicle.engineOn = true;
                break;
            case "RemoteEngineOff":
                vehicle.climateOn = false;
                vehicle.engineOn = false;
                break;
            case "RemoteLights":
                vehicle.lightFlashes++;
                break;
            case "RemoteHorn":
                vehicle.hornSounds++;
                vehicle.lightFlashes++;
                break;
            case "RemoteChargingControl":
                vehicle.charging = true;
                break;
            case "RemoteChargingControlStop":
                vehicle.charging = false;
                break;
            case "RemoteLocate":
                vehicle.locatedAt = System.currentTimeMillis() / 1000;
                break;
            case "RemoteCurfew":
                upsert(vehicle.curfews, "curid", dt, dt.optInt("ss") == 1);
                break;
            case "RemoteGeofence":
                JSONArray fences = dt.optJSONArray("gfc");
                for (int i = 0; fences != null && i < fences.length(); i++) {
                    JSONObject fence = fences.getJSONObject(i);
                    upsert(vehicle.geofences, "fid", fence, fence.optInt("ac") == 2);
                }
                break;
            case "RemoteSpeedAlert":
                JSONObject spa = dt.optJSONObject("spa");
                if (spa != null) {
                    spa.put("ods", "KMPH");
                    vehicle.speedAlert = new JSONObject().put("spa", spa);
                }
                break;
            case "RemotePrivacyMode":
                vehicle.privacy = dt.optString("privacy", vehicle.privacy);
                break;
            case "RemoteCustomize":
                applyProfile(vehicle, dt);
                break;
            default:
                break;
        }
        event.status = "successful";
        event.reasonCode = "0";
        return event;
    }

    @SneakyThrows
    private static void upsert(List<JSONObject> list, String idKey, JSONObject item, boolean delete) {
        String id = item.optString(idKey);
        list.removeIf(o -> o.optString(idKey).equalsIgnoreCase(id));
        if (!delete) {
            list.add(new JSONObject(item.toString()));
        }
    }

    @SneakyThrows
    private void applyProfile(Vehicle vehicle, JSONObject dt) {
        String name = dt.optString("profileName");
        if (dt.optInt("ac") == 2) {
            vehicle.profiles.removeIf(p -> p.optString("name").equals(name));
            return;
        }
        JSONObject profile = new JSONObject();
        profile.put("id", nextId());
        profile.put("name", name);
        profile.put("isDefault", dt.optInt("ct") == 1);
        profile.put("isActivated", dt.optInt("st") == 1);
        if (dt.optInt("st") == 1) {
            // The vehicle runs on one preset at a time.
            for (JSONObject other : vehicle.profiles) {
                other.put("isActivated", false);
            }
        }
        JSONArray options = new JSONArray();
        JSONArray cus = dt.optJSONArray("cus");
        for (int i = 0; cus != null && i < cus.length(); i++) {
            JSONObject c = cus.getJSONObject(i);
            JSONObject setting = vehicle.setting(c.optInt("cn"));
            options.put(new JSONObject().put("category", setting == null ? "general" : setting.optString("category"))
                    .put("label", setting == null ? "" : setting.optString("label")).put("cn", c.optString("cn")).put("cv", c.optInt("cv"))
                    .put("options", setting == null ? new JSONArray() : setting.optJSONArray("options")));
        }
        profile.put("options", options);
        // Replaced only now: a new snapshot's settings are named from the one it replaces.
        vehicle.profiles.removeIf(p -> p.optString("name").equals(name));
        vehicle.profiles.add(profile);
    }

    /** The vehicle's status as the vehicle state and health report give it. */
    @SneakyThrows
    static Map<String, Object> status(Vehicle vehicle) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("doorsLocked", vehicle.doorsLocked);
        status.put("engineOn", vehicle.engineOn);
        status.put("climateOn", vehicle.climateOn);
        status.put("charging", vehicle.charging);
        status.put("cst", vehicle.connectionState);
        return status;
    }

    /** A key fob pairing action (lock or unlock) the app asked for, waiting for the fob. */
    public static final class PairingAction {
        public final String requestId;
        public final String actionId;
        public final String vin;
        public final String action;
        /** 1 while waiting for the fob, 0 once it was pressed. */
        public volatile int status = 1;

        PairingAction(String requestId, String actionId, String vin, String action) {
            this.requestId = requestId;
            this.actionId = actionId;
            this.vin = vin;
            this.action = action;
        }
    }

    @SneakyThrows
    private static JSONObject registrationDefaults() {
        return new JSONObject().put("type", "standard").put("verificationEvery", "1").put("promoPkgRequired", "false")
                .put("promoRequired", "false").put("mktNotifEnabled", "true").put("privacyTCEnabled", "true")
                .put("bCallWaitTime", "60").put("sosTCEnabled", "false").put("dataSharingConsentEnabled", "false");
    }

    /** The pairing code the vehicle shows (null before the app asked for one). */
    public String pairingCode(String vin) {
        return pairingCodes.get(vin);
    }

    /** The driver accepts, in the vehicle, the pairing the app waits for: it pairs itself. */
    public void acceptPairing(String vin) {
        pairingAccepted.put(vin, true);
    }

    /**
     * The driver presses the key fob's lock ("doorLock") or unlock ("doorUnlock") button: a pairing
     * action of that kind waiting for the vehicle is carried out, and the doors follow.
     */
    public synchronized boolean pressKeyFob(String vin, String action) {
        for (PairingAction pending : pairingActions.values()) {
            if (pending.vin.equals(vin) && pending.action.equalsIgnoreCase(action) && pending.status == 1) {
                pending.status = 0;
                Vehicle vehicle = vehicles.get(vin);
                if (vehicle != null) {
                    vehicle.doorsLocked = action.equalsIgnoreCase("doorLock");
                }
                return true;
            }
        }
        return false;
    }
}
