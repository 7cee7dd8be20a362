/*
 * Loads the subscriptions of one vehicle and turns each entry of the reply into a Subscription.
 * Problems with the reply as a whole are not thrown: a null body, or a VIN that differs from the
 * requested vehicle, yields a map holding an Error under "atsp_service_error" and no
 * subscriptions. Otherwise the result list goes under "subscriptions", and it is empty when the
 * array is absent. Dates that are missing or fail to parse are left null, so callers must handle
 * null dates on any Subscription.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Subscription;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleSubscriptionsCall extends HttpCall {
    private Vehicle vehicle;

    public VehicleSubscriptionsCall(Vehicle vehicle) {
        // Rejected early because getRequest and processJson both read vehicle without checks.
        if (vehicle == null) {
            throw new IllegalArgumentException("'vehicle' argument is null");
        }
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName() {
        return "GetVehicleSubscriptions";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${vin}", vehicle.vin());
        return createRequest(Method.Get, urlFields, vehicle.user().accessToken(), null);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();

        if (json == null) {
            // The empty first argument sets this error apart from the VIN-mismatch error, whose
            // code is get_vehicle_subscriptions_failed.
            Error error = new Error("", "Invalid json.");
            response.put("atsp_service_error", error);
            return response;
        }

        String vin = json.optString("vin");
        // A missing vin reads as "" and fails this comparison, so the whole reply is rejected.
        if (!vin.equals(vehicle.vin())) {
            Error error = new Error("get_vehicle_subscriptions_failed", "Invalid response.");
            response.put("atsp_service_error", error);
            return response;
        }

        JSONArray subscripArray = json.optJSONArray("subscriptions");
        List<Subscription> resultSubs = new ArrayList<>();
        if (subscripArray != null) {
            for (int i = 0; i < subscripArray.length(); i++) {
                JSONObject subObj = subscripArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped without an error.
                if (subObj == null) {
                    continue;
                }

                // The pattern expects a four-digit year, an English three-letter month name such
                // as Jan, the day and a 24-hour time, all read as UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                // A subscription without a status is treated as CANCELED.
                String status = subObj.optString("status", "CANCELED");

                String purchaseDateStr = subObj.optString("purchaseDate");
                String startDateStr = subObj.optString("startDate");
                String expiryDateStr = subObj.optString("expiryDate");
                String purchaseScheduledOnStr = subObj.optString("purchaseScheduledOn");

                Date purchaseDate = null;
                // An empty string skips parsing, and a ParseException is only logged; either way
                // the date stays null.
                if (!purchaseDateStr.isEmpty()) {
                    try {
                        purchaseDate = sdf.parse(purchaseDateStr);
                    } catch (ParseException e) {
                        Utility.logException(e);
                    }
                }

                Date startDate = null;
                if (!startDateStr.isEmpty()) {
                    try {
                        startDate = sdf.parse(startDateStr);
                    } catch (ParseException e) {
                        Utility.logException(e);
                    }
                }

                Date expiryDate = null;
                if (!expiryDateStr.isEmpty()) {
                    try {
                        expiryDate = sdf.parse(expiryDateStr);
                    } catch (ParseException e) {
                        Utility.logException(e);
                    }
                }

                Date purchaseScheduledOn = null;
                if (!purchaseScheduledOnStr.isEmpty()) {
                    try {
                        purchaseScheduledOn = sdf.parse(purchaseScheduledOnStr);
                    } catch (ParseException e) {
                        Utility.logException(e);
                    }
                }

                String packageSku = null;
                String packageName = null;
                String packageType = null;

                // Without a package object, sku, name and type stay null, so the Subscription is
                // built with a null package SKU.
                JSONObject packageObj = subObj.optJSONObject("package");
                if (packageObj != null) {
                    packageSku = packageObj.optString("sku");
                    packageName = packageObj.optString("name");
                    packageType = packageObj.optString("type");
                }

                // Each Subscription takes the requested vehicle's VIN, which the check above has
                // already matched against the reply.
                Subscription sub = new Subscription(vehicle.vin(), packageSku);
                sub.setPackageName(packageName);
                sub.setStatus(status);
                sub.setPurchaseDate(purchaseDate);
                sub.setStartDate(startDate);
                sub.setExpiryDate(expiryDate);
                sub.setPurchaseScheduledOn(purchaseScheduledOn);
                sub.setPackageType(packageType);
                resultSubs.add(sub);
            }
        }

        response.put("subscriptions", resultSubs);

        return response;
    }
}
