package vehiclerequests;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Saves a vehicle's nickname for the account ({"nickName"}; empty clears it). Once the backend
 * accepts it, the account's vehicle carries the new nickname.
 */
public class NicknameUpdateRequest extends HttpCall {
    private final Vehicle vehicle;
    private final UserAccount user;
    private final String nickname;

    public NicknameUpdateRequest(Vehicle vehicle, UserAccount user, String nickname) {
        this.vehicle = vehicle;
        this.user = user;
        this.nickname = nickname;
    }

    @Override
    public String getCallName() {
        return "UpdateVehicleNickname";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${vin}", vehicle.vin());
        urlFields.put("${accountDN}", user.accountDN());
        return createRequest(Method.Put, urlFields, user.accessToken(), new JSONObject().put("nickName", nickname));
    }

    @Override
    public HashMap processJson(JSONObject json) {
        vehicle.setNickName(nickname);
        return new HashMap();
    }
}
