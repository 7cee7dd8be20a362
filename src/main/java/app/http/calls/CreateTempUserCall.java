/*
 * Builds a POST request that creates a temporary user from contact details, then maps the reply's
 * status field to a success flag. The constructors only store values, and getRequest calls
 * buildBody each time to assemble the JSON body. No parameters and no path are passed to
 * createRequest. processJson does not rethrow: any Exception raised while it reads the reply
 * becomes a generic internal error entry with success=false.
 */
package app.http.calls;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import org.json.JSONObject;

public class CreateTempUserCall extends HttpCall {
    private String email;
    private String firstName;
    private String firstNameAddon;
    private String isoPhoneCode;
    private String lastName;
    private String lastNameAddon;
    private String phone;

    public CreateTempUserCall(String email, String firstName, String lastName, String phone, String isoPhoneCode) {
        // The five-argument form passes null for both name addons.
        this(email, firstName, null, lastName, null, phone, isoPhoneCode);
    }

    public CreateTempUserCall(String email, String firstName, String firstNameAddon, String lastName, String lastNameAddon, String phone, String isoPhoneCode) {
        this.email = email;
        this.firstName = firstName;
        this.firstNameAddon = firstNameAddon;
        this.lastName = lastName;
        this.lastNameAddon = lastNameAddon;
        this.phone = phone;
        this.isoPhoneCode = isoPhoneCode;
    }

    private JSONObject buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("email", this.email);
            json.put("firstName", this.firstName);
            json.put("lastName", this.lastName);
            json.put("phone", this.phone);
            // isoPhoneCode is sent only when it has non-whitespace content: "  " is left out,
            // while "DE" is kept.
            if (this.isoPhoneCode != null && this.isoPhoneCode.trim().length() > 0) {
                json.put("isoPhoneCode", this.isoPhoneCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return json;
    }

    public String getCallName() {
        return "CreateTempUser";
    }

    public HttpBase getRequest() {
        try {
            return createRequest(Method.Post, null, null, buildBody());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        try {
            if (!json.has("status")) {
                throw new CallErrorMissingPropertyException("status");
            }
            // Matching ignores case: "success" or "Success" gives success=true, while any other
            // text, such as "FAILED", gives false.
            String status = json.optString("status");
            if (status == null || status.equalsIgnoreCase("SUCCESS")) {
                result.put("success", Boolean.valueOf(true));
            } else {
                result.put("success", Boolean.valueOf(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("error", "Internal Error"));
            result.put("success", Boolean.valueOf(false));
        }
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the throwable escapes as it is, without a
        // checked-exception declaration.
        throw (T) thrown;
    }
}
