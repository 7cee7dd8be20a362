/*
 * Lists the packages a vehicle can buy, with promotion flags, and turns each record's bundle into
 * a ServicePackage. The constructor chosen decides the flags sent as URL placeholders: the first
 * two send true for promo eligibility and regular-for-promo hiding, the third takes both from the
 * caller. processJson skips records without a bundle and keeps the last pricing option of each
 * package. When isJPVehicle holds, it adds 10% to the price.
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

public class GetPurchasablePackagesCall extends HttpCall {

    private Vehicle vehicle;
    private UserAccount session;

    /**
     * Used only in the call name, so "SERVICE" gives "GetPurchasablePackagesSERVICE"; it is not
     * sent in the request.
     */
    private String packageType;
    /**
     * Always sent as PRICE; nothing in the class changes it.
     */
    private String sortOn = "PRICE";
    /**
     * Stays false unless the second constructor sets it.
     */
    private boolean hideActivePackages;

    private boolean checkPromoEligibility;

    private boolean hideRegularForPromo;

    private String defaultPackageType = "SERVICE";

    public GetPurchasablePackagesCall(Vehicle vehicle, UserAccount session) {
        this.vehicle = vehicle;
        this.session = session;
        this.packageType = defaultPackageType;
        this.checkPromoEligibility = true;
        this.hideRegularForPromo = true;
    }

    public GetPurchasablePackagesCall(Vehicle vehicle, UserAccount session, String packageType, boolean hideActivePackages) {
        this.vehicle = vehicle;
        this.session = session;
        // A null packageType falls back to the default SERVICE.
        this.packageType = (packageType == null) ? defaultPackageType : packageType;
        this.hideActivePackages = hideActivePackages;
        this.checkPromoEligibility = true;
        this.hideRegularForPromo = true;
    }

    /**
     * Leaves packageType and hideActivePackages at their field defaults, as neither is assigned
     * here.
     */
    public GetPurchasablePackagesCall(Vehicle vehicle, UserAccount session, boolean hideRegularForPromo, boolean checkPromoEligibility) {
        this.vehicle = vehicle;
        this.session = session;
        this.hideRegularForPromo = hideRegularForPromo;
        this.checkPromoEligibility = checkPromoEligibility;
    }

    @Override
    public String getCallName() {
        return "GetPurchasablePackages" + this.packageType;
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> parameters = new HashMap<String, String>();
        // With no vehicle, the vin placeholder becomes an empty string.
        parameters.put("${vin}", vehicle == null ? "" : vehicle.vin());
        // The booleans are sent as the strings "true" or "false".
        parameters.put("${checkPromoEligibility}", String.valueOf(this.checkPromoEligibility));
        parameters.put("${hideRegularForPromo}", String.valueOf(this.hideRegularForPromo));
        parameters.put("${sortOn}", this.sortOn);
        parameters.put("${hideActivePackages}", String.valueOf(this.hideActivePackages));
        return this.createRequest(HttpCall.Method.Get, parameters, session.accessToken(), null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject baResponse) {
        HashMap resp = new HashMap();
        ArrayList<ServicePackage> packList = new ArrayList<ServicePackage>();

        if (!baResponse.has("status"))
            throw new CallErrorMissingPropertyException("status");

        String status = baResponse.optString("status");
        if (status.equalsIgnoreCase("SUCCESS")) {
            if (!baResponse.has("records"))
                throw new CallErrorMissingPropertyException("records");
            JSONArray packs = baResponse.getJSONArray("records");
            for (int index = 0; index < packs.length(); index++) {

                JSONObject bundle = null;

                // Records whose bundle is missing or JSON null are skipped, so the list can be
                // shorter than records.
                if (((JSONObject) packs.get(index)).isNull("bundle")) {
                    continue;
                }

                bundle = ((JSONObject) packs.get(index)).getJSONObject("bundle");
                if (bundle == null)
                    continue;
                ServicePackage servicePack = new ServicePackage(bundle.optInt("bundleId"), bundle.optString("bundleName"));
                servicePack.setShortDescription(bundle.optString("shortDescription"));
                servicePack.setBundleDescription(bundle.optString("bundleDescription"));
                // The photo source is the uuid inside photoInfo, or "" when photoInfo is absent or
                // not an object.
                servicePack.setPhotoSrc(bundle.optJSONObject("photoInfo") == null ? "" : bundle.optJSONObject("photoInfo").optString("uuid"));
                servicePack.setSku(bundle.optString("sku"));
                servicePack.setSubcategory(bundle.optString("subcategory"));
                servicePack.setCategory(bundle.optString("category"));
                // Set only when present, so a package without it keeps ServicePackage's default.
                if (bundle.has("daysLeftForPromo")) {
                    servicePack.setDaysLeftForPromo(bundle.optInt("daysLeftForPromo"));
                }
                if (bundle.has("pricingOptions")) {
                    JSONArray pricingOptionsJsonArray = bundle.optJSONArray("pricingOptions");
                    // Each option overwrites price, option id, currency and period type, so the
                    // last option decides. An empty array leaves all four unset.
                    if (pricingOptionsJsonArray != null && pricingOptionsJsonArray.length() > 0) {
                        for (int j = 0; j < pricingOptionsJsonArray.length(); j++) {
                            servicePack.setPrice((pricingOptionsJsonArray.optJSONObject(j).isNull("price")) ? "" : pricingOptionsJsonArray.optJSONObject(j).optString("price"));
                            servicePack.setPriceOptionId(pricingOptionsJsonArray.optJSONObject(j).optInt("priceOptionId"));
                            servicePack.setCurrency(pricingOptionsJsonArray.optJSONObject(j).optString("currency"));
                            servicePack.setTimePeriodType(pricingOptionsJsonArray.optJSONObject(j).optString("timePeriodType"));
                            // For these vehicles the price just stored is replaced. parseDouble
                            // throws on a non-numeric price.
                            if(vehicle != null && vehicle.isJPVehicle()) {
                                if(pricingOptionsJsonArray.optJSONObject(j).isNull("price"))
                                    servicePack.setPrice("");
                                else {
                                    // Japanese prices are shown with 10% tax added
                                    double curPrice = Double.parseDouble(pricingOptionsJsonArray.optJSONObject(j).optString("price"));
                                    // For example, "1000" gives 1000 + 10000 / 100.0 = 1100.0,
                                    // stored as "1100.0".
                                    double jPVatPrice = (curPrice + (10 * curPrice) / 100.0);
                                    servicePack.setPrice(String.valueOf(jPVatPrice));
                                }
                            }
                        }
                    }
                }
                packList.add(servicePack);
            }
            resp.put("records", packList);
            return resp;
        } else {
            String errorCode = baResponse.optString("errorCode");
            String errorDesc = baResponse.optString("errorDescription");
            resp.put("atsp_service_error", new Error("get_all_service_packages_failed", errorDesc, errorCode));
            return resp;
        }
    }

}
