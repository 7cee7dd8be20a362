/*
 * Sends a PUT that sets one user's marketing opt-in for a given term type, and turns the JSON
 * reply into a result map. getRequest fills the ${accountDN} parameter from the session, uses the
 * session's access token and attaches the body from buildRequestBody; processJson then reports
 * success as status TRUE or failure as an error entry.
 */
package app.request;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMarketingStatusCall extends HttpCall {
	
	private UserAccount session;
	private boolean marketingOptIn;
	private String type;
	
	public UpdateMarketingStatusCall(	UserAccount session, 
										boolean marketingOptin,
                                        String type){
		this.session = session;
		this.marketingOptIn = marketingOptin;
	    this.type = type;
	}

	/**
	 * The array is put into json only as the last step, so if a JSONException is thrown the body
	 * sent is an empty object.
	 */
	private JSONObject buildRequestBody(){
		JSONObject json = new JSONObject();
		try {
            JSONObject userTerm = new JSONObject();
            userTerm.put("type", this.type);
            userTerm.put("value", (marketingOptIn ? 1 : 0));
            JSONArray userTermsArray = new JSONArray();
            userTermsArray.put(userTerm);
            json.put("userTerms", userTermsArray);

		}catch (JSONException e) {
			Utility.logException(e);
		}
		return json;
	}
	
	@Override
	public String getCallName() {
		return "UpdateMarketingNotificationStatus";
	}
	
	@Override
	@SneakyThrows
	public HttpBase getRequest() {
		Map<String,String> params = new HashMap<String,String>();
		params.put( "${accountDN}",session.accountDN());

		return createRequest(	Method.Put, 
								params,
								session.accessToken(),
								buildRequestBody());
	}

	@Override
	@SneakyThrows
	public HashMap processJson(JSONObject json) {
		HashMap map = new HashMap();

		if(!json.has("result")){
            throw new CallErrorMissingPropertyException("result");
        }

        // optInt gives 0 when the value can't be read as a number, so such a reply is treated as
        // success.
        int result = json.optInt("result");
		if (result!=0) {
            map.put("atsp_service_error", new Error("update_marketing_notifications_failed", json.optString("errorDescription"), json.optString("errorCode")));
            return map;
        }

		map.put("status", Boolean.TRUE);
		return map;
	}

}
