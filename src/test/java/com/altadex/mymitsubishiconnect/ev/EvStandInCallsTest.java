package com.altadex.mymitsubishiconnect.ev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlResponse;
import com.google.gson.Gson;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.AtspService2Test;
import com.valrira.atsp.service.call.ev.charge.GetChargingControl;
import com.valrira.atsp.service.call.ev.schedule.GetChargingControlScheduler;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.annotation.Config;

import standin.backend.EvApi;
import standin.backend.StandInBackend;
import vehicle.history.VhrChargingHistoryCall;
import vehicle.history.VhrMileageTrackerCall;

/**
 * The EV screens' backend calls, made with the app's own call classes through the service layer
 * against the stand-in backend, and read with the screens' response types: the charging status
 * before and after charging starts and stops, a charge refused without a charger, the charge
 * timers sent and read back, and the health report's mileage tracker and charging history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvStandInCallsTest {
    static final String EMAIL = "eve@example.com";
    static final String PASSWORD = "Secret#1";
    static final String PIN = "1234";
    static final String VIN = "JA4J24A5XPZ000017";

    static StandInBackend backend;

    AtspService2 service;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandInBackend.start();
        backend.registerUser(EMAIL, PASSWORD, PIN, VIN);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        service = AtspService2Test.serviceAt(backend);
        AtspService2Test.signIn(service, EMAIL, PASSWORD);
    }

    @After
    public void signOut() throws Exception {
        if (service.user() != null) {
            service.logout(null);
        }
    }


    /** A call's answer as the app's type, the way the EV data sources read it. */
    <T> T send(HttpCall call, Class<T> type) throws Exception {
        BlockingQueue<HashMap<String, Object>> reply = new ArrayBlockingQueue<>(1);
        service.send(call, reply::add);
        HashMap<String, Object> map = reply.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer to " + call.getCallName(), map);
        assertFalse(String.valueOf(map.get("atsp_service_error")), map.containsKey("atsp_service_error"));
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(map), type);
    }

    /** The final result of a remote operation (after its interim acknowledgement). */
    static HashMap<String, Object> perform(Vehicle vehicle, String operation, HashMap<String, Object> options) throws Exception {
        BlockingQueue<HashMap<String, Object>> results = new ArrayBlockingQueue<>(4);
        vehicle.performOperation(operation, "", options, results::add);
        while (true) {
            HashMap<String, Object> result = results.poll(30, TimeUnit.SECONDS);
            assertNotNull("no result of " + operation, result);
            if (!"acknowledged".equals(result.get("status"))) {
                return result;
            }
        }
    }

    ChargingControlResponse.Info chargingStatus() throws Exception {
        return send(new GetChargingControl(service.user().accessToken(), VIN), ChargingControlResponse.class).getData().getHvInitial();
    }

    static HashMap<String, Object> chargeAction(int action) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("eventTimestamp", "2024-05-01T10:00:00.000Z");
        options.put("chargingControlType", action);
        return options;
    }

    @Test
    public void chargingStatusFollowsChargeNowAndStop() throws Exception {
        EvApi.Ev ev = backend.ev(VIN);
        ev.batteryLevel = 40;
        Vehicle vehicle = service.user().getVehicleWithVin(VIN);
        assertEquals(Integer.valueOf(0), chargingStatus().getHvChargingStatus());

        assertEquals("success", perform(vehicle, "RemoteChargingControl", chargeAction(0)).get("outcome"));
        ChargingControlResponse.Info charging = chargingStatus();
        assertEquals(Integer.valueOf(1), charging.getHvChargingStatus());
        assertEquals(Integer.valueOf(40), charging.getHvBatteryLife());
        assertEquals(Integer.valueOf(ev.timeToFullMinutes), charging.getHvTimeToFullCharge());

        assertEquals("success", perform(vehicle, "RemoteChargingControlStop", chargeAction(1)).get("outcome"));
        assertEquals(Integer.valueOf(0), chargingStatus().getHvChargingStatus());
        assertFalse(backend.state().vehicle(VIN).charging);
    }

    @Test
    public void chargingCantStartWithoutACharger() throws Exception {
        backend.ev(VIN).pluggedIn = false;
        try {
            HashMap<String, Object> result = perform(service.user().getVehicleWithVin(VIN), "RemoteChargingControl", chargeAction(0));

            assertEquals("failed", result.get("outcome"));
            assertFalse(backend.state().vehicle(VIN).charging);
            assertEquals(Integer.valueOf(0), chargingStatus().getHvChargingPlugStatus());
        } finally {
            backend.ev(VIN).pluggedIn = true;
        }
    }

    @Test
    public void chargeTimersSentAreTheOnesReadBack() throws Exception {
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("serviceScheduleType", 1);
        schedule.put("startTimeOfDay", 79200);
        schedule.put("endTimeOfDay", 21600);
        for (String day : new String[]{"everyMonday", "everyTuesday", "everyWednesday", "everyThursday", "everyFriday"}) {
            schedule.put(day, 1);
        }
        for (String day : new String[]{"everySaturday", "everySunday"}) {
            schedule.put(day, 0);
        }
        Map<String, Object> timer = new HashMap<>();
        timer.put("chargingStatus", 1);
        timer.put("chargingAction", 1);
        timer.put("chargingId", "18f0a1b2c3d");
        timer.put("chargingName", "Timer 1");
        timer.put("schedule", schedule);
        HashMap<String, Object> options = new HashMap<>();
        options.put("eventTimestamp", "2024-05-01T10:00:00.000Z");
        options.put("chargingDefinition", new ArrayList<>(Arrays.asList(timer)));

        assertEquals("success", perform(service.user().getVehicleWithVin(VIN), "RemoteChargingControlScheduler", options).get("outcome"));

        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) send(new GetChargingControlScheduler(service.user().accessToken(), VIN), Map.class).get("data");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> read = (List<Map<String, Object>>) data.get("chargingDefinition");
        assertEquals(1, read.size());
        assertEquals("18f0a1b2c3d", read.get(0).get("chargingId"));
        @SuppressWarnings("unchecked")
        Map<String, Object> readSchedule = (Map<String, Object>) read.get(0).get("schedule");
        assertEquals(21600.0, readSchedule.get("endTimeOfDay"));
        assertEquals(0.0, readSchedule.get("everySunday"));
    }

    @Test
    public void mileageTrackerGivesADayAMonthAndAMonthAYear() throws Exception {
        EvApi.Ev ev = backend.ev(VIN);
        ev.driving.put("2023-03-05", new double[]{42.5, 65});
        ev.driving.put("2023-03-31", new double[]{10, 15});
        ev.driving.put("2023-07-01", new double[]{100, 120});

        GetMileageTrackerOrChargingHistoryResponse march = send(new VhrMileageTrackerCall(VIN, "2023", "3", "America/New_York"),
                GetMileageTrackerOrChargingHistoryResponse.class);
        GetMileageTrackerOrChargingHistoryResponse year = send(new VhrMileageTrackerCall(VIN, "2023", "", "America/New_York"),
                GetMileageTrackerOrChargingHistoryResponse.class);

        assertEquals(31, march.getDataResponse().size());
        assertEquals("2023-03-05", march.getDataResponse().get(4).getEventPeriod());
        assertEquals(42.5f, march.getDataResponse().get(4).getDistance(), 0.001);
        assertEquals(52.5f, march.getTotalDistance(), 0.001);
        assertEquals("80", march.getTotalDuration());
        assertEquals(2023, march.getStartYear());
        assertEquals(3, march.getStartMonth());
        assertEquals(12, year.getDataResponse().size());
        assertEquals("2023-07", year.getDataResponse().get(6).getEventPeriod());
        assertEquals(152.5f, year.getTotalDistance(), 0.001);
        assertTrue(backend.callLog().contains("getvhrmileagetrackeryearly"));
    }

    @Test
    public void chargingHistoryGivesChargingTimeAndItsCost() throws Exception {
        EvApi.Ev ev = backend.ev(VIN);
        ev.baseCost = 0.5;
        ev.charging.put("2023-04-02", 60.0);
        ev.charging.put("2023-04-20", 180.0);

        GetMileageTrackerOrChargingHistoryResponse april = send(new VhrChargingHistoryCall(VIN, "2023", "4", "UTC"),
                GetMileageTrackerOrChargingHistoryResponse.class);

        assertEquals(30, april.getDataResponse().size());
        assertEquals(60f, april.getDataResponse().get(1).getDuration(), 0.001);
        assertEquals("240", april.getTotalDuration());
        assertEquals(0.5, april.getBaseCost(), 0.001);
        assertEquals(6.0, april.getTotalEstimatedCost(), 0.001);
    }
}
