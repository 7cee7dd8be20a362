/*
 * Keeps one TLS MQTT broker connection and runs request and reply calls over it. send() turns an
 * MqttCall into a RemoteOperation, files the caller's handler and the call under the reply topic,
 * subscribes to that topic, arms a timeout timer and publishes the payload to the ack topic. The
 * reply reaches messageArrived(), which unwraps the JSON, lets the call parse it, hands the result
 * to the handler and, unless returned commands say otherwise, ends the exchange through
 * clearTimer(), which cancels the timer and unsubscribes. subscribe() adds long-lived message
 * delegates that messageArrived() also feeds. The four topic-keyed maps are mostly touched inside
 * blocks synchronized on the map itself, and the client reference is set only after the
 * constructor connects and is cleared by disconnect().
 */
package com.valrira.comms.protocol;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorInvalidFormatException;
import com.valrira.atsp.service.model.exception.CallErrorInvalidResponseException;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.manager.VehicleHealthPropertyManager;
import com.valrira.comms.ICall;
import com.valrira.comms.protocol.http.HttpResponse;
import com.valrira.comms.protocol.mqtt.IMessageDelegate;
import com.valrira.comms.protocol.mqtt.MqttCall;
import com.valrira.comms.protocol.mqtt.RemoteOperation;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One broker connection per instance. All four maps are keyed by the same topic string, which must
 * equal the channel name later passed to messageArrived(), or responses are not matched.
 */
public class MqttProtocol implements IProtocol, MqttCallback
{
    /**
     * Values a call's parseResponse may return under "mqtt-protocol-commands". messageArrived() applies them
     * after the handler has already received the parsed response.
     */
    public enum Command
    {
        RemoveResponseDelegate,
        RemoveResponseProcessor,
        /**
         * Makes messageArrived() skip clearTimer(), so the timeout stays armed and the topic stays
         * subscribed. The handler and processor entries are removed only by the two commands
         * above, never by clearTimer().
         */
        KeepResponseTimer
    }


    /**
     * Receives Logout and Disconnected status updates. It stays null until setDelegate() is
     * called, and disconnect() and connectionLost() do nothing of note while it is null.
     */
    private IProtocolDelegate delegate;
    /**
     * Set at the end of the constructor and set to null by the disconnect thread. When send() or
     * subscribe() finds it null, they trigger a service logout.
     */
    private MqttClient mqttClient;
    /**
     * Entries are added in send() and subscribe(). Entries are removed by the timeout task, by
     * commands in messageArrived(), by connectionLost(), by disconnect() and on subscribe failure.
     */
    private HashMap responseDelegates = new HashMap();
    /**
     * Topic to MqttCall whose parseResponse() turns reply JSON into the parameter map given to the
     * handler; a reply is parsed only when both this entry and the handler entry exist.
     */
    private HashMap responseProcessors = new HashMap();
    /**
     * Topic to delegate registered by subscribe(). It gets every message on its topic as unwrapped
     * JSON. Timers and clearTimer() never remove these entries.
     */
    private HashMap messageDelegates = new HashMap();
    /**
     * One Timer per pending send, keyed by reply topic. Removed by clearTimer(), by the timeout
     * task itself and by connectionLost().
     */
    private HashMap timeoutTimers = new HashMap();

    /**
     * Turned on when the broker settings contain a "hack_fix" key, whatever its value. send() then
     * registers and subscribes to the reply topic with dots changed to slashes, so "a.b.c" becomes
     * "a/b/c".
     */
    private boolean replaceDotsInTopics = false;
    /**
     * Turned on when the broker settings contain a "hack_fix2" key; the constructor then ignores
     * the username and password in its params.
     */
    private boolean useGuestCredentials = false;


    /**
     * Thrown inside send() when publish raises MqttException. The generic Error clause passes it
     * to the handler and then disconnects.
     */
    public static class PublishFailedException extends Error
    {
        public PublishFailedException()
        {
            super("mqtt_protocol_publish_failed", "Failed to publish.");
        }
    }


    public static class SubscribeFailedException extends Error
    {
        public SubscribeFailedException()
        {
            super("mqtt_protocol_subscribe_failed", "Failed to subscribe.");
        }
    }


    public static class CouldNotParseMessageException extends Error
    {
        public CouldNotParseMessageException()
        {
            super("mqtt_protocol_could_not_parse_message", "Failed to parse message.");
        }
    }


    /**
     * Stands in for any non-Error exception in send(), so the handler gets an Error subtype under
     * "atsp_service_error" in that case too.
     */
    public static class UnknownException extends Error
    {
        public UnknownException()
        {
            super("mqtt_protocol_unknown", "Uknown mqtt error occured.");
        }
    }


    /**
     * When this reaches send()'s catch clauses, the handler gets a plain Error with the same code
     * and message, then the delegate gets a forced Logout. The connection is not closed.
     */
    public static class ForceDisconnectException extends Error
    {
        public ForceDisconnectException(String errorCode, String message)
        {
            super(errorCode, message);
        }
    }


    /**
     * Reported to the handler as a plain Error copy. Unlike the generic Error clause, it leaves
     * the connection open.
     */
    public static class GenericException extends Error
    {
        public GenericException(String code, String message)
        {
            super(code, message);
        }
    }


    /**
     * Given to the handler when send() finds no client after it has already registered the
     * handler.
     */
    public static class InvalidStateException extends Error
    {
        public InvalidStateException()
        {
            super("mqtt_protocol_invalid_state", "Mqtt protocol is in an invalid state.");
        }
    }


    /**
     * SEND_TIMEOUT's toString() supplies the error code the timeout task reports.
     */
    public enum Errors
    {
        SEND_TIMEOUT() {
            @Override
            public String toString()
            {
                return "mqtt_protocol_send_timeout";
            }
        };
    }


    /**
     * Reads broker host, port and certificate resource name, picks credentials, builds a TLS
     * socket factory, checks DNS and connects. It blocks for the whole connect. Any MqttException
     * from connect() propagates, and then no client is ever set.
     */
    public MqttProtocol(HashMap<String, String> params) throws Exception
    {
        String server = "";
        String port = "";
        String certname = "";
        String clientId = "";

        // Clean sessions are used below, so the broker keeps no state for this client id between
        // connections.
        clientId = AtspService2.sharedInstance().getClientId();

        // Only host, port and certname values are read. hack_fix and hack_fix2 are only tested for
        // presence, and path is requested but not used here.
        ArrayList varNames = new ArrayList();
        varNames.add("host");
        varNames.add("port");
        varNames.add("path");
        varNames.add("certname");
        varNames.add("hack_fix");
        varNames.add("hack_fix2");
        HashMap broker = AtspService2.sharedInstance().getEnvironmentProperty("mqtt", "broker", varNames);
        if (broker.containsKey("host")) {
            server = (String)broker.get("host");
        }
        if (broker.containsKey("port")) {
            port = (String)broker.get("port");
        }
        if (broker.containsKey("certname")) {
            certname = (String)broker.get("certname");
        }

        String serverUri = "ssl://" + server + ":" + port;

        if (broker.containsKey("hack_fix")) {
            replaceDotsInTopics = true;
        }

        if (broker.containsKey("hack_fix2")) {
            useGuestCredentials = true;
        }

        String username = "";
        String password = "";

        if (useGuestCredentials) {
            // the broker is configured for guest credentials
            username = "guest";
            password = "guest";
        } else {
            // Precondition when guest mode is off: params must carry "password", because a null
            // value would make password.toCharArray() below throw.
            username = (String)params.get("username");
            password = (String)params.get("password");
        }


        Utility.log("mqtt username = " + username);
        Utility.log("mqtt password = ********");
        Utility.log("hack fix = " + replaceDotsInTopics);
        Utility.log("hack fix2 = " + useGuestCredentials);
        Utility.log("certname = " + certname);


        // Construct the MQTT client
        MemoryPersistence dataStore = new MemoryPersistence();
        // MemoryPersistence keeps in-flight QoS state only in memory, so it is lost if the process
        // ends.
        MqttClient client = new MqttClient(serverUri, clientId, dataStore);
        // The callback is registered before connect(), so messageArrived() and connectionLost()
        // reach this object from the first message on.
        client.setCallback(this);

        // connection parameters
        MqttConnectOptions conOpt = new MqttConnectOptions();

        // The returned factory trusts only the CA certificates read from the classpath resource
        // named by certname. createSocketFactory() returns null if loading fails.
        SSLSocketFactory socketFactory = createSocketFactory(certname);
        conOpt.setSocketFactory(socketFactory);
        // Keep-alive and connect timeout are both in seconds.
        conOpt.setKeepAliveInterval(30);
        conOpt.setConnectionTimeout(30);
        // With a clean session the broker drops subscriptions when the connection ends, so each
        // send() subscribes again.
        conOpt.setCleanSession(true);

        conOpt.setUserName(username);
        conOpt.setPassword(password.toCharArray());


        Utility.log("checking mqtt host = " + server);

        // we check that the host name resolves, retrying a few times
        InetAddress serverAddr = null;
        // Up to five lookups, with the sleep after each failure growing by one second. Five
        // failures sleep 1+2+3+4+5 = 15 seconds in total, the last sleep coming just before the
        // loop exits.
        int retryCount = 0;
        int retryMax = 5;
        do
        {
            retryCount++;

            Utility.log("host name not found attempt = " + retryCount);

            // we check if the host is real
            try
            {
                serverAddr = InetAddress.getByName(server);
            }
            catch (Exception e)
            {
                Utility.log("mqtt host error: " + e.getLocalizedMessage());
                Utility.logException(e);
            }

            // we wait for a bit...
            if (serverAddr == null)
            {
                Thread.sleep((long)(1000*retryCount));
            }
        } while (serverAddr == null && retryCount < retryMax);


        // let the user know the results
        if (serverAddr != null)
        {
            Utility.log("mqtt host found = " + serverAddr.toString());
        }
        else
        {
            Utility.loge("mqtt host not found");
        }

        if (retryCount >= retryMax)
        {
            Utility.loge("mqtt find host max attempt reach. trying anyway.");
        }

        // The lookup result only decides what is logged. connect() runs either way and throws
        // MqttException if the broker cannot be reached.
        Utility.log("mqtt connecting...");

        // Connect to the MQTT server
        client.connect(conOpt);
        Utility.log("mqtt connected");

        // The client is stored only after connect() returns, so getClient() stays null until the
        // connection exists.
        setClient(client);
    }


    /**
     * Clears the three delegate and processor maps at once without notifying pending handlers.
     * timeoutTimers is left as is, so armed timeouts still fire and report to their captured
     * handlers.
     */
    public void disconnect()
    {
        try
        {
            synchronized (messageDelegates) { messageDelegates.clear(); }
            synchronized (responseDelegates) { responseDelegates.clear(); }
            synchronized (responseProcessors) { responseProcessors.clear(); }

            // With no delegate, no thread starts, and the client is neither disconnected nor
            // cleared.
            if(delegate != null)
            {
                // Paho's disconnect() waits for in-flight work. Running it on a new thread keeps
                // callers such as send()'s worker from waiting on it.
                Thread newThread = new Thread()
                {
                    public void run()
                    {
                        if (getClient() == null)
                        {
                            // A missing client is reported as a Logout with reason UNKNOWN instead
                            // of Disconnected.
                            delegate.statusUpdate(IProtocolDelegate.Status.Logout, AtspService2.LogoutReason.UNKNOWN.toString());
                        }
                        else
                        {
                            // disconnect callbacks:
                            // you've decided to disconnect, so you don't get
                            // the lost connection status update.
                            getClient().setCallback(null);

                            try
                            {
                                // closing the connection here
                                getClient().disconnect();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                Utility.logException(e);
                            }
                            finally
                            {
                                // Set in finally so the reference is dropped even when
                                // disconnect() throws. setClient(null) also logs an error line on
                                // every normal disconnect.
                                setClient(null);
                            }
                            delegate.statusUpdate(IProtocolDelegate.Status.Disconnected, "mqtt");
                        }
                    }
                };

                newThread.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Utility.logException(e);
        }
    }


    /**
     * Returns at once and does the work on a new thread. The result or error arrives later at
     * responseHandler, which may be null, from the timer thread, Paho's callback thread or this
     * worker.
     */
    @Override
    public void send(final ICall call, final ResponseHandler2 responseHandler)
    {
        // Only MqttCall is accepted; any other ICall throws ClassCastException on the caller's
        // thread.
        final MqttCall mqttCall = (MqttCall)call;

        // do we do this in dev mode?
        if(AtspService2.isDevMode() && handleDevModeRequest(mqttCall, responseHandler))
        {
            // In dev mode a call with sample data gets scheduled mock replies and never touches
            // the network; without sample data it falls through to the real send.
            return;
        }

        Thread newThread = new Thread()
        {
            public void run()
            {
                try
                {

                    // Any exception from execute() lands in the catch clauses below, so an Error
                    // subtype reaches the handler and also disconnects.
                    final RemoteOperation ro = mqttCall.execute();
                    String payload = ro.getPayload();

                    Utility.log("mqtt payload = '" + payload + "'");


                    // Encodes with the platform default charset, while messageArrived() decodes incoming
                    // messages as UTF-8.
                    byte[] encodedPayload = payload.getBytes();

                    // we make a topic key for this call
                    String topicKey;
                    // This key is used for the maps, the subscription and the timer. The ack topic
                    // used for publishing is never rewritten.
                    if (replaceDotsInTopics)
                    {
                        topicKey = ro.getResponseChannel().getTopic().replace(".", "/");
                    }
                    else
                    {
                        topicKey = ro.getResponseChannel().getTopic();
                    }

                    // we set the response delegates
                    synchronized (responseDelegates) { responseDelegates.put(topicKey, responseHandler); }
                    // Both entries exist before subscribing, so a reply that arrives as soon as
                    // the subscription takes effect finds them.
                    synchronized (responseProcessors) { responseProcessors.put(topicKey, mqttCall); }

                    // we subscribe to the request
                    try
                    {
                        // The handler is told of the failure here, and the delegate and processor
                        // entries just added are removed.
                        if (getClient() == null)
                        {
                            Utility.log("MqttClient is NULL : subscription failed for topic = " + topicKey);
                            AtspService2.sharedInstance().logout(null);
                            synchronized (responseDelegates) { responseDelegates.remove(topicKey); }
                            synchronized (responseProcessors) { responseProcessors.remove(topicKey); }
                            if(responseHandler != null)
                            {
                                HashMap failureParams = new HashMap();
                                failureParams.put("atsp_service_error", new InvalidStateException());
                                responseHandler.handleResponse(failureParams);
                            }
                            return;
                        }

                        // Subscribing before publishing means the reply topic is already being
                        // listened to when the request goes out.
                        getClient().subscribe(topicKey, ro.getResponseChannel().getQos());
                        Utility.log("mqtt subscribed to " + topicKey);
                    }
                    catch (MqttException e)
                    {
                        e.printStackTrace();
                        Utility.logException(e);
                        // Caught below by the Error clause, which tells responseHandler and
                        // disconnects.
                        throw new SubscribeFailedException();
                    }

                    // we start the response timeout timer
                    try
                    {
                        // Each pending call gets its own Timer with its own thread, scheduled once
                        // for ro.getTimeoutMs() milliseconds.
                        final Timer timeoutTimer = new Timer();
                        synchronized (timeoutTimers) { timeoutTimers.put(topicKey, timeoutTimer); }

                        final String timeoutTopic = topicKey;
                        timeoutTimer.schedule(new TimerTask() {
                            public void run() {
                                // Cancelling inside the task ends the timer's thread after this
                                // single run.
                                timeoutTimer.cancel();
                                Utility.log("Send response timed out for '" + timeoutTopic + "'");


                                // no user, so the timeout is not reported
                                if(AtspService2.sharedInstance().user() == null)
                                {
                                	// When no user is logged in, the task stops here. The handler
                                	// is not told, and the map entries and subscription stay in
                                	// place.
                                	Utility.log("Response timeout send failed as User is null ' '" + timeoutTopic + "'");
                                    return;
                                }




                                Timer currentTimer;
                                // Removing the timer here makes a later clearTimer() for this
                                // topic find nothing and return without unsubscribing again.
                                synchronized (timeoutTimers) { currentTimer = (Timer)timeoutTimers.remove(timeoutTopic); }
                                if (currentTimer == null)
                                {
                                    Utility.log("response timeout timer not found");
                                }
                                else
                                {
                                    Utility.log("response timeout timer removed");
                                }

                                // let the delegate know
                                HashMap responseParams = new HashMap();
                                // The code comes from Errors.SEND_TIMEOUT,
                                // "mqtt_protocol_send_timeout".
                                Error error = new Error(Errors.SEND_TIMEOUT.toString(), "Timed out. Check cellular coverage.");
                                responseParams.put("atsp_service_error", error);

                                if(responseHandler != null)
                                {
                                    responseHandler.handleResponse(responseParams);
                                }

                                // we remove any listeners
                                Utility.log("removing delegate and processor for topic '" + timeoutTopic + "'");
                                ResponseHandler2 delegate;
                                // This local delegate hides the status delegate field for the rest
                                // of the task.
                                synchronized (responseDelegates) { delegate = (ResponseHandler2)responseDelegates.remove(timeoutTopic); }
                                MqttCall processor;
                                synchronized (responseProcessors) { processor = (MqttCall)responseProcessors.remove(timeoutTopic); }
                                if (delegate == null)
                                {
                                    Utility.log("response delegate does not exist");
                                }
                                else
                                {
                                    Utility.log("response delegate removed");
                                }
                                if (processor != null)
                                {
                                    Utility.log("response processor removed");
                                }

                                // we unsubscribe
                                unsubscribeAsync(timeoutTopic);
                            }
                        }, ro.getTimeoutMs()); //set to come off on call timeout
                        // The log shows the response topic before any dot replacement, which can
                        // differ from topicKey.
                        Utility.log("response timer started for '" + ro.getResponseChannel().getTopic() + "'");

                        // we publish
                        getClient().publish(ro.getAckChannel().getTopic(), encodedPayload, ro.getAckChannel().getQos(), false);
                        // Publishing uses the ack channel's own QoS with retained set to false.
                        Utility.log("mqtt published to " + ro.getAckChannel().getTopic());
                    }
                    catch (MqttException e)
                    {
                        e.printStackTrace();
                        Utility.logException(e);
                        // Cancels the timer and unsubscribes before the failure is passed on. The
                        // Error clause then disconnects, which clears the handler and processor
                        // entries.
                        clearTimer(topicKey);
                        throw new PublishFailedException();
                    }
                }

                catch (ForceDisconnectException e)
                {
                    // The specific subclasses are caught before Error, so each keeps its own
                    // handling; Java rejects a broader clause placed ahead of a subclass clause.
                    e.printStackTrace();
                    Utility.logException(e);
                    HashMap failureParams = new HashMap();

                    String errorCode = e.getErrorCode();
                    String message = e.getMessage();
                    Error error = new Error(errorCode, message);
                    failureParams.put("atsp_service_error", error);

                    if(responseHandler != null)
                    {
                        responseHandler.handleResponse(failureParams);
                    }


                    // The field delegate is used here with no null check.
                    delegate.statusUpdate(IProtocolDelegate.Status.Logout, AtspService2.LogoutReason.FORCED_LOGOUT.toString());

                }
                catch(GenericException e)
                {
                    // Only the handler is told. The connection and any entries already filed for
                    // the topic remain.
                    e.printStackTrace();
                    Utility.logException(e);
                    HashMap failureParams = new HashMap();

                    String errorCode = e.getErrorCode();
                    String message = e.getMessage();
                    Error error = new Error(errorCode, message);
                    failureParams.put("atsp_service_error", error);

                    if(responseHandler != null)
                    {
                        responseHandler.handleResponse(failureParams);
                    }
                }
                catch (Error e)
                {
                    // Covers SubscribeFailedException, PublishFailedException and any other Error
                    // subtype from execute(); the handler receives the exception object itself.
                    e.printStackTrace();
                    Utility.logException(e);
                    // Both the Error and Exception branches notify responseHandler and
                    // disconnect.
                    if(responseHandler != null)
                    {
                        HashMap failureParams = new HashMap();
                        failureParams.put("atsp_service_error", e);
                        responseHandler.handleResponse(failureParams);
                    }
                    disconnect();
                }
                catch (Exception e)
                {
                    // Any other exception, such as a runtime failure, reaches the handler as
                    // UnknownException.
                    e.printStackTrace();
                    Utility.logException(e);
                    if(responseHandler != null)
                    {
                        HashMap failureParams = new HashMap();
                        failureParams.put("atsp_service_error", new UnknownException());
                        responseHandler.handleResponse(failureParams);
                    }
                    disconnect();
                }
            }
        };


        newThread.start();
    }


    @Override
    public void setDelegate(IProtocolDelegate delegate)
    {
        // A plain assignment with no locking; calls already running may read the old value.
        this.delegate = delegate;
    }


    // client callbacks
    @Override
    public void connectionLost(Throwable exception)
    {
        // Called by Paho on its own thread. Without a delegate nothing else happens: timers keep
        // running and pending handlers are not failed.
        Utility.log("mqtt connection lost");
        if (delegate != null)
        {
            delegate.statusUpdate(IProtocolDelegate.Status.Disconnected, "mqtt");

            // we tell any pending requests that we're aborting the requests
            HashMap pending;
            // Works on a copy, so handlers run outside the lock and may call send() again without
            // deadlock.
            synchronized (responseDelegates) { pending = new HashMap(responseDelegates); }
            synchronized (timeoutTimers)
            {
                // Timers are cancelled first, so the same handlers do not also receive a timeout
                // error later.
                for (Object timer : timeoutTimers.values())
                {
                    ((Timer) timer).cancel();
                }
                timeoutTimers.clear();
            }
            Set keys = pending.entrySet();
            for (Object item : keys) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                ResponseHandler2 responseDelegate = (ResponseHandler2) entry.getValue();

                Utility.log("key = " + key);

                // Entries with an empty key or null handler are skipped, but the removal below
                // still drops them.
                if (key != null && !key.isEmpty() && responseDelegate != null) {
                	// Every pending handler with a non-empty key gets code "connection_lost".
                	Error error = new Error("connection_lost", "Connection to lost.");
                    HashMap response = new HashMap();
                    response.put("atsp_service_error", error);
                    responseDelegate.handleResponse(response);
                }
            }
            // Only keys from the copy are removed, so a handler filed by a send() after the copy
            // was taken survives. Processor and message-delegate entries are left untouched.
            synchronized (responseDelegates) { responseDelegates.keySet().removeAll(pending.keySet()); }
        }
    }


    /**
     * Runs on Paho's callback thread. Handlers are found by exact channel match, so the channel
     * must equal the key used when subscribing.
     */
    @Override
    public void messageArrived(String channel, MqttMessage mqttMessage)
    {
        Utility.log("messageArrived topic = '" + channel + "'");

        // we get the the response delegate
        ResponseHandler2 responseDelegate;
        // Handler and processor are read under separate locks, so either may be missing if a
        // timeout or command removed it in between.
        synchronized (responseDelegates) { responseDelegate = (ResponseHandler2) responseDelegates.get(channel); }
        MqttCall processor;
        synchronized (responseProcessors) { processor = (MqttCall) responseProcessors.get(channel); }

        try
        {
            // The payload is decoded as UTF-8. Text that is not a JSON object throws and falls
            // through to the generic Exception clause.
            String jsonString = new String(mqttMessage.getPayload(), "UTF-8");
            Utility.log("mqtt json = '" + jsonString + "'");
            JSONObject json = new JSONObject(jsonString);

            // the message may be wrapped in a "p" array
            if ( AtspService2.SECURE_PAYLOAD )
            {
                // In secure mode a "p" array is required; without it, a JSONException leads to the
                // generic failure. For {"p":[{"a":1}]}, json becomes {"a":1} and any further array
                // elements are ignored.
                JSONArray ray = json.getJSONArray("p");
                json = ray.getJSONObject(0);
            }
            else
            {
                // Outside secure mode the wrapper is removed only when present; otherwise the
                // object is used as is.
                if ( json.has("p")  )
                {
                    JSONArray ray = json.getJSONArray("p");
                    json = ray.getJSONObject(0);
                }
            }



            // we handle any delegate responses
            if (responseDelegate != null && processor != null) {
                // we parse the response
                HashMap parseParams = processor.parseResponse(json);

                // we deliver it to the delegate
                responseDelegate.handleResponse(parseParams);

                // we check for protocol level commands
                if (parseParams.containsKey("mqtt-protocol-commands")) {
                    // The value must be a Command array. Any other type throws ClassCastException,
                    // and the generic catch then calls the same handler a second time with a
                    // failure.
                    Command[] commands = (Command[]) parseParams.get("mqtt-protocol-commands");
                    boolean keepTimer = false;

                    // we handle each command in the list
                    for (Command command : commands) {
                        switch (command) {
                            case RemoveResponseDelegate:
                                Object removedRD;
                                synchronized (responseDelegates) { removedRD = responseDelegates.remove(channel); }
                                if (removedRD == null) {
                                    Utility.loge("Failed to remove response delegate for '" + channel + "'");
                                } else {
                                    Utility.log("Removed response delegate for '" + channel + "'");
                                }
                                break;
                            case RemoveResponseProcessor:
                                Object removedRP;
                                synchronized (responseProcessors) { removedRP = responseProcessors.remove(channel); }
                                if (removedRP == null) {
                                    Utility.loge("Failed to remove response processor for '" + channel + "'");
                                } else {
                                    Utility.log("Removed response processor for '" + channel + "'");
                                }
                                break;
                            case KeepResponseTimer:
                                keepTimer = true;
                                break;
                            default:
                                break;
                        }
                    }

                    // we clear the timer
                    if (!keepTimer) {
                        // Without KeepResponseTimer the timeout is cancelled and the topic
                        // unsubscribed. The handler entry stays unless RemoveResponseDelegate was
                        // also listed.
                        clearTimer(channel);
                    }
                } else {
                    // With no commands the timer is cleared and the topic unsubscribed, but the
                    // handler and processor entries stay in their maps.
                    clearTimer(channel);
                }
            }

            // we pass the message to the message delegate, except for the vehicle health manager
            IMessageDelegate messageDelegate;
            // Message delegates receive the same unwrapped JSON even when a response handler has
            // already consumed the message.
            synchronized (messageDelegates) { messageDelegate = (IMessageDelegate) messageDelegates.get(channel); }
            // Delegates that are VehicleHealthPropertyManager instances are skipped here even
            // though subscribe() registered them.
            if (messageDelegate != null && !(messageDelegate instanceof VehicleHealthPropertyManager))
            {
                messageDelegate.handleMessage(json);
            }
        }

        catch (CallErrorInvalidResponseException e)
        {
            // we log the error
            e.printStackTrace();
            Utility.logException(e);

            if (responseDelegate != null)
            {
                HashMap failureParams = new HashMap();
                // The Error takes its code and message from the response code and body carried by
                // the exception.
                String errorCode = e.getResponseCode();
                String message = e.getResponseBody();
                Error error = new Error(errorCode, message);
                failureParams.put("atsp_service_error", error);
                responseDelegate.handleResponse(failureParams);

                // The timer is cleared only when a handler exists; with none, the topic stays
                // subscribed until its timeout fires.
                clearTimer(channel);
            }
        }
        catch (CallErrorMissingPropertyException e)
        {
            // we log the error
            e.printStackTrace();
            Utility.logException(e);

            if (responseDelegate != null)
            {
                HashMap failureParams = new HashMap();
                String errorCode = "invalid_response";
                // A missing property named "status" is reported as "Missing 'status'" with code
                // "invalid_response".
                String message = "Missing '" + e.getPropertyName() + "'";
                Error error = new Error(errorCode, message);
                failureParams.put("atsp_service_error", error);
                responseDelegate.handleResponse(failureParams);

                clearTimer(channel);
            }
        }
        catch (CallErrorInvalidFormatException e)
        {
            // we log the error
            e.printStackTrace();
            Utility.logException(e);

            if (responseDelegate != null)
            {
                HashMap failureParams = new HashMap();
                String errorCode = "invalid_response_format";
                String message = "Invalid response format";
                Error error = new Error(errorCode, message);
                failureParams.put("atsp_service_error", error);
                responseDelegate.handleResponse(failureParams);

                clearTimer(channel);
            }
        }
        catch (Exception e)
        {
            // we log the error
            e.printStackTrace();
            Utility.logException(e);

            // This also catches exceptions thrown by the handler or message delegate themselves,
            // so a handler that throws gets called again with this failure.
            if (responseDelegate != null)
            {
                // we log the specific exception
                Utility.log("An error occured while trying to handle an mqtt message from " + channel);

                // we build the message to return
                HashMap failureParams = new HashMap();
                String errorCode = "mqtt_protocol_message_handling_failed";
                String message = "An error occured while trying to handle RO message.";
                Error error = new Error(errorCode, message);
                failureParams.put("atsp_service_error", error);
                responseDelegate.handleResponse(failureParams);

                clearTimer(channel);
            }
        }

        // Logged on every path, including after a failure was reported.
        Utility.log("message handled");
    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken token)
    {
        // Publish completion is only logged; send() never waits on delivery tokens.
        Utility.log("deliveryComplete!");
    }



    //-----------------------------------
    //
    // PRIVATE METHODS
    //
    //-----------------------------------
    private SSLSocketFactory createSocketFactory(String certname)
    {
        // Returns null on any failure. A missing resource gives a null stream,
        // generateCertificates() throws, and the catch returns null.
        SSLSocketFactory result = null;

        InputStream caCrtInputStream = this.getClass().getClassLoader().getResourceAsStream(certname);
        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Collection<? extends Certificate> cer = cf.generateCertificates(caCrtInputStream);

            KeyStore caKS = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty keystore to hold only the certificates
            // below.
            caKS.load(null, null);
            // Aliases run ca1, ca2 and so on, one per certificate in the resource.
            int idx = 1;

            for(Certificate c : cer)
            {
                X509Certificate trustedCA = (X509Certificate) c;
                caKS.setCertificateEntry("ca" + idx, trustedCA);
                idx++;
            }
            String algo = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algo);
            tmf.init(caKS);

            SSLContext ctx;
            ctx = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered. The null SecureRandom lets
            // the provider use its default.
            ctx.init(null, tmf.getTrustManagers(), null);


            result = ctx.getSocketFactory();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Utility.logException(e);
        }
        finally
        {
            if (caCrtInputStream != null)
            {
                // Closed in finally so the stream is released even when parsing fails.
                try { caCrtInputStream.close(); } catch (Exception e) { Utility.logException(e); }
            }
        }

        return result;
    }


    /**
     * Returns true only when sample data exists for the call name. Each response in the file is
     * parsed by the call and delivered to the handler on a scheduler thread, two seconds apart.
     */
    private boolean handleDevModeRequest(final MqttCall call, final ResponseHandler2 responseHandler)
    {
        Utility.log("-- http dev mode --");


        String callName = null;

        callName = Utility.getCallNameFrom(call);
        if(callName != null && callName.contains("clientregistrationresponse"))
        {
            // Any name containing this text is reduced to exactly this name, so all such variants
            // share one sample file.
            callName = "clientregistrationresponse";
        }


        // terms and conditions url calls use the s3 url sample data
        if(callName != null && callName.contains("gettermandconditionurl"))
        {
            // Terms-and-conditions URL calls are served from the "gets3url" sample file.
            callName = "gets3url";
        }

        // callName may still be null here if no name could be found.
        String sampleData = Utility.getFile(callName);
        int count = 0;

        if(sampleData != null)
        {
            // A file holding two responses separated by the marker gives two deliveries.
            String[] responses = sampleData.split("::::MQTT_RESPONSE_MARKER::::");

            // we've got an executor
            ScheduledExecutorService mockRequestScheduler = Executors.newScheduledThreadPool(1);

            for(final String responseJson : responses)
            {
                // The nth response is delayed 2000 × n milliseconds, so two responses arrive after
                // 2000 ms and 4000 ms.
                mockRequestScheduler.schedule(new Runnable() {
                    public void run() {
                        try {
                            JSONObject response = new JSONObject(responseJson);
                            HashMap params = call.parseResponse(response);

                            // we deliver it to the delegate
                            if (responseHandler != null) {
                                responseHandler.handleResponse(params);
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                            Utility.logException(e);
                        }

                    }
                }, (2000 * ++count), TimeUnit.MILLISECONDS);
            }
            // After shutdown() the already-scheduled delayed tasks still run by default, and then
            // the pool's thread ends.
            mockRequestScheduler.shutdown();

            com.valrira.comms.protocol.http.HttpResponse httpResponse = new HttpResponse();
            httpResponse.setCode(200);
            httpResponse.setMessage(sampleData);
            // True tells send() to skip the network path entirely.
            return true;
        }

        return false;
    }


    /**
     * Does nothing when there is no client. It never touches the maps; callers remove their own
     * entries.
     */
    private void unsubscribeAsync(final String topic)
    {
        // The client is read and checked only here; the new thread uses that same reference.
        final MqttClient client = mqttClient;
        if (client == null)
        {
            return;
        }


        // Runs on its own thread so the timer task and messageArrived() do not wait on the unsubscribe.
        Thread newThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Utility.log("unsubscribing... topic '" + topic + "'");

                    // we unsubscribe
                    client.unsubscribe(topic);
                    Utility.log("unsubscribed...");
                }
                catch (MqttException e1)
                {
                    // An unsubscribe failure is only logged and is not reported to any handler.
                    e1.printStackTrace();
                    Utility.logException(e1);
                }
            }
        });

        newThread.start();
    }


    private void clearTimer(String topic)
    {
        // A null or empty topic is ignored.
        if (topic == null || topic.length() <= 0)
        {
            Utility.log("Invalid topic parameter for clearTimer()");
            return;
        }

        Timer timer;
        synchronized (timeoutTimers) { timer = (Timer)timeoutTimers.get(topic); }
        // A missing timer means the timeout task or an earlier clear already handled this topic,
        // so the method returns without unsubscribing again.
        if (timer == null)
        {
            Utility.log("Timer not found for topic '" + topic + "'");
            return;
        }

        // Cancel and remove use separate locks; the timeout task may remove the entry in between,
        // which is harmless.
        timer.cancel();
        synchronized (timeoutTimers) { timeoutTimers.remove(topic); }
        Utility.log("Timeout timer cleared for '" + topic + "'");
        // The size is read outside the lock, so it is only a logged snapshot.
        Utility.log("Timer count = " + timeoutTimers.size());

        // we unsubscribe as the topic has been completed
        unsubscribeAsync(topic);
    }


    // --------------------------------------------------------------------------
    // Utilities methods  - Starts
    // --------------------------------------------------------------------------
    private MqttClient getClient()
    {
        return mqttClient;
    }

    private void setClient(MqttClient mqttClient)
    {
        if (mqttClient == null)
        {
            // Logged on every clear, including the normal one at the end of disconnect().
            Utility.loge("mqtt setClient() - client is null");
        }

        this.mqttClient = mqttClient;
    }
    // --------------------------------------------------------------------------
    // Utilities methods  - Ends
    // --------------------------------------------------------------------------


    public boolean isConnected()
    {
        if (mqttClient != null)
        {
            // Reflects Paho's live connection state; after disconnect() clears the reference, this
            // returns false.
            return mqttClient.isConnected();
        }

        return false;
    }


    /**
     * Runs and blocks on the caller's thread. Invalid input, a missing client or a lost connection
     * make it return silently with nothing registered; qos must be 0, 1 or 2.
     */
    public void subscribe(String topic, int qos, IMessageDelegate delegate)
    {
        if(topic == null)
        {
            Utility.log("no topic");
            return;
        }

        if(qos < 0 || qos > 2)
        {
            Utility.log("invalid qos");
            return;
        }

        if(delegate == null)
        {
            Utility.log("no message delegate");
            return;
        }

        if (getClient() == null)
        {
            Utility.log("mqtt client is null");
            // A missing client triggers a service logout, as it does in send().
            AtspService2.sharedInstance().logout(null);
            return;
        }

        if(!getClient().isConnected() )
        {
            Utility.log("mqtt client is not connected");
            return;
        }

        // we save the message delegate for later
        synchronized (messageDelegates) { messageDelegates.put(topic, delegate); }

        // we try to subscribe to the topic
        try
        {
            // The delegate is filed before subscribing, so a message that arrives as soon as the
            // subscription takes effect already finds it.
            getClient().subscribe(topic, qos);
            Utility.log("subscribed to '" + topic + "', qos = " + qos);
        }
        catch (MqttException e)
        {
            Utility.log("subscription failed for topic = " + topic);
            e.printStackTrace();
            Utility.logException(e);
            // On failure the entry is removed again, so a topic that was never subscribed has no
            // delegate; the caller gets no error.
            synchronized (messageDelegates) { messageDelegates.remove(topic); }
        }
    }
}
