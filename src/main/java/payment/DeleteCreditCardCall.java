/*
 * Describes the HTTP call that deletes a card: getRequest sends a DELETE with no body, filling the
 * ${cardId} and ${deviceId} placeholders and authorising with the session's access token.
 * processJson throws when the reply has no status; any status other than "success", compared after
 * lower-casing, returns a map holding only an "atsp_service_error" Error, while success returns a
 * map with just "status".
 */
package payment;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class DeleteCreditCardCall extends HttpCall {
	private UserAccount session;
	private String cardId;
	private String deviceId;

	public DeleteCreditCardCall(UserAccount session, String cardId, String deviceId) {
		this.session = session;
		this.cardId = cardId;
		this.deviceId = deviceId;
	}

	@Override
	public String getCallName() {
		return "DeleteCreditCardWithStripe";
	}

	@Override
	@SneakyThrows
	public HttpBase getRequest() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("${cardId}", cardId);
		parameters.put("${deviceId}", deviceId);
		// The body is null, so every input reaches the server only through the substituted
		// parameters.
		return createRequest(Method.Delete, parameters, session.accessToken(), null);
	}

	@Override
	@SneakyThrows
	public HashMap processJson(JSONObject root) {

		HashMap parsedResult = new HashMap();

		if (!root.has("status"))
			throw new CallErrorMissingPropertyException("status");

		String status = root.optString("status");

		if (status == null || !status.toLowerCase().equals("success")) {
			com.valrira.atsp.service.model.exception.Error callResultError =
					new com.valrira.atsp.service.model.exception.Error("Delete card failed", "Delete card failed");
			parsedResult.put("atsp_service_error", callResultError);
			return parsedResult;
		}

		parsedResult.put("status", status);

		return parsedResult;
	}
}
