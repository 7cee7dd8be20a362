package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real garage-door server, which can't be had here): the calls of the
 * connected garage. It keeps each vehicle's garage-door customer (its vid and the garage-door
 * account linked to it) and the doors of the garage-door accounts with their state, and opens,
 * closes and selects doors on that state. The account is the one the sign-in stand-in
 * (GarageSignIn) gave the provider token in the request to.
 */
final class GarageDoorApi {
    /** A garage door of a garage-door account. */
    static final class Door {
        final String serial;
        final String name;
        volatile String state = "closed";
        volatile boolean selected;

        Door(String serial, String name) {
            this.serial = serial;
            this.name = name;
        }
    }

    /** A vehicle's customer at the garage-door service. */
    static final class Consumer {
        final String id;
        final String vid;
        final String accountDN;
        final String vin;
        volatile String linkedAccount;

        Consumer(String id, String vid, String accountDN, String vin) {
            this.id = id;
            this.vid = vid;
            this.accountDN = accountDN;
            this.vin = vin;
        }
    }

    final Map<String, Consumer> consumers = new LinkedHashMap<>();
    final Map<String, List<Door>> doors = new LinkedHashMap<>();
    /** Who accepted the garage terms, in order. */
    final List<String> termsAccepted = new ArrayList<>();

    GarageDoorApi() throws Exception {
        GarageSignIn.start();
        List<Door> account = new ArrayList<>();
        account.add(new Door("GD-0001", "Main garage"));
        account.add(new Door("GD-0002", "Side garage"));
        doors.put(GarageSignIn.ACCOUNT, account);
    }

    /** The answer to a garage call, or null for any other call. */
    JSONObject answer(HttpApi.Call c) throws Exception {
        switch (c.name) {
            case "AcceptTermsAndConditions":
                c.user();
                termsAccepted.add(c.field("accountDN"));
                return new JSONObject().put("terms", "https://localhost/legal/garage/" + c.body.optString("doorName") + "/terms");
            case "GetUserConsumerVidService": {
                c.vehicle(c.field("vin"));
                Consumer consumer = consumers.get(c.field("accountDN") + "/" + c.field("vin"));
                if (consumer == null) {
                    throw new HttpApi.Failure(404, "ConsumerNotFound", "GD404", "No garage-door customer for this vehicle.");
                }
                return consumerJson(consumer);
            }
            case "GetConsumerVidService": {
                // the sign-in page opens next: serve it here if the run that held the port has ended
                GarageSignIn.start();
                c.vehicle(c.body.optString("vin"));
                String key = c.body.optString("accountDN") + "/" + c.body.optString("vin");
                Consumer consumer = consumers.get(key);
                if (consumer == null) {
                    consumer = new Consumer("C-" + consumers.size(), "VID-" + c.body.optString("vin"),
                            c.body.optString("accountDN"), c.body.optString("vin"));
                    consumers.put(key, consumer);
                }
                return consumerJson(consumer);
            }
            case "SaveConsumerLinkService": {
                c.user();
                Consumer consumer = consumers.get(c.body.optString("accountDN") + "/" + c.body.optString("vin"));
                if (consumer == null) {
                    throw new HttpApi.Failure(404, "ConsumerNotFound", "GD404", "No garage-door customer for this vehicle.");
                }
                consumer.linkedAccount = account(c);
                return consumerJson(consumer);
            }
            case "UnlinkAccountService": {
                c.vehicle(c.field("vin"));
                Consumer consumer = consumers.get(c.field("accountDN") + "/" + c.field("vin"));
                if (consumer == null || consumer.linkedAccount == null) {
                    throw new HttpApi.Failure(404, "NotLinked", "GD405", "No garage-door account is linked.");
                }
                consumer.linkedAccount = null;
                return new JSONObject().put("success", true);
            }
            case "GetGarageDoorListService": {
                JSONArray list = new JSONArray();
                for (Door door : doorsOf(c, c.field("vid"))) {
                    list.put(doorJson(door));
                }
                return new JSONObject().put("garage_doors", list);
            }
            case "GetGarageDoorStatusService":
                return new JSONObject().put("garage_door", doorJson(door(c, c.field("vid"), c.field("serialNumber"))));
            case "SetGarageDoorService": {
                Door chosen = door(c, c.body.optString("vid"), c.field("serialNumber"));
                for (Door door : doorsOf(c, c.body.optString("vid"))) {
                    door.selected = door == chosen;
                }
                return new JSONObject().put("garage_door", doorJson(chosen));
            }
            case "ChangeGarageDoorStatusService": {
                Door door = door(c, c.body.optString("vid"), c.field("serialNumber"));
                String desired = c.body.optString("desired_state");
                if (!desired.equals("open") && !desired.equals("close")) {
                    throw new HttpApi.Failure(400, "InvalidState", "GD400", "A door can only be opened or closed.");
                }
                door.state = desired.equals("open") ? "open" : "closed";
                return new JSONObject().put("serial_number", door.serial).put("device_state", door.state);
            }
            default:
                return null;
        }
    }

    /** The garage-door account of the provider token sent with the call; 401 without a valid one. */
    private static String account(HttpApi.Call c) throws HttpApi.Failure {
        String header = c.headers.getFirst("X-Provider-Access-Token");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : header;
        String account = GarageSignIn.accountForToken(token);
        if (account == null) {
            throw new HttpApi.Failure(401, "UNAUTHORIZED", "GD401", "The garage-door account's token is not valid.");
        }
        return account;
    }

    /** The doors of the account linked to the vehicle id, for that account's token only. */
    private List<Door> doorsOf(HttpApi.Call c, String vid) throws HttpApi.Failure {
        c.user();
        String account = account(c);
        for (Consumer consumer : consumers.values()) {
            if (consumer.vid.equals(vid) && account.equals(consumer.linkedAccount)) {
                return doors.get(account);
            }
        }
        throw new HttpApi.Failure(403, "NotLinked", "GD403", "No garage-door account is linked to this vehicle.");
    }

    private Door door(HttpApi.Call c, String vid, String serial) throws HttpApi.Failure {
        for (Door door : doorsOf(c, vid)) {
            if (door.serial.equals(serial)) {
                return door;
            }
        }
        throw new HttpApi.Failure(404, "DoorNotFound", "GD406", "No such garage door.");
    }

    @SneakyThrows
    private static JSONObject consumerJson(Consumer consumer) {
        return new JSONObject().put("consumer", new JSONObject().put("id", consumer.id).put("accountDN", consumer.accountDN)
                .put("vin_pair", new JSONObject().put("vid", consumer.vid).put("vin", consumer.vin)));
    }

    @SneakyThrows
    private static JSONObject doorJson(Door door) {
        return new JSONObject().put("serial_number", door.serial).put("device_name", door.name)
                .put("device_state", door.state).put("is_selected", door.selected).put("online", true)
                .put("can_remote_open", true).put("can_remote_close", true).put("battery_low", false)
                .put("device_type", "garagedoor").put("gateway_name", "Home hub").put("gateway_serial_number", "GW-01")
                .put("online_time", "2024-01-01T00:00:00Z").put("state_time", "2024-01-01T00:00:00Z");
    }
}
