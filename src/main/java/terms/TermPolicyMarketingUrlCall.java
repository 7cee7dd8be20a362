package terms;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * The links of the terms, privacy policy, marketing consent, SOS terms and data-sharing consent for
 * a country (or for the country of a VIN) in a language, under "terms", "privacy",
 * "marketingdata", "sos" and "datasharingconsent".
 */
public class TermPolicyMarketingUrlCall extends HttpCall {
    private static final String[] LINKS = {"terms", "privacy", "marketingdata", "sos", "datasharingconsent"};

    private final String countryOrVin;
    private final String language;
    private final String token;

    public TermPolicyMarketingUrlCall(String countryOrVin, String language, String token) {
        this.countryOrVin = countryOrVin;
        this.language = language;
        this.token = token;
    }

    @Override
    public String getCallName() {
        return "GetTermAndConditionUrl";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> fields = new HashMap<>();
        fields.put("${country}", countryOrVin == null ? "" : countryOrVin);
        fields.put("${language}", language == null ? "" : language);
        return createRequest(Method.Get, fields, token, null);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        for (String link : LINKS) {
            if (json.has(link)) {
                result.put(link, json.optString(link));
            }
        }
        return result;
    }
}
