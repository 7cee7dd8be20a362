package com.valrira.atsp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altadex.mymitsubishiconnect.R;
import com.valrira.atsp.service.extras.LoginFailureReason;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.ContextRegistry;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendState;
import standin.backend.StandInBackend;

/**
 * The service's jobs against the stand-in backend, through the real HTTPS and MQTT paths: sign in
 * (and a wrong password refused), the vehicles and their status, a remote operation and its
 * result, sign out. The app's environment file is read from its raw resource and the app's custom
 * environment points it at the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AtspService2Test {
    static final String EMAIL = "alex@example.com";
    static final String PASSWORD = "Secret#1";
    static final String PIN = "1234";
    static final String VIN1 = "JA4AZ3A3XLZ000001";
    static final String VIN2 = "JA4AZ3A3XLZ000002";

    static StandInBackend backend;

    final BlockingQueue<Object[]> events = new ArrayBlockingQueue<>(32);
    final EventListener recorder = (type, data) -> events.add(new Object[]{type, data});
    AtspService2 service;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandInBackend.start();
        backend.registerUser(EMAIL, PASSWORD, PIN, VIN1, VIN2);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() throws Exception {
        service = serviceAt(backend);
        for (AtspService2.ServiceEventType type : AtspService2.ServiceEventType.values()) {
            service.addDelegate(type, recorder);
        }
    }

    @After
    public void signOut() throws Exception {
        if (service.user() != null) {
            service.logout(null);
        }
        for (AtspService2.ServiceEventType type : AtspService2.ServiceEventType.values()) {
            service.removeDelegate(type, recorder);
        }
    }

    /**
     * The shared service (for the tests of the calls made through it), the app's environment file
     * read from its raw resource and the app's custom environment pointed at the backend.
     */
    public static AtspService2 serviceAt(StandInBackend backend) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextRegistry.register(() -> context);
        AtspService2 service = AtspService2.sharedInstance();
        try (InputStream in = context.getResources().openRawResource(R.raw.sim_prod)) {
            service.setEnvironmentPropertiesFromText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        service.setEnvironment("env_custom", backend.customEnv());
        return service;
    }

    /** Signs the user in and waits (30 s at most) until the service tells of it. */
    public static void signIn(AtspService2 service, String email, String password) throws InterruptedException {
        BlockingQueue<Boolean> signedIn = new ArrayBlockingQueue<>(4);
        EventListener listener = (type, data) -> signedIn.add(true);
        service.addDelegate(AtspService2.ServiceEventType.LoginSuccess, listener);
        try {
            service.login(email, password);
            assertNotNull("not signed in", signedIn.poll(30, TimeUnit.SECONDS));
        } finally {
            service.removeDelegate(AtspService2.ServiceEventType.LoginSuccess, listener);
        }
    }

    /** The next event of the given type (earlier ones of other types are skipped). */
    HashMap<String, Object> awaitEvent(AtspService2.ServiceEventType type) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Object[] event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (event != null && event[0] == type) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> data = (HashMap<String, Object>) event[1];
                return data;
            }
        }
        throw new AssertionError("no " + type + " event");
    }

    /** Waits (up to a minute) for something the service does on its own threads. */
    static void awaitCondition(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    void signIn() throws Exception {
        service.login(EMAIL, PASSWORD);
        awaitEvent(AtspService2.ServiceEventType.LoginSuccess);
    }

    /** The final result of a remote operation (after its interim acknowledgement). */
    static HashMap<String, Object> perform(Vehicle vehicle, String operation, String pin) throws Exception {
        BlockingQueue<HashMap<String, Object>> results = new ArrayBlockingQueue<>(4);
        vehicle.performOperation(operation, pin, null, results::add);
        while (true) {
            HashMap<String, Object> result = results.poll(30, TimeUnit.SECONDS);
            assertNotNull("no result of " + operation, result);
            if (!"acknowledged".equals(result.get("status"))) {
                return result;
            }
        }
    }

    @Test
    public void signsInWithThePassword() throws Exception {
        service.setDeviceToken("device-token-1");
        signIn();

        assertEquals(EMAIL, service.user().username());
        assertTrue(backend.state().isSignedIn(EMAIL));
        assertTrue(service.canAutoLogin());
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        service.login(EMAIL, "not-the-password");

        HashMap<String, Object> data = awaitEvent(AtspService2.ServiceEventType.LoginFailed);
        assertEquals(LoginFailureReason.invalidCredentials, data.get("LoginFailureReason"));
        assertEquals(401, ((Error) data.get("atsp_service_error")).getStatusCode());
        assertNull(service.user());
    }

    @Test
    public void loadsTheVehiclesAndTheirStatus() throws Exception {
        backend.setConnectionState(VIN2, "0");
        signIn();

        Vehicle[] vehicles = service.user().getVehicles();
        assertEquals(2, vehicles.length);
        assertEquals("DG", service.user().getVehicleWithVin(VIN1).model());
        awaitCondition(() -> service.user().getVehicleWithVin(VIN1).status() == Vehicle.VehicleStatus.Online
                && service.user().getVehicleWithVin(VIN2).status() == Vehicle.VehicleStatus.Offline);
        assertTrue(service.user().getVehicleWithVin(VIN1).hasOperation("RemoteDoorUnlock"));
        backend.setConnectionState(VIN2, "1");
    }

    @Test
    public void runsARemoteOperationAndReceivesItsResult() throws Exception {
        signIn();
        Vehicle vehicle = service.user().getVehicleWithVin(VIN1);

        HashMap<String, Object> result = perform(vehicle, "RemoteDoorUnlock", PIN);

        assertEquals("completed", result.get("status"));
        assertEquals("success", result.get("outcome"));
        assertFalse(backend.state().vehicle(VIN1).doorsLocked);
        List<BackendState.RoEvent> done = backend.state().events();
        assertEquals("RemoteDoorUnlock", done.get(done.size() - 1).operation);
    }

    @Test
    public void signsOut() throws Exception {
        service.setDeviceToken("device-token-2");
        signIn();
        assertTrue(backend.state().vehicle(VIN1).deviceTokens.contains("device-token-2"));

        BlockingQueue<HashMap<String, Object>> done = new ArrayBlockingQueue<>(1);
        service.logout(done::add);

        assertEquals(Boolean.TRUE, done.poll(60, TimeUnit.SECONDS).get("success"));
        assertNull(service.user());
        assertFalse(service.canAutoLogin());
        awaitEvent(AtspService2.ServiceEventType.Logout);
        awaitCondition(() -> !backend.state().vehicle(VIN1).deviceTokens.contains("device-token-2"));
    }

    // ---- the rules the jobs rest on

    @Test
    public void customEnvironmentTakesHostPortsAndKeyFromTheSettingAndTheRestFromTheFile() {
        HashMap broker = service.getEnvironmentProperty("mqtt", "broker");
        assertEquals(String.valueOf(backend.mqttPort()), broker.get("port"));
        assertEquals("standin_ca.pem", broker.get("certname"));
        assertEquals("/auth/v1/token", service.getEnvironmentProperty("http", "GetToken").get("path"));
        java.util.ArrayList<String> names = new java.util.ArrayList<>(java.util.Arrays.asList("api_key", "no_such_name"));
        assertEquals(java.util.Collections.singletonMap("api_key", "standin-custom"),
                service.getEnvironmentProperty("http", "http_protocol", names));

        service.setEnvironment("no-such-environment");
        assertTrue(service.getEnvironmentProperty("http", "http_protocol").isEmpty());
    }

    @Test
    public void errorRepliesAndIncompleteRepliesBecomeServiceErrors() {
        com.valrira.comms.protocol.http.HttpResponse refused = new com.valrira.comms.protocol.http.HttpResponse();
        refused.setCode(403);
        refused.setMessage("{\"header\":\"RONotAllowed\",\"errorCode\":\"48\",\"message\":\"Not allowed\"}");
        Error error = (Error) new app.remote.requests.GetTokenCall(EMAIL, PASSWORD).processResponse(refused).get("atsp_service_error");
        assertEquals(403, error.getStatusCode());
        assertEquals("RONotAllowed", error.getHeader());
        assertEquals("48", error.getErrorDetail());

        com.valrira.comms.protocol.http.HttpResponse incomplete = new com.valrira.comms.protocol.http.HttpResponse();
        incomplete.setCode(200);
        incomplete.setMessage("{\"accountDN\":\"dn\",\"access_token\":\"a\",\"expires_in\":60}");
        error = (Error) new app.remote.requests.GetTokenCall(EMAIL, PASSWORD).processResponse(incomplete).get("atsp_service_error");
        assertEquals("invalid_response", error.getErrorCode());
        assertEquals("Missing 'refresh_token'", error.getErrorMessage());
    }

    @Test
    public void aCallMadeWithAnExpiredTokenWaitsForTheRenewedOne() throws Exception {
        signIn();
        String oldToken = service.user().accessToken();
        backend.state().expireAccessTokens(EMAIL);
        service.user().setExpireDate(new java.util.Date(System.currentTimeMillis() - 1000));

        BlockingQueue<HashMap<String, Object>> reply = new ArrayBlockingQueue<>(1);
        service.send(new vehicle.history.VinRequest(VIN1), reply::add);

        assertFalse(reply.poll(20, TimeUnit.SECONDS).containsKey("atsp_service_error"));
        assertFalse(oldToken.equals(service.user().accessToken()));
        assertNotNull(service.user().getVehicleWithVin(VIN1).getProperties(
                com.valrira.atsp.service.model.property.manager.VehiclePropertyType.VHR));
    }

    @Test
    public void aSessionThatCantBeRenewedSignsOutWithTokenExpired() throws Exception {
        signIn();
        backend.state().expireAccessTokens(EMAIL);
        backend.state().expireRefreshTokens(EMAIL);
        service.user().setExpireDate(new java.util.Date(System.currentTimeMillis() - 1000));

        BlockingQueue<HashMap<String, Object>> reply = new ArrayBlockingQueue<>(1);
        service.send(new vehicle.history.VinRequest(VIN1), reply::add);

        Error error = (Error) reply.poll(20, TimeUnit.SECONDS).get("atsp_service_error");
        assertEquals(com.valrira.comms.protocol.HttpProtocol.Errors.TOKEN_EXPIRED.toString(), error.getErrorDetail());
        HashMap<String, Object> logout = awaitEvent(AtspService2.ServiceEventType.Logout);
        assertEquals(Boolean.TRUE, logout.get(com.valrira.comms.protocol.HttpProtocol.Errors.TOKEN_EXPIRED.toString()));
        assertNull(service.user());
    }

    @Test
    public void theKeptSessionSignsInAgainWithoutThePassword() throws Exception {
        signIn();
        service.logout(null, false);
        assertTrue(service.canAutoLogin());

        service.autoLogin();

        awaitEvent(AtspService2.ServiceEventType.LoginSuccess);
        assertEquals(EMAIL, service.user().username());
    }

    @Test
    public void withoutANetworkNothingIsSent() throws Exception {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        int calls = backend.callLog().size();

        service.login(EMAIL, PASSWORD);

        HashMap<String, Object> failed = awaitEvent(AtspService2.ServiceEventType.LoginFailed);
        assertEquals(LoginFailureReason.notConnectToNetwork, failed.get("LoginFailureReason"));
        assertEquals(AtspService2.ErrorType.NOT_CONNECTED.toString(), ((Error) failed.get("atsp_service_error")).getErrorMessage());
        assertEquals(calls, backend.callLog().size());
    }

    @Test
    public void withNoActiveNetworkNothingIsSent() throws Exception {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        int calls = backend.callLog().size();

        service.login(EMAIL, PASSWORD);

        HashMap<String, Object> failed = awaitEvent(AtspService2.ServiceEventType.LoginFailed);
        assertEquals(LoginFailureReason.notConnectToNetwork, failed.get("LoginFailureReason"));
        assertEquals(calls, backend.callLog().size());
    }

    @Test
    public void aVehicleStatusChangeArrivesOverMqtt() throws Exception {
        signIn();

        backend.setConnectionState(VIN1, "3");

        HashMap<String, Object> changed = awaitEvent(AtspService2.ServiceEventType.VehicleStatusChanged);
        while (!VIN1.equals(changed.get("vin"))) {
            changed = awaitEvent(AtspService2.ServiceEventType.VehicleStatusChanged);
        }
        assertEquals(Vehicle.VehicleStatus.DeepSleep, service.user().getVehicleWithVin(VIN1).status());
        HashMap<String, Object> refused = perform(service.user().getVehicleWithVin(VIN1), "RemoteHorn", null);
        assertEquals("vehicle_operation_vehicle_in_deep_sleep",
                ((Error) refused.get("atsp_service_error")).getErrorCode());
        backend.setConnectionState(VIN1, "1");
    }

    @Test
    public void aWrongPinOrAnUnknownOperationIsRefusedBeforeTheVehicle() throws Exception {
        signIn();
        Vehicle vehicle = service.user().getVehicleWithVin(VIN2);
        int operations = backend.state().events().size();

        Error wrongPin = (Error) perform(vehicle, "RemoteDoorUnlock", "9999").get("atsp_service_error");
        Error unknown = (Error) perform(vehicle, "RemoteTeleport", null).get("atsp_service_error");

        assertEquals(401, wrongPin.getStatusCode());
        assertEquals("InvalidPin", wrongPin.getHeader());
        assertEquals("vehicle_operation_does_not_exist", unknown.getErrorCode());
        assertEquals(operations, backend.state().events().size());
    }

    @Test
    public void signingInOnAnotherPhoneSignsThisOneOut() throws Exception {
        signIn();
        BlockingQueue<HashMap<String, Object>> other = new ArrayBlockingQueue<>(1);
        new com.valrira.comms.protocol.HttpProtocol().send(new app.remote.requests.GetTokenCall(EMAIL, PASSWORD), other::add);
        com.valrira.atsp.service.model.UserAccount otherPhone =
                (com.valrira.atsp.service.model.UserAccount) other.poll(60, TimeUnit.SECONDS).get("user");
        org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        options.setSocketFactory(com.valrira.comms.protocol.HttpProtocol.socketFactory("standin_ca.pem"));
        options.setUserName(otherPhone.accountDN());
        options.setPassword(otherPhone.accessToken().toCharArray());
        org.eclipse.paho.client.mqttv3.MqttClient client = new org.eclipse.paho.client.mqttv3.MqttClient(
                "ssl://localhost:" + backend.mqttPort(), "other-phone", new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());

        client.connect(options);

        awaitEvent(AtspService2.ServiceEventType.LoggedInFromOtherDevice);
        assertNull(service.user());
        client.disconnect();
        client.close();
    }
}
