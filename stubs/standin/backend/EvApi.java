package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real vehicle server): the calls of the electric-vehicle screens. It
 * keeps each vehicle's EV side - the high-voltage battery and its charger, the climate settings
 * last sent, the charge and climate timers, and the day-by-day driving and charging records the
 * health report's mileage tracker and charging history are made from - and answers from it. The
 * remote operations that change it (charge start and stop, climate start, the timers) are carried
 * out by the backend as any other and then passed to {@link #onOperation}.
 */
public final class EvApi {
    /** Charging power the charging-cost estimate assumes, in kW. */
    static final double CHARGER_KW = 3.0;

    /** One vehicle's EV side. Tests set it up and read what the app did through these fields. */
    public static final class Ev {
        /** Battery charge in percent. */
        public volatile int batteryLevel = 62;
        /** Whether a charger is plugged in; charging can't start without one. */
        public volatile boolean pluggedIn = true;
        /** Minutes until the battery is full, while charging. */
        public volatile int timeToFullMinutes = 95;
        /** Electric range and range with the engine, in km. */
        public volatile double rangeKm = 48.5;
        public volatile double combinedRangeKm = 420;
        /** Time of the last charging status, epoch milliseconds. */
        public volatile long statusTime = System.currentTimeMillis();
        /** The climate settings last sent (pos, tmp as position, def, hvacSettings). */
        public volatile JSONObject climate = new JSONObject();
        /** The charge timers as last sent (chargingDefinition entries). */
        public final List<JSONObject> chargeSchedules = new ArrayList<>();
        /** The climate timers as last sent (conditioningDefinition entries). */
        public final List<JSONObject> climateSchedules = new ArrayList<>();
        /** Driving by day ("yyyy-MM-dd"): {km, minutes}. */
        public final Map<String, double[]> driving = new TreeMap<>();
        /** Charging by day ("yyyy-MM-dd"): minutes. */
        public final Map<String, Double> charging = new TreeMap<>();
        /** Electricity price the charging history estimates its cost with, per kWh. */
        public volatile double baseCost = 0.25;
    }

    private final BackendState state;
    private final Map<String, Ev> evs = new ConcurrentHashMap<>();

    EvApi(BackendState state) {
        this.state = state;
    }

    /**
     * A vehicle's EV side, made on first use with a record of the current and the previous month
     * (driving every day, charging every third day).
     */
    public Ev ev(String vin) {
        return evs.computeIfAbsent(vin, v -> newEv());
    }

    @SneakyThrows
    private static Ev newEv() {
        Ev ev = new Ev();
        ev.climate.put("pos", 1).put("tmp", 7).put("def", 0);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        while (!day.after(today)) {
            int d = day.get(Calendar.DAY_OF_MONTH);
            String key = date(day, "yyyy-MM-dd");
            ev.driving.put(key, new double[]{10 + (d % 7) * 5, 20 + (d % 5) * 10});
            ev.charging.put(key, d % 3 == 0 ? 120.0 : 0.0);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ev;
    }

    /** The answer to an EV call, or null for any other call. */
    JSONObject answer(HttpApi.Call c) throws Exception {
        switch (c.name) {
            case "GetChargingControl":
            case "GetChargingControlDGE":
                return chargingStatus(c.vehicle(c.field("vin")));
            case "GetClimateControl":
                return climate(c.vehicle(c.field("vin")));
            case "GetChargingControlScheduler":
                return schedules(c.vehicle(c.field("vin")), "RemoteChargingControlScheduler", "chargingDefinition",
                        ev(c.field("vin")).chargeSchedules);
            case "GetClimateSchedules":
            case "GetAMSClimateControlScheduler":
                return schedules(c.vehicle(c.field("vin")), "RemoteClimateControlScheduler", "conditioningDefinition",
                        ev(c.field("vin")).climateSchedules);
            case "PerformAMSClimateControlRO":
                return amsClimateSchedule(c);
            case "PerformChargingStartAndStopRO":
                return chargingStartStop(c);
            case "GetChargingCost":
                return chargingCost(c);
            case "getvhrmileagetrackermonthly":
            case "getvhrmileagetrackeryearly":
                return history(c, false);
            case "getvhrcharginghistory":
                return history(c, true);
            case "UpdateUserProfile":
                return updateProfile(state, c);
            default:
                return null;
        }
    }

    /**
     * What a remote operation the backend carried out does to the EV side: charging needs a
     * charger (without one the operation fails and charging stays off), the timers sent replace
     * the stored ones, and the climate settings sent are kept.
     */
    @SneakyThrows
    void onOperation(BackendState.Vehicle vehicle, String operation, Object data, BackendState.RoEvent event) {
        if (!"successful".equals(event.status)) {
            return;
        }
        Ev ev = ev(vehicle.vin);
        JSONObject dt = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        switch (operation) {
            case "RemoteChargingControl":
                if (!ev.pluggedIn) {
                    vehicle.charging = false;
                    event.status = "failed";
                    event.reasonCode = "1002";
                }
                ev.statusTime = System.currentTimeMillis();
                break;
            case "RemoteChargingControlStop":
                ev.statusTime = System.currentTimeMillis();
                break;
            case "RemoteChargingControlScheduler":
                replace(ev.chargeSchedules, dt.optJSONArray("chargingDefinition"));
                break;
            case "RemoteClimateControlScheduler":
                replace(ev.climateSchedules, dt.optJSONArray("conditioningDefinition"));
                break;
            case "RemoteAC":
                ev.climate = new JSONObject(dt.toString());
                break;
            default:
                break;
        }
    }

    @SneakyThrows
    private static void replace(List<JSONObject> list, JSONArray definitions) {
        synchronized (list) {
            list.clear();
            for (int i = 0; definitions != null && i < definitions.length(); i++) {
                JSONObject definition = new JSONObject(definitions.getJSONObject(i).toString());
                JSONObject schedule = definition.optJSONObject("schedule");
                // The climate timer call sends some numbers as text; they are kept as numbers.
                for (JSONObject o : new JSONObject[]{definition, schedule}) {
                    if (o == null) {
                        continue;
                    }
                    List<String> keys = new ArrayList<>();
                    for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                        keys.add(it.next());
                    }
                    for (String key : keys) {
                        Object value = o.get(key);
                        if (value instanceof String && ((String) value).matches("-?\\d+") && !key.endsWith("Id")
                                && !key.endsWith("Name")) {
                            o.put(key, Long.parseLong((String) value));
                        }
                    }
                }
                list.add(definition);
            }
        }
    }

    @SneakyThrows
    private JSONObject chargingStatus(BackendState.Vehicle vehicle) {
        Ev ev = ev(vehicle.vin);
        JSONObject info = new JSONObject()
                .put("eventTimestamp", String.valueOf(ev.statusTime))
                .put("hvBatteryLife", ev.batteryLevel)
                .put("hvChargingPlugStatus", ev.pluggedIn ? 1 : 0)
                .put("hvChargingStatus", vehicle.charging ? 1 : 0)
                .put("hvTimeToFullCharge", vehicle.charging ? ev.timeToFullMinutes : 0)
                .put("hvChargingMode", 0)
                .put("cruisingRangeCombined", String.valueOf(ev.combinedRangeKm))
                .put("cruisingRangeFirst", new JSONArray().put(new JSONObject().put("unit", "km"))
                        .put(new JSONObject().put("range", String.valueOf(ev.rangeKm))))
                .put("cruisingRangeSecond", new JSONArray().put(new JSONObject().put("unit", "km"))
                        .put(new JSONObject().put("range", String.valueOf(ev.combinedRangeKm))));
        return new JSONObject().put("vin", vehicle.vin).put("operation", "RemoteChargingControl")
                .put("ts", ev.statusTime).put("data", new JSONObject().put("hvInitial", info));
    }

    @SneakyThrows
    private JSONObject climate(BackendState.Vehicle vehicle) {
        JSONObject sent = ev(vehicle.vin).climate;
        JSONObject dt = new JSONObject()
                .put("pos", sent.optInt("pos", 1))
                .put("tmp", String.valueOf(sent.opt("tmp") == null ? 7 : sent.opt("tmp")))
                .put("def", sent.optInt("def", 0))
                .put("bs", vehicle.climateOn ? 1 : 0);
        if (sent.optJSONObject("hvacSettings") != null) {
            dt.put("hvacSettings", sent.getJSONObject("hvacSettings"));
        }
        return new JSONObject().put("vin", vehicle.vin).put("operation", "RemoteAC")
                .put("ts", String.valueOf(System.currentTimeMillis())).put("dt", dt);
    }

    @SneakyThrows
    private static JSONObject schedules(BackendState.Vehicle vehicle, String operation, String key, List<JSONObject> list) {
        JSONArray definitions = new JSONArray();
        synchronized (list) {
            for (JSONObject definition : list) {
                definitions.put(new JSONObject(definition.toString()));
            }
        }
        return new JSONObject().put("vin", vehicle.vin).put("operation", operation).put("forced", "false")
                .put("data", new JSONObject().put("eventTimestamp", String.valueOf(System.currentTimeMillis()))
                        .put(key, definitions));
    }

    /** The climate timers of the newer models: carried out at once, the result in the answer. */
    @SneakyThrows
    private JSONObject amsClimateSchedule(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
        String operation = c.body.optString("operation");
        Object data = c.body.opt("dt");
        BackendState.RoEvent event = state.perform(vehicle, operation, data);
        onOperation(vehicle, operation, data, event);
        String now = String.valueOf(System.currentTimeMillis());
        return new JSONObject().put("eventId", event.eventId).put("vehicleId", vehicle.vin)
                .put("operation", operation).put("operationType", 2)
                .put("data", new JSONObject().put("responseStatus", "successful".equals(event.status) ? "success" : "failed")
                        .put("responseCode", event.reasonCode).put("statusTimestamp", now).put("status", now));
    }

    /** Charging start and stop of the models that send them on their own path. */
    @SneakyThrows
    private JSONObject chargingStartStop(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.Vehicle vehicle = c.vehicle(c.field("vin"));
        String operation = c.body.optString("operation");
        Object data = c.body.opt("dt");
        BackendState.RoEvent event = state.perform(vehicle, operation, data);
        onOperation(vehicle, operation, data, event);
        String now = String.valueOf(System.currentTimeMillis());
        return new JSONObject().put("correlationId", event.eventId)
                .put("data", new JSONObject().put("vin", vehicle.vin).put("operationType", operation)
                        .put("statusTimestamp", now).put("startTimestamp", now).put("responseStatus", "inqueue"));
    }

    /** The cost of a month's (or, without a month, a year's) charging at the given price per kWh. */
    @SneakyThrows
    private JSONObject chargingCost(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.Vehicle vehicle = c.vehicle(c.field("vehicleId"));
        Ev ev = ev(vehicle.vin);
        String prefix = prefix(c.field("year"), c.field("month"));
        double price = parse(c.field("baseCost"), ev.baseCost);
        ev.baseCost = price; // kept: the history the app reloads after it shows the new price
        double minutes = 0;
        for (Map.Entry<String, Double> day : ev.charging.entrySet()) {
            if (day.getKey().startsWith(prefix)) {
                minutes += day.getValue();
            }
        }
        return new JSONObject().put("status", "SUCCESS").put("periodType", prefix.length() == 4 ? "YEARLY" : "MONTHLY")
                .put("totalEstimatedCost", round(minutes / 60 * CHARGER_KW * price));
    }

    /**
     * The health report's mileage tracker or charging history of a month (one entry a day) or a
     * year (one entry a month), with totals and the first month on record.
     */
    @SneakyThrows
    private JSONObject history(HttpApi.Call c, boolean chargingHistory) throws HttpApi.Failure {
        BackendState.Vehicle vehicle = c.vehicle(c.field("vehicleId"));
        Ev ev = ev(vehicle.vin);
        int year = (int) parse(c.field("year"), Calendar.getInstance().get(Calendar.YEAR));
        String month = c.name.endsWith("yearly") ? "" : c.field("month");
        boolean yearly = month == null || month.trim().isEmpty();
        List<String> periods = new ArrayList<>();
        if (yearly) {
            for (int m = 1; m <= 12; m++) {
                periods.add(String.format(Locale.ENGLISH, "%04d-%02d", year, m));
            }
        } else {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            day.clear();
            day.set(year, (int) parse(month, 1) - 1, 1);
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                periods.add(date(day, "yyyy-MM-dd"));
            }
        }
        JSONArray data = new JSONArray();
        double totalKm = 0;
        double totalMinutes = 0;
        for (String period : periods) {
            double km = 0;
            double minutes = 0;
            for (Map.Entry<String, double[]> day : ev.driving.entrySet()) {
                if (day.getKey().startsWith(period)) {
                    km += day.getValue()[0];
                    minutes += chargingHistory ? 0 : day.getValue()[1];
                }
            }
            if (chargingHistory) {
                km = 0;
                for (Map.Entry<String, Double> day : ev.charging.entrySet()) {
                    if (day.getKey().startsWith(period)) {
                        minutes += day.getValue();
                    }
                }
            }
            totalKm += km;
            totalMinutes += minutes;
            data.put(new JSONObject().put("distance", round(km)).put("duration", minutes).put("eventPeriod", period)
                    .put("dayOfWeek", "").put("monthOfYear", "").put("distanceUnit", "KM").put("durationUnit", "MIN"));
        }
        String first = firstDay(ev);
        JSONObject answer = new JSONObject()
                .put("status", "SUCCESS")
                .put("periodType", yearly ? "YEARLY" : "MONTHLY")
                .put("distanceUnit", "KM")
                .put("durationUnit", "MIN")
                .put("startYear", Integer.parseInt(first.substring(0, 4)))
                .put("startMonth", Integer.parseInt(first.substring(5, 7)))
                .put("totalDistance", round(totalKm))
                .put("totalDuration", String.valueOf((long) totalMinutes))
                .put("data", data);
        if (chargingHistory) {
            answer.remove("distanceUnit");
            answer.put("baseCost", ev.baseCost)
                    .put("totalEstimatedCost", round(totalMinutes / 60 * CHARGER_KW * ev.baseCost));
        }
        return answer;
    }

    /** The profile fields the EV part's user-profile update sends, kept on the account. */
    @SneakyThrows
    private static JSONObject updateProfile(BackendState state, HttpApi.Call c) throws HttpApi.Failure {
        BackendState.User user = c.user();
        if (!user.accountDN.equals(c.field("accountDN"))) {
            throw new HttpApi.Failure(403, "Forbidden", "403", "Not this user's profile.");
        }
        for (java.util.Iterator<String> keys = c.body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if ("user_pin".equals(key)) {
                state.changePin(user, c.body.getString(key));
                continue;
            }
            // The profile screens send the profile keys; the user information answers by its names.
            int i = java.util.Arrays.asList("first_name", "last_name", "street_address", "street_address_two", "mobile_phone").indexOf(key);
            user.profile.put(i < 0 ? key : new String[] {"firstName", "lastName", "address1", "address2", "mobilePhone"}[i], c.body.get(key));
        }
        return new JSONObject().put("status", "SUCCESS");
    }

    /** The first day on record ("yyyy-MM-dd"), today when there is none. */
    private static String firstDay(Ev ev) {
        String first = null;
        for (String day : ev.driving.keySet()) {
            first = first == null || day.compareTo(first) < 0 ? day : first;
        }
        for (String day : ev.charging.keySet()) {
            first = first == null || day.compareTo(first) < 0 ? day : first;
        }
        return first != null ? first : date(Calendar.getInstance(TimeZone.getTimeZone("UTC")), "yyyy-MM-dd");
    }

    private static String prefix(String year, String month) {
        if (month == null || month.trim().isEmpty()) {
            return year;
        }
        return String.format(Locale.ENGLISH, "%s-%02d", year, (int) parse(month, 1));
    }

    private static double parse(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String date(Calendar calendar, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(calendar.getTime());
    }
}
