package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.AtspService2Test;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.atsp.service.model.property.SpeedAlertProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.request.GetMarketingNotificationStatusCall;
import app.request.UpdateMarketingStatusCall;
import standin.backend.BackendState;
import standin.backend.StandInBackend;

/**
 * The calls the parental-control and notification-settings screens make, through the vehicle's
 * property managers and the app's call classes as the screens make them, against the stand-in
 * backend: curfews saved, listed, switched off and deleted; a geofence and the speed alert sent to
 * the vehicle; the notification channels and services, a channel added and deleted; the marketing
 * consent read and changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParentalControlCallsTest {
    static final String EMAIL = "pat@example.com";
    static final String PIN = "1234";
    static final String VIN = "JA4AZ3A3XLZ000031";

    static StandInBackend backend;

    AtspService2 service;
    Vehicle vehicle;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandInBackend.start();
        backend.registerUser(EMAIL, "Secret#1", PIN, VIN);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        service = AtspService2Test.serviceAt(backend);
        // A phone with no push token yet (the shared service keeps the one an earlier test set; the
        // app registers it at sign-in and the stand-in then lists it as a push notification).
        service.setDeviceToken(null);
        AtspService2Test.signIn(service, EMAIL, "Secret#1");
        vehicle = service.user().getVehicles()[0];
    }

    @After
    public void signOut() {
        service.logout(null);
    }

    /** The final answer of a call (a remote operation's after its acknowledgement). */
    static HashMap<String, Object> answer(Consumer<ResponseHandler2> call) throws Exception {
        BlockingQueue<HashMap<String, Object>> answers = new ArrayBlockingQueue<>(8);
        call.accept(answers::add);
        while (true) {
            HashMap<String, Object> answer = answers.poll(30, TimeUnit.SECONDS);
            assertNotNull("no answer", answer);
            if (!"acknowledged".equals(answer.get("status"))) {
                assertNull(answer.get("atsp_service_error"));
                return answer;
            }
        }
    }

    List<VehicleProperty> fetched(VehiclePropertyType type) throws Exception {
        answer(handler -> vehicle.fetchProperties(type, handler));
        return vehicle.getProperties(type);
    }

    BackendState.Vehicle atVehicle() {
        return backend.state().vehicle(VIN);
    }

    @Test
    public void curfewsAreSavedListedSwitchedOffAndDeletedAtTheVehicle() throws Exception {
        assertTrue(fetched(VehiclePropertyType.Curfew).isEmpty());
        CurfewAlertProperty curfew = new CurfewAlertProperty(vehicle, -1L, "School nights", new Date(), 9.5,
                new CurfewAlertProperty.Day[]{CurfewAlertProperty.Day.parse("Mon"), CurfewAlertProperty.Day.parse("Tue")});
        curfew.setStatus(CurfewAlertProperty.Status.Enabled);
        answer(handler -> vehicle.updateProperty(VehiclePropertyType.Curfew, curfew, PIN, handler));
        assertEquals(1, atVehicle().curfews.size());

        CurfewAlertProperty listed = (CurfewAlertProperty) fetched(VehiclePropertyType.Curfew).get(0);
        assertEquals("School nights", listed.name());
        assertEquals(9.5, listed.duration(), 0.001);
        assertEquals(2, listed.repeatOnDays().length);
        assertEquals(CurfewAlertProperty.Status.Enabled, listed.status());

        listed.setStatus(CurfewAlertProperty.Status.Disabled);
        answer(handler -> vehicle.updateProperty(VehiclePropertyType.Curfew, listed, handler));
        assertEquals(CurfewAlertProperty.Status.Disabled, ((CurfewAlertProperty) fetched(VehiclePropertyType.Curfew).get(0)).status());

        answer(handler -> vehicle.deleteProperty(VehiclePropertyType.Curfew, vehicle.getProperty(VehiclePropertyType.Curfew), handler));
        assertTrue(atVehicle().curfews.isEmpty());
        assertTrue(fetched(VehiclePropertyType.Curfew).isEmpty());
    }

    @Test
    public void aGeofenceAndTheSpeedAlertReachTheVehicle() throws Exception {
        GeoFenceAlertProperty fence = new GeoFenceAlertProperty(vehicle, -1L, "Home", 35.66, 139.75, 1500.0);
        answer(handler -> vehicle.updateProperty(VehiclePropertyType.GeoFence, fence, PIN, handler));
        GeoFenceAlertProperty listed = (GeoFenceAlertProperty) fetched(VehiclePropertyType.GeoFence).get(0);
        assertEquals("Home", listed.name());
        assertEquals(1500.0, listed.radius(), 0.001);
        assertEquals(1, atVehicle().geofences.size());

        SpeedAlertProperty alert = new SpeedAlertProperty(vehicle, 90, VehicleProperty.Status.Enabled, Units.SpeedUnit.KMPH);
        answer(handler -> vehicle.updateProperty(VehiclePropertyType.Speed, alert, PIN, handler));
        fetched(VehiclePropertyType.Speed);
        SpeedAlertProperty read = (SpeedAlertProperty) vehicle.getProperty(VehiclePropertyType.Speed);
        assertEquals(90, read.speedLimit(Units.SpeedUnit.KMPH));
        assertEquals(VehicleProperty.Status.Enabled, read.status());
    }

    @Test
    public void notificationChannelsAreListedAddedAndDeleted() throws Exception {
        List<VehicleProperty> notifications = fetched(VehiclePropertyType.Notification);
        // The owner's e-mail, on every service the settings screen groups.
        assertEquals(1, notifications.size());
        NotificationProperty email = (NotificationProperty) notifications.get(0);
        assertEquals(1, email.getNotificationChannelID());
        assertEquals(EMAIL, email.getValue());
        assertEquals(service.getNotifiableServices().size(), email.getNotificationServiceIDs().size());
        assertEquals(2, service.getNotifiableChannels().size());

        NotificationProperty sms = new NotificationProperty(vehicle);
        sms.setNotificationChannelID(2);
        sms.setValue("5551234567");
        sms.setISDCountryCode("+1");
        sms.setNotificationServiceIDs(new ArrayList<>(Collections.singletonList("AMPP-0301-C1")));
        sms.setRequestType(NotificationProperty.RequestType.addNotification);
        answer(handler -> vehicle.updateProperty(VehiclePropertyType.Notification, sms, handler));
        JSONObject stored = atVehicle().notifications.get(1);
        assertEquals(2, stored.getInt("channel"));
        assertEquals("+1", stored.getString("isoPhoneCode"));
        assertEquals("AMPP-0301-C1", stored.getJSONArray("services").getString(0));

        NotificationProperty listed = (NotificationProperty) fetched(VehiclePropertyType.Notification).get(1);
        assertEquals("5551234567", listed.getValue());
        answer(handler -> vehicle.deleteProperty(VehiclePropertyType.Notification, listed, null, handler));
        assertEquals(1, atVehicle().notifications.size());
    }

    @Test
    public void theMarketingConsentIsReadAndChanged() throws Exception {
        assertFalse((Boolean) answer(handler -> service.send(new GetMarketingNotificationStatusCall(service.user()), handler)).get("status"));
        answer(handler -> service.send(new UpdateMarketingStatusCall(service.user(), true, "MKTNOTIF"), handler));
        assertEquals(Integer.valueOf(1), backend.state().user(EMAIL).terms.get("MKTNOTIF"));
        assertTrue((Boolean) answer(handler -> service.send(new GetMarketingNotificationStatusCall(service.user()), handler)).get("status"));
    }
}
