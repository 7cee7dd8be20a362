/*
 * Fetches one vehicle's geofence alerts with a GET request and turns the reply into an array of
 * GeoFenceAlertProperty objects under "geofences". getRequest fills "${vin}" and "${operation}"
 * and authorises with the shared service user's token. processJson checks that the reply's
 * "operation" is the geofence operation, then walks "dt"."gfc", building a circular or polygon
 * fence from each usable entry, with its status and the "afid" and "vfid" strings attached.
 * Entries without an id or with another shape type are dropped, so the output can be shorter than
 * the input array.
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGeoFencesCall extends HttpCall {

    private Vehicle vehicle;

    public GetGeoFencesCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("${vin}", vehicle.vin());
            params.put("${operation}", RemoteOperationConstants.OperationName.RemoteGeofence.toString());
            return this.createRequest(HttpCall.Method.Get, params, AtspService2.sharedInstance().user().accessToken(), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallName() {
        return "GetGeoFences";
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();

            if(!json.has("operation")){
                throw new CallErrorMissingPropertyException("operation");
            }

            // A reply for another operation is returned as an "atsp_service_error" entry instead
            // of being thrown.
            if(!json.optString("operation").equals(RemoteOperationConstants.OperationName.RemoteGeofence.toString())){
                Error error = new Error("invalid_response_for_request", "Response does not match request.");
                result.put("atsp_service_error", error);
                return result;
            }

            // getJSONObject throws JSONException when "dt" is absent or not an object, so such a
            // reply ends the call with that exception.
            JSONObject dtJson = json.getJSONObject("dt");
            if(dtJson == null){
                throw new CallErrorMissingPropertyException("dt");
            }

            List<GeoFenceAlertProperty> geofences = new ArrayList<GeoFenceAlertProperty>();

            // Likewise, a missing or non-array "gfc" throws from getJSONArray and aborts the
            // parse.
            JSONArray array = dtJson.getJSONArray("gfc");
            if(array == null){
                throw new CallErrorMissingPropertyException("gfc");
            }

            for(int i = 0; i < array.length(); i++){
                JSONObject obj = array.optJSONObject(i);
                if(obj == null){
                    continue;
                }

                // Entries whose "fid" is missing or blank are skipped, since the id is derived
                // from it.
                String fid = obj.optString("fid");
                if(fid == null || fid.trim().length() <= 0){
                    continue;
                }

                // The textual "fid" is turned into the numeric id by Utility.hexToLong.
                Long id = Utility.hexToLong(fid);
                String name = obj.optString("gnm", "");
                // The status is read from "st" and becomes 0 when that key is absent.
                int ss = obj.optInt("st");
                GeoFenceAlertProperty.ShapeType shapeType = GeoFenceAlertProperty.ShapeType.fromInt(obj.optInt("stp"));

                // A missing "sp" is replaced by an empty object, so a circular fence then gets NaN
                // coordinates from optDouble instead of throwing.
                JSONObject shapes = obj.has("sp") ? obj.optJSONObject("sp") : new JSONObject();
                String afid = obj.optString("afid","");
                String vfid = obj.optString("vfid","");



                // Only circular and polygon shapes produce a geofence; any other shape type from
                // "stp" is dropped without error.
                switch(shapeType){
                    case Circular:{
                        double lat = shapes.optDouble("lat");
                        double lon = shapes.optDouble("lon");
                        double rad = shapes.optDouble("rad");

                        GeoFenceAlertProperty geofence = new GeoFenceAlertProperty(vehicle, id, name, lat, lon, rad);
                        geofence.setStatus(VehicleProperty.Status.fromInt(ss));
                        geofence.setAFID(afid);
                        geofence.setmVFID(vfid);

                        geofences.add(geofence);

                    } break;

                    case Polygon:{
                        // For polygons "pts" is required; getJSONArray throws if it is absent,
                        // which aborts the parse of every fence.
                        JSONArray ptsArray = shapes.getJSONArray("pts");
                        List<GeoFenceAlertProperty.Coordinate> coordinates = new ArrayList<GeoFenceAlertProperty.Coordinate>();

                        for(int j = 0; j < ptsArray.length(); j++) {
                            JSONObject ptObj = ptsArray.optJSONObject(j);
                            // Points that are not objects are skipped, e.g. [{"lat":1,"lon":2}, 5,
                            // {"lat":3,"lon":4}] gives a polygon with two coordinates.
                            if(ptObj != null){
                                double lat = ptObj.optDouble("lat");
                                double lon = ptObj.optDouble("lon");
                                coordinates.add(new GeoFenceAlertProperty.Coordinate(lat, lon));
                            }
                        }

                        GeoFenceAlertProperty.Coordinate[] coordinateArray = new GeoFenceAlertProperty.Coordinate[coordinates.size()];
                        coordinates.toArray(coordinateArray);

                        GeoFenceAlertProperty geofence = new GeoFenceAlertProperty(vehicle, id, name, coordinateArray);
                        geofence.setStatus(VehicleProperty.Status.fromInt(ss));
                        geofence.setAFID(afid);
                        geofence.setmVFID(vfid);

                        geofences.add(geofence);

                    } break;

                    default:
                        break;
                }
            }

            GeoFenceAlertProperty[] geofenceAlerts = new GeoFenceAlertProperty[geofences.size()];
            geofences.toArray(geofenceAlerts);
            result.put("geofences", geofenceAlerts);

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
