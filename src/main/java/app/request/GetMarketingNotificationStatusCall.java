/*
 * Fetches an account's user terms and reduces them to two flags: marketing notifications and
 * data-sharing consent. Unlike the vehicle calls, it takes both the ${accountDN} placeholder value
 * and the access token from the given account, and it sends no body. processJson needs a status
 * equal to Success, ignoring case, and a non-empty userTerms array. Otherwise it records an
 * atsp_service_error.
 */
package app.request;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieve the user's marketing notification status.
 */
public class GetMarketingNotificationStatusCall extends HttpCall {
    private UserAccount account;

    public GetMarketingNotificationStatusCall(UserAccount account) {
        this.account = account;
    }

    @Override
    public String getCallName() {
        return "GetMarketingNotificationStatus";
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String, String> vars = new HashMap();
            vars.put("${accountDN}", account.accountDN());

            return createRequest(Method.Get, vars, account.accessToken(), null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            boolean marketingNotificationStatus = false;
            boolean dataSharingConsentStatus = false;

            HashMap response = new HashMap();

            // Both keys must exist or the call throws. Keys that are present but hold unexpected
            // values fall through to the error entries below.
            if(!json.has("status") || !json.has("userTerms")){
                throw new CallErrorMissingPropertyException("status || userTerms");
            }

            //
            // A valid JSON should have these properties {'status' : '', 'userTerms' : []}
            //
            String status = json.optString("status");
            // The comparison ignores case, so SUCCESS passes. Any other status returns a map
            // holding only the error.
            if (!status.equalsIgnoreCase("Success")) {
                response.put("atsp_service_error", new Error("get_marketing_notifications_failed", "Get marketing notification failed"));
                return response;
            }

            JSONArray userterms = json.optJSONArray("userTerms");
            // optJSONArray gives null when userTerms is not an array. Both that case and an empty
            // array add an error yet still fall through, so the map then holds the error plus both
            // flags set to false.
            if (userterms != null && userterms.length() != 0) {
                for(int index = 0; index < userterms.length(); ++index) {
                    JSONObject obj = userterms.getJSONObject(index);
                    // Entries without a type are skipped. An entry whose type matches neither name
                    // changes nothing.
                    if (obj != null && obj.has("type")) {
                        if (obj.optString("type", "").equalsIgnoreCase("MKTNOTIF")) {
                            // Nonzero means on: value 1 gives true, while 0 or a missing value
                            // gives false. If a type repeats, the last matching entry wins.
                            marketingNotificationStatus = obj.optInt("value") != 0;
                        }

                        if (obj.optString("type", "").equalsIgnoreCase("USERDATACONSENT")) {
                            dataSharingConsentStatus = obj.optInt("value") != 0;
                        }
                    }
                }
            }
            else {
                response.put("atsp_service_error", new Error("get_marketing_notifications_failed", "Required parameter not found" ));
            }

            response.put("status", marketingNotificationStatus);
            response.put("dataSharingConsentStatus", dataSharingConsentStatus);
            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
