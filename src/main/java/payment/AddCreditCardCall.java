/*
 * Describes the HTTP call that adds a card: getRequest builds a POST whose ${userId} placeholder
 * comes from the session, authorised with the session's access token and carrying a JSON body of
 * device id, token and default-card value. processJson turns the reply into a HashMap: a missing
 * status throws, a status other than "success" yields only an "atsp_service_error" entry, and
 * success yields "status" plus "cardId" when records holds one.
 */
package payment;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class AddCreditCardCall extends HttpCall {
	private UserAccount session;
	private String token;
	private String deviceId;
	private int defaultCard;

	public AddCreditCardCall(UserAccount session, String token, String deviceId, int defaultCard) {
		this.session = session;
		this.token = token;
		this.deviceId = deviceId;
		this.defaultCard = defaultCard;
	}

	/**
	 * Errors while filling the object are logged and swallowed, so a partly filled body can still
	 * be sent.
	 */
	private JSONObject buildRequestBody() {
		JSONObject root = new JSONObject();
		try {
			root.put("deviceId", deviceId);
			root.put("token", token);
			root.put("defaultCard", defaultCard);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logException(e);
		}
		return root;
	}

	@Override
	public String getCallName() {
		return "AddCreditCardWithStripe";
	}

	@Override
	@SneakyThrows
	public HttpBase getRequest() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("${userId}", session.accountDN());
		return createRequest(Method.Post, parameters, session.accessToken(), buildRequestBody());
	}

	@Override
	@SneakyThrows
	public HashMap processJson(JSONObject root) {

		HashMap parsedResult = new HashMap();

		if (!root.has("status"))
			throw new CallErrorMissingPropertyException("status");

		String status = root.optString("status");

		// Lower-casing first means "SUCCESS" and "Success" both count as success; anything else,
		// including an empty status, is a failure.
		if (status == null || !status.toLowerCase().equals("success")) {
			com.valrira.atsp.service.model.exception.Error callResultError =
					new com.valrira.atsp.service.model.exception.Error("Add card failed", "Add card failed");
			parsedResult.put("atsp_service_error", callResultError);
			return parsedResult;
		}

		// cardId is optional, but once records is present getJSONObject and getInt throw if it is
		// not an object or cardId is not an integer.
		if (root.has("records")) {
			JSONObject records = root.getJSONObject("records");

			if (records.has("cardId")) {
				int cardId = records.getInt("cardId");
				parsedResult.put("cardId", cardId);
			}
		}

		parsedResult.put("status", status);
		return parsedResult;
	}
}
