/*
 * Manages notification properties through dedicated HTTP calls rather than vehicle remote
 * operations. fetch runs a chain of up to three requests: notifiable channels, then notifiable
 * services, then the notifications themselves. The channel and service lists are cached on the
 * shared AtspService2 and requested only while their cache is null or empty. A service error ends
 * the chain and reaches the delegate unchanged, while add, update and delete replies are reduced
 * to a status map on success.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;

import app.request.AddNotificationCall;
import app.request.DeleteNotificationCall;
import app.request.GetNotifiableChannelsCall;
import app.request.GetNotifiableServicesCall;
import app.request.GetNotificationsCall;
import app.request.UpdateNotificationCall;

public class NotificationPropertyManager implements IPropertyManager {

    @Override
    public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
        // Both casts require a NotificationProperty, and the call is built for the property's own
        // vehicle; the vin argument is not used.
        DeleteNotificationCall deleteNotificationCall = new DeleteNotificationCall(property.vehicle(),
                (NotificationProperty) property);
        AtspService2.sharedInstance().send(deleteNotificationCall,
                new ResponseHandler2() {

                    @Override
                    public void handleResponse(HashMap<String, Object> data) {
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        // On success the reply is replaced by {status: SUCCESS}, and any other
                        // fields are dropped. An error reply is forwarded as received.
                        if (!data.containsKey("atsp_service_error")) {
                            result.put("status", "SUCCESS");
                            data = result;
                        }
                        if (responseDelegate != null) {
                            responseDelegate.handleResponse(data);
                        }

                    }
                });
    }

    /**
     * Second step of fetch: services are requested only when none are cached, then stored on
     * AtspService2 before continuing to fetchNotifications. With a cache it goes straight on. An
     * empty list returned by the server is stored but, being empty, is requested again on the next
     * fetch.
     */
    private void fetchNotifiableServices(final Vehicle vehicle, final ResponseHandler2 responseDelegate) {
        if (AtspService2.sharedInstance().getNotifiableServices() == null || AtspService2.sharedInstance().getNotifiableServices().isEmpty()) {
            final GetNotifiableServicesCall getNotifiableServicesCall = new GetNotifiableServicesCall(vehicle);
            AtspService2.sharedInstance().send(getNotifiableServicesCall,
                    new ResponseHandler2() {

                        @Override
                        public void handleResponse(HashMap<String, Object> data) {
                            if (data.containsKey("atsp_service_error")) {
                                if (responseDelegate != null) {
                                    responseDelegate.handleResponse(data);
                                }
                            } else {
                                // The raw ArrayList under notifiableservices is stored as-is,
                                // without checking its element type.
                                ArrayList notifiableServices = (ArrayList) data.get("notifiableservices");
                                AtspService2.sharedInstance().setNotifiableServices(notifiableServices);
                                fetchNotifications(vehicle, responseDelegate);
                            }
                        }
                    });
        } else {
            fetchNotifications(vehicle, responseDelegate);
        }
    }

    /**
     * Last step of the fetch chain: a fresh NotificationProperty for the vehicle is passed to
     * GetNotificationsCall. On success the delegate gets {properties: notifications}.
     */
    private void fetchNotifications(final Vehicle vehicle, final ResponseHandler2 responseDelegate) {
        NotificationProperty notificationProperty = new NotificationProperty(vehicle);
        GetNotificationsCall getNotificationsCall = new GetNotificationsCall(vehicle, notificationProperty);
        AtspService2.sharedInstance().send(getNotificationsCall,
                new ResponseHandler2() {

                    @Override
                    public void handleResponse(HashMap<String, Object> data) {
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        if (!data.containsKey("atsp_service_error")) {
                            // The unchecked cast assumes the notifications entry is a list of
                            // NotificationProperty. It is not verified here.
                            @SuppressWarnings("unchecked")
                            ArrayList<NotificationProperty> notifications = (ArrayList<NotificationProperty>) data.get("notifications");
                            result.put("properties", notifications);
                            data = result;
                        }
                        if (responseDelegate != null) {
                            responseDelegate.handleResponse(data);
                        }
                    }
                });
    }

    @Override
    public void fetch(final Vehicle vehicle, final ResponseHandler2 responseDelegate) {

        // First step: channels are requested only when the cache is null or empty.
        // fetchNotifiableServices runs only after they are stored, so a channel error stops the
        // chain before services or notifications are requested.
        if (AtspService2.sharedInstance().getNotifiableChannels() == null || AtspService2.sharedInstance().getNotifiableChannels().isEmpty()) {
            final GetNotifiableChannelsCall getNotifiableChannelsCall = new GetNotifiableChannelsCall(vehicle);
            AtspService2.sharedInstance().send(getNotifiableChannelsCall,
                    new ResponseHandler2() {
                        @Override
                        public void handleResponse(HashMap<String, Object> data) {
                            if (data.containsKey("atsp_service_error")) {
                                if (responseDelegate != null) {
                                    responseDelegate.handleResponse(data);
                                }
                            } else {
                                // The raw list under notifiablechannels is cached unchecked. Later
                                // fetches skip this request while the list stays non-empty.
                                ArrayList notifiableChnnels = (ArrayList) data.get("notifiablechannels");
                                AtspService2.sharedInstance().setNotifiableChannels(notifiableChnnels);
                                fetchNotifiableServices(vehicle, responseDelegate);
                            }
                        }
                    });
        } else {
            fetchNotifiableServices(vehicle, responseDelegate);
        }
    }

    @Override
    public void update(VehicleProperty property, String vin, final ResponseHandler2 responseDelegate) {

        HttpCall notificationCall = null;

        NotificationProperty notificationProperty = (NotificationProperty) property;
        // addNotification creates a new entry with AddNotificationCall. Every other request type,
        // including null, goes through UpdateNotificationCall.
        if (notificationProperty.getRequestType() == NotificationProperty.RequestType.addNotification) {
            notificationCall = new AddNotificationCall(property.vehicle(), (NotificationProperty) property);
        } else {
            notificationCall = new UpdateNotificationCall(property.vehicle(), (NotificationProperty) property);
        }

        AtspService2.sharedInstance().send(notificationCall,
                new ResponseHandler2() {

                    @Override
                    public void handleResponse(HashMap<String, Object> data) {
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        // Success yields {status: SUCCESS}, keeping statusCode when the reply has
                        // one. For example, a reply {statusCode: 201, id: 7} becomes {status:
                        // SUCCESS, statusCode: 201}.
                        if (!data.containsKey("atsp_service_error")) {
                            result.put("status", "SUCCESS");
                            if (data.containsKey("statusCode")) {
                                result.put("statusCode", data.get("statusCode"));
                            }
                            data = result;
                        }
                        if (responseDelegate != null) {
                            responseDelegate.handleResponse(data);
                        }

                    }
                });
    }
}
