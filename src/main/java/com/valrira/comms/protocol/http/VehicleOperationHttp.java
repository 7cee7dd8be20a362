/*
 * Sends one remote vehicle operation through the shared service and turns each reply into a status
 * map for a handler. sendOperation posts the request; a reply carrying an eventId is answered at
 * once with an "acknowledged" map, then a one-shot timer waits retryDelay and starts status
 * polling. Polling repeats every retryDelay until a final status, an error or the operation
 * timeout. A pushed status whose eventId matches (onNotification) cancels any pending poll retry
 * and goes through the same status mapping. Every handler call goes through deliverResponse, and a
 * final delivery drops the handler and eventId so later replies reach no one.
 */
package com.valrira.comms.protocol.http;

import android.util.Log;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.RemoteOperationHelper;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.RoStatus;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.OperationCode;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.HttpProtocol;
import com.valrira.comms.protocol.MqttProtocol;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.remoteoperation.GetRoStatusCall;
import app.remoteoperation.OperationRequestFactory;
import app.remoteoperation.RemoteOperationCall;

public class VehicleOperationHttp extends HttpProtocol implements Serializable {
    private VehicleOperation operation;
    private String extraData;
    private ResponseHandler2 responseHandler;
    private String eventId;
    /**
     * Counts SessionExpired resends of the request; at most one resend is made before the error is
     * passed on and the count is reset to 0.
     */
    private int retryCount = 0;

    private Timer pollTimer = null;
    /**
     * Holds the pending poll-retry timer so a matching notification can cancel it; deliverResponse
     * clears the reference.
     */
    private Timer retryTimer;
    /**
     * 5000 ms, used both before the first poll and between polls.
     */
    private long retryDelay = TimeUnit.SECONDS.toMillis(5);
    /**
     * Set when the first poll fires; once the current time passes this plus the operation timeout,
     * polling stops with a timeout error.
     */
    private long lastRequestTime = 0;


    public VehicleOperationHttp(VehicleOperation operation, ResponseHandler2 responseHandler) {
        this(operation, null, responseHandler);
    }

    /**
     * extraData may be null, as the two-argument constructor passes; it is handed to the request
     * factory. updateTimeout needs operation already assigned.
     */
    public VehicleOperationHttp(VehicleOperation operation, String extraData, ResponseHandler2 responseHandler) {
        this.operation = operation;
        this.extraData = extraData;
        this.responseHandler = responseHandler;
        updateTimeout();
    }

    private boolean isClimateControlScheduler() {
        return operation.getOperationType() == RemoteOperationConstants.OperationName.RemoteClimateControlScheduler;
    }

    /**
     * Chooses the online or offline timeout from the vehicle's current status and stores it on the
     * remote operation; nothing changes when there is no operation or remote operation.
     */
    private void updateTimeout() {
        if (operation == null || operation.getRemoteOperation() == null)
            return;
        long timeout = operation.getVehicle().status() == Vehicle.VehicleStatus.Online ?
                operation.getOnlineTimeout() : operation.getOfflineTimeout();

        // RemoteVHR always gets 140 * 1000 = 140000 ms, whether the vehicle is online or offline.
        if (RemoteOperationConstants.OperationName.RemoteVHR.toString().equals(operation.getOperationName())) {
            timeout = 140 * 1000;
        }
        operation.getRemoteOperation().setTimeoutMs(timeout);
    }

    /**
     * Synchronized because it is reached from service callbacks, timer threads and notifications.
     * When shouldClearEventId is true the result is final: the handler and eventId are nulled, so
     * further deliveries are dropped and onNotification no longer matches.
     */
    private synchronized void deliverResponse(HashMap response, boolean shouldClearEventId) {
        if (responseHandler != null) {
            responseHandler.handleResponse(response);
        }

        if (shouldClearEventId) {
            responseHandler = null;
            eventId = null;
        }

        retryTimer = null;
    }

    /**
     * Checks the timeout, then that a user is present, then asks for the status of eventId; the
     * reply goes to handleStatusResponse with rescheduling on, so a non-final status schedules
     * another poll.
     */
    private void pollStatus(Vehicle vehicle, final String eventId) {
        // Example: lastRequestTime 5000 and timeout 60000; a poll running at 65001 delivers
        // SEND_TIMEOUT instead of querying.
        if ((lastRequestTime + operation.getTimeoutMs()) < new Date().getTime()) { // request timed out
            HashMap response = new HashMap();
            String errorCode = MqttProtocol.Errors.SEND_TIMEOUT.toString();
            response.put("atsp_service_error", new Error(errorCode, "Timed out. Check cellular coverage."));
            deliverResponse(response, true);
            return;
        }
        // Returns without delivering anything, so the timer chain ends and the handler gets no
        // final result.
        if (AtspService2.sharedInstance().user() == null) { // user is probably not currently logged in, stop polling
            return;
        }
        GetRoStatusCall call = new GetRoStatusCall(vehicle.vin(), eventId);
        AtspService2.sharedInstance().send(call, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                handleStatusResponse(response, eventId, true);
            }
        });
    }

    /**
     * Maps the server status onto "outcome" and "status" keys by changing the given map in place,
     * then delivers it as final. Checks run in order: error, success, in queue, failure, profile
     * delete or existing schedule, reschedule, and otherwise a bad-response error.
     */
    private void handleStatusResponse(HashMap response, String currentEventId, boolean rescheduleOnFailure) {
        if (response.containsKey("atsp_service_error")) {
            deliverResponse(response, true);
        } else if (response.containsKey("status")) {
            String status = (String) response.get("status");
            // reasonCode must equal the String "2002"; a numeric 2002 does not match under
            // Objects.equals.
            boolean isScheduleAlreadyExist = (isChargingControlScheduler() || isClimateControlScheduler())
                    && "MessageDelivered".equalsIgnoreCase(status)
                    && response.containsKey("reasonCode")
                    && Objects.equals(response.get("reasonCode"), "2002");
            if (status.equalsIgnoreCase("successful") ||
                    status.equalsIgnoreCase("success")) {
                response.put("outcome", "success");
                response.put("status", "completed");
                deliverResponse(response, true);
            } else if (status.equalsIgnoreCase("inqueue")) {
                response.put("outcome", "success");
                response.put("status", "completed");
                response.put("responseCode", response.get("reasonCode"));
                deliverResponse(response, true);
            } else if (status.equalsIgnoreCase("failed") ||
                    status.equalsIgnoreCase("failure")) {
                response.put("outcome", "failed");
                response.put("status", "completed");

                if (response.containsKey("reasonCode")) {
                    response.put("responseCode", response.get("reasonCode"));
                }
                deliverResponse(response, true);
            } else if ((isProfileDeleteAction() && "MessageDelivered".equalsIgnoreCase(status))
            || isScheduleAlreadyExist) {
                response.put("outcome", "success");
                response.put("status", "completed");
                deliverResponse(response, true);
            } else if (rescheduleOnFailure) {
                final Timer timer = new Timer();
                retryTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pollStatus(operation.getVehicle(), currentEventId);
                        timer.cancel();
                    }
                }, retryDelay);
            } else {
                response.put("atsp_service_error", new Error("getROStatus", "Bad response"));
                deliverResponse(response, true);
            }
        } else {
            response.put("atsp_service_error", new Error("getROStatus", "Bad response"));
            deliverResponse(response, true);
        }
    }

    /**
     * True only when the "customize" entry of the operation's response map is a ProfileProperty
     * that is activated and has the Delete action; the instanceof test also rules out null.
     */
    private boolean isProfileDeleteAction() {
        boolean isProfileDeleteAction = false;
        if (operation != null && operation.getResponseMap() != null && operation.getResponseMap().get("customize") instanceof ProfileProperty) {
            ProfileProperty profileProperty = (ProfileProperty) operation.getResponseMap().get("customize");
            if (profileProperty != null && profileProperty.isActivated() && profileProperty.getAction() == VehicleProperty.Action.Delete) {
                isProfileDeleteAction = true;
            }
        }
        return isProfileDeleteAction;
    }

    private boolean isChargingControlScheduler() {
        return operation.getOperationType() == RemoteOperationConstants.OperationName.RemoteChargingControlScheduler;
    }

    /**
     * Builds the request from operation and extraData and branches on the reply: error, no
     * eventId, eventId for asynchronous polling, or an immediate status. A reply matching none of
     * these delivers nothing.
     */
    public void sendOperation() {
        RemoteOperationCall call = new OperationRequestFactory().createOperation(operation, extraData);
        AtspService2.sharedInstance().send(call, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                // Holds the status and outcome values passed on to the handler.
                final HashMap responseMap = new HashMap();
                if (response.containsKey("atsp_service_error")) {
                    Error error = (Error)response.get("atsp_service_error");
                    // RONotAllowed with detail "48" refreshes the vehicle's RO-not-allowed cache
                    // before the error is delivered.
                    if (error != null && error.getHeader() != null && error.getHeader().equalsIgnoreCase("RONotAllowed")
                            && error.getErrorDetail() != null && error.getErrorDetail().equalsIgnoreCase("48")) {
                        AEServiceAndHTTP.AERefreshCacheType.roNotAllowed.setVehicle(operation.getVehicle());
                        AtspService2.sharedInstance().performRefreshCachesIfNeed(AEServiceAndHTTP.AERefreshCacheType.roNotAllowed, null);
                        deliverResponse(response, true);
                    } else if (error != null && "SessionExpired".equalsIgnoreCase(error.getHeader())) {
                        if (retryCount < 1 ) {
                            Log.d("VehicleOperationHttp", "[SessionExpired] Retry RO POST Call");
                            retryCount += 1;
                            sendOperation();
                        } else {
                            Log.d("VehicleOperationHttp", "[SessionExpired] Stop retry RO POST Call");
                            retryCount = 0;
                            deliverResponse(response, true);
                        }
                    } else {
                        deliverResponse(response, true);
                    }
                } else if (!response.containsKey("eventId")) {
                    RemoteOperationHelper remoteOperationHelper = RemoteOperationHelper.INSTANCE;
                    // The converted map is delivered without clearing, so the handler and eventId
                    // stay in place.
                    if (remoteOperationHelper.convertNonPullingResponse(response) != null) {
                        deliverResponse(remoteOperationHelper.convertNonPullingResponse(response), false);
                    }
                    else {
                        response.put("atsp_service_error", new Error("vehicle_operation_eventId_not_exist", "Vehicle operation eventId does not exist for this vehicle."));
                        deliverResponse(response, true);
                    }
                } else if(!((operation.getVehicle().modelEnum() == OperationCode.PNE || operation.getVehicle().modelEnum() == OperationCode.UT || operation.getVehicle().modelEnum() == OperationCode.DG
                        || operation.getVehicle().modelEnum() == OperationCode.RX || operation.getVehicle().modelEnum() == OperationCode.EX) && response.containsKey("operation") && response.get("operation").equals(RemoteOperationConstants.OperationName.RemoteClimateControlScheduler.toString()) &&
                        response.containsKey("operationType") && (int)response.get("operationType") == 2)) {
                    // The acknowledgement keeps the handler so the final result can still reach
                    // it.
                    responseMap.put("status", "acknowledged");
                    responseMap.put("outcome", "accepted");
                    deliverResponse(responseMap, false);
                    // Stored so onNotification can match pushed statuses against it.
                    eventId = (String) response.get("eventId");
                    if(pollTimer == null) {
                        pollTimer = new Timer();
                    }

                    // Copied into a final local for the timer task; the field itself may be nulled
                    // by a later final delivery.
                    final String eventId = VehicleOperationHttp.this.eventId;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timeout counts from the first poll, not from sending: sent at 0,
                            // first poll at 5000, with a 60000 ms timeout polling gives up on the
                            // first poll after 65000.
                            lastRequestTime = new Date().getTime();
                            pollStatus(operation.getVehicle(), eventId);
                            timer.cancel();
                        }
                    }, retryDelay);
                }
                else if (response.containsKey("status")){
                    String status = (String) response.get("status");
                    if (status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("success")) {
                        responseMap.put("outcome", "success");
                        responseMap.put("status", "completed");
                        deliverResponse(responseMap, true);
                    } else if (status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("failure")) {
                        responseMap.put("outcome", "failed");
                        responseMap.put("status", "completed");

                        if (response.containsKey("reasonCode")) {
                            responseMap.put("responseCode", response.get("reasonCode"));
                        }
                        deliverResponse(responseMap, true);
                    } else {
                        handleStatusResponse(response, (String) response.get("eventId"), false);
                    }
                }
            }
        });
    }

    public void setResponseHandler(ResponseHandler2 handler) {
        responseHandler = handler;
    }

    /**
     * Acts only when the pushed eventId matches the stored one, ignoring case, and the operation
     * is not RemoteLocate. After a final delivery eventId is null, so every push is ignored.
     */
    public void onNotification(RoStatus roStatus) {
        Utility.log("VehicleOperationHttp - notification payload came " + roStatus.getEventId());
        if (roStatus.getEventId() != null && (eventId != null &&
            roStatus.getEventId().equalsIgnoreCase(eventId) && !RemoteOperationConstants.OperationName.RemoteLocate.toString().equals(roStatus.getOperation()))) {
            if(retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }

            // Builds a map shaped like a status reply. Without a message there is no "status" key,
            // so handleStatusResponse reports a bad response.
            HashMap dic = new HashMap();
            String vin = roStatus.getVin();

            dic.put("eventId", roStatus.getEventId());
            dic.put("vin", vin);
            dic.put("statusTimestamp", roStatus.getTs());
            dic.put("operationType", roStatus.getOperation());
            if(roStatus.getMessage() != null) {
                dic.put("reasonCode", roStatus.getMessage().getReasonCode());
                dic.put("status", roStatus.getMessage().getResult());
            }
            Utility.log("VehicleOperationHttp - Callback RO status from notification payload");
            // Rescheduling is off and the retry timer was already cancelled, so a non-final pushed
            // status ends the operation with a bad-response error.
            handleStatusResponse(dic, eventId, false);
        }
    }

    public String getOperationName() { return operation.getOperationName(); }

    public ResponseHandler2 getResponseHandler(){ return responseHandler; }

}
