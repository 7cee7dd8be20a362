/*
 * Fetches a user's stored credit cards over HTTP and turns the JSON reply into CreditCard objects.
 * getRequest fills the "${userId}" placeholder with the account's DN and builds a GET with the
 * account's access token and no body; processJson then reads the reply. A status of "success" in
 * any letter case puts a list of cards under "cards", and any other status puts an Error under
 * "atsp_service_error". A missing "status" or "records" key raises
 * CallErrorMissingPropertyException, which sneakyThrow passes on without wrapping.
 */
package app.creditcards;

import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCreditCards extends HttpCall {

    private UserAccount account;

    public GetCreditCards(UserAccount account) {
        this.account = account;
    }

    @Override
    public String getCallName() {
        return "GetCreditCards";
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String, String> args = new HashMap<>();
            args.put("${userId}", account.accountDN());
        return createRequest(HttpCall.Method.Get, args, account.accessToken(), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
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
        // toLowerCase makes the check case-insensitive, so "SUCCESS" and "Success" both count as
        // success.
        if (status != null && status.toLowerCase().equals("success")) {
            // Records
            if (!json.has("records")) {
                throw new CallErrorMissingPropertyException("records");
            }
            JSONArray records = json.getJSONArray("records");
            ArrayList<CreditCard> lst = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                // The cast expects every record to be a JSON object; any other entry throws
                // ClassCastException, which the outer catch rethrows unchanged.
                JSONObject obj = (JSONObject) records.get(i);
                // optString gives an empty string for an absent key, so a card with missing fields
                // gets empty strings rather than null.
                CreditCard card = new CreditCard(obj.optString("cardNumber"));
                card.setCardId(obj.optString("cardId"));
                // Only the exact value 1 marks the default card; an absent field reads as 0
                // through optInt and gives false.
                card.setDefaultCard(obj.optInt("defaultCard") == 1 ? true : false);
                card.setName(obj.optString("name"));
                card.setExpiryDate(obj.optString("expiryDate"));
                card.setCvv(obj.optString("cvv"));
                card.setZip(obj.optString("zip"));
                card.setToken(obj.optString("token"));
                card.setLastDigits(obj.optString("lastDigits"));
                card.setCity(obj.optString("city"));
                card.setState(obj.optString("state"));
                card.setAddressLine(obj.optString("addressLine"));
                card.setCardType(obj.optString("cardType"));
                card.setCountry(obj.optString("country"));
                card.setCountryName(obj.optString("countryName"));
                lst.add(card);
            }

            result.put("cards", lst);
        } else {
            result.put("atsp_service_error", new Error("Getting cards failed", "Getting cards failed"));
        }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T makes the compiler treat the throw as unchecked, and the RuntimeException
        // return type lets callers write "throw sneakyThrow(...)" so their branch ends without a
        // return value.
        throw (T) thrown;
    }
}
