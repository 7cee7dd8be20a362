/*
 * Builds the POST request that registers a new user together with a vehicle, and extracts the
 * login tokens from the reply. The constructor stores the account, address and vehicle fields. The
 * consents (through setConsents or the public fields) and licensePlateNumber must be set before
 * getRequest, because buildBody reads them each time it assembles the body. The body has two
 * parts: credentials, which carries the email, the password and a Basic client authorization, and
 * user, which carries profile fields, optional terms and the nested vehicle. processJson returns
 * either an error entry or the token fields as strings.
 */
package app.http.calls;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterUserCall extends HttpCall {
    /**
     * Stays null until setConsents runs. If any of the four consents is null, no userTerms are
     * sent.
     */
    private Boolean acceptedTerms = null;
    private String address1;
    private String address2;
    private String city;
    private String country;
    private String dateOfSale;
    private String email;
    private String firstName;
    private String firstNameAddon;
    private String isoPhoneCode;
    private String lastName;
    private String lastNameAddon;
    /**
     * Public and optional: it is sent only when it is non-null and non-empty.
     */
    public String licensePlateNumber = null;
    public Boolean marketingConsent = null;
    private String mobilePhone;
    private String password;
    private String path;
    private String pin;
    private String preferredLanguage;
    public Boolean privacyConsent = null;
    private String state;
    public Boolean userDataConsent = null;
    private String vin;
    private String zip;

    public RegisterUserCall(String path, String email, String password, String firstName, String firstNameAddon, String lastName, String lastNameAddon, String address1, String address2, String city, String state, String zip, String mobilePhone, String pin, String vin, String dateOfSale, String preferredLanguage, String country, String isoPhoneCode) {
        this.path = path;
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.firstNameAddon = firstNameAddon;
        this.lastName = lastName;
        this.lastNameAddon = lastNameAddon;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.mobilePhone = mobilePhone;
        this.pin = pin;
        this.vin = vin;
        this.dateOfSale = dateOfSale;
        this.preferredLanguage = preferredLanguage;
        this.country = country;
        this.isoPhoneCode = isoPhoneCode;
    }

    private JSONObject buildBody() {
        // The device authorization is the client id and the client secret joined by a colon,
        // Base64-encoded and prefixed with "Basic ". It is built outside the try, so a failure
        // here escapes buildBody and reaches getRequest's sneakyThrow.
        String clientSecret = AtspService2.getClientSecret();
        String authorization = "Basic " + Utility.base64encode((AtspService2.sharedInstance().getClientId() + ":" + clientSecret).getBytes());
        Utility.log("authorization header built");
        JSONObject json = new JSONObject();
        try {
            JSONObject credentials = new JSONObject();
            credentials.put("username", this.email);
            credentials.put("password", this.password);
            credentials.put("deviceAuthorization", authorization);
            JSONObject vehicle = new JSONObject();
            vehicle.put("vin", this.vin);
            vehicle.put("dateOfSale", this.dateOfSale);
            JSONObject user = new JSONObject();
            user.put("email", this.email);
            user.put("firstName", this.firstName);
            // In org.json, putting a null value removes the key, so null addons, a null address2
            // and similar fields are left out of the body.
            user.put("firstNameAddon", this.firstNameAddon);
            user.put("lastName", this.lastName);
            user.put("lastNameAddon", this.lastNameAddon);
            user.put("address1", this.address1);
            user.put("address2", this.address2);
            user.put("city", this.city);
            user.put("state", this.state);
            user.put("zip", this.zip);
            user.put("mobilePhone", this.mobilePhone);
            user.put("pin", this.pin);
            if (!(this.licensePlateNumber == null || this.licensePlateNumber.isEmpty())) {
                user.put("licensePlateNumber", this.licensePlateNumber);
            }
            if (!(this.country == null || this.country.isEmpty())) {
                user.put("country", this.country);
            }
            if (!(this.preferredLanguage == null || this.preferredLanguage.isEmpty())) {
                user.put("preferredLanguage", this.preferredLanguage);
            }
            if (!(this.isoPhoneCode == null || this.isoPhoneCode.isEmpty())) {
                user.put("isoPhoneCode", this.isoPhoneCode);
            }
            // Terms are all-or-nothing: all four consents must be non-null. Each one is sent as 1
            // for true and 0 for false. For example, accepted terms and privacy with no marketing
            // gives TC=1, PRIVACY=1, MKTNOTIF=0.
            if (!(this.acceptedTerms == null || this.privacyConsent == null || this.marketingConsent == null || this.userDataConsent == null)) {
                JSONArray userTerms = new JSONArray();
                JSONObject termsTerm = new JSONObject();
                termsTerm.put("type", "TC");
                termsTerm.put("value", this.acceptedTerms.booleanValue() ? 1 : 0);
                JSONObject privacyTerm = new JSONObject();
                privacyTerm.put("type", "PRIVACY");
                privacyTerm.put("value", this.privacyConsent.booleanValue() ? 1 : 0);
                JSONObject marketingTerm = new JSONObject();
                marketingTerm.put("type", "MKTNOTIF");
                marketingTerm.put("value", this.marketingConsent.booleanValue() ? 1 : 0);
                JSONObject userDataTerm = new JSONObject();
                userDataTerm.put("type", "USERDATACONSENT");
                userDataTerm.put("value", this.userDataConsent.booleanValue() ? 1 : 0);
                // The order of the array is fixed: TC, PRIVACY, MKTNOTIF, USERDATACONSENT.
                userTerms.put(termsTerm);
                userTerms.put(privacyTerm);
                userTerms.put(marketingTerm);
                userTerms.put(userDataTerm);
                user.put("userTerms", userTerms);
            }
            user.put("vehicle", vehicle);
            json.put("credentials", credentials);
            json.put("user", user);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
            // A failure discards the partial body, so createRequest then receives null as the
            // body.
            json = null;
        }
        return json;
    }

    /**
     * Any argument left null suppresses the whole userTerms array in buildBody.
     */
    public void setConsents(Boolean acceptedTerms, Boolean privacyConsent, Boolean marketingConsent, Boolean userDataConsent) {
        this.acceptedTerms = acceptedTerms;
        this.privacyConsent = privacyConsent;
        this.marketingConsent = marketingConsent;
        this.userDataConsent = userDataConsent;
    }

    public String getCallName() {
        return "RegisterUser";
    }

    public HttpBase getRequest() {
        try {
            return createRequest(Method.Post, null, this.path, buildBody());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();
            // A missing result throws. A non-zero result returns only the error entry, with no
            // token fields.
            if (!json.has("result")) {
                throw new CallErrorMissingPropertyException("result");
            } else if (json.optInt("result") != 0) {
                result.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("user_registration_failed", "user_registration_failed"));
                return result;
            } else {
                // Every value is copied as a string, so an expires_in of 3600 becomes "3600" and
                // result becomes "0". Absent keys come back as empty strings.
                result.put("result", json.optString("result"));
                result.put("accountDN", json.optString("accountDN"));
                result.put("access_token", json.optString("access_token"));
                result.put("expires_in", json.optString("expires_in"));
                result.put("refresh_token", json.optString("refresh_token"));
                result.put("refresh_expires_in", json.optString("refresh_expires_in"));
                result.put("token_type", json.optString("token_type"));
                return result;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable, checked or not.
        throw (T) thrown;
    }
}
