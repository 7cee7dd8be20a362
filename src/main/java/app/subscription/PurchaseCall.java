/*
 * Sends a purchase order for the cart's packages. Payment is a stored card id, new card details,
 * or no card block at all. buildBody puts the cart id and items under "cart" and the card under
 * "card". Unlike the cart calls, any failure while building is logged and rethrown as a
 * RuntimeException. processJson needs status and result, plus orderId on success, and returns the
 * order data or an error entry.
 */
package app.subscription;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseCall extends HttpCall {

    private Vehicle vehicle;
    private UserAccount session;
    private CreditCard card;
    private PointEvaluator cart;

    public PurchaseCall(Vehicle vehicle, UserAccount session, CreditCard card, PointEvaluator cart) {
        this.vehicle = vehicle;
        this.session = session;
        this.card    = card;
        this.cart    = cart;
    }

    private JSONObject buildBody() {
        JSONObject request = new JSONObject();
        try {
            request.put("vin", vehicle.vin());
            request.put("accountDN", session.accountDN());

            JSONObject jsonCart = new JSONObject();
            // The cart must already carry the id from cart creation; whatever getCartId returns is
            // sent as is.
            jsonCart.put("cartId", cart.getCartId());

            ArrayList<ServicePackage> packages = cart.getPackages();
            JSONArray items =new JSONArray();
            for (ServicePackage pack: packages) {
                JSONObject item = new JSONObject();
                item.put("sku",pack.getSku());
                item.put("quantity", cart.getQuantity());
                item.put("priceOptionId", pack.getPriceOptionId());
                // Unlike the create and update bodies, each item here also carries the package's
                // scheduledPurchase value.
                item.put("scheduledPurchase",pack.getScheduledPurchase());
                items.put(item);
            }
            jsonCart.put("items",items);

            JSONObject jsonCard = new JSONObject();
            // A stored card id takes priority over card details. A null card, or one with neither
            // an id nor a number, adds no "card" key.
            if(card != null) {
                if (card.getCardId() != null && !card.getCardId().isEmpty()) {
                    // The id must be numeric. Otherwise parseInt throws, and the catch below logs
                    // and rethrows it, so no body without "card" or "cart" goes out.
                    jsonCard.put("cardId", Integer.parseInt(card.getCardId()));
                    request.put("card", jsonCard);
                } else if (card.getNumber() != null && !card.getNumber().isEmpty()) {
                    jsonCard.put("name", card.getName());
                    jsonCard.put("number", card.getNumber());
                    // Slashes are removed from the expiry, so MM/YY becomes MMYY. The card type
                    // goes out in lower case.
                    jsonCard.put("expiryDate", card.getExpiryDate().replace("/", ""));
                    jsonCard.put("cardType", card.getCardType().toString().toLowerCase());
                    jsonCard.put("cvv", card.getCvv());
                    jsonCard.put("zip", card.getZip());
                    request.put("card", jsonCard);
                }
            }

            request.put("cart", jsonCart);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
            // Wrapping lets the checked or unchecked cause pass out of getRequest as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        return request;
    }

    @Override
    public String getCallName() {
        return "Purchase";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        return this.createRequest(HttpCall.Method.Post, null, session.accessToken(), buildBody());
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject jsonCart) {
        HashMap resp = new HashMap();
        if (!jsonCart.has("status"))
            throw new CallErrorMissingPropertyException("status");
        if (!jsonCart.has("result"))
            throw new CallErrorMissingPropertyException("result");
        String status = jsonCart.optString("status");
        int result = jsonCart.optInt("result");
        if (status.equalsIgnoreCase("SUCCESS") && result == 0) {
            // orderId is required, while deviceId and accountDN come back as "" when absent.
            if (!jsonCart.has("orderId"))
                throw new CallErrorMissingPropertyException("orderId");
            resp.put("deviceId", jsonCart.optString("deviceId"));
            resp.put("orderId", jsonCart.optString("orderId"));
            resp.put("accountDN", jsonCart.optString("accountDN"));
            // The status is echoed as received, in its original case, for example "Success".
            resp.put("status", status);
            return  resp;
        } else{
            String errorCode = jsonCart.optString("errorCode");
            String errorDesc = jsonCart.optString("errorDescription");
            resp.put("atsp_service_error", new Error("purchase_api_failed", errorDesc, errorCode));
            return resp;
        }
    }
}
