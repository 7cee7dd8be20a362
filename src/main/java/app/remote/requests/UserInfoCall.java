/*
 * Fetches the signed-in user's profile and vehicles and merges them into an existing UserAccount
 * in place. getRequest keys the GET on the account's username and sends its access token.
 * processJson overwrites accountDN and the profile, then reconciles the account's vehicle list
 * against the reply by VIN, adding, updating and removing vehicles. After that it rejects an empty
 * vehicle array and any vehicle whose make differs from VehicleMake.INSTANCE. The same UserAccount
 * passed to the constructor is mutated and returned under "user", with "success" set to true.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.extras.VehicleMake;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorInvalidVehicleMakeException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoCall extends HttpCall {
    /**
     * Held and mutated by processJson; the constructor rejects null so that both methods can
     * dereference it.
     */
    private UserAccount user;

    public UserInfoCall(UserAccount user) {
        if (user == null) {
            throw new IllegalArgumentException("'user' is null");
        }
        this.user = user;
    }


    @Override
    public String getCallName() {
        return "GetUserInfo";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        String email = user.username();
        // A null or empty username or token is only logged; the request is still built with it.
        if (email == null || email.isEmpty()) {
            Utility.loge("Invalid email");
        }

        String token = user.accessToken();
        if (token == null || token.isEmpty()) {
            Utility.loge("Invalid access token");
        }

        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${email}", email);

        return createRequest(Method.Get, urlFields, token, null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();

        String accountDN = json.optString("accountDN").trim();
        user.setAccountDN(accountDN);

        UserAccount.Profile profile = new UserAccount.Profile();
        // isNull is true both for a missing key and for a JSON null, so both cases become "" here,
        // while the two addon fields become null instead.
        profile.setFirstName(json.isNull("firstName") ? "" : json.optString("firstName"));
        profile.setFirstNameAddon(json.isNull("firstNameAddon") ? null : json.optString("firstNameAddon"));
        profile.setLastName(json.isNull("lastName") ? "" : json.optString("lastName"));
        profile.setLastNameAddon(json.isNull("lastNameAddon") ? null : json.optString("lastNameAddon"));
        profile.setAddress1(json.isNull("address1") ? "" : json.optString("address1"));
        profile.setAddress2(json.isNull("address2") ? "" : json.optString("address2"));
        profile.setCity(json.isNull("city") ? "" : json.optString("city"));
        profile.setState(json.isNull("state") ? "" : json.optString("state"));
        profile.setZip(json.isNull("zip") ? "" : json.optString("zip"));
        profile.setMobilePhone(json.isNull("mobilePhone") ? "" : json.optString("mobilePhone"));
        profile.setEmail(json.isNull("email") ? "" : json.optString("email"));
        // Fields read with plain optString get "" when missing, and of those only the two language
        // fields are trimmed.
        profile.setLanguageCode(json.optString("language_code").trim());
        profile.setLanguageName(json.optString("language_name").trim());
        profile.setPreferredTimezone(json.optString("preferredTimezone"));
        profile.setCountry(json.optString("country"));
        profile.setCountryName(json.optString("countryName"));
        profile.setIsoPhoneCode(json.optString("isoPhoneCode"));
        profile.setRegion(json.isNull("region") ? "" : json.optString("region", ""));

        user.setProfile(profile);

        // Vehicles still marked true after the update are no longer on the account
        Map<String, Boolean> currentlyVehicles = new HashMap<>();
        // getVehicles() must not return null, since the loop iterates it directly.
        Vehicle[] currentVehicles = user.getVehicles();
        for (Vehicle v : currentVehicles) {
            currentlyVehicles.put(v.vin(), true);
        }

        JSONArray jsonVehicles = json.optJSONArray("vehicles");
        if (jsonVehicles != null) {
            // Example: the account holds A and B and the reply lists B and C. C is added, B and C
            // are updated and marked false, and A stays true and is removed below. If the vehicles
            // key is absent, nothing is marked false and every existing vehicle is removed.
            for (int i = 0; i < jsonVehicles.length(); i++) {
                JSONObject jsonVehicle = jsonVehicles.getJSONObject(i);
                if (jsonVehicle == null) {
                    continue;
                }
                String vin = jsonVehicle.optString("vin");
                // addVehicle runs for every listed VIN before getVehicleWithVin reads the vehicle
                // back, and the rest of this loop updates that Vehicle in place.
                user.addVehicle(vin);

                Vehicle vehicle = user.getVehicleWithVin(vin);
                currentlyVehicles.put(vehicle.vin(), false);
                vehicle.setMake(jsonVehicle.isNull("make") ? "" : jsonVehicle.optString("make"));
                vehicle.setModel(jsonVehicle.isNull("model") ? "" : jsonVehicle.optString("model"));
                vehicle.setModelDescription(jsonVehicle.isNull("modelDescription") ? "" : jsonVehicle.optString("modelDescription"));
                vehicle.setModelYear(jsonVehicle.isNull("year") ? "" : jsonVehicle.optString("year"));
                vehicle.setRegion(jsonVehicle.isNull("region") ? "" : jsonVehicle.optString("region"));
                vehicle.setUserIsPrimary(jsonVehicle.optBoolean("primaryUser", false));
                vehicle.setExteriorColor(jsonVehicle.optString("exteriorColor").trim());
                // The colour code is trimmed and lower-cased, so "AB1 " is stored as "ab1".
                vehicle.setExteriorColorCode(jsonVehicle.optString("exteriorColorCode").trim().toLowerCase());
                vehicle.setLicensePlateNumber(jsonVehicle.isNull("licensePlateNumber") ? "" : jsonVehicle.optString("licensePlateNumber"));
                vehicle.setIsFleet(jsonVehicle.optBoolean("isFleet"));
                vehicle.setNickName(jsonVehicle.isNull("nickName") ? "" : jsonVehicle.optString("nickName"));
                vehicle.setDestinationCountryCode(jsonVehicle.isNull("country") ? "" : jsonVehicle.optString("country"));
                vehicle.setDestinationCountryName(jsonVehicle.isNull("countryName") ? "" : jsonVehicle.optString("countryName"));

                String readableSaleDate = jsonVehicle.optString("dateOfSale");
                String readableAssociationDate = jsonVehicle.optString("assocDate");
                // A missing date arrives as "" and, through parseDate, becomes the current time
                // rather than null.
                Date associationDate = parseDate(readableAssociationDate);
                Date saleDate = parseDate(readableSaleDate);
                vehicle.setDateOfAssociation(associationDate);
                vehicle.setDateOfSale(saleDate);
                vehicle.setTransmissionType(jsonVehicle.optString("transmissionType", ""));
            }
        }

        // Only VINs still marked true, present before but absent from the reply, are removed.
        for (String vin : currentlyVehicles.keySet()) {
            if (currentlyVehicles.get(vin)) {
                user.removeVehicle(vin);
            }
        }

        // This check and the make check below run after the account's vehicles have already been
        // added, updated and removed, so a thrown exception leaves those changes on the user.
        if (jsonVehicles != null && jsonVehicles.length() <= 0) {
            throw new IllegalArgumentException("'vehicle' is null");
        }
        if (jsonVehicles != null) {
            for (int i = 0; i < jsonVehicles.length(); i++) {
                JSONObject jsonVehicle = jsonVehicles.optJSONObject(i);
                if (jsonVehicle == null) {
                    continue;
                }
                // A missing make is read as "", and the comparison ignores case, so "ABC" and
                // "abc" match.
                String make = jsonVehicle.optString("make", "");
                VehicleMake vehicleMake = VehicleMake.INSTANCE;
                if (!vehicleMake.getMake().equalsIgnoreCase(make)) {
                    throw new CallErrorInvalidVehicleMakeException("Invalid vehicle make:", make + ". Expected" + vehicleMake.getMake());
                }
            }
        }
        response.put("user", user);
        response.put("success", true);

        return response;
    }


    /**
     * Parses a date from the reply. Any failure, including an empty string, is printed and logged
     * and the current time is returned, so the result is never null.
     */
    private Date parseDate(String readableDate) {
        Date dateObj;
        try {
            DateFormat regFormat = new SimpleDateFormat("yyyyy-MM-dd");
            dateObj = regFormat.parse(readableDate);
        } catch (Exception e) {
            e.printStackTrace();
            dateObj = new Date();
            Utility.logException(e);
        }
        return dateObj;
    }

}
