package requests;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Asks to change the account's sign-in email (its user id) to a new address, signed in with the
 * access token; the backend confirms the change through a link that opens the app's deeplink. A
 * successful reply is an empty map.
 */
public class ChangeEmailRequest extends HttpCall {
    private final String deeplink;
    private final String email;
    private final String newEmail;
    private final String password;
    private final String token;

    public ChangeEmailRequest(String deeplink, String email, String newEmail, String password, String token) {
        this.deeplink = deeplink;
        this.email = email;
        this.newEmail = newEmail;
        this.password = password;
        this.token = token;
    }

    @Override
    public String getCallName() {
        return "ChangeEmail";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("newEmail", newEmail);
        body.put("deeplink", deeplink);
        if (password != null) {
            body.put("password", password);
        }
        return createRequest(Method.Post, null, token, body);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        return new HashMap();
    }
}
