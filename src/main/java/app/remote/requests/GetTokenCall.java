/*
 * Exchanges a username and password for tokens. getRequest builds a password-grant JSON body and
 * posts it without URL fields or a bearer token. processJson turns the server's reply into a new
 * UserAccount and returns it under the "user" key. It requires all five token fields before
 * reading any of them, so a partial reply never yields a half-filled account, and it converts both
 * lifetimes from seconds into absolute Dates measured from the moment the reply is processed.
 */
package app.remote.requests;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.Date;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetTokenCall extends HttpCall {
    private String username;
    private String password;

    public GetTokenCall(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getCallName() {
        return "GetToken";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("grant_type", "password");
        jsonBody.put("username", username);
        jsonBody.put("password", password);
        // URL fields and token are both null, so only the credentials in the body travel with the
        // request.
        return createRequest(Method.Post, null, null, jsonBody);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();

        // Each missing key throws CallErrorMissingPropertyException naming it, checked in this
        // order, so a reply lacking two keys reports the first one here; @SneakyThrows lets it
        // leave without a throws clause.
        if (!json.has("accountDN")) {
            throw new CallErrorMissingPropertyException("accountDN");
        }
        if (!json.has("access_token")) {
            throw new CallErrorMissingPropertyException("access_token");
        }
        if (!json.has("expires_in")) {
            throw new CallErrorMissingPropertyException("expires_in");
        }
        if (!json.has("refresh_token")) {
            throw new CallErrorMissingPropertyException("refresh_token");
        }
        if (!json.has("refresh_expires_in")) {
            throw new CallErrorMissingPropertyException("refresh_expires_in");
        }

        String accountDN = json.optString("accountDN");
        String token = json.optString("access_token");
        // With expires_in of 300 seconds, the expiry becomes now plus 300*1000 - 12000 = 288000
        // ms, which is 4 minutes 48 seconds ahead.
        long expireValue = json.optLong("expires_in");
        // Expiry is moved 12 seconds earlier than the server reports
        Date expiresIn = new Date(System.currentTimeMillis() + (expireValue * 1000 - 12000));
        String refreshToken = json.optString("refresh_token");
        long refreshExpireValue = json.optLong("refresh_expires_in");
        // The refresh expiry uses the same 12-second margin, so a value of 0, or anything under 12
        // seconds, yields a Date already in the past.
        Date refreshExpiresIn = new Date(System.currentTimeMillis() + (refreshExpireValue * 1000 - 12000));
        UserAccount userAccount = new UserAccount();
        userAccount.setAccountDN(accountDN);
        userAccount.setAccessToken(token);
        userAccount.setExpireDate(expiresIn);
        userAccount.setRefreshToken(refreshToken);
        userAccount.setRefreshTokenExpireDate(refreshExpiresIn);
        response.put("user", userAccount);

        return response;
    }
}
