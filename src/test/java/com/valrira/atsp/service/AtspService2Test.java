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

import java.io.ByteArrayOutputStream;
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
        Context context = RuntimeEnvironment.getApplication();
        ContextRegistry.register(() -> context);
        service = AtspService2.sharedInstance();
        service.setEnvironmentPropertiesFromText(rawText(context, R.raw.sim_prod));
        service.setEnvironment("env_custom", backend.customEnv());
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

    static String rawText(Context context, int id) throws Exception {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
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

    /** Waits (up to 10 s) for something the service does on its own threads. */
    static void awaitCondition(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS).get("success"));
        assertNull(service.user());
        assertFalse(service.canAutoLogin());
        awaitEvent(AtspService2.ServiceEventType.Logout);
        awaitCondition(() -> !backend.state().vehicle(VIN1).deviceTokens.contains("device-token-2"));
    }
}
