package com.valrira.atsp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.extras.CrashlyticsUtility;
import com.valrira.atsp.service.extras.CustomEnv;
import com.valrira.atsp.service.extras.GenerateClientNonce;
import com.valrira.atsp.service.extras.GenerateHash;
import com.valrira.atsp.service.extras.LoginFailureReason;
import com.valrira.atsp.service.extras.PendingCall;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.ContextRegistry;
import com.valrira.comms.ICall;
import com.valrira.comms.protocol.HttpProtocol;
import com.valrira.comms.protocol.IProtocol;
import com.valrira.comms.protocol.IProtocolDelegate;
import com.valrira.comms.protocol.MqttProtocol;
import com.valrira.comms.protocol.http.HttpCall;
import com.valrira.comms.protocol.mqtt.IMessageDelegate;
import com.valrira.comms.protocol.mqtt.MqttChannel;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.remote.requests.DeleteDeviceTokenCall;
import app.remote.requests.GetTokenCall;
import app.remote.requests.RefreshTokenCall;
import app.remote.requests.SendDeviceTokenCall;
import app.remote.requests.UserInfoCall;
import app.remote.requests.VehicleRegistrationCall;
import keyvalue.NoOpReadWriteStore;
import keyvalue.NoOpReadableStore;
import keyvalue.ReadWriteStore;
import keyvalue.ReadableStore;
import pinauth.GetPinTokenCall;
import pinauth.GetServerNonceCall;

import org.json.JSONObject;

/**
 * The service every screen reaches the backend through: the environment, sign-in and sign-out,
 * the signed-in user and vehicles, sending calls over HTTP or MQTT, pin tokens, and the events
 * (ServiceEventType) it reports to the delegates registered for each.
 */
public class AtspService2 implements AtspService, IProtocolDelegate {

    /**
     * MQTT payloads travel wrapped as {"p":[payload]}.
     */
    public static boolean SECURE_PAYLOAD = true;

    public enum ServiceEventType {
        LoginSuccess,
        LoginFailed,
        Logout,
        LoggedInFromOtherDevice,
        Disconnected,
        Reconnect,
        VehicleConnection,
        VehicleStatusChanged,
        FetchUserInfo,
        AlertRefreshCachesFailed
    }

    /** Codes of the errors the service itself reports. */
    public enum ErrorCode {
        NOT_CONNECTED,
        SEND_FAILED,
        NOT_LOGGED_IN,
        INVALID_PROTOCOL
    }

    /** An error's message is NOT_CONNECTED when there was no network to send on. */
    public enum ErrorType {
        NOT_CONNECTED
    }

    /** The service's connection state, as an error message gives it. */
    public enum ServiceStatus {
        NOT_CONNECTED
    }

    /** The network state, as an error message gives it. */
    public enum ConnectionStatus {
        NOT_CONNECTED
    }

    /** Why the service logged out; the Logout event carries it under "info". */
    public enum LogoutReason {
        UNKNOWN,
        USER_LOGOUT,
        FORCED_LOGOUT,
        TOKEN_EXPIRED,
        LOGGED_IN_FROM_OTHER_DEVICE
    }

    public enum LoginError {
        UNKNOWN
    }

    /** Carried under "info" by a LoginFailed event of an automatic login whose session failed. */
    public enum LoginErrorKind {
        SERVICE_FAILURE_DURING_LOGIN
    }

    public interface PinTokenCallback {
        void onResult(String pinToken, Error error);
    }

    /** Whether the device has a network to send on. */
    public static class NetworkStatus {
        private final Context context;

        NetworkStatus(Context context) {
            this.context = context;
        }

        public boolean isConnected() {
            if (context == null) {
                return true;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    private static final String PREFS = "atsp-service";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_REFRESH_TOKEN_EXP = "refresh_token_exp";
    private static final String KEY_USERNAME = "atsp_username";

    private static AtspService2 instance;
    private static boolean devMode = false;
    private static boolean demoMode = false;

    private final Map<ServiceEventType, List<EventListener>> delegates = new HashMap<>();
    private final List<PendingCall> pendingCalls = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final HttpProtocol httpProtocol = new HttpProtocol();
    private volatile MqttProtocol mqttProtocol;

    private final Map<String, Map<String, String>> environments = new LinkedHashMap<>();
    private Map<String, String> environment = new HashMap<>();
    private String environmentName;

    private UserAccount user;
    private PlatformResourceDelegate platformResourceDelegate;
    private ReadWriteStore defaultValueStore;
    private ReadableStore defaultSecureStore;
    private ArrayList notifiableServices = new ArrayList();
    private ArrayList notifiableChannels = new ArrayList();
    private String deviceToken;
    private volatile boolean getTokenInProgress = false;
    private volatile boolean reconnect = false;
    private volatile boolean suspended = false;

    protected AtspService2() {
        httpProtocol.setDelegate(this);
    }

    public static synchronized AtspService2 sharedInstance() {
        if (instance == null) {
            instance = new AtspService2();
        }
        return instance;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * In dev mode calls are answered from the sample files (Utility.getFile) where one exists.
     */
    public static void enableDevMode(boolean enabled) {
        devMode = enabled;
    }

    public static boolean isDemoMode() {
        return demoMode;
    }

    public static void enableDemoMode(boolean enabled) {
        demoMode = enabled;
    }

    /**
     * The client secret the environment gives ("http.http_protocol.client_secret").
     */
    public static String getClientSecret() {
        return sharedInstance().environment.get("http.http_protocol.client_secret");
    }

    // ---------------------------------------------------------------- stores and settings

    @Override
    public ReadableStore secureStore() {
        if (platformResourceDelegate != null && platformResourceDelegate.getSecureStore() != null) {
            return platformResourceDelegate.getSecureStore();
        }
        if (defaultSecureStore == null) {
            SharedPreferences prefs = preferences("atsp-secure");
            defaultSecureStore = prefs == null ? new NoOpReadableStore() : new PreferencesSecureStore(prefs);
        }
        return defaultSecureStore;
    }

    @Override
    public ReadWriteStore valueStore() {
        if (platformResourceDelegate != null && platformResourceDelegate.getValueStore() != null) {
            return platformResourceDelegate.getValueStore();
        }
        if (defaultValueStore == null) {
            SharedPreferences prefs = preferences(PREFS);
            defaultValueStore = prefs == null ? new NoOpReadWriteStore() : new PreferencesStore(prefs);
        }
        return defaultValueStore;
    }

    private static SharedPreferences preferences(String name) {
        Context context = ContextRegistry.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void setPlatformResourceDelegate(PlatformResourceDelegate delegate) {
        this.platformResourceDelegate = delegate;
    }

    /**
     * An id made once per installation and kept in the value store; the MQTT client id.
     */
    @Override
    public String getClientId() {
        String id = valueStore().getStringOrNull("atsp_client_id");
        if (id == null || id.isEmpty()) {
            id = "app-" + UUID.randomUUID();
            valueStore().putString("atsp_client_id", id);
        }
        return id;
    }

    @Override
    public ArrayList getNotifiableServices() {
        return notifiableServices;
    }

    @Override
    public void setNotifiableServices(ArrayList notifiableServices) {
        this.notifiableServices = notifiableServices;
    }

    @Override
    public ArrayList getNotifiableChannels() {
        return notifiableChannels;
    }

    @Override
    public void setNotifiableChannels(ArrayList notifiableChannels) {
        this.notifiableChannels = notifiableChannels;
    }

    @Override
    public void saveCustomerCareDetails(String email, String serialNo) {
        valueStore().putString("customer_care", email);
        valueStore().putString("customer_screen_url", serialNo);
    }

    @Override
    public String getServiceVersion() {
        return "2.0";
    }

    // ---------------------------------------------------------------- environment

    /**
     * Reads the environment file: "[name]" starts an environment, "key = value" sets one of its
     * properties, "#" starts a comment. Properties before the first "[name]" belong to every
     * environment.
     */
    @Override
    public synchronized void setEnvironmentPropertiesFromText(String props) {
        environments.clear();
        Map<String, String> common = new LinkedHashMap<>();
        Map<String, String> current = common;
        for (String raw : props.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = new LinkedHashMap<>(common);
                environments.put(line.substring(1, line.length() - 1).trim(), current);
                continue;
            }
            int eq = line.indexOf('=');
            if (eq > 0) {
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        if (environmentName != null) {
            setEnvironment(environmentName);
        }
    }

    /**
     * Selects an environment of the file; an unknown name selects none.
     */
    @Override
    public synchronized void setEnvironment(String hostname) {
        environmentName = hostname;
        Map<String, String> selected = environments.get(hostname);
        environment = selected == null ? new HashMap<String, String>() : new HashMap<>(selected);
        Utility.log("environment = " + hostname + (selected == null ? " (not in the file)" : ""));
    }

    /**
     * A custom environment: the HTTP settings of the environment named by its httpCer, the MQTT
     * certificate of the one named by its mttqCer, and its own host, ports and API key.
     */
    @Override
    public synchronized void setEnvironment(String hostname, CustomEnv customEnv) {
        Map<String, String> base = environments.get(customEnv.getHttpCer());
        Map<String, String> mqttBase = environments.get(customEnv.getMttqCer());
        Map<String, String> custom = base == null ? new HashMap<String, String>() : new HashMap<>(base);
        if (mqttBase != null && mqttBase.containsKey("mqtt.broker.certname")) {
            custom.put("mqtt.broker.certname", mqttBase.get("mqtt.broker.certname"));
        }
        custom.put("http.http_protocol.host", customEnv.getHost());
        custom.put("http.http_protocol.port", customEnv.getHttpPort());
        custom.put("http.http_protocol.api_key", customEnv.getApiKey());
        custom.put("mqtt.broker.host", customEnv.getHost());
        custom.put("mqtt.broker.port", customEnv.getMqttPort());
        environments.put(hostname, custom);
        environmentName = hostname;
        environment = new HashMap<>(custom);
        Utility.log("environment = " + hostname + " (custom, host " + customEnv.getHost() + ")");
    }

    /**
     * The properties "language.locale.name" of the current environment for each name in platform,
     * keyed by name; names the environment lacks are left out.
     */
    @Override
    public synchronized HashMap getEnvironmentProperty(String language, String locale, ArrayList platform) {
        HashMap result = new HashMap();
        String prefix = language + "." + locale + ".";
        for (Object name : platform) {
            String value = environment.get(prefix + name);
            if (value != null) {
                result.put(name, value);
            }
        }
        return result;
    }

    /**
     * Every property "language.locale.*" of the current environment, keyed by its last part.
     */
    @Override
    public synchronized HashMap getEnvironmentProperty(String language, String locale) {
        HashMap result = new HashMap();
        String prefix = language + "." + locale + ".";
        for (Map.Entry<String, String> entry : environment.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                result.put(entry.getKey().substring(prefix.length()), entry.getValue());
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- user and session

    @Override
    public void setUser(UserAccount user) {
        this.user = user;
    }

    @Override
    public UserAccount user() {
        return user;
    }

    /**
     * Takes the new tokens into the signed-in account (which the vehicles share) and keeps the
     * refresh token for the next automatic login.
     */
    @Override
    public void updateRefreshToken(UserAccount newUserSession) {
        if (user == null) {
            user = newUserSession;
        } else {
            user.setAccessToken(newUserSession.accessToken());
            user.setExpireDate(newUserSession.expireDate());
            user.setRefreshToken(newUserSession.refreshToken());
            user.setRefreshTokenExpireDate(newUserSession.refreshTokenExpireDate());
            user.setTokenUpdated(true);
        }
        saveSession(user);
    }

    private void saveSession(UserAccount account) {
        if (account.refreshToken() == null) {
            return;
        }
        ReadableStore store = secureStore();
        store.put(KEY_REFRESH_TOKEN, account.refreshToken());
        long expiry = account.refreshTokenExpireDate() == null ? 0 : account.refreshTokenExpireDate().getTime();
        store.put(KEY_REFRESH_TOKEN_EXP, String.valueOf(expiry));
        if (account.username() != null) {
            store.put(KEY_USERNAME, account.username());
        }
    }

    /**
     * True when a refresh token is kept and has not expired.
     */
    @Override
    public boolean canAutoLogin() {
        ReadableStore store = secureStore();
        String token = store.get(KEY_REFRESH_TOKEN);
        String expiry = store.get(KEY_REFRESH_TOKEN_EXP);
        if (token == null || token.isEmpty() || expiry == null || expiry.isEmpty()) {
            return false;
        }
        try {
            return Long.parseLong(expiry) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Signs in with a username and password. LoginSuccess follows once the account, its vehicles,
     * their registration, services and configurations are in; LoginFailed otherwise, with the
     * reason under "LoginFailureReason" and the error under "atsp_service_error".
     */
    @Override
    public void login(final String username, final String password) {
        setGetTokenInProgress(true);
        send(new GetTokenCall(username, password), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                setGetTokenInProgress(false);
                Error error = (Error) response.get("atsp_service_error");
                if (error != null) {
                    LoginFailureReason reason = error.getStatusCode() == 401 || error.getStatusCode() == 400
                            ? LoginFailureReason.invalidCredentials
                            : ErrorCode.NOT_CONNECTED.toString().equals(error.getErrorCode())
                            ? LoginFailureReason.notConnectToNetwork : LoginFailureReason.getTokenFailed;
                    loginFailed(reason, error, null);
                    return;
                }
                UserAccount account = (UserAccount) response.get("user");
                account.setUsername(username);
                account.setPassword(password);
                user = account;
                saveSession(account);
                connectUser(AEServiceAndHTTP.AERefreshCacheType.login);
            }
        });
    }

    /**
     * Signs in again with the kept refresh token and username.
     */
    @Override
    public void autoLogin() {
        final String refreshToken = secureStore().get(KEY_REFRESH_TOKEN);
        final String username = secureStore().get(KEY_USERNAME);
        if (!canAutoLogin()) {
            loginFailed(LoginFailureReason.getRefreshTokenFailed, new Error(ErrorCode.NOT_LOGGED_IN.toString(), "No session to resume."),
                    LoginErrorKind.SERVICE_FAILURE_DURING_LOGIN.toString());
            return;
        }
        setGetTokenInProgress(true);
        send(new RefreshTokenCall(refreshToken), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                setGetTokenInProgress(false);
                Error error = (Error) response.get("atsp_service_error");
                if (error != null) {
                    loginFailed(LoginFailureReason.getRefreshTokenFailed, error, LoginErrorKind.SERVICE_FAILURE_DURING_LOGIN.toString());
                    return;
                }
                UserAccount account = (UserAccount) response.get("user");
                account.setUsername(username);
                user = account;
                saveSession(account);
                connectUser(AEServiceAndHTTP.AERefreshCacheType.autoLogin);
            }
        });
    }

    private void loginFailed(LoginFailureReason reason, Error error, String info) {
        HashMap data = new HashMap();
        data.put("LoginFailureReason", reason);
        if (error != null) {
            data.put("atsp_service_error", error);
        }
        if (info != null) {
            data.put("info", info);
        }
        user = null;
        disconnectMqtt();
        invokeDelegates(ServiceEventType.LoginFailed, data);
    }

    /**
     * After the tokens: the account and its vehicles, then the client registration over MQTT, then
     * the refresh of the caches, which reports LoginSuccess.
     */
    private void connectUser(final AEServiceAndHTTP.AERefreshCacheType type) {
        send(new UserInfoCall(user), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                if (response.containsKey("atsp_service_error")) {
                    loginFailed(LoginFailureReason.getUserInfoFailed, (Error) response.get("atsp_service_error"), null);
                    return;
                }
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        registerClient(type);
                    }
                });
            }
        });
    }

    private void registerClient(final AEServiceAndHTTP.AERefreshCacheType type) {
        final UserAccount account = user;
        if (account == null) {
            return;
        }
        if (!connectMqtt(account)) {
            if (environment.containsKey("mqtt.broker.host")) {
                loginFailed(LoginFailureReason.generalFailure, new Error(ErrorCode.SEND_FAILED.toString(), "Could not connect to the vehicle server."), null);
                return;
            }
            finishLogin(type);
            return;
        }
        send(new VehicleRegistrationCall(account), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                if (response.containsKey("atsp_service_error")) {
                    loginFailed(LoginFailureReason.generalFailure, (Error) response.get("atsp_service_error"), null);
                    return;
                }
                subscribeChannels(account, (MqttChannel) response.get("control"));
                finishLogin(type);
            }
        });
    }

    private void finishLogin(AEServiceAndHTTP.AERefreshCacheType type) {
        sendDeviceToken();
        performRefreshCachesIfNeed(type, null);
    }

    /**
     * Listens on each vehicle's status channel and on the account's control channel.
     */
    private void subscribeChannels(UserAccount account, MqttChannel control) {
        MqttProtocol mqtt = mqttProtocol;
        if (mqtt == null) {
            return;
        }
        for (Vehicle vehicle : account.getVehicles()) {
            MqttChannel channel = vehicle.statusChangeChannel();
            if (channel != null) {
                mqtt.subscribe(channel.getTopic(), channel.getQos(), new IMessageDelegate() {
                    @Override
                    public void handleMessage(JSONObject message) {
                        onStatusMessage(message);
                    }
                });
            }
        }
        if (control != null) {
            mqtt.subscribe(control.getTopic(), control.getQos(), new IMessageDelegate() {
                @Override
                public void handleMessage(JSONObject message) {
                    onControlMessage(message);
                }
            });
        }
    }

    /**
     * {"vin": ..., "cst": "0"|"1"|"2"|"3"}: the vehicle's connection state changed.
     */
    private void onStatusMessage(JSONObject message) {
        String vin = message.optString("vin");
        processVehicleStatus(vin, message.optString("cst"));
        HashMap data = new HashMap();
        data.put("vin", vin);
        Vehicle vehicle = user == null ? null : user.getVehicleWithVin(vin);
        if (vehicle != null) {
            data.put("status", vehicle.status().toString());
        }
        invokeDelegates(ServiceEventType.VehicleStatusChanged, data);
    }

    /**
     * {"action": "logout", "clientId": ...}: the account signed in on another client.
     */
    private void onControlMessage(JSONObject message) {
        if ("logout".equalsIgnoreCase(message.optString("action")) && !getClientId().equals(message.optString("clientId"))) {
            onLoggedInFromOtherDevice();
        }
    }

    @Override
    public void onLoggedInFromOtherDevice() {
        logout(null, false, LogoutReason.LOGGED_IN_FROM_OTHER_DEVICE);
        invokeDelegates(ServiceEventType.LoggedInFromOtherDevice, new HashMap());
    }

    @Override
    public boolean isReconnect() {
        return reconnect;
    }

    /**
     * The session can't be renewed: the waiting calls fail and the service logs out with the
     * TOKEN_EXPIRED flag set.
     */
    @Override
    public void onRefreshTokenExpired() {
        failPendingCalls(new Error(HttpProtocol.Errors.TOKEN_EXPIRED.toString(), "Session expired.", HttpProtocol.Errors.TOKEN_EXPIRED.toString()));
        logout(null, true, LogoutReason.TOKEN_EXPIRED);
    }

    @Override
    public void logout(ResponseHandler2 onHandleResponse) {
        logout(onHandleResponse, true);
    }

    /**
     * Takes the device token off each vehicle, closes the MQTT connection and forgets the user;
     * the kept refresh token only when clearRefreshToken.
     */
    @Override
    public void logout(ResponseHandler2 onHandleResponse, boolean clearRefreshToken) {
        logout(onHandleResponse, clearRefreshToken, LogoutReason.USER_LOGOUT);
    }

    private void logout(ResponseHandler2 onHandleResponse, boolean clearRefreshToken, LogoutReason reason) {
        UserAccount account = user;
        if (account != null && deviceToken != null) {
            for (Vehicle vehicle : account.getVehicles()) {
                send(new DeleteDeviceTokenCall(vehicle, deviceToken), null);
            }
        }
        user = null;
        pendingCalls.clear();
        setGetTokenInProgress(false);
        disconnectMqtt();
        if (clearRefreshToken) {
            secureStore().remove(KEY_REFRESH_TOKEN);
            secureStore().remove(KEY_REFRESH_TOKEN_EXP);
        }
        HashMap data = new HashMap();
        data.put("info", reason.toString());
        if (reason == LogoutReason.TOKEN_EXPIRED) {
            data.put(HttpProtocol.Errors.TOKEN_EXPIRED.toString(), Boolean.TRUE);
        }
        invokeDelegates(ServiceEventType.Logout, data);
        if (onHandleResponse != null) {
            HashMap result = new HashMap();
            result.put("success", Boolean.TRUE);
            onHandleResponse.handleResponse(result);
        }
    }

    @Override
    public void deleteAppData() {
        secureStore().remove(KEY_REFRESH_TOKEN);
        secureStore().remove(KEY_REFRESH_TOKEN_EXP);
        secureStore().remove(KEY_USERNAME);
        valueStore().clear();
        user = null;
        disconnectMqtt();
    }

    // ---------------------------------------------------------------- MQTT connection

    /**
     * Opens the MQTT connection for the account when the environment names a broker; false when
     * there is none or it can't be reached.
     */
    private synchronized boolean connectMqtt(UserAccount account) {
        if (mqttProtocol != null && mqttProtocol.isConnected()) {
            return true;
        }
        if (!environment.containsKey("mqtt.broker.host")) {
            return false;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", account.accountDN());
        params.put("password", account.accessToken());
        try {
            MqttProtocol protocol = new MqttProtocol(params);
            protocol.setDelegate(this);
            mqttProtocol = protocol;
            return true;
        } catch (Exception e) {
            Utility.logException(e);
            mqttProtocol = null;
            return false;
        }
    }

    private synchronized void disconnectMqtt() {
        MqttProtocol protocol = mqttProtocol;
        mqttProtocol = null;
        if (protocol != null) {
            protocol.disconnect();
        }
    }

    /**
     * A protocol's connection changed: a lost MQTT connection is reported as Disconnected and
     * VehicleConnection "disconnected"; a forced logout logs out.
     */
    @Override
    public void statusUpdate(IProtocolDelegate.Status status, String info) {
        HashMap data = new HashMap();
        data.put("info", info);
        switch (status) {
            case Disconnected:
                if (user != null && mqttProtocol != null && !mqttProtocol.isConnected()) {
                    mqttProtocol = null;
                    invokeDelegates(ServiceEventType.Disconnected, data);
                    HashMap connection = new HashMap();
                    connection.put("info", "disconnected");
                    invokeDelegates(ServiceEventType.VehicleConnection, connection);
                }
                break;
            case Logout:
                if (user != null) {
                    logout(null, LogoutReason.FORCED_LOGOUT.toString().equals(info), LogoutReason.FORCED_LOGOUT);
                }
                break;
            default:
                break;
        }
    }

    public NetworkStatus networkStatus() {
        return new NetworkStatus(ContextRegistry.getContext());
    }

    /**
     * The protocol a call names: "http", or "mqtt" while connected; null otherwise.
     */
    public IProtocol getProtocol(String name) {
        if ("http".equals(name)) {
            return httpProtocol;
        }
        if ("mqtt".equals(name)) {
            return mqttProtocol;
        }
        return null;
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends a call on the protocol it names; the handler (if any) gets the reply map, or a map with
     * the error under "atsp_service_error". A call made while the access token has expired waits
     * for the token to be renewed.
     */
    @Override
    public void send(ICall call, ResponseHandler2 onHandleResponse) {
        if (!networkStatus().isConnected()) {
            fail(onHandleResponse, new Error(ErrorCode.NOT_CONNECTED.toString(), ErrorType.NOT_CONNECTED.toString(), ErrorCode.NOT_CONNECTED.toString()));
            return;
        }
        Error invalid = call.validate();
        if (invalid != null) {
            fail(onHandleResponse, invalid);
            return;
        }
        IProtocol protocol = getProtocol(call.getProtocolName());
        if (protocol == null) {
            fail(onHandleResponse, new Error(ErrorCode.SEND_FAILED.toString(), "Could not send."));
            return;
        }
        if (call instanceof HttpCall && needsNewToken(call)) {
            pendingCalls.add(new PendingCall(call, onHandleResponse == null ? new ResponseHandler2() {
                @Override
                public void handleResponse(HashMap r) {
                }
            } : onHandleResponse));
            renewAccessToken();
            return;
        }
        protocol.send(call, onHandleResponse);
    }

    private static void fail(ResponseHandler2 handler, Error error) {
        if (handler != null) {
            HashMap map = new HashMap();
            map.put("atsp_service_error", error);
            handler.handleResponse(map);
        }
    }

    private boolean needsNewToken(ICall call) {
        UserAccount account = user;
        return account != null && account.expireDate() != null && account.refreshToken() != null
                && account.expireDate().getTime() < System.currentTimeMillis()
                && !(call instanceof GetTokenCall) && !(call instanceof RefreshTokenCall);
    }

    private void renewAccessToken() {
        synchronized (this) {
            if (getTokenInProgress) {
                return;
            }
            getTokenInProgress = true;
        }
        httpProtocol.send(new RefreshTokenCall(user.refreshToken()), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                setGetTokenInProgress(false);
                UserAccount renewed = (UserAccount) response.get("user");
                if (renewed == null || user == null) {
                    onRefreshTokenExpired();
                    return;
                }
                updateRefreshToken(renewed);
                for (PendingCall pending : pendingCalls) {
                    pendingCalls.remove(pending);
                    send(pending.getCall(), pending.getDelegate());
                }
            }
        });
    }

    private void failPendingCalls(Error error) {
        for (PendingCall pending : pendingCalls) {
            pendingCalls.remove(pending);
            fail(pending.getDelegate(), error);
        }
    }

    @Override
    public List getPendingCallList() {
        return pendingCalls;
    }

    @Override
    public void setGetTokenInProgress(boolean isGetTokenInProgress) {
        this.getTokenInProgress = isGetTokenInProgress;
    }

    @Override
    public boolean isGetTokenInProgress() {
        return getTokenInProgress;
    }

    // ---------------------------------------------------------------- events

    @Override
    public boolean addDelegate(ServiceEventType type, EventListener delegate) {
        synchronized (delegates) {
            List<EventListener> list = delegates.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                delegates.put(type, list);
            }
            if (delegate == null || list.contains(delegate)) {
                return false;
            }
            return list.add(delegate);
        }
    }

    @Override
    public boolean removeDelegate(ServiceEventType type, EventListener delegate) {
        synchronized (delegates) {
            List<EventListener> list = delegates.get(type);
            return list != null && list.remove(delegate);
        }
    }

    /**
     * Tells every delegate registered for the event, on the calling thread.
     */
    public void invokeDelegates(ServiceEventType type, HashMap<String, Object> data) {
        List<EventListener> list;
        synchronized (delegates) {
            list = delegates.get(type);
        }
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            try {
                listener.onEvent(type, data);
            } catch (Exception e) {
                Utility.logException(e);
            }
        }
    }

    // ---------------------------------------------------------------- vehicles, caches, pin

    @Override
    public void performRefreshCachesIfNeed(AEServiceAndHTTP.AERefreshCacheType refreshCacheType, ResponseHandler2 onHandleResponse) {
        AEServiceAndHTTP.refreshCachesIfNeed(this, refreshCacheType, onHandleResponse);
    }

    @Override
    public void processVehicleStatus(String vin, String status) {
        AEServiceAndHTTP.processVehicleStatus(this, vin, status);
    }

    /**
     * Gets a pin token for the vehicle from the PIN: a client nonce, the server's nonce for it,
     * then the token for the hash of both with the PIN. The token is kept for the vehicle.
     */
    @Override
    public void generatePinToken(final Vehicle vehicle, final String pin, final PinTokenCallback callback) {
        final String clientNonce = new GenerateClientNonce().aesEncrypt();
        send(new GetServerNonceCall(vehicle, clientNonce), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                Error error = (Error) response.get("atsp_service_error");
                if (error != null) {
                    callback.onResult(null, error);
                    return;
                }
                String hash = new GenerateHash(clientNonce, (String) response.get("serverNonce"), pin == null ? "" : pin).generateHash();
                send(new GetPinTokenCall(vehicle, hash), new ResponseHandler2() {
                    @Override
                    public void handleResponse(HashMap tokenResponse) {
                        Error tokenError = (Error) tokenResponse.get("atsp_service_error");
                        if (tokenError != null && "InvalidPin".equalsIgnoreCase(tokenError.getHeader()) && vehicle.user() != null) {
                            // A refused PIN is told as the operations tell it (VehicleOperation): invalid, or
                            // the third time in a row, too many invalid PINs.
                            vehicle.user().incrementIncorrectPinCount();
                            String message = (vehicle.user().getIncorrectPinCount() >= 3 ? VehicleOperation.Errors.INVALID_PIN_3TIMES
                                    : VehicleOperation.Errors.INVALID_PIN).toString();
                            Error refused = new Error(tokenError.getErrorCode(), message, tokenError.getErrorDetail());
                            refused.setHeader(tokenError.getHeader());
                            refused.setStatusCode(tokenError.getStatusCode());
                            tokenError = refused;
                        }
                        if (tokenError != null) {
                            callback.onResult(null, tokenError);
                            return;
                        }
                        if (vehicle.user() != null) {
                            vehicle.user().resetIncorrectPinCount();
                        }
                        String pinToken = (String) tokenResponse.get("pinToken");
                        vehicle.setPinToken(pinToken);
                        // Kept under the name the app clears when a new PIN is typed (AppData.clearPins).
                        secureStore().put("pin_token", vehicle.vin() + " " + pinToken);
                        callback.onResult(pinToken, null);
                    }
                });
            }
        });
    }

    /**
     * The pin token kept for a vehicle (by VIN), or null: the last one got, if it is that vehicle's.
     */
    @Override
    public String getPinToken(String userRefId) {
        String token = secureStore().get("pin_token");
        return token == null || !token.startsWith(userRefId + " ") ? null : token.substring(userRefId.length() + 1);
    }

    @Override
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Registers the device's push token for each vehicle of the signed-in user.
     */
    @Override
    public void sendDeviceToken() {
        UserAccount account = user;
        if (account == null || deviceToken == null) {
            return;
        }
        for (Vehicle vehicle : account.getVehicles()) {
            send(new SendDeviceTokenCall(deviceToken, vehicle), null);
        }
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * The app went to the background: the MQTT connection is closed until resume().
     */
    @Override
    public void suspend() {
        suspended = true;
        disconnectMqtt();
    }

    @Override
    public void onStop() {
        suspend();
    }

    /**
     * The app came back: a signed-in user gets the MQTT connection and registration again,
     * reported as Reconnect "start", then "completed" or "failed".
     */
    @Override
    public void resume() {
        if (!suspended || user == null) {
            suspended = false;
            return;
        }
        suspended = false;
        reconnect = true;
        HashMap start = new HashMap();
        start.put("status", "start");
        invokeDelegates(ServiceEventType.Reconnect, start);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final UserAccount account = user;
                if (account == null || !connectMqtt(account)) {
                    reconnectDone(account == null || !environment.containsKey("mqtt.broker.host"));
                    return;
                }
                send(new VehicleRegistrationCall(account), new ResponseHandler2() {
                    @Override
                    public void handleResponse(HashMap response) {
                        boolean ok = !response.containsKey("atsp_service_error");
                        if (ok) {
                            subscribeChannels(account, (MqttChannel) response.get("control"));
                        }
                        reconnectDone(ok);
                    }
                });
            }
        });
    }

    private void reconnectDone(boolean ok) {
        reconnect = false;
        HashMap data = new HashMap();
        data.put("status", ok ? "completed" : "failed");
        invokeDelegates(ServiceEventType.Reconnect, data);
    }

    // ---------------------------------------------------------------- logging

    @Override
    public void log(String log) {
        Utility.log(log);
    }

    @Override
    public void logException(Exception e) {
        Utility.logException(e);
    }

    @Override
    public void initializeCrashlytics(Context context) {
        CrashlyticsUtility.initialize(context);
    }

    @Override
    public void setUserIdentifierCrashlytic(String userIdentifier) {
        CrashlyticsUtility.setUserIdentifierUser(userIdentifier);
    }

    /**
     * The secure store over SharedPreferences when the platform gives none.
     */
    private static final class PreferencesSecureStore implements ReadableStore {
        private final SharedPreferences prefs;

        PreferencesSecureStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void remove(String key) {
            prefs.edit().remove(key).commit();
        }

        @Override
        public boolean contains(String key) {
            return prefs.contains(key);
        }

        @Override
        public boolean putString(String key, String value) {
            return prefs.edit().putString(key, value).commit();
        }

        @Override
        public String get(String key) {
            return prefs.getString(key, "");
        }
    }

    /**
     * The value store over SharedPreferences when the platform gives none.
     */
    private static final class PreferencesStore implements ReadWriteStore {
        private final SharedPreferences prefs;

        PreferencesStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void remove(String key) {
            prefs.edit().remove(key).commit();
        }

        @Override
        public boolean contains(String key) {
            return prefs.contains(key);
        }

        @Override
        public void putString(String key, String value) {
            prefs.edit().putString(key, value).commit();
        }

        @Override
        public void clear() {
            prefs.edit().clear().commit();
        }

        @Override
        public Boolean getBooleanOrNull(String key) {
            return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
        }

        @Override
        public Long getLongOrNull(String key) {
            return prefs.contains(key) ? prefs.getLong(key, 0) : null;
        }

        @Override
        public void putLong(String key, Long value) {
            prefs.edit().putLong(key, value).commit();
        }

        @Override
        public void putBoolean(String key, Boolean value) {
            prefs.edit().putBoolean(key, value).commit();
        }

        @Override
        public Boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        public Long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        public String getStringOrNull(String key) {
            return prefs.getString(key, null);
        }
    }
}
