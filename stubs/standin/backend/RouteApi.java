package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real vehicle server): the calls of the vehicle finder's screens -
 * places (a place id for a point on the map, a place's details), charging stations around a
 * point, the favourite and history destinations, a destination sent to the vehicle, the route
 * through waypoints and the planned routes with their schedules. Each vehicle's destinations,
 * plans and the destination it was sent are kept in {@link Trips}; places, stations and routes
 * are worked out from the request.
 */
public final class RouteApi {
    /** Longest route the route service plans, in metres; longer ones are refused. */
    static final double MAX_ROUTE_METRES = 1_000_000;
    /** Most planned routes a vehicle keeps. */
    static final int MAX_PLANS = 10;
    /** Driving speed the route durations assume, in km/h. */
    static final double SPEED_KMH = 50;

    /** One vehicle's destinations and planned routes. Tests read what the app did through these. */
    public static final class Trips {
        /** Favourite and history destinations (the location entries the lists answer with). */
        public final List<JSONObject> favourites = new ArrayList<>();
        public final List<JSONObject> history = new ArrayList<>();
        /** Planned routes: scheduleID, scheduledDate (UTC "yyyy-MM-dd HH:mm:ss") and data as sent. */
        public final List<JSONObject> plans = new ArrayList<>();
        /** The locations last sent to the vehicle, in order; empty until one is sent. */
        public volatile JSONArray sentToVehicle = new JSONArray();
    }

    private final BackendState state;
    private final Map<String, Trips> trips = new ConcurrentHashMap<>();

    RouteApi(BackendState state) {
        this.state = state;
    }

    public Trips trips(String vin) {
        return trips.computeIfAbsent(vin, v -> new Trips());
    }

    JSONObject answer(HttpApi.Call c) throws Exception {
        switch (c.name) {
            case "GetGooglePlaceId":
                return placeId(c);
            case "GetLocationDetail":
                return locationDetail(c);
            case "GetChargingStation":
                return chargingStations(c);
            case "AddDestination":
                return addDestination(c);
            case "getvehicledestination":
            case "getvehicledestination_history":
                return destinations(c);
            case "RemoveDestination":
                return removeDestination(c);
            case "SendDestinationToCar":
                return sendToVehicle(c);
            case "getwaypointdetail":
                return route(c);
            case "CreateSyraNix":
                return createPlan(c);
            case "GetSyraNix":
                return plans(c);
            case "GetSyraNixDetail":
                return plan(c);
            case "UpdateSyraNix":
                return updatePlan(c);
            case "RemoveSyraNix":
            case "DeleteSyraNix":
                return removePlan(c);
            default:
                return null;
        }
    }

    // ---- places

    /** A point's place id ("place:lat,lng") and its address, the coordinates themselves. */
    @SneakyThrows
    private JSONObject placeId(HttpApi.Call c) throws HttpApi.Failure {
        c.user();
        double lat = number(c.field("latitude"));
        double lng = number(c.field("longitude"));
        return new JSONObject().put("status", "success").put("placeID", String.format(Locale.ROOT, "place:%.6f,%.6f", lat, lng))
                .put("formattedAddress", address(lat, lng));
    }

    /**
     * The details of a place the backend knows: a point's place id, or the place id of a saved
     * destination (with its name, address and phone number). Any other id is not found.
     */
    @SneakyThrows
    private JSONObject locationDetail(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.User user = c.user();
        String id = c.field("locationId");
        JSONObject answer = new JSONObject().put("status", "success");
        if (id != null && id.startsWith("place:")) {
            String[] latLng = id.substring(6).split(",");
            if (latLng.length == 2) {
                double lat = number(latLng[0]);
                double lng = number(latLng[1]);
                return answer.put("name", address(lat, lng)).put("formattedAddress", address(lat, lng))
                        .put("latitude", lat).put("longitude", lng);
            }
        }
        for (String vin : user.vins) {
            Trips t = trips(vin);
            for (List<JSONObject> list : List.of(t.favourites, t.history)) {
                for (JSONObject location : list) {
                    if (!location.optString("placeID").isEmpty() && location.optString("placeID").equals(id)) {
                        return answer.put("name", location.optString("name")).put("formattedAddress", location.optString("address"))
                                .put("phoneNumber", location.optString("phoneNumber"))
                                .put("latitude", number(location.optString("latitude"))).put("longitude", number(location.optString("longitude")));
                    }
                }
            }
        }
        throw new HttpApi.Failure(404, "PlaceNotFound", "PLC404", "No such place.");
    }

    // ---- charging stations

    /**
     * The stations within the search radius of the point: one every 60 degrees around it, each a
     * little farther out, with fast or standard chargers, free spots, opening hours and the flags
     * the filter reads set by its place in the ring.
     */
    @SneakyThrows
    private JSONObject chargingStations(HttpApi.Call c) throws HttpApi.Failure {
        c.user();
        double lat = number(c.field("lat"));
        double lng = number(c.field("long"));
        String country = c.field("country");
        double radius = number(c.field("radius"));
        // Japan's radius is given in degrees (0.1), the others' in metres
        double radiusMetres = "JP".equals(country) ? radius * 111_320 : radius;
        JSONArray stations = new JSONArray();
        for (int i = 0; i < 6; i++) {
            double metres = radiusMetres * (i + 1) / 8;
            double bearing = Math.toRadians(60 * i);
            double sLat = lat + metres * Math.cos(bearing) / 111_320;
            double sLng = lng + metres * Math.sin(bearing) / (111_320 * Math.cos(Math.toRadians(lat)));
            boolean fast = i % 2 == 0;
            int total = 2 + i % 3;
            int free = i == 3 ? 0 : total - 1 - i % 2;
            JSONArray points = new JSONArray().put(new JSONObject()
                    .put("type", fast ? "CHAdeMO" : "Type 2").put("currentType", fast ? "DC Fast Charger" : "Standard Charger")
                    .put("ratedPower", fast ? 50 : 6).put("totalCharger", total).put("availableCharger", free));
            stations.put(new JSONObject()
                    .put("id", String.format(Locale.ROOT, "station:%.5f,%.5f", sLat, sLng))
                    .put("name", "Charging station " + (i + 1))
                    .put("address", address(sLat, sLng))
                    .put("position", new JSONObject().put("lat", sLat).put("lon", sLng))
                    .put("distance", String.format(Locale.ROOT, "%.2f", distance(lat, lng, sLat, sLng) / 1000))
                    .put("distanceUnit", "km")
                    .put("phoneNumber", String.format(Locale.ROOT, "+1555%07d", Math.abs((int) (sLat * 1e5 + sLng * 1e5)) % 10_000_000))
                    .put("chargingPoints", points)
                    .put("businessHours", businessHours(i % 3 == 0))
                    .put("isAvailable24hEveryday", i % 3 == 0)
                    .put("isAlongHighway", i % 2 == 1)
                    .put("isMitsubishiDealer", i == 2)
                    .put("pricingNotes", fast ? "Per kWh" : "Per hour")
                    .put("additionalInformation", total + " charging spots"));
        }
        return new JSONObject().put("chargingStations", stations);
    }

    /** This week's opening hours, day by day: all day, or 08:00 to 20:00 (given in UTC). */
    @SneakyThrows
    private static JSONObject businessHours(boolean allDay) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray ranges = new JSONArray();
        for (int i = 0; i < 7; i++) {
            String date = utc(day.getTime(), "yyyy-MM-dd");
            ranges.put(new JSONObject()
                    .put("startTime", new JSONObject().put("date", date).put("hour", allDay ? 0 : 8).put("minute", 0))
                    .put("endTime", new JSONObject().put("date", date).put("hour", allDay ? 0 : 20).put("minute", 0)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new JSONObject().put("mode", "weekly").put("timeRanges", ranges);
    }

    // ---- destinations

    private List<JSONObject> list(Trips t, String type) {
        return "history".equals(type) ? t.history : t.favourites;
    }

    /**
     * Saves a destination in the favourites or the history. The same place (same coordinates) is
     * kept once in each list: saving it again updates it and moves it to the top.
     */
    @SneakyThrows
    private JSONObject addDestination(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.User user = c.user();
        Trips t = trips(c.vehicle(c.field("vehicleId")).vin);
        checkAccount(user, c.field("accountDn"));
        JSONObject body = c.body;
        if (body.optString("latitude").isEmpty() || body.optString("longitude").isEmpty()) {
            throw new HttpApi.Failure(400, "InvalidLocation", "LOC400", "A destination needs its coordinates.");
        }
        List<JSONObject> list = list(t, c.field("locationType"));
        JSONObject location = null;
        for (JSONObject existing : list) {
            if (samePlace(existing, body)) {
                location = existing;
            }
        }
        if (location == null) {
            location = new JSONObject().put("locationId", String.valueOf(state.nextId()));
        }
        list.remove(location);
        for (String key : new String[]{"name", "address", "phoneNumber", "latitude", "longitude", "placeID", "calculationCondition"}) {
            location.put(key, body.isNull(key) ? "" : body.optString(key));
        }
        location.put("locationType", "1").put("openingTime", "").put("closingTime", "");
        location.put("chargingDetails", body.isNull("chargingDetails") ? JSONObject.NULL : body.optString("chargingDetails"));
        list.add(0, location);
        return new JSONObject().put("locationId", location.getString("locationId")).put("status", "success");
    }

    /** A list of destinations; a place in both lists has the category "both". */
    @SneakyThrows
    private JSONObject destinations(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.User user = c.user();
        Trips t = trips(c.vehicle(c.field("vehicleId")).vin);
        checkAccount(user, c.field("accountDn"));
        boolean history = "history".equals(c.field("locationType"));
        List<JSONObject> other = history ? t.favourites : t.history;
        JSONArray answer = new JSONArray();
        for (JSONObject location : history ? t.history : t.favourites) {
            boolean both = other.stream().anyMatch(o -> samePlace(o, location));
            answer.put(new JSONObject(location.toString())
                    .put("locationCategory", both ? "both" : history ? "history" : "favourite"));
        }
        return new JSONObject().put("locationList", answer);
    }

    @SneakyThrows
    private JSONObject removeDestination(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.User user = c.user();
        Trips t = trips(c.vehicle(c.field("vehicleId")).vin);
        checkAccount(user, c.field("accountDn"));
        String id = c.field("locationId");
        if (!list(t, c.field("locationType")).removeIf(l -> l.optString("locationId").equals(id))) {
            throw new HttpApi.Failure(404, "LocationNotFound", "LOC404", "No such destination.");
        }
        return new JSONObject().put("locationId", id).put("status", "success");
    }

    /** The vehicle takes the locations as its navigation destination (with the stops before it). */
    @SneakyThrows
    private JSONObject sendToVehicle(HttpApi.Call c) throws HttpApi.Failure {
        BackendState.Vehicle vehicle = c.vehicle(c.field("vehicleId"));
        JSONObject data = c.body.optJSONObject("data");
        JSONArray locations = data == null ? null : data.optJSONArray("location");
        if (locations == null || locations.length() == 0) {
            throw new HttpApi.Failure(400, "InvalidLocation", "LOC400", "No destination to send.");
        }
        for (int i = 0; i < locations.length(); i++) {
            JSONObject location = locations.getJSONObject(i);
            number(location.optString("latitude"));
            number(location.optString("longitude"));
        }
        trips(vehicle.vin).sentToVehicle = locations;
        return new JSONObject().put("status", "success");
    }

    // ---- routes

    /**
     * The route from the origin through the stops to the destination, leg by leg in straight
     * lines, with its length, its driving time and its path as an encoded polyline.
     */
    @SneakyThrows
    private JSONObject route(HttpApi.Call c) throws HttpApi.Failure {
        c.user();
        List<double[]> points = new ArrayList<>();
        points.add(point(c.body.optJSONObject("origin")));
        JSONArray stops = c.body.optJSONArray("intermediates");
        for (int i = 0; stops != null && i < stops.length(); i++) {
            points.add(point(stops.getJSONObject(i)));
        }
        points.add(point(c.body.optJSONObject("destination")));
        double metres = 0;
        JSONArray legs = new JSONArray();
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            metres += distance(a[0], a[1], b[0], b[1]);
            JSONObject polyline = new JSONObject().put("encodedPolyline", encode(points.subList(i - 1, i + 1)));
            legs.put(new JSONObject().put("polyline", polyline)
                    .put("steps", new JSONArray().put(new JSONObject().put("polyline", polyline))));
        }
        if (metres > MAX_ROUTE_METRES) {
            throw new HttpApi.Failure(400, "RouteTooLong", "ERROR_CAN_NOT_CREATE_ROUTE_DETAIL", "The route is too long.");
        }
        long seconds = Math.round(metres / 1000 / SPEED_KMH * 3600);
        return new JSONObject().put("routes", new JSONArray().put(new JSONObject()
                .put("distanceMeters", Math.round(metres)).put("duration", String.valueOf(seconds))
                .put("polyline", new JSONObject().put("encodedPolyline", encode(points))).put("legs", legs)));
    }

    @SneakyThrows
    private static double[] point(JSONObject waypoint) throws HttpApi.Failure {
        JSONObject latLng = waypoint == null ? null : waypoint.optJSONObject("location") == null ? null
                : waypoint.getJSONObject("location").optJSONObject("latLng");
        if (latLng == null || !latLng.has("latitude") || !latLng.has("longitude")) {
            throw new HttpApi.Failure(400, "InvalidRoute", "ERROR_CAN_NOT_CREATE_ROUTE_DETAIL", "A waypoint has no position.");
        }
        return new double[]{latLng.getDouble("latitude"), latLng.getDouble("longitude")};
    }

    /** Google's encoded polyline format (1e5 precision, zig-zag, 5-bit chunks). */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---- planned routes

    /**
     * Plans a route: its stops (the destination first), its departure (schedule day and seconds of
     * that day, UTC) and, if given, the climate timer that goes with it.
     */
    @SneakyThrows
    private JSONObject createPlan(HttpApi.Call c) throws HttpApi.Failure {
        Trips t = trips(c.vehicle(c.field("vehicleId")).vin);
        if (t.plans.size() >= MAX_PLANS) {
            throw new HttpApi.Failure(400, "TooManyRoutes", "ERROR_CAN_NOT_CREATE_ROUTE_DETAIL", "No more than 10 routes can be planned.");
        }
        JSONObject plan = new JSONObject().put("scheduleID", String.valueOf(state.nextId()));
        fill(plan, c.body);
        t.plans.add(plan);
        return new JSONObject().put("routeId", plan.getString("scheduleID")).put("status", "success");
    }

    @SneakyThrows
    private static void fill(JSONObject plan, JSONObject request) throws HttpApi.Failure {
        JSONObject data = request.optJSONObject("data");
        JSONArray route = data == null ? null : data.optJSONArray("route");
        JSONObject time = data == null ? null : data.optJSONObject("scheduleTime");
        if (route == null || route.length() == 0 || time == null) {
            throw new HttpApi.Failure(400, "InvalidRoute", "ERROR_CAN_NOT_CREATE_ROUTE_DETAIL", "A route needs its destination and departure.");
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date day = dayFormat.parse(time.optString("scheduleDay"));
        long seconds = (long) number(time.optString("scheduleTime"));
        plan.put("scheduledDate", utc(new Date(day.getTime() + seconds * 1000), "yyyy-MM-dd HH:mm:ss"));
        plan.put("data", data);
    }

    /** The planned routes still to come, or (history) those whose departure has passed. */
    @SneakyThrows
    private JSONObject plans(HttpApi.Call c) throws HttpApi.Failure {
        Trips t = trips(c.vehicle(c.field("vehicleId")).vin);
        boolean history = Boolean.parseBoolean(c.field("isHistory"));
        String now = utc(new Date(), "yyyy-MM-dd HH:mm:ss");
        JSONArray answer = new JSONArray();
        for (JSONObject plan : t.plans) {
            if (plan.getString("scheduledDate").compareTo(now) < 0 != history) {
                continue;
            }
            JSONObject data = plan.getJSONObject("data");
            JSONObject climate = data.optJSONObject("climateSchedule");
            JSONArray timers = climate == null ? null : climate.optJSONArray("conditioningDefinition");
            answer.put(new JSONObject().put("scheduleID", plan.getString("scheduleID"))
                    .put("scheduledDate", plan.getString("scheduledDate"))
                    .put("destinationName", data.getJSONArray("route").getJSONObject(0).optString("name"))
                    .put("frontTemperature", timers == null || timers.length() == 0 ? JSONObject.NULL
                            : timers.getJSONObject(0).optString("frontTemperature")));
        }
        return new JSONObject().put("status", "success").put("listOfSchedules", answer);
    }

    private JSONObject find(HttpApi.Call c, String id, String errorCode) throws HttpApi.Failure {
        for (JSONObject plan : trips(c.vehicle(c.field("vehicleId")).vin).plans) {
            if (plan.optString("scheduleID").equals(id)) {
                return plan;
            }
        }
        throw new HttpApi.Failure(404, "RouteNotFound", errorCode, "No such route.");
    }

    @SneakyThrows
    private JSONObject plan(HttpApi.Call c) throws HttpApi.Failure {
        JSONObject plan = find(c, c.field("scheduleId"), "RTE404");
        return new JSONObject().put("scheduleID", plan.getString("scheduleID"))
                .put("scheduledDate", plan.getString("scheduledDate")).put("data", plan.getJSONObject("data"));
    }

    @SneakyThrows
    private JSONObject updatePlan(HttpApi.Call c) throws HttpApi.Failure {
        fill(find(c, c.field("scheduleId"), "ERROR_CAN_NOT_UPDATE_ROUTE_DETAIL"), c.body);
        return new JSONObject().put("status", "success");
    }

    @SneakyThrows
    private JSONObject removePlan(HttpApi.Call c) throws HttpApi.Failure {
        String id = c.field("scheduleId") != null ? c.field("scheduleId") : c.field("routeId");
        trips(c.vehicle(c.field("vehicleId")).vin).plans.remove(find(c, id, "RTE404"));
        return new JSONObject().put("status", "success");
    }

    // ---- helpers

    private static void checkAccount(BackendState.User user, String accountDn) throws HttpApi.Failure {
        if (!user.accountDN.equals(accountDn)) {
            throw new HttpApi.Failure(403, "Forbidden", "403", "Not this account's destinations.");
        }
    }

    private static boolean samePlace(JSONObject a, JSONObject b) {
        return a.optString("latitude").equals(b.optString("latitude")) && a.optString("longitude").equals(b.optString("longitude"));
    }

    private static double number(String text) throws HttpApi.Failure {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            throw new HttpApi.Failure(400, "InvalidLocation", "LOC400", "Not a coordinate: " + text);
        }
    }

    private static String address(double lat, double lng) {
        return String.format(Locale.ROOT, "%.5f, %.5f", lat, lng);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String utc(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
