/*
 * Builds an authenticated POST that adds a list of vehicles to an account. getRequest maps the
 * account placeholder to the account DN and sends the access token along with a JSON body from
 * buildVehiclesJson, in which each vehicle becomes one entry of a vehicles array.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddVehicleCall extends HttpCall
{
	private UserAccount account;
	private List vehicles;

	public AddVehicleCall(UserAccount account, List<Vehicle> vehicles)
	{
		this.account = account;
		this.vehicles = vehicles;
	}

	@Override
	public String getCallName()
	{
		return "AddVehicle";
	}

	/**
	 * SneakyThrows lets checked exceptions from createRequest escape without a throws clause.
	 */
	@Override
	@SneakyThrows
	public HttpBase getRequest()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("${account}", account.accountDN());
		return createRequest(Method.Post, params, account.accessToken(), buildVehiclesJson());
	}

	private JSONObject buildVehiclesJson()
	{
		JSONObject result = new JSONObject();

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			JSONArray array = new JSONArray();
			for (Iterator<Vehicle> it = vehicles.iterator(); it.hasNext();) {
				JSONObject vehicleJson = new JSONObject();

				Vehicle vehicle = it.next();
				vehicleJson.put("vin", vehicle.vin());
				// A missing sale date falls back to the current day, formatted as yyyy-MM-dd.
				Date dos = vehicle.getDateOfSale() != null ? vehicle.getDateOfSale() : new Date();
				vehicleJson.put("dateOfSale", sdf.format(dos));
				// A null or all-whitespace nickname is sent as an empty string, so the key is
				// always present; the licensePlateNumber key is left out when the plate is null.
				if (vehicle.nickName() != null && vehicle.nickName().trim().length() > 0) {
					vehicleJson.put("nickname", vehicle.nickName());
				}
				else {
					vehicleJson.put("nickname", "");
				}

				if (vehicle.getLicensePlateNumber() != null) {
					vehicleJson.put("licensePlateNumber", vehicle.getLicensePlateNumber());
				}
				array.put(vehicleJson);
			}
			result.put("vehicles", array);
		}
		catch (Exception e) {
			e.printStackTrace();
			Utility.logException(e);
			// Any failure drops the whole body, not only the bad vehicle, so the caller gets null.
			result = null;
		}

		return result;
	}

	@Override
	public HashMap processJson(JSONObject json)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();

		return result;
	}
}
