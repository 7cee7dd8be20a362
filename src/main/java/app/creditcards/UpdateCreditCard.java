/*
 * Sends an edited credit card to the server with a PUT and reports whether the update succeeded.
 * getRequest puts the card's id into the "${cardId}" placeholder and sends a JSON body built from
 * the card's number, expiry date, CVV and address fields. processJson keeps the status under
 * "status" when it is "success" in any letter case, and otherwise stores an Error under
 * "atsp_service_error". A missing "status" key raises CallErrorMissingPropertyException.
 */
package app.creditcards;

import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateCreditCard extends HttpCall {
    private UserAccount account;
    private CreditCard card;

    public UpdateCreditCard(UserAccount account, CreditCard card) {
        this.account = account;
        this.card = card;
    }

    @Override
    public String getCallName() {
        return "UpdateCreditCard";
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String, String> args = new HashMap<>();
            args.put("${cardId}", card.getCardId());
            // buildRequestBody runs before createRequest, so if building the body fails, no
            // request object is created.
            return createRequest(HttpCall.Method.Put, args, account.accessToken(), buildRequestBody());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private JSONObject buildRequestBody()
    {
        JSONObject json = new JSONObject();
        try {
            // card
            json.put("cardNumber", card.getCardNumber());
            // Slashes are stripped, so "12/25" is sent as "1225"; a null expiry date throws
            // NullPointerException here, which the catch below logs and rethrows.
            json.put("cardExpiryDate", card.getExpiryDate().replace("/", ""));
            json.put("cardCVV", card.getCvv());
            // address
            json.put("zip", card.getZip());
            json.put("city", card.getCity());
            json.put("state", card.getState());
            json.put("addressLine", card.getAddressLine());
            json.put("country", card.getCountry());
            json.put("countryName", card.getCountryName());
            
        } catch (Exception ex) {
            // The exception is logged and rethrown, so no partial body is
            // sent.
            ex.printStackTrace();
            com.valrira.atsp.service.extras.Utility.logException(ex);
            throw sneakyThrow(ex);
        }
        return json;
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
        HashMap result = new HashMap<String, Object>();
        String status;

        // Status
        if (!json.has("status")) {
            throw new CallErrorMissingPropertyException("status");
        }
        status = json.optString("status");
        if (status != null && status.toLowerCase().equals("success")) {
            // The status is stored as received, so "Success" stays "Success" and is not
            // lower-cased.
            result.put("status", status);
        } else {
            result.put("atsp_service_error", new Error("Update card failed", "Update card failed"));
        }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
