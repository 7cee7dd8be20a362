package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real dealer service server, which can't be had here): the calls of the
 * services list and of dealer service. It keeps the service packages, the dealers with their
 * services and free times, and the customers' favourite dealers and appointments, and answers from
 * them and from each vehicle's subscriptions.
 */
final class DealerServiceApi {
    /** A dealer of the stand-in: where it is, its phone (null: none listed) and whether it books appointments. */
    static final class Dealer {
        final String id;
        final String code;
        final String name;
        final String city;
        final String state;
        final double lat;
        final double lng;
        final String phone;
        final boolean scheduling;

        Dealer(String id, String code, String name, String city, String state, double lat, double lng, String phone, boolean scheduling) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.city = city;
            this.state = state;
            this.lat = lat;
            this.lng = lng;
            this.phone = phone;
            this.scheduling = scheduling;
        }
    }

    /** The services the list offers: category, subcategory, name, the dealer type or not. */
    static final String[][] SERVICES = {
            {"SERVICE", "DEALER_SERVICE", "Dealer Service", "Dealer"},
            {"SERVICE", "CONNECTED_GARAGE", "Connected Garage", "SERVICE"},
            {"SERVICE", "IN_CAR_WIFI", "In-Car Wi-Fi", "SERVICE"},
    };
    static final String[] TRANSPORT = {"LOANER", "SHUTTLE", "WAIT"};

    private final BackendState state;
    final List<Dealer> dealers = new ArrayList<>();
    /** Favourite dealer ids and codes by customer. */
    final Map<String, JSONObject> favorites = new LinkedHashMap<>();
    /** Booked appointments by id. */
    final Map<Integer, JSONObject> appointments = new LinkedHashMap<>();
    /** Dealer customers by customer id. */
    final Map<String, JSONObject> customers = new LinkedHashMap<>();

    DealerServiceApi(BackendState state) {
        this.state = state;
        dealers.add(new Dealer("D100", "100", "Bayside Motors", "Oakland", "CA", 37.80, -122.27, "+1 555 0100", true));
        dealers.add(new Dealer("D200", "200", "Hilltop Cars", "Hayward", "CA", 37.67, -122.08, "+1 555 0100", true));
        dealers.add(new Dealer("D300", "300", "Valley Auto", "Fremont", "CA", 37.55, -121.98, null, false));
    }

    /** The answer to a call of these screens, or null for any other call. */
    JSONObject answer(HttpApi.Call c) throws Exception {
        switch (c.name) {
            case "GetPackages":
                return packages(c.user());
            case "GetSubscriptions":
                return subscriptions(c.vehicle(c.field("vin")));
            case "CancelSubscription": {
                // The vehicle's subscription with the order id ends; cancelled ones are no longer listed here.
                boolean cancelled = false;
                for (JSONObject subscription : c.vehicle(c.body.optString("vin")).subscriptions) {
                    if (subscription.optString("orderId").equals(c.body.optString("orderId")) && !subscription.optBoolean("cancelled")) {
                        subscription.put("cancelled", true);
                        cancelled = true;
                    }
                }
                return new JSONObject().put("result", 0).put("status", cancelled ? "SUCCESS" : "NOT_FOUND");
            }
            case "CreateDealerConsumer": {
                c.user();
                JSONObject customer = new JSONObject(c.body.toString());
                String id = "CUST-" + c.body.optString("id");
                customers.put(id, customer);
                return new JSONObject().put("customer_id", id).put("external_customer_id_1", c.body.optString("id"))
                        .put("vin", c.body.optString("vin"));
            }
            case "GetDealers":
                c.user();
                return dealerships(Double.parseDouble(c.field("lat")), Double.parseDouble(c.field("lon")), null);
            case "GetFavoriteDealers":
                c.vehicle(c.field("vin"));
                return dealerships(Double.parseDouble(c.field("lat")), Double.parseDouble(c.field("lon")),
                        favoritesOf(c.field("customerId")));
            case "UpdateFavoriteDealers": {
                c.vehicle(c.field("vin"));
                JSONObject update = new JSONObject()
                        .put("dealershipIds", c.body.optJSONArray("dealershipIds") == null ? new JSONArray() : c.body.getJSONArray("dealershipIds"))
                        .put("dealershipCodes", c.body.optJSONArray("dealershipCodes") == null ? new JSONArray() : c.body.getJSONArray("dealershipCodes"));
                favorites.put(c.field("customerId"), update);
                return update;
            }
            case "GetDealerServices":
                c.vehicle(c.field("vin"));
                return dealerServices(dealer(c.field("dealerId")), c.field("serviceType"));
            case "GetServiceIntervals":
                return intervals(c.vehicle(c.field("vin")).odometer);
            case "GetTimeslots":
                c.user();
                return timeslots(dealer(c.field("dealerId")), c.field("date"));
            case "GetUpcomingAppointments": {
                c.vehicle(c.field("vin"));
                JSONArray list = new JSONArray();
                for (JSONObject appointment : appointments.values()) {
                    if (appointment.optString("vin").equals(c.field("vin"))) {
                        list.put(appointment);
                    }
                }
                return new JSONObject().put("upcomingAppointments", list);
            }
            case "CreateAppointment":
                return book(c);
            case "CancelAppointment": {
                c.user();
                JSONObject removed = appointments.remove(Integer.valueOf(c.field("appointmentId")));
                if (removed == null) {
                    throw new HttpApi.Failure(404, "AppointmentNotFound", "APT404", "No such appointment.");
                }
                return new JSONObject().put("success", true);
            }
            default:
                return null;
        }
    }

    /** The services offered for the account's vehicles, for their countries, models and years. */
    @SneakyThrows
    private JSONObject packages(BackendState.User user) {
        JSONArray countries = new JSONArray();
        JSONArray models = new JSONArray();
        JSONArray years = new JSONArray();
        for (String vin : user.vins) {
            BackendState.Vehicle vehicle = state.vehicle(vin);
            countries.put(vehicle.country);
            models.put(vehicle.model);
            years.put(vehicle.year);
        }
        JSONArray records = new JSONArray();
        int id = 1;
        for (String[] service : SERVICES) {
            records.put(new JSONObject().put("bundleId", id++).put("bundleName", service[2])
                    .put("bundleDescription", service[2]).put("shortDescription", service[2])
                    .put("category", service[0]).put("subcategory", service[1]).put("sku", service[1] + "-1Y")
                    .put("type", service[3]).put("status", "ACTIVE").put("viewable", true)
                    .put("country", countries).put("model", models).put("year", years));
        }
        return new JSONObject().put("records", records);
    }

    /** A vehicle's subscriptions as its state holds them, less the cancelled ones. */
    @SneakyThrows
    private JSONObject subscriptions(BackendState.Vehicle vehicle) {
        JSONArray all = HttpApi.subscriptions(vehicle, true).getJSONArray("subscriptions");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!"CANCELED".equals(all.getJSONObject(i).optString("status"))) {
                list.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("currentTimeStamp", System.currentTimeMillis()).put("subscriptions", list);
    }

    private JSONObject favoritesOf(String customerId) throws Exception {
        JSONObject favorite = favorites.get(customerId);
        return favorite != null ? favorite
                : new JSONObject().put("dealershipIds", new JSONArray()).put("dealershipCodes", new JSONArray());
    }

    private Dealer dealer(String idOrCode) throws HttpApi.Failure {
        for (Dealer dealer : dealers) {
            if ((!dealer.id.isEmpty() && dealer.id.equals(idOrCode)) || (!dealer.code.isEmpty() && dealer.code.equals(idOrCode))) {
                return dealer;
            }
        }
        throw new HttpApi.Failure(404, "DealerNotFound", "DLR404", "No such dealer.");
    }

    /** The dealers, nearest first, with their distance in miles; only the favourites when given. */
    @SneakyThrows
    private JSONObject dealerships(double lat, double lon, JSONObject favorites) {
        List<Dealer> sorted = new ArrayList<>(dealers);
        sorted.sort((a, b) -> Double.compare(miles(lat, lon, a), miles(lat, lon, b)));
        JSONArray list = new JSONArray();
        for (Dealer dealer : sorted) {
            if (favorites != null && !contains(favorites.getJSONArray("dealershipIds"), dealer.id)
                    && !contains(favorites.getJSONArray("dealershipCodes"), dealer.code)) {
                continue;
            }
            list.put(dealerJson(dealer).put("geo", new JSONObject().put("lat", dealer.lat).put("lng", dealer.lng)
                    .put("distance", Math.round(miles(lat, lon, dealer) * 10) / 10.0)));
        }
        return new JSONObject().put("dealerships", list);
    }

    @SneakyThrows
    static JSONObject dealerJson(Dealer dealer) {
        return new JSONObject().put("id", dealer.id).put("dealerCode", dealer.code).put("name", dealer.name)
                .put("address", "1 Main St").put("city", dealer.city).put("state", dealer.state).put("zip", "94501")
                .put("country", "US").put("email", "service@" + dealer.name.replace(" ", "").toLowerCase() + ".example")
                .put("phone", dealer.phone).put("sms", "+1 555 0101").put("isSchedulingEnabled", dealer.scheduling)
                .put("geo", new JSONObject().put("lat", dealer.lat).put("lng", dealer.lng).put("distance", 0));
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (!value.isEmpty() && value.equals(array.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static double miles(double lat, double lon, Dealer dealer) {
        double dLat = Math.toRadians(dealer.lat - lat);
        double dLon = Math.toRadians(dealer.lng - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(dealer.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A dealer's services of one type: repairs, its own recommendations or the factory's. */
    @SneakyThrows
    private JSONObject dealerServices(Dealer dealer, String type) {
        String[] names;
        switch (type) {
            case "repairs":
                names = new String[]{"Brake noise", "Check engine light", "Air conditioning"};
                break;
            case "dealer_recommended":
                names = new String[]{"Tire rotation", "Wheel alignment"};
                break;
            default:
                names = new String[]{"Oil and filter change", "Multi-point inspection", "Cabin air filter"};
                break;
        }
        JSONArray services = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            services.put(new JSONObject().put("id", (type.hashCode() & 0xff) * 10 + i).put("name", names[i])
                    .put("laborHours", String.valueOf(0.5 * (i + 1))).put("price", String.format(Locale.US, "%.2f", 39.95 * (i + 1))));
        }
        return new JSONObject().put("services", services);
    }

    /** The factory service intervals every 7,500 miles up to 60,000; the next one above the odometer. */
    @SneakyThrows
    private JSONObject intervals(long odometer) {
        JSONArray list = new JSONArray();
        boolean nextMarked = false;
        for (int miles = 7500; miles <= 60000; miles += 7500) {
            boolean next = !nextMarked && miles > odometer;
            nextMarked |= next;
            list.put(new JSONObject().put("odometer", miles).put("next", next));
        }
        if (!nextMarked) {
            list.getJSONObject(list.length() - 1).put("next", true);
        }
        return new JSONObject().put("serviceIntervals", list);
    }

    /** A dealer's free times on a day (yyyy-MM-dd): every hour from 8 to 15 not booked yet. */
    @SneakyThrows
    private JSONObject timeslots(Dealer dealer, String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        JSONArray list = new JSONArray();
        for (int hour = 8; hour < 16; hour++) {
            day.set(Calendar.HOUR_OF_DAY, hour);
            String start = format.format(day.getTime());
            if (isBooked(dealer, start)) {
                continue;
            }
            JSONArray transport = new JSONArray();
            for (int i = 0; i < TRANSPORT.length - (hour % 2); i++) {
                transport.put(TRANSPORT[i]);
            }
            list.put(new JSONObject().put("id", hour).put("startTime", start).put("transportationOptions", transport)
                    .put("advisors", new JSONArray().put(new JSONObject().put("id", 1).put("memberId", 11).put("name", "Sam Advisor"))));
        }
        return new JSONObject().put("timeslots", list);
    }

    private boolean isBooked(Dealer dealer, String start) {
        for (JSONObject appointment : appointments.values()) {
            JSONObject booked = appointment.optJSONObject("dealership");
            if (booked != null && booked.optString("name").equals(dealer.name) && appointment.optString("datetime").equals(start)) {
                return true;
            }
        }
        return false;
    }

    /** Books a time at a dealer for the vehicle; the time must still be free. */
    @SneakyThrows
    private JSONObject book(HttpApi.Call c) {
        JSONObject request = c.body;
        c.vehicle(request.optString("vin"));
        Dealer dealer = dealer(request.optString("dealershipId"));
        if (!dealer.scheduling) {
            throw new HttpApi.Failure(409, "SchedulingDisabled", "APT409", "This dealer does not book appointments online.");
        }
        if (isBooked(dealer, request.optString("datetime"))) {
            throw new HttpApi.Failure(409, "TimeslotTaken", "APT410", "This time is no longer free.");
        }
        int id = state.nextId();
        JSONObject appointment = new JSONObject(request.toString()).put("appointmentId", id)
                .put("odometer", String.valueOf(request.optInt("odometer"))).put("dealership", dealerJson(dealer));
        appointment.remove("dealershipId");
        appointments.put(id, appointment);
        return new JSONObject().put("appointmentId", id);
    }
}
