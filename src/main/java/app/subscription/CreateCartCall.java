/*
 * Builds and reads a POST that creates a server-side cart for one vehicle and account. getRequest
 * turns the cart's packages into a JSON body and sends it with the session's access token.
 * processJson checks the reply and returns either the new cart id or an error entry. The returned
 * cartId is not written back onto the cart object here.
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

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateCartCall  extends HttpCall {

    private Vehicle vehicle;
    private UserAccount session;
    private PointEvaluator cart;

    public CreateCartCall (Vehicle vehicle, UserAccount session, PointEvaluator cart) {
        this.vehicle    = vehicle;
        this.session    = session;
        this.cart       = cart;
    }

    /**
     * Any exception is logged and the partly filled request is returned, not rethrown, so a
     * failure midway still yields a body without items.
     */
    private JSONObject buildBody() {
        JSONObject request = new JSONObject();
        try {
            request.put("vin", vehicle.vin());
            request.put("accountDN", session.accountDN());
            ArrayList<ServicePackage> packages = cart.getPackages();
            JSONArray items =new JSONArray();
            for (ServicePackage pack: packages) {
                JSONObject item = new JSONObject();
                item.put("sku",pack.getSku());
                // Every item takes the cart-wide quantity rather than a per-package one: with
                // quantity 2 and three packages, all three items carry 2.
                item.put("quantity", cart.getQuantity());
                item.put("priceOptionId", pack.getPriceOptionId());
                items.put(item);
            }
            request.put("items",items);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return request;
    }

    @Override
    public String getCallName() {
        return "CreateCart";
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
        // A missing status or result is thrown through @SneakyThrows. A reply that has both but
        // reports failure becomes an error entry instead.
        if (!jsonCart.has("status"))
            throw new CallErrorMissingPropertyException("status");
        if (!jsonCart.has("result"))
            throw new CallErrorMissingPropertyException("result");
        String status = jsonCart.optString("status");
        int result = jsonCart.optInt("result");
        // Success needs both checks: status SUCCESS in any letter case and result 0. For example,
        // "success" with result 3 takes the error branch.
        if (status.equalsIgnoreCase("SUCCESS") && result == 0) {
            if (!jsonCart.has("cartId"))
                throw new CallErrorMissingPropertyException("cartId");
            // optInt yields 0 if cartId is present but not numeric.
            resp.put("cartId", jsonCart.optInt("cartId"));
            return  resp;
        } else{
            // optString gives empty strings when errorCode or errorDescription are absent, so the
            // Error always gets non-null text.
            String errorCode = jsonCart.optString("errorCode");
            String errorDesc = jsonCart.optString("errorDescription");
            resp.put("atsp_service_error", new Error("create_cart_failed", errorDesc, errorCode));
            return resp;
        }
    }
}
