/*
 * Sends a password-reset request as a POST with no URL parameters and no access token, carrying
 * the email and a url in its JSON body. The reply's content is not inspected: processJson reports
 * success for any JSON it is handed.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordCall extends HttpCall {

    private String email;
    private String url;

    public ForgotPasswordCall(String email, String url) {
        super();
        this.email = email;
        this.url = url;
    }

    @Override
    public String getCallName() {
        return "ForgotPassword";
    }

    @Override
    public HttpBase getRequest() {
        try {
            return createRequest(HttpCall.Method.Post,null,null,buildBody());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces {"email":..., "url":...}; a failed put is logged and the partly filled object is
     * still returned.
     */
    private JSONObject buildBody(){
        JSONObject json = new JSONObject();
        try {
            json.put("email",email);
            json.put("url",url);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return json;
    }

    @Override
    public HashMap processJson(JSONObject json) {

        // The json argument is ignored, so the map always holds "status" = "SUCCESS" and "success"
        // = true.
        HashMap result = new HashMap();
        result.put("status","SUCCESS");
        result.put("success", true);

        return result;
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
