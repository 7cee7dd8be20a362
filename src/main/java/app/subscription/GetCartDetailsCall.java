/*
 * Fetches the totals of an existing cart by id and writes them onto the same cart object the
 * caller passed in. getRequest fills the ${cartId} placeholder from the cart, so the cart must
 * already carry its id. processJson checks status and result, copies the id and totals onto the
 * cart, and returns that same instance under "cart". On a failed reply it returns an error entry
 * instead.
 */
package app.subscription;

import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetCartDetailsCall extends HttpCall {

    private UserAccount session;
    private Vehicle vehicle;
    private PointEvaluator cart;

    public GetCartDetailsCall(UserAccount session, Vehicle vehicle, PointEvaluator cart) {
        this.session = session;
        this.vehicle = vehicle;
        this.cart = cart;
    }

    @Override
    public String getCallName() {
        return "GetCartDetails";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The id is sent as its decimal string; the GET has no body.
        parameters.put("${cartId}", String.valueOf(cart.getCartId()));
        return this.createRequest(HttpCall.Method.Get, parameters, session.accessToken(), null);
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
            if (!jsonCart.has("cartTotal"))
                throw new CallErrorMissingPropertyException("cartTotal");
            // cartTotal must be a JSON object. getInt and getDouble throw if cartId or any of the
            // five required totals is missing or not numeric, and setters already run before the
            // throw have changed the cart by then.
            JSONObject cartTotalObj = jsonCart.getJSONObject("cartTotal");
            cart.setCartId(jsonCart.getInt("cartId"));
            cart.setSubtotal(cartTotalObj.getDouble("subtotal"));
            cart.setDiscount(cartTotalObj.getDouble("discount"));
            cart.setDiscountedSubtotal(cartTotalObj.getDouble("discountedSubtotal"));
            cart.setTax(cartTotalObj.getDouble("tax"));
            cart.setTotal(cartTotalObj.getDouble("total"));
            // Fees, shipping and the tax rate are optional in the reply; missing ones are 0.
            cart.setFees(cartTotalObj.optDouble("fees", 0));
            cart.setShipping(cartTotalObj.optDouble("shipping", 0));
            cart.setTaxRate(cartTotalObj.optDouble("taxRate", 0));
            // The map holds the caller's own cart object, so callers see the new totals through
            // either reference.
            resp.put("cart", cart);
            return resp;
        } else{
            // Empty strings stand in for absent error fields, as optString returns "" for missing
            // keys.
            String errorCode = jsonCart.optString("errorCode");
            String errorDesc = jsonCart.optString("errorDescription");
            resp.put("atsp_service_error", new Error("get_cart_failed", errorDesc, errorCode));
            return resp;
        }
    }

}
