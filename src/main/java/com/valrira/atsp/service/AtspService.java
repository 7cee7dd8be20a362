/*
 * Declares the contract for the app's connected-service client. It covers a read-only secure store
 * and a read-write value store, environment selection, and the user session: login, auto-login,
 * refresh-token updates and logout. It also covers PIN-token generation, sending ICall requests,
 * per-event-type listeners, lifecycle hooks and crash logging. Asynchronous results come back
 * through a ResponseHandler2 as a string-keyed map, or through a PinTokenCallback, rather than as
 * return values. The static sharedInstance lets callers reach the shared implementation through
 * AtspService2.
 */
package com.valrira.atsp.service;

import android.content.Context;

import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.extras.CustomEnv;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.ICall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import keyvalue.ReadableStore;
import keyvalue.ReadWriteStore;

public interface AtspService {

    /**
     * The shared service, as AtspService2.sharedInstance() gives it.
     */
    static AtspService2 sharedInstance() {
        return AtspService2.sharedInstance();
    }

    ReadableStore secureStore();

    ReadWriteStore valueStore();

    String getClientId();

    ArrayList getNotifiableServices();

    void setNotifiableServices(ArrayList notifiableServices);

    ArrayList getNotifiableChannels();

    void setNotifiableChannels(ArrayList notifiableChannels);

    void setEnvironment(String hostname);

    /**
     * Same as the single-argument overload, but also passes a CustomEnv holding the host, API key,
     * certificate strings and ports.
     */
    void setEnvironment(String hostname, CustomEnv customEnv);

    void setUser(UserAccount user);

    UserAccount user();

    void updateRefreshToken(UserAccount newUserSession);

    HashMap getEnvironmentProperty(String language, String locale, ArrayList platform);

    HashMap getEnvironmentProperty(String language, String locale);

    void login(String username, String password);

    void autoLogin();

    void onLoggedInFromOtherDevice();

    boolean isReconnect();

    void onRefreshTokenExpired();

    /**
     * Returns nothing; the outcome of generating a token for this vehicle and PIN is delivered to
     * the callback.
     */
    void generatePinToken(Vehicle vehicle, String pin, AtspService2.PinTokenCallback callback);

    String getPinToken(String userRefId);

    void performRefreshCachesIfNeed(AEServiceAndHTTP.AERefreshCacheType refreshCacheType, ResponseHandler2 onHandleResponse);

    void logout(ResponseHandler2 onHandleResponse);

    void logout(ResponseHandler2 onHandleResponse, boolean clearRefreshToken);

    /**
     * Results of the call arrive in the handler as a map, not as a return value.
     */
    void send(ICall call, ResponseHandler2 onHandleResponse);

    boolean addDelegate(AtspService2.ServiceEventType type, EventListener delegate);

    boolean removeDelegate(AtspService2.ServiceEventType type, EventListener delegate);

    boolean canAutoLogin();

    List getPendingCallList();

    void suspend();

    void onStop();

    void resume();

    void deleteAppData();

    void processVehicleStatus(String vin, String status);

    void saveCustomerCareDetails(String email, String serialNo);

    String getServiceVersion();

    void setDeviceToken(String deviceToken);

    void sendDeviceToken();

    void log(String log);

    void logException(Exception e);

    void initializeCrashlytics(Context context);

    void setUserIdentifierCrashlytic(String userIdentifier);

    void setPlatformResourceDelegate(PlatformResourceDelegate delegate);

    void setGetTokenInProgress(boolean isGetTokenInProgress);

    boolean isGetTokenInProgress();

    void setEnvironmentPropertiesFromText(String props);
}
