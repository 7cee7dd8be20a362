/*
 * Replaces the items of an existing cart and applies a promo code through a PUT addressed by the
 * cart's id. getRequest fills ${cartId} from the cart. It sends the same item list the create call
 * builds, plus vin, accountDN and promoCode. processJson returns only the status on success or an
 * error entry, and it neither returns nor stores cart totals.
 */
package app.subscription;

import com.valrira.atsp.service.extras.Utility;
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
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateCartCall  extends HttpCall {

    private Vehicle vehicle;
    private UserAccount session;
    private PointEvaluator cart;
    private String promoCode;

    public UpdateCartCall (Vehicle vehicle, UserAccount session, PointEvaluator cart, String promoCode) {
        this.vehicle    = vehicle;
        this.session    = session;
        this.cart       = cart;
        this.promoCode  = promoCode;
    }

    /**
     * As in the create call, any exception is logged and the partly built body is returned. Items
     * are built first, so a failure there leaves the body empty.
     */
    private JSONObject buildBody() {
        JSONObject request = new JSONObject();
        try {
            ArrayList<ServicePackage> packages = cart.getPackages();
            JSONArray items =new JSONArray();
            for (ServicePackage pack: packages) {
                JSONObject item = new JSONObject();
                item.put("sku",pack.getSku());
                // The cart-wide quantity goes on every item, not a per-package value.
                item.put("quantity", cart.getQuantity());
                item.put("priceOptionId", pack.getPriceOptionId());
                items.put(item);
            }
            request.put("vin", this.vehicle.vin());
            request.put("accountDN", this.session.accountDN());
            // org.json's put removes a key given a null value, so a null promoCode leaves the key
            // out of the body.
            request.put("promoCode", this.promoCode);
            request.put("items",items);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return request;
    }

    @Override
    public String getCallName() {
        return "UpdateCart";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The cart id fills the ${cartId} placeholder, so the cart must already hold the id of the
        // cart to change.
        parameters.put("${cartId}", String.valueOf(cart.getCartId()));
        return this.createRequest(HttpCall.Method.Put, parameters, session.accessToken(), buildBody());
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
        // Both status SUCCESS, in any case, and result 0 are needed. Any other combination, such
        // as SUCCESS with result 1, becomes an update_cart_failed error.
        if (status.equalsIgnoreCase("SUCCESS") && result == 0) {
            resp.put("status", status);
            return  resp;
        } else{
            String errorCode = jsonCart.optString("errorCode");
            String errorDesc = jsonCart.optString("errorDescription");
            resp.put("atsp_service_error", new Error("update_cart_failed", errorDesc, errorCode));
            return resp;
        }
    }
}
