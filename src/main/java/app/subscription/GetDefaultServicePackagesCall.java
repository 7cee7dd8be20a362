/*
 * Requests the default service packages for a vehicle and turns the reply into ServicePackage
 * objects. getRequest fills the ${lang} placeholder and attaches the vehicle's year, make and
 * model, plus region and country when given, as one JSON string parameter. setLanguage has effect
 * only if called before getRequest. processJson needs only status, unlike the cart calls that also
 * check result. It returns the package list under "records" or an error entry.
 */
package app.subscription;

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

public class GetDefaultServicePackagesCall extends HttpCall {

    private Vehicle vehicle;
    private UserAccount session;

    /**
     * Optional; when null, the ${lang} placeholder is filled with an empty string.
     */
    private String language;

    public GetDefaultServicePackagesCall(Vehicle vehicle, UserAccount session) {
        this.session = session;
        this.vehicle = vehicle;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getCallName() {
        return "GetDefaultServicePackages";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("${lang}", (language != null) ? language : "");
        HttpBase request = this.createRequest(HttpCall.Method.Get, parameters, session.accessToken(), null);
        // The criteria are added after createRequest, as a single parameter holding the JSON text.
        JSONObject criteria = new JSONObject();
        criteria.put("year", vehicle.modelYear());
        criteria.put("make", vehicle.make());
        criteria.put("model", vehicle.model());
        // A region of only spaces, such as "  ", is skipped because trimming leaves length 0. The
        // country check below works the same way.
        if (vehicle.getRegion() != null && vehicle.getRegion().trim().length() > 0) {
            criteria.put("region", vehicle.getRegion());
        }
        if (vehicle.getDestinationCountryCode() != null && vehicle.getDestinationCountryCode().trim().length() > 0) {
            criteria.put("country", vehicle.getDestinationCountryCode());
        }
        request.addParameter("criteria", criteria.toString());
        return request;
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject baResponse) {
        HashMap resp;
        resp = new HashMap();
        ArrayList<ServicePackage> packList;
        packList = new ArrayList<ServicePackage>();
        if (!baResponse.has("status"))
            throw new CallErrorMissingPropertyException("status");
        // Any status other than SUCCESS, compared ignoring case, goes to the error branch,
        // whatever the records hold.
        String status = baResponse.optString("status");
        if (status.equalsIgnoreCase("SUCCESS")) {
            if (!baResponse.has("records"))
                throw new CallErrorMissingPropertyException("records");
            JSONArray packs = baResponse.getJSONArray("records");
            for (int index = 0; index < packs.length(); index++) {
                // Each record must be a JSONObject or the cast throws. Missing fields become 0 or
                // "" through optInt and optString.
                JSONObject pack  =  (JSONObject) packs.get(index);
                ServicePackage servicePack = new ServicePackage(pack.optInt("bundleId"), pack.optString("bundleName"));
                servicePack.setShortDescription(pack.optString("shortDescription"));
                servicePack.setBundleDescription(pack.optString("bundleDescription"));
                servicePack.setPhotoSrc(pack.optString("photoSrc"));
                servicePack.setSku(pack.optString("sku"));
                // Price, option id and currency are overwritten for each pricing option, so the
                // last matching option decides what the package keeps.
                if (pack.has("pricingOptions")) {
                    JSONArray pricingOptions = pack.optJSONArray("pricingOptions");
                    for (int j = 0; j < pricingOptions.length(); j++) {
                        JSONObject pricingOption =  pricingOptions.getJSONObject(j);
                        if (pricingOption.has("price")) {
                            // A price key holding JSON null is stored as "" rather than the text
                            // "null".
                            servicePack.setPrice((pricingOption.isNull("price")) ? "" : pricingOption.optString("price"));
                            servicePack.setPriceOptionId(pricingOption.optInt("priceOptionId")) ;
                            servicePack.setCurrency(pricingOption.optString("currency"));
                        } else if (pricingOption.has("ratePlans")) {
                            JSONArray ratePlans = pricingOption.optJSONArray("ratePlans");
                            for(int plan = 0; plan < ratePlans.length(); plan++) {
                                JSONObject ratePlan = ratePlans.optJSONObject(plan);
                                if (ratePlan.has("discountPercentage")) {
                                    servicePack.setPrice((ratePlan.isNull("price")) ? "" : ratePlan.optString("price"));
                                    servicePack.setDiscountPercentage(ratePlan.optInt("discountPercentage"));
                                    servicePack.setCurrency(ratePlan.optString("currency"));
                                }
                            }
                            servicePack.setPriceOptionId(pricingOption.optInt("priceOptionId")) ;
                        }
                    }
                }
                // Packages without pricingOptions are still listed, with their price fields left
                // unset.
                packList.add(servicePack);
            }
            resp.put("records", packList);
            return resp;
        } else{
            String errorCode = baResponse.optString("errorCode");
            String errorDesc = baResponse.optString("errorDescription");
            resp.put("atsp_service_error", new Error("get_all_service_packages_failed", errorDesc, errorCode));
            return resp;
        }
    }

}
