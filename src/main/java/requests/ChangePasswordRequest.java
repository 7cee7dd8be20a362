package requests;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Sets a new password for the account (its email): with the reset link's token, or signed in with
 * the access token and the current password. A successful reply is an empty map.
 */
public class ChangePasswordRequest extends HttpCall {
    private final String email;
    private final String password;
    private final String token;
    private String currentPassword;

    public ChangePasswordRequest(String email, String password, String token) {
        this.email = email;
        this.password = password;
        this.token = token;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    @Override
    public String getCallName() {
        return "ChangePassword";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("password", password);
        if (currentPassword != null) {
            body.put("currentPassword", currentPassword);
        }
        return createRequest(Method.Post, null, token, body);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        return new HashMap();
    }
}
