/*
 * Fetches a publishable key for a region and country: getRequest issues a GET with the ${region}
 * and ${country} placeholders filled and the given access token. processJson throws when status is
 * missing, returns an "atsp_service_error" carrying the reply's errorCode on any non-success
 * status, and otherwise returns "publishable_key" when the reply has a key.
 */
package payment;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetPublishableKeyCall extends HttpCall {
	private final String accessToken;
	private final String region;
	private final String country;

	public GetPublishableKeyCall(String accessToken, String region, String country) {
		this.accessToken = accessToken;
		this.region = region;
		this.country = country;
	}

	@Override
	public String getCallName() {
		return "GetPublishableKey";
	}

	@Override
	@SneakyThrows
	public HttpBase getRequest() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("${region}", region);
		parameters.put("${country}", country);
		return createRequest(Method.Get, parameters, accessToken, null);
	}

	@Override
	@SneakyThrows
	public HashMap processJson(JSONObject root) {
		HashMap parsedResult = new HashMap();

		if (!root.has("status"))
			throw new CallErrorMissingPropertyException("status");

		String status = root.optString("status");
		// Read before the status check so the failure Error can carry it.
		String errorCode = root.optString("errorCode");

		if (status == null || !status.toLowerCase().equals("success")) {
			com.valrira.atsp.service.model.exception.Error callResultError =
					new com.valrira.atsp.service.model.exception.Error("Get publishable key failed",
							"Get publishable key failed", errorCode);
			parsedResult.put("atsp_service_error", callResultError);
			return parsedResult;
		}

		// Unlike the card calls, success adds no "status" entry; a success reply without a key
		// returns an empty map.
		if (root.has("key")) {
			parsedResult.put("publishable_key", root.getString("key"));
		}

		return parsedResult;
	}
}
