package standin.backend;

import com.valrira.atsp.service.extras.VehicleMake;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real vehicle server): its HTTP API. Each call the app makes is found
 * by the path the environment file gives it (http.&lt;call&gt;.path) and answered from the
 * backend's state; the access token in the Authorization header says whose account it is.
 */
final class HttpApi implements HttpHandler {
    /** The remote operations a vehicle offers (its services). */
    static final String[] OPERATIONS = {"RemoteDoorLock", "RemoteDoorUnlock", "RemoteAC", "RemoteEngineOff",
            "RemoteLights", "RemoteHorn", "RemoteLocate", "RemoteVHR", "RemoteCurfew", "RemoteGeofence",
            "RemoteSpeedAlert", "RemotePrivacyMode", "RemoteCustomize", "RemoteChargingControl",
            "RemoteChargingControlStop", "RemoteChargingControlScheduler", "RemoteClimateControlScheduler", "RemotePhoto"};
    /** What vehicles from 2025 offer besides: the route planner, destinations and last mile; a plug-in hybrid (DGE) charging stations too. */
    static final String[] OPERATIONS_2025 = {"RemoteSyraNix", "RemoteSendDestination", "RemoteLastMileNavigation"};
    static final String[] PHEV_OPERATIONS_2025 = {"RemoteChargingPoi", "RemoteChargingHistory"};

    /** The remote operations a vehicle of the model and year offers. */
    static List<String> operations(String model, String year) {
        List<String> names = new ArrayList<>(List.of(OPERATIONS));
        if (year != null && year.compareTo("2025") >= 0) {
            names.addAll(List.of(OPERATIONS_2025));
            if ("DGE".equals(model)) names.addAll(List.of(PHEV_OPERATIONS_2025));
        }
        return names;
    }
    /** The operations sent with a pin token (locking is sent without one: the app asks no PIN for it). */
    private static final String[] PIN_OPERATIONS = {"RemoteDoorUnlock", "RemoteCurfew",
            "RemoteGeofence", "RemoteSpeedAlert", "RemotePrivacyMode"};

    /** A refusal: the HTTP status and the error body {"header", "errorCode", "message"}. */
    /** The store's promo codes and the percentage each takes off a cart. */
    static final Map<String, Integer> PROMO_CODES = Map.of("WELCOME10", 10);
    /** The states the address forms offer: the United States' 50 and DC. */
    static final List<String> US_STATES = List.of("Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado",
            "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana",
            "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota",
            "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey", "New Mexico",
            "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island",
            "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington",
            "West Virginia", "Wisconsin", "Wyoming");
    /** The states (prefectures, provinces) of the other markets the app registers in. */
    static final java.util.Map<String, List<String>> STATES = java.util.Map.of("JP", List.of("東京都", "大阪府"), "ID", List.of("DKI Jakarta", "Jawa Barat"),
            "VN", List.of("Hà Nội", "Hồ Chí Minh"), "PH", List.of("Metro Manila", "Cebu"));

    static final class Failure extends Exception {
        final int status;
        final JSONObject body;

        @SneakyThrows
        Failure(int status, String header, String errorCode, String message) {
            super(message);
            this.status = status;
            this.body = new JSONObject().put("header", header).put("errorCode", errorCode).put("message", message);
        }
    }

    /** One request: the call it is, its path fields, query, body and sender. */
    final class Call {
        final String name;
        final String method;
        final Map<String, String> fields;
        final Map<String, String> query;
        final JSONObject body;
        final String token;
        Headers headers = new Headers();

        @SneakyThrows
        Call(String name, String method, Map<String, String> fields, Map<String, String> query, JSONObject body, String token) {
            this.name = name;
            this.method = method;
            this.fields = fields;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        String field(String key) {
            String value = fields.get(key);
            return value != null ? value : query.get(key);
        }

        /** The signed-in account; 401 SessionExpired without a valid access token. */
        @SneakyThrows
        BackendState.User user() throws Failure {
            BackendState.User user = state.userForAccessToken(token);
            if (user == null) {
                throw new Failure(401, "SessionExpired", "401", "The session has expired.");
            }
            return user;
        }

        /** A vehicle of the signed-in account. */
        @SneakyThrows
        BackendState.Vehicle vehicle(String vin) throws Failure {
            BackendState.User user = user();
            BackendState.Vehicle vehicle = state.vehicle(vin);
            if (vehicle == null || !user.vins.contains(vin)) {
                throw new Failure(404, "VehicleNotFound", "VEH001", "No such vehicle on this account.");
            }
            return vehicle;
        }
    }

    private static final class Route {
        final String call;
        final String method;
        final Pattern pattern;
        final List<String> names;

        Route(String call, String method, Pattern pattern, List<String> names) {
            this.call = call;
            this.method = method;
            this.pattern = pattern;
            this.names = names;
        }
    }

    private final BackendState state;
    private final MqttBroker broker;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    /** The calls of the service screens: dealer service and the connected garage. */
    final DealerServiceApi dealerService;
    final GarageDoorApi garageDoor;
    /** The calls of the electric-vehicle screens. */
    final EvApi ev;
    /** The calls of the vehicle finder's screens (places, stations, destinations, routes). */
    final RouteApi vehicleFinder;

    @SneakyThrows
    HttpApi(BackendState state, MqttBroker broker, Map<String, String> paths) {
        this.state = state;
        this.broker = broker;
        this.dealerService = new DealerServiceApi(state);
        this.garageDoor = new GarageDoorApi();
        this.ev = new EvApi(state);
        this.vehicleFinder = new RouteApi(state);
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            String template = entry.getValue();
            if (template.startsWith("${pollingApi}")) {
                template = "/keyfob/v1/status" + template.substring("${pollingApi}".length());
            }
            int q = template.indexOf('?');
            String path = q < 0 ? template : template.substring(0, q);
            List<String> names = new ArrayList<>();
            Matcher m = Pattern.compile("\\$\\{([A-Za-z_]+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]*)");
                names.add("${" + m.group(1) + "}");
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            routes.add(new Route(entry.getKey(), methodOf(entry.getKey()), Pattern.compile(regex.toString()), names));
        }
    }

    /** The names of the calls the backend answered, in order. */
    synchronized List<String> callLog() {
        return new ArrayList<>(log);
    }

    @Override
    @SneakyThrows
    public void handle(HttpExchange exchange) {
        int status = 200;
        JSONObject answer;
        try {
            Call call = parse(exchange);
            synchronized (this) {
                log.add(call.name);
            }
            answer = answer(call);
        } catch (Failure f) {
            status = f.status;
            answer = f.body;
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject().put("header", "InternalError").put("errorCode", "500").put("message", String.valueOf(e));
        }
        try {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private Call parse(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        String text = read(exchange.getRequestBody());
        JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        // A path that a literal route names (/notifications/v1/channels) goes to it, not to a
        // route with a placeholder in its place (/notifications/v1/${vin}).
        List<Route> byPlaceholders = new ArrayList<>(routes);
        byPlaceholders.sort(java.util.Comparator.comparingInt(route -> route.names.size()));
        for (Route route : byPlaceholders) {
            Matcher m = route.pattern.matcher(path);
            boolean either = route.call.equals("CreateOrUpdateProfile") && method.equals("PUT");
            if (m.matches() && (route.method.equals(method) || either)) {
                Map<String, String> fields = new HashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    String name = route.names.get(i).substring(2, route.names.get(i).length() - 1);
                    fields.put(name, decode(m.group(i + 1)));
                }
                Call call = new Call(route.call, method, fields, query, body, token);
                call.headers = exchange.getRequestHeaders();
                return call;
            }
        }
        throw new Failure(404, "NotFound", "404", "No call answers " + method + " " + path);
    }

    private static String decode(String text) throws Exception {
        return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The HTTP method each call is made with (as its getRequest builds it). */
    private static String methodOf(String call) {
        if (call.matches("GetToken|GetUpdatedToken|GetServerNonce|GetPinToken|GetConsumerVidService|getwaypointdetail")) {
            return "POST";
        }
        if (call.matches("Get[A-Z].*|get.*|VerifyVin|history")) {
            return "GET";
        }
        if (call.matches("Delete.*|Remove.*|UnlinkAccountService")) {
            return "DELETE";
        }
        if (call.matches("Update.*|SaveConsumerLinkService")) {
            return "PUT";
        }
        return "POST";
    }

    @SneakyThrows
    private static JSONObject success() {
        return new JSONObject().put("status", "SUCCESS").put("result", 0);
    }

    private static String utc(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private JSONObject answer(Call c) throws Exception {
        JSONObject screens = dealerService.answer(c);
        screens = screens != null ? screens : garageDoor.answer(c);
        screens = screens != null ? screens : ev.answer(c);
        screens = screens != null ? screens : vehicleFinder.answer(c);
        if (screens != null) {
            return screens;
        }
        switch (c.name) {
            // ---- accounts and sessions
            case "GetToken": {
                BackendState.User user = state.user(c.body.optString("username"));
                if (user == null || !user.password.equals(c.body.optString("password"))) {
                    throw new Failure(401, "InvalidCredentials", "EC=A2-INVALID_CREDENTIALS-0001", "Wrong username or password.");
                }
                return state.issueTokens(user);
            }
            case "GetUpdatedToken": {
                BackendState.User user = state.redeemRefreshToken(c.body.optString("refresh_token"));
                if (user == null) {
                    throw new Failure(401, "InvalidRefreshToken", "EC=A2-INVALID_TOKEN-0001", "The session can't be renewed.");
                }
                return state.issueTokens(user);
            }
            case "GetUserInfo":
                return userInfo(c.user(), c.field("email"));
            case "CreateTempUser":
                // An e-mail that an account already has can't start another one.
                if (state.user(c.body.optString("email")) != null) {
                    throw new Failure(409, "EmailExists", "MTS0031", "The e-mail is taken.");
                }
                return new JSONObject().put("status", "SUCCESS");
            case "RegisterUser":
                return register(c);
            case "ForgotPassword": {
                BackendState.User user = state.user(c.body.optString("email"));
                if (user == null) {
                    throw new Failure(404, "UserNotFound", "EC=A2-USER_NOT_FOUND_REQ-0001", "No such user.");
                }
                // the mail's link carries a token in three parts, the middle one the account as JSON
                user.resetToken = "reset." + java.util.Base64.getEncoder().encodeToString(new JSONObject()
                        .put("email", user.email).toString().getBytes(StandardCharsets.UTF_8)) + "." + java.util.UUID.randomUUID();
                return new JSONObject().put("status", "SUCCESS");
            }
            case "ChangePassword": {
                BackendState.User user = state.user(c.body.optString("email"));
                if (user == null) {
                    throw new Failure(404, "UserNotFound", "EC=A2-USER_NOT_FOUND_REQ-0001", "No such user.");
                }
                if (c.body.has("currentPassword") && !user.password.equals(c.body.optString("currentPassword"))) {
                    throw new Failure(401, "InvalidCredentials", "EC=A2-INVALID_CREDENTIALS-0001", "Wrong current password.");
                }
                if (!c.body.has("currentPassword")) {
                    if (user.resetToken == null || !user.resetToken.equals(c.token)) {
                        throw new Failure(400, "InvalidToken", "EC=A2-INVALID_TOKEN-0001", "The reset link is not valid.");
                    }
                    user.resetToken = null;
                }
                user.password = c.body.optString("password");
                return new JSONObject();
            }
            case "ChangeEmail": {
                BackendState.User user = c.user();
                String newEmail = c.body.optString("newEmail");
                if (state.user(newEmail) != null) {
                    throw new Failure(409, "EmailExists", "EC=A2-UPDATE_USER_EMAIL_ALREADY_EXISTS-0000", "The email is taken.");
                }
                user.pendingEmail = newEmail;
                return new JSONObject();
            }
            case "GetUserPreferences": {
                BackendState.User user = c.user();
                return new JSONObject().put("status", "SUCCESS").put("records", new JSONObject()
                        .put("preferredLanguage", user.preferences.optString("preferredLanguage", "en"))
                        .put("preferredLanguageName", user.preferences.optString("preferredLanguageName", "English"))
                        .put("preferredTimezone", user.preferences.optString("preferredTimezone", "UTC")));
            }
            case "SetUserPreferences": {
                BackendState.User user = c.user();
                java.util.Iterator<String> keys = c.body.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    user.preferences.put(key, c.body.get(key));
                }
                return new JSONObject().put("status", "SUCCESS");
            }
            case "GetMarketingNotificationStatus": {
                BackendState.User user = c.user();
                JSONArray terms = new JSONArray();
                for (String type : new String[]{"MKTNOTIF", "USERDATACONSENT"}) {
                    terms.put(new JSONObject().put("type", type).put("value", user.terms.getOrDefault(type, 0)));
                }
                return new JSONObject().put("status", "Success").put("userTerms", terms);
            }
            case "UpdateMarketingNotificationStatus": {
                recordTerms(c.user(), c.body.optJSONArray("userTerms"));
                return new JSONObject().put("result", 0);
            }
            // ---- reference data
            case "GetAllCountries":
                if ("EU".equalsIgnoreCase(c.field("region"))) {
                    // The European region's countries.
                    return new JSONObject().put("countries", new JSONArray()
                            .put(new JSONObject().put("countryName", "United Kingdom").put("country", "GB"))
                            .put(new JSONObject().put("countryName", "Germany").put("country", "DE"))
                            .put(new JSONObject().put("countryName", "France").put("country", "FR")));
                }
                return new JSONObject().put("countries", new JSONArray()
                        .put(new JSONObject().put("countryName", "United States").put("country", "US"))
                        .put(new JSONObject().put("countryName", "Germany").put("country", "DE"))
                        .put(new JSONObject().put("countryName", "Japan").put("country", "JP")));
            case "GetAllStates":
                return new JSONObject().put("states", new JSONArray(STATES.getOrDefault(c.field("country"), US_STATES)));
            case "GetAllLanguages":
                return new JSONObject().put("status", "SUCCESS").put("languages", new JSONArray()
                        .put(new JSONObject().put("languageCode", "en").put("languageName", "English"))
                        .put(new JSONObject().put("languageCode", "de").put("languageName", "Deutsch")));
            case "GetAppConfigurations":
                return new JSONObject().put("config", appConfig().put("registration", state.registration));
            case "GetTermAndConditionUrl": {
                String base = state.documentsBase + c.field("country") + "/" + c.field("language") + "/";
                String format = state.legalDocumentsAsPdf ? ".pdf" : "";
                return new JSONObject().put("terms", base + "terms" + format).put("privacy", base + "privacy" + format)
                        .put("marketingdata", base + "marketing").put("sos", base + "sos.pdf")
                        .put("datasharingconsent", base + "datasharing");
            }
            case "GetSupportUrl": {
                String base = "https://localhost/support/" + c.field("environment") + "/" + c.field("country") + "/" + c.field("language") + "/";
                return new JSONObject()
                        .put("help", new JSONObject().put("manualUrl", base + "manual").put("termsLink", base + "terms")
                                .put("termsText", "Terms of service").put("firstVideoUrl", base + "video/1").put("secondVideoUrl", base + "video/2"))
                        .put("supportInfo", new JSONObject().put("link", base + "contact").put("email", "support@example.com"))
                        .put("terms", new JSONObject().put("url", base + "terms").put("body", "These are the terms of the service."))
                        .put("links", new JSONObject().put("ownersManualUrl", base + "manual").put("faqUrl", base + "faq")
                                .put("privacyUrl", base + "privacy").put("termsUrl", base + "terms").put("doNotSellUrl", base + "do-not-sell"))
                        .put("phone", new JSONObject().put("number", "+1 800 555 0100"))
                        .put("web", new JSONObject().put("url", base));
            }
            case "GetTermsAndConditions":
                return new JSONObject().put("title", "Terms and conditions").put("url", c.field("url"))
                        .put("body", "These are the terms of the service.");
            case "ValidateAddress": {
                // A US address needs a state the country has and a five-digit ZIP code (ZIP+4 taken).
                if ("US".equalsIgnoreCase(c.body.optString("country"))) {
                    if (!c.body.optString("zip").trim().matches("\\d{5}(-\\d{4})?")) {
                        return new JSONObject().put("result", 1).put("statusCode", "MTS-AVR-ERROR-09").put("description", "No such address.");
                    }
                    if (!US_STATES.contains(c.body.optString("state"))) {
                        return new JSONObject().put("result", 1).put("statusCode", "MTS-AVR-ERROR-07").put("description", "No such state.");
                    }
                }
                return new JSONObject().put("result", 0).put("validAddress", c.body);
            }
            case "GetPublishableKey":
                return new JSONObject().put("status", "success").put("key", "pk_standin_unpaid");
            // ---- vehicles
            case "VerifyVin":
                return verifyVin(c.field("vin"));
            case "CreatePairingCode":
                // The vehicle shows a new four-digit code that the app's PIN pairing sends back.
                state.pairingCodes.put(c.field("vin"), String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
                return new JSONObject().put("result", 0).put("status", 1);
            case "SendFotaConsent": {
                // The owner's consent to the offered update (named by its campaign id): the vehicle
                // installs it, or it stays declined; a consent to no offered update is refused.
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                boolean offered = vehicle.firmwareOffered != null && ("cid-" + vehicle.firmwareOffered).equals(c.body.optString("cid"));
                if (offered) {
                    vehicle.fotaStatus = c.body.optBoolean("consent") ? "installing" : "declined";
                }
                return new JSONObject().put("status", offered ? 1 : 0);
            }
            case "PinPairing": {
                String vin = c.body.optString("vin");
                String code = state.pairingCodes.get(vin);
                if (code == null || !code.equals(c.body.optString("pin"))) {
                    throw new Failure(400, "InvalidPin", "REG006", "Wrong pairing PIN.");
                }
                state.pairingCodes.remove(vin);
                String token = java.util.UUID.randomUUID().toString();
                state.registrationTokens.put(token, vin);
                return new JSONObject().put("token", token);
            }
            case "AddVehicle": {
                BackendState.User user = c.user();
                JSONArray list = c.body.optJSONArray("vehicles");
                for (int i = 0; list != null && i < list.length(); i++) {
                    BackendState.Vehicle added = state.addVehicle(user, list.getJSONObject(i).optString("vin"), "DG", "2024", "US");
                    added.licensePlate = list.getJSONObject(i).optString("licensePlateNumber", added.licensePlate);
                }
                return new JSONObject().put("status", "SUCCESS");
            }
            case "RemoveVehicle": {
                BackendState.User user = c.user();
                c.vehicle(c.field("vin"));
                user.vins.remove(c.field("vin"));
                state.vehicle(c.field("vin")).ownerDN = null;
                state.vehicle(c.field("vin")).assocDate = "";
                return new JSONObject().put("status", "SUCCESS");
            }
            case "GetVehicleInfo": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                return new JSONObject().put("vin", vehicle.vin).put("model", vehicle.model).put("year", vehicle.year)
                        .put("country", vehicle.country).put("nickName", vehicle.nickname);
            }
            case "UpdateVehicleNickname":
                c.vehicle(c.field("vin")).nickname = c.body.optString("nickName");
                return success();
            case "GetVehicleModeStatus": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                return new JSONObject().put("vin", vehicle.vin).put("state", new JSONObject()
                        .put("svla", "0").put("diagnostic", "0").put("cst", vehicle.connectionState));
            }
            case "GetVehicleState":
                return vehicleState(c.vehicle(c.field("vin")));
            case "GetOdometerDetails": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                return new JSONObject().put("vin", vehicle.vin).put("state", new JSONObject().put("ods", "km")
                        .put("odo", new JSONArray().put(new JSONObject().put("odo", String.valueOf(vehicle.odometer))))
                        .put("cst", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("monthInfo", new JSONArray()).put("dayInfo", new JSONArray())
                        .put("chargingHistory", new JSONArray()).put("consumption", new JSONArray()));
            }
            case "GetVHR":
                return new JSONObject().put("vhr", new JSONArray().put(vhr(c.vehicle(c.field("vin")))));
            case "getvehicleservices":
                return services(c.vehicle(c.field("vin")));
            case "getmodelconfigurations":
                return configurations(c.field("model"), c.field("year"), c.field("country"));
            case "SendDeviceToken": {
                BackendState.Vehicle vehicle = state.vehicle(c.field("vin"));
                if (vehicle == null || !state.isRefreshToken(c.token)) {
                    throw new Failure(401, "SessionExpired", "401", "The session has expired.");
                }
                String value = c.body.optString("value");
                if (!vehicle.deviceTokens.contains(value)) {
                    vehicle.deviceTokens.add(value);
                }
                return new JSONObject().put("status", 0);
            }
            case "DeleteDeviceToken": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                JSONArray targets = c.body.optJSONArray("targets");
                for (int i = 0; targets != null && i < targets.length(); i++) {
                    vehicle.deviceTokens.remove(targets.getString(i));
                }
                return new JSONObject().put("status", 0);
            }
            case "WakeUpSms": {
                BackendState.Vehicle vehicle = c.vehicle(c.body.optString("vehicleId"));
                if ("3".equals(vehicle.connectionState)) {
                    vehicle.connectionState = "1";
                    broker.publishStatus(vehicle);
                }
                return new JSONObject().put("responseStatus", "successful").put("responseCode", "0").put("responseMessage", "Wake-up SMS sent");
            }
            case "SendMedia": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                state.perform(vehicle, "RemotePhoto", null);
                return new JSONObject().put("vin", vehicle.vin).put("operation", c.body.optString("operation")).put("status", "accepted");
            }
            // ---- remote operations
            case "PerformRO":
            case "CreateCurfewSetting":
                return remoteOperation(c, c.body.optString("vin", c.field("vin")));
            case "PerformChargingStartAndStopRO":
            case "PerformAMSClimateControlRO":
                return remoteOperation(c, c.field("vin"));
            case "GetROStatus": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                BackendState.RoEvent event = state.event(c.field("eventid"));
                if (event == null || !event.vin.equals(vehicle.vin)) {
                    throw new Failure(404, "EventNotFound", "RO404", "No such operation.");
                }
                return new JSONObject().put("eventId", event.eventId).put("vin", event.vin)
                        .put("operationType", event.operation).put("status", event.status)
                        .put("reasonCode", event.reasonCode).put("state", vehicle.connectionState)
                        .put("accountDN", c.user().accountDN).put("errorLabel", "");
            }
            case "GetServerNonce": {
                BackendState.Vehicle vehicle = c.vehicle(c.body.optString("vin"));
                String serverNonce = BackendState.randomBase64(16);
                state.serverNonces.put(vehicle.vin, c.body.optString("clientNonce") + " " + serverNonce);
                return new JSONObject().put("vin", vehicle.vin).put("serverNonce", serverNonce);
            }
            case "GetPinToken": {
                BackendState.Vehicle vehicle = c.vehicle(c.body.optString("vin"));
                String nonces = state.serverNonces.remove(vehicle.vin);
                String[] parts = nonces == null ? new String[0] : nonces.split(" ");
                if (parts.length != 2 || !PinCrypto.pinHash(parts[0], parts[1], c.user().pin).equals(c.body.optString("hash").trim())) {
                    throw new Failure(401, "InvalidPin", "PIN001", "Wrong PIN.");
                }
                return new JSONObject().put("vin", vehicle.vin).put("pinToken", PinCrypto.pinToken(vehicle.vin, 180));
            }
            // ---- vehicle settings the operations change
            case "GetCurfews":
            case "GetCurfewSetting":
            case "GetGeoFences":
            case "GetSpeedAlert":
            case "GetPrivacyMode": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                // The curfew-setting call's path names no operation: it is the curfews'.
                String operation = c.name.equals("GetCurfewSetting") ? "RemoteCurfew" : c.field("operation");
                JSONObject answer = new JSONObject().put("operation", operation);
                switch (operation) {
                    case "RemoteCurfew":
                        return answer.put("dt", new JSONArray(vehicle.curfews));
                    case "RemoteGeofence":
                        return answer.put("dt", new JSONObject().put("gfc", new JSONArray(vehicle.geofences)));
                    case "RemoteSpeedAlert":
                        return answer.put("dt", vehicle.speedAlert);
                    default:
                        return answer.put("dt", new JSONObject().put("privacy", vehicle.privacy));
                }
            }
            case "GetAllProfiles":
                return new JSONObject().put("profiles", new JSONArray(c.vehicle(c.field("vin")).profiles));
            case "CreateOrUpdateProfile": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                String name = c.field("profile_name");
                vehicle.profiles.removeIf(p -> p.optString("name").equals(name));
                JSONArray options = new JSONArray();
                JSONArray given = c.body.optJSONArray("options");
                for (int i = 0; given != null && i < given.length(); i++) {
                    // The app names each setting by its code: its category and label are the vehicle's.
                    JSONObject option = new JSONObject(given.getJSONObject(i).toString());
                    JSONObject setting = vehicle.setting(option.optInt("cn"));
                    options.put(option.put("category", setting == null ? "general" : setting.optString("category"))
                            .put("label", setting == null ? "" : setting.optString("label"))
                            .put("options", setting == null ? new JSONArray() : setting.optJSONArray("options")));
                }
                vehicle.profiles.add(new JSONObject().put("id", state.nextId()).put("name", name)
                        .put("isDefault", false).put("isActivated", false).put("options", options));
                return new JSONObject().put("status", "success").put("ROProfileResponse", new JSONObject().put("status", "success"));
            }
            case "DeleteProfile": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                vehicle.profiles.removeIf(p -> p.optString("name").equals(c.field("profile_name")));
                return new JSONObject().put("status", "success").put("ROProfileResponse", new JSONObject().put("status", "success"));
            }
            // ---- notifications
            case "GetNotifications": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                JSONArray notifications = new JSONArray(vehicle.notifications);
                // A phone registered for pushes (its device token) is notified of every service
                // until its own entry is saved.
                for (String token : vehicle.deviceTokens) {
                    if (vehicle.notifications.stream().noneMatch(o -> o.optString("value").equals(token))) {
                        JSONArray services = new JSONArray();
                        for (String[] service : BackendState.NOTIFIABLE_SERVICES) {
                            services.put(service[0]);
                        }
                        notifications.put(new JSONObject().put("default", false).put("channel", 3).put("value", token)
                                .put("services", services).put("firstName", "").put("lastName", ""));
                    }
                }
                return new JSONObject().put("status", 0).put("notifications", notifications);
            }
            case "AddNotification":
            case "UpdateNotification": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                // The app sends one notification as an object.
                JSONArray list = c.body.optJSONArray("notifications");
                if (list == null && c.body.optJSONObject("notifications") != null) {
                    list = new JSONArray().put(c.body.getJSONObject("notifications"));
                }
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject n = list.getJSONObject(i);
                    String value = n.optString("value");
                    vehicle.notifications.removeIf(o -> o.optString("value").equals(value));
                    JSONObject stored = new JSONObject(n.toString());
                    if (n.has("newValue")) {
                        stored.put("value", n.optString("newValue"));
                        stored.remove("newValue");
                    }
                    stored.put("default", stored.optBoolean("default", false));
                    stored.put("channel", stored.optInt("channel", 1));
                    stored.put("services", stored.optJSONArray("services") == null ? new JSONArray() : stored.getJSONArray("services"));
                    stored.put("firstName", stored.optString("firstName"));
                    stored.put("lastName", stored.optString("lastName"));
                    vehicle.notifications.add(stored);
                }
                return new JSONObject().put("status", 0).put("statusCode", 0);
            }
            case "DeleteNotification": {
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                // The app names the notifications to delete by their values ("targets").
                JSONArray targets = c.body.optJSONArray("targets");
                for (int i = 0; targets != null && i < targets.length(); i++) {
                    String value = targets.getString(i);
                    vehicle.notifications.removeIf(o -> o.optString("value").equals(value));
                }
                return new JSONObject().put("status", 0);
            }
            case "GetNotifiableServices": {
                c.vehicle(c.field("vin"));
                JSONArray services = new JSONArray();
                for (String[] service : BackendState.NOTIFIABLE_SERVICES) {
                    services.put(new JSONObject().put("id", service[0]).put("name", service[1]).put("displayName", service[1]));
                }
                return new JSONObject().put("status", 0).put("services", services);
            }
            case "GetNotifiableChannels":
                return new JSONObject().put("status", 0).put("channels", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("name", "email"))
                        .put(new JSONObject().put("id", 2).put("name", "sms")));
            // ---- store and payment: nothing is ever paid
            case "GetVehicleSubscriptions":
            case "GetSubscriptionsInfo":
            case "GetSubscriptions":
                return subscriptions(c.vehicle(c.field("vin")), c.name.equals("GetSubscriptionsInfo"));
            case "GetDefaultServicePackages": {
                // The packages a new vehicle's registration offers, one record a bundle: the free
                // trial it comes with, then the store's paid ones.
                JSONArray records = new JSONArray().put(new JSONObject().put("bundleId", 3).put("bundleName", BackendState.Vehicle.TRIAL[2])
                        .put("shortDescription", "Remote services for " + BackendState.Vehicle.TRIAL_DAYS + " days")
                        .put("bundleDescription", "Included with the vehicle.").put("sku", BackendState.Vehicle.TRIAL[4]).put("pricingOptions", new JSONArray().put(new JSONObject()
                                .put("price", "0.00").put("priceOptionId", 13).put("currency", "USD"))));
                JSONArray offered = packages().getJSONArray("records");
                for (int i = 0; i < offered.length(); i++) {
                    records.put(offered.getJSONObject(i).getJSONObject("bundle"));
                }
                return new JSONObject().put("status", "SUCCESS").put("records", records);
            }
            case "GetPackages":
            case "GetPurchasablePackagesSERVICE":
            case "GetPurchasablePackagesMOBILITY_SERVICE":
                return packages();
            case "CreateCart":
            case "UpdateCart": {
                c.user();
                int cartId = c.name.equals("CreateCart") ? state.nextId() : Integer.parseInt(c.field("cartId"));
                JSONArray items = c.body.optJSONArray("items");
                // The cart keeps its subtotal in cents: each item's package (by its SKU or its price
                // option) at its price, times its quantity.
                JSONArray offered = packages().getJSONArray("records");
                int cents = 0;
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    for (int j = 0; j < offered.length(); j++) {
                        JSONObject bundle = offered.getJSONObject(j).getJSONObject("bundle");
                        JSONObject option = bundle.getJSONArray("pricingOptions").getJSONObject(0);
                        if (bundle.getString("sku").equals(item.optString("sku")) || option.getInt("priceOptionId") == item.optInt("priceOptionId")) {
                            cents += Math.round(Float.parseFloat(option.getString("price")) * 100) * item.optInt("quantity", 1);
                        }
                    }
                }
                // A promo code the store knows takes its percentage off; any other is refused.
                String promoCode = c.body.optString("promoCode");
                Integer percent = PROMO_CODES.get(promoCode.toUpperCase());
                if (!promoCode.isEmpty() && percent == null) {
                    return new JSONObject().put("status", "FAILURE").put("result", 1).put("errorCode", "SLC0011")
                            .put("errorDescription", "The promo code is not valid.");
                }
                state.carts.put(String.valueOf(cartId), cents);
                state.carts.put(cartId + ":discount", percent == null ? 0 : cents * percent / 100);
                return success().put("cartId", cartId);
            }
            case "GetCartDetails": {
                c.user();
                Integer cents = state.carts.get(c.field("cartId"));
                Integer discountCents = state.carts.get(c.field("cartId") + ":discount");
                double subtotal = (cents == null ? 0 : cents) / 100.0;
                double discount = (discountCents == null ? 0 : discountCents) / 100.0;
                return success().put("cartId", Integer.parseInt(c.field("cartId"))).put("cartTotal", new JSONObject()
                        .put("subtotal", subtotal).put("discount", discount).put("discountedSubtotal", subtotal - discount)
                        .put("tax", 0).put("total", subtotal - discount));
            }
            case "Purchase":
                c.user();
                throw new Failure(402, "PaymentDeclined", "CT-ERROR-01", "The payment was not accepted.");
            case "GetCreditCards":
                return new JSONObject().put("status", "success").put("records", new JSONArray(c.user().cards));
            case "AddCreditCardWithStripe":
                c.user();
                throw new Failure(402, "PaymentDeclined", "CT-ERROR-01", "The card was not accepted.");
            case "UpdateCreditCard":
                c.user();
                throw new Failure(404, "CardNotFound", "CT-ERROR-02", "No such card.");
            case "DeleteCreditCardWithStripe":
                // a card the account keeps is removed from it
                if (!c.user().cards.removeIf(card -> card.optString("cardId").equals(c.field("cardId")))) {
                    throw new Failure(404, "CardNotFound", "CT-ERROR-02", "No such card.");
                }
                return new JSONObject().put("status", "success");
            // ---- pairing the app with the vehicle: it pairs itself, or through the key fob
            case "GetPairingStatus":
                return pairingStatus(c.field("vin"));
            case "GetPairingMetadata":
                return pairingMetadata(c);
            case "PostPairingAction":
                return postPairingAction(c);
            case "GetPairingActionStatus":
                return pairingActionStatus(c);
            case "UpdatePairingStatus":
                return updatePairingStatus(c);
            // ---- software update
            case "GetFotaStatus":
                return new JSONObject().put("status", c.vehicle(c.field("vin")).fotaStatus);
            case "GetFotaDetails": {
                // The installed software and the update offered for it, with the campaign id the
                // consent names; "target" is the vehicle the details are for.
                BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
                JSONArray available = new JSONArray();
                if (vehicle.firmwareOffered != null) {
                    available.put(new JSONObject().put("version", vehicle.firmwareOffered)
                            .put("description", "Software " + vehicle.firmwareOffered + " for the vehicle's head unit."));
                }
                return new JSONObject().put("target", vehicle.vin).put("cid", vehicle.firmwareOffered == null ? "" : "cid-" + vehicle.firmwareOffered)
                        .put("installed", new JSONArray().put(new JSONObject().put("version", vehicle.firmware)
                                .put("description", "Software " + vehicle.firmware + " installed.")))
                        .put("available", available);
            }
            default:
                c.user();
                return generic(c);
        }
    }

    /** Calls with no state of their own: an empty success. */
    @SneakyThrows
    private JSONObject generic(Call c) {
        return new JSONObject().put("status", "success").put("code", "0").put("description", "").put("data", new JSONObject())
                .put("values", new JSONArray());
    }

    @SneakyThrows
    private JSONObject userInfo(BackendState.User user, String email) throws Failure {
        if (!user.email.equalsIgnoreCase(email)) {
            throw new Failure(403, "Forbidden", "403", "Not this user's information.");
        }
        JSONObject json = new JSONObject(user.profile.toString());
        json.put("accountDN", user.accountDN);
        json.put("email", user.email);
        json.put("firstName", user.profile.optString("firstName", "Alex"));
        json.put("lastName", user.profile.optString("lastName", "Driver"));
        // The account's country: as registration or the profile gave it, else its first vehicle's.
        String country = user.profile.optString("country", user.vins.isEmpty() ? "US" : state.vehicle(user.vins.get(0)).country);
        json.put("country", country);
        json.put("countryName", countryName(country));
        json.put("region", "NAS".equals(regionOf(country)) ? "NA" : regionOf(country));
        json.put("language_code", user.preferences.optString("preferredLanguage", "en"));
        json.put("language_name", user.preferences.optString("preferredLanguageName", "English"));
        json.put("preferredTimezone", user.preferences.optString("preferredTimezone", "UTC"));
        JSONArray vehicles = new JSONArray();
        for (String vin : user.vins) {
            BackendState.Vehicle v = state.vehicle(vin);
            vehicles.put(new JSONObject().put("vin", vin).put("make", VehicleMake.INSTANCE.getMake()).put("model", v.model)
                    .put("modelDescription", v.model).put("year", v.year).put("country", v.country)
                    // the market's region (North American vehicles as "NA", which the tests of every part start from)
                    .put("region", "NAS".equals(regionOf(v.country)) ? "NA" : regionOf(v.country))
                    .put("countryName", countryName(v.country)).put("primaryUser", user.accountDN.equals(v.ownerDN)).put("exteriorColor", "White")
                    .put("exteriorColorCode", "W13").put("nickName", v.nickname).put("licensePlateNumber", v.licensePlate)
                    .put("isFleet", v.fleet).put("dateOfSale", v.dateOfSale).put("assocDate", v.assocDate)
                    .put("transmissionType", "AUTO"));
        }
        json.put("vehicles", vehicles);
        return json;
    }

    /**
     * Auto pairing: 2 while the vehicle waits for the driver to accept, then 1 with the registration
     * token the rest of registration sends.
     */
    @SneakyThrows
    private JSONObject pairingStatus(String vin) {
        if (!Boolean.TRUE.equals(state.pairingAccepted.get(vin))) {
            return new JSONObject().put("verificationState", 2);
        }
        String token = java.util.UUID.randomUUID().toString();
        state.registrationTokens.put(token, vin);
        return new JSONObject().put("verificationState", 1).put("token", token);
    }

    /** The key fob pairing steps of a model: lock, then unlock, polled every second for a minute. */
    @SneakyThrows
    private JSONObject pairingMetadata(Call c) {
        return new JSONObject().put("make", c.field("make")).put("model", c.field("model"))
                .put("year", Integer.parseInt(c.field("year"))).put("pollingApi", "/keyfob/v1/status")
                .put("timeout", 60).put("pollingInterval", 1).put("retries", 3)
                .put("actionList", new JSONArray().put(new JSONObject().put("action", "doorLock").put("seq", "1"))
                        .put(new JSONObject().put("action", "doorUnlock").put("seq", "2")));
    }

    /** A key fob step the vehicle now waits for; the request id carries over from the step before. */
    @SneakyThrows
    private JSONObject postPairingAction(Call c) throws Failure {
        String vin = c.body.optString("id");
        if (state.vehicle(vin) == null) {
            throw new Failure(404, "VehicleNotFound", "VEH001", "No such vehicle.");
        }
        String requestId = c.body.optString("requestId");
        if (requestId.isEmpty()) {
            requestId = "req-" + state.nextId();
        }
        BackendState.PairingAction action = new BackendState.PairingAction(requestId, "act-" + state.nextId(), vin, c.body.optString("action"));
        state.pairingActions.put(action.actionId, action);
        return new JSONObject().put("vin", vin).put("actionId", action.actionId).put("requestId", requestId);
    }

    @SneakyThrows
    private JSONObject pairingActionStatus(Call c) throws Failure {
        BackendState.PairingAction action = state.pairingActions.get(c.field("actionId"));
        if (action == null || !action.requestId.equals(c.field("requestId"))) {
            throw new Failure(404, "PairingNotFound", "KF001", "No such pairing action.");
        }
        return new JSONObject().put("actionStatus", action.status).put("actionId", action.actionId).put("requestId", action.requestId);
    }

    /** Closes a key fob pairing request: its steps are forgotten. */
    @SneakyThrows
    private JSONObject updatePairingStatus(Call c) {
        String requestId = c.field("requestId");
        state.pairingActions.values().removeIf(action -> action.requestId.equals(requestId));
        return new JSONObject().put("actionStatus", 0).put("requestId", requestId);
    }

    @SneakyThrows
    private JSONObject register(Call c) throws Failure {
        JSONObject credentials = c.body.optJSONObject("credentials");
        JSONObject user = c.body.optJSONObject("user");
        if (credentials == null || user == null) {
            throw new Failure(400, "InvalidRequest", "EC=A2-INVALID_REQ-0001", "Missing credentials or user.");
        }
        String email = credentials.optString("username");
        if (state.user(email) != null) {
            throw new Failure(409, "UserExists", "EC=A2-USER_ALREADY_EXIST-0001", "The user already exists.");
        }
        JSONObject vehicle = user.optJSONObject("vehicle");
        BackendState.User account = state.registerUser(email, credentials.optString("password"), user.optString("pin", "1234"));
        recordTerms(account, user.optJSONArray("userTerms"));
        for (String key : new String[]{"firstName", "lastName", "firstNameAddon", "lastNameAddon", "address1", "address2", "city", "state", "zip", "country", "mobilePhone", "isoPhoneCode"}) {
            if (user.has(key)) {
                account.profile.put(key, user.get(key));
            }
        }
        if (vehicle != null && !vehicle.optString("vin").isEmpty()) {
            BackendState.Vehicle registered = state.addVehicle(account, vehicle.optString("vin"), "DG", "2024", user.optString("country", "US"));
            registered.licensePlate = user.optString("licensePlateNumber", registered.licensePlate);
        }
        return state.issueTokens(account).put("result", 0);
    }

    /** Keeps each given consent ({"type", "value"} entries) under its type. */
    private static void recordTerms(BackendState.User user, JSONArray terms) {
        for (int i = 0; terms != null && i < terms.length(); i++) {
            JSONObject term = terms.optJSONObject(i);
            if (term != null && term.has("type")) {
                user.terms.put(term.optString("type").toUpperCase(java.util.Locale.ROOT), term.optInt("value"));
            }
        }
    }

    @SneakyThrows
    private JSONObject verifyVin(String vin) throws Failure {
        // A 17-character VIN, or the chassis number (model code, hyphen, serial) of a vehicle sold in Japan.
        boolean chassisNumber = vin != null && vin.matches("[A-Z0-9]{2,8}-[0-9]{1,8}");
        if (vin == null || (vin.length() != 17 && !chassisNumber)) {
            return new JSONObject().put("result", 1);
        }
        // A VIN the backend doesn't know yet is a new DG built for the US (Japan for a chassis number).
        BackendState.Vehicle vehicle = state.buildVehicle(vin, "DG", "2024", chassisNumber ? "JP" : "US");
        return new JSONObject().put("result", 0).put("userAssociated", vehicle.ownerDN != null)
                .put("make", VehicleMake.INSTANCE.getMake()).put("model", vehicle.model)
                .put("year", vehicle.year).put("region", regionOf(vehicle.country))
                .put("country", vehicle.country).put("dateOfSale", vehicle.dateOfSale)
                .put("isFleet", vehicle.fleet).put("exteriorColor", "White").put("exteriorColorCode", "W13")
                .put("hasTrialPeriodExpired", vehicle.trialExpired()).put("roPairing", state.keyFobPairing.contains(vin))
                .put("token", java.util.UUID.randomUUID().toString());
    }

    /** The name of a country (its code), in English. */
    static String countryName(String country) {
        return new Locale("", country).getDisplayCountry(Locale.ENGLISH);
    }

    /** The app's region code of a market (country code). */
    private static String regionOf(String country) {
        switch (country) {
            case "US": case "CA": return "NAS";
            case "JP": case "TH": return "ASIA";
            case "ID": case "VN": case "PH": return "ASEAN";
            case "AU": return "OCEAN";
            default: return "EU";
        }
    }

    @SneakyThrows
    private JSONObject vehicleState(BackendState.Vehicle vehicle) {
        JSONObject state = new JSONObject(BackendState.status(vehicle));
        state.put("extLocMap", new JSONObject().put("lat", vehicle.latitude).put("lon", vehicle.longitude)
                .put("hdg", 90).put("ts", vehicle.locatedAt));
        state.put("odo", new JSONArray().put(new JSONObject().put(utc(new Date(vehicle.locatedAt * 1000), "yyyy-MM-dd"),
                String.valueOf(vehicle.odometer))));
        return new JSONObject().put("vin", vehicle.vin).put("state", state);
    }

    /** The vehicle health report: odometer, fluid warnings, doors (locked or not) and ignition. */
    @SneakyThrows
    private JSONObject vhr(BackendState.Vehicle vehicle) {
        JSONObject diagnostic = new JSONObject()
                .put("digsts", String.valueOf(System.currentTimeMillis()))
                .put("odo", new JSONObject().put("value", String.valueOf(vehicle.odometer)).put("warning", false));
        // Engine oil, brake fluid and washer fluid: "1" and a warning while the item is low.
        for (String item : new String[]{"engineOilWarn", "breakWarn", "washerWarn"}) {
            boolean warning = vehicle.healthWarnings.contains(item);
            diagnostic.put(item, new JSONObject().put("value", warning ? "1" : "0").put("warning", warning));
        }
        JSONObject lock = new JSONObject().put("displayMessage", vehicle.doorsLocked ? "Locked" : "Unlocked")
                .put("value", vehicle.doorsLocked ? "1" : "0");
        JSONObject vehicleStatus = new JSONObject()
                .put("lockStatus", new JSONObject().put("value", vehicle.doorsLocked ? "1" : "0").put("warning", !vehicle.doorsLocked))
                .put("doorStatus", new JSONObject().put("doors", new JSONArray()
                        .put(new JSONObject().put("position", new JSONObject().put("displayMessage", "Driver door")).put("state", lock))))
                .put("igst", new JSONObject().put("value", vehicle.engineOn ? "1" : "0").put("warning", false));
        return new JSONObject().put("vin", vehicle.vin).put("dt", new JSONObject().put("message", "CURRENT")
                .put("diagnostic", diagnostic).put("vehicleStatus", vehicleStatus));
    }

    @SneakyThrows
    private JSONObject services(BackendState.Vehicle vehicle) {
        JSONArray services = new JSONArray();
        for (String name : operations(vehicle.model, vehicle.year)) {
            services.put(new JSONObject().put("displayName", name).put("name", name).put("id", name));
        }
        return new JSONObject().put("vin", vehicle.vin).put("lastUpdatedOn", "2024-01-01T00:00:00Z")
                .put("configLastUpdatedOn", "2024-01-01T00:00:00Z").put("services", services);
    }

    @SneakyThrows
    private JSONObject configurations(String model, String year, String country) {
        JSONObject mode = new JSONObject().put("mode", 0).put("services", new JSONArray());
        JSONArray services = new JSONArray();
        for (String name : operations(model, year)) {
            JSONObject serviceConfig = new JSONObject().put("posmap", new JSONArray());
            if (name.equals("RemoteAC")) {
                JSONArray positions = new JSONArray().put(new JSONObject().put("pos", 1).put("cel", "LO").put("fah", "LO"));
                // A DG before 2025 and a UT climate at one set temperature (tmp): their map has two positions.
                boolean twoPositions = "UT".equals(model) || "DG".equals(model) && year.compareTo("2025") < 0;
                // 17 to 29 °C a half degree apart, each with the whole °F nearest it, so every whole °F between is there too.
                for (int i = 0; i < 25 && !twoPositions; i++) {
                    positions.put(new JSONObject().put("pos", i + 2).put("cel", i % 2 == 0 ? String.valueOf(17 + i / 2) : (17 + i / 2) + ".5")
                            .put("fah", String.valueOf(Math.round((17 + i / 2.0) * 9 / 5 + 32))));
                }
                positions.put(new JSONObject().put("pos", positions.length() + 1).put("cel", "HI").put("fah", "HI"));
                if (twoPositions) {
                    positions = new JSONArray().put(new JSONObject().put("pos", 1).put("cel", "18").put("fah", "64"))
                            .put(new JSONObject().put("pos", 2).put("cel", "28").put("fah", "82"));
                }
                serviceConfig.put("tmp", 22).put("posmap", positions);
            }
            if (name.equals("RemoteSpeedAlert")) {
                // The speed limit screen's range (km/h).
                serviceConfig.put("minSpd", 0).put("maxSpd", 240);
            }
            services.put(new JSONObject().put("displayName", name).put("serviceName", name).put("serviceId", name)
                    .put("config", serviceConfig));
        }
        JSONObject config = new JSONObject().put("roOffline", 90).put("roOnLIne", 90);
        if ("EX".equals(model) || "DG".equals(model) && year.compareTo("2025") >= 0) {
            // The seat, steering wheel and defroster settings these models' climate takes.
            config.put("additionalServices", new JSONObject().put("hvacSettings", new JSONArray(List.of("RoFrontLeftSeatControl",
                    "RoFrontRightSeatControl", "RoRearLeftSeatControl", "RoRearRightSeatControl", "RoSteeringHeaterControl",
                    "RoFrontDefrostMode", "RoRearDefrostMode"))));
        }
        config
                .put("serviceModeMapping", new JSONObject().put("privacyMode", mode).put("factoryReset", mode)
                        .put("diagnostic", mode).put("svla", mode));
        return new JSONObject().put("values", new JSONArray().put(new JSONObject().put("model", model).put("year", year)
                .put("country", country).put("config", config).put("services", services)
                .put("lastUpdatedOn", "2024-01-01T00:00:00Z")));
    }

    @SneakyThrows
    private JSONObject remoteOperation(Call c, String vin) throws Failure {
        BackendState.Vehicle vehicle = c.vehicle(vin);
        String operation = c.body.optString("operation");
        for (String name : PIN_OPERATIONS) {
            if (name.equals(operation) && !PinCrypto.validPinToken(c.body.optString("pinToken"), vin)) {
                throw new Failure(401, "InvalidPinToken", "invalid_token", "A valid pin token is needed.");
            }
        }
        Object data = c.body.opt("dt");
        BackendState.RoEvent event = state.perform(vehicle, operation, data);
        ev.onOperation(vehicle, operation, data, event);
        broker.publishStatus(vehicle);
        return new JSONObject().put("eventId", event.eventId).put("vin", vehicle.vin).put("operationType", operation)
                .put("status", "inqueue").put("accountDN", c.user().accountDN);
    }

    /**
     * The vehicle's subscriptions as its state holds them: each ACTIVE, EXPIRED once its end has
     * passed (the trial's then tell the trial expired) or CANCELED. The store's subscription info
     * and the dealer service give the dates in milliseconds, the vehicle's list as text.
     */
    @SneakyThrows
    static JSONObject subscriptions(BackendState.Vehicle vehicle, boolean datesInMillis) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject subscription : new ArrayList<>(vehicle.subscriptions)) {
            Date start = new Date(subscription.getLong("startDate"));
            Date end = new Date(subscription.getLong("expiryDate"));
            boolean expired = end.getTime() <= now;
            list.put(new JSONObject().put("accountDN", vehicle.ownerDN).put("orderId", subscription.optString("orderId"))
                    .put("category", subscription.getJSONObject("package").optString("category"))
                    .put("status", subscription.optBoolean("cancelled") ? "CANCELED" : expired ? "EXPIRED" : "ACTIVE")
                    .put("isTrailExpired", subscription.optBoolean("trial") && expired)
                    .put("startDate", datesInMillis ? start.getTime() : utc(start, "yyyy-MMM-dd HH:mm:ss"))
                    .put("expiryDate", datesInMillis ? end.getTime() : utc(end, "yyyy-MMM-dd HH:mm:ss"))
                    .put("package", subscription.getJSONObject("package")));
        }
        return new JSONObject().put("vin", vehicle.vin).put("subscriptions", list);
    }

    @SneakyThrows
    private JSONObject packages() {
        JSONArray records = new JSONArray();
        JSONObject bundle = new JSONObject().put("bundleId", 1).put("bundleName", "Remote services")
                .put("shortDescription", "Remote operations for a year").put("bundleDescription", "Doors, engine, climate, lights and horn.")
                .put("photoInfo", new JSONObject().put("uuid", "remote-services")).put("photoSrc", "remote-services")
                .put("sku", "REMOTE-1Y").put("category", "SERVICE").put("subcategory", "REMOTE")
                .put("pricingOptions", new JSONArray().put(new JSONObject().put("price", "99.00").put("priceOptionId", 11)
                        .put("currency", "USD").put("timePeriodType", "YEARLY")));
        records.put(new JSONObject().put("bundle", bundle));
        JSONObject monthly = new JSONObject().put("bundleId", 2).put("bundleName", "Remote services, monthly")
                .put("shortDescription", "Remote operations for a month").put("bundleDescription", "Doors, engine, climate, lights and horn.")
                .put("photoInfo", new JSONObject().put("uuid", "remote-services")).put("photoSrc", "remote-services")
                .put("sku", "REMOTE-1M").put("category", "SERVICE").put("subcategory", "REMOTE")
                .put("pricingOptions", new JSONArray().put(new JSONObject().put("price", "9.99").put("priceOptionId", 12)
                        .put("currency", "USD").put("timePeriodType", "MONTHLY")));
        records.put(new JSONObject().put("bundle", monthly));
        return new JSONObject().put("status", "SUCCESS").put("records", records);
    }

    @SneakyThrows
    private JSONObject appConfig() {
        return new JSONObject()
                .put("help", state.help)
                .put("Login", new JSONObject().put("touchIdEnabled", true))
                .put("languages", new JSONArray().put("en").put("de"))
                .put("forceUpdate", new JSONObject().put("enabled", false))
                .put("general", new JSONObject().put("wakeupSMS_sendWakeUpSMS", "true").put("wakeupSMS_interval", "60")
                        .put("serviceConfigurationRefresh", "14400"));
    }
}
