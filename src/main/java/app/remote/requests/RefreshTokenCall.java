/*
 * Trades a stored refresh token for a fresh token set. The constructor rejects a null or empty
 * token, and getRequest posts a refresh_token-grant body built by buildRefreshBody, with no bearer
 * token or URL fields. processJson validates the reply and converts it into a new UserAccount
 * under the "user" key. It handles the reply exactly as the password login does, with the same
 * five required keys and the same 12-second early expiry, so both paths produce accounts of the
 * same shape.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.Date;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class RefreshTokenCall extends HttpCall {
    private String refreshToken;

    public RefreshTokenCall(String refreshToken) {
        // Validated up front so that getRequest can never build a body with a missing token.
        if (refreshToken == null || refreshToken.isEmpty()) {
            throw new IllegalArgumentException("'refreshToken' is null or empty");
        }
        this.refreshToken = refreshToken;
    }

    @Override
    public String getCallName() {
        return "GetUpdatedToken";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        JSONObject jsonBody = buildRefreshBody();
        return createRequest(Method.Post, null, null, jsonBody);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();
        // The reply must carry all five keys; the first one absent, in this order, is thrown as
        // CallErrorMissingPropertyException.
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
        // For expires_in of 3600, the expiry is now plus 3600000 - 12000 = 3588000 ms.
        long expireValue = json.optLong("expires_in");
        // Expiry is moved 12 seconds earlier than the server reports
        Date expiresIn = new Date(System.currentTimeMillis() + (expireValue * 1000 - 12000));
        // This local variable shadows the field, so the account gets the refresh token from the
        // reply, not the one that was sent.
        String refreshToken = json.optString("refresh_token");
        long refreshExpireValue = json.optLong("refresh_expires_in");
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

    private JSONObject buildRefreshBody() {
        JSONObject jsonBody = new JSONObject();
        // Any exception from put is printed, logged and swallowed, so the method still returns the
        // object with whatever keys were set before the failure.
        try {
            jsonBody.put("grant_type", "refresh_token");
            jsonBody.put("refresh_token", refreshToken);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }

        return jsonBody;
    }

}
