package standin.backend;

import io.moquette.broker.ISslContextCreator;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.SslContextBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend (not the real vehicle server): the vehicle server's MQTT broker (Moquette, over
 * TLS). It lets in an account's client with its access token, answers the client registration with
 * each vehicle's session key, channels and operations, and publishes vehicle status changes and
 * "signed in elsewhere" on the channels it named.
 */
final class MqttBroker {
    static final String REGISTRATION = "/clientregistration/";
    static final String REGISTRATION_RESPONSE = "/clientregistrationresponse/";

    private final BackendState state;
    private final Server server = new Server();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The client id each account is connected with. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private int port;

    MqttBroker(BackendState state) {
        this.state = state;
    }

    void start(int sslPort, KeyManagerFactory keys) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "disabled");
        properties.setProperty("ssl_port", String.valueOf(sslPort));
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("netty.epoll", "false");
        ISslContextCreator ssl = () -> {
            try {
                return SslContextBuilder.forServer(keys).build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        server.startServer(new MemoryConfig(properties), Collections.singletonList(new Handler()), ssl,
                (clientId, username, password) -> password != null
                        && state.userForAccessToken(new String(password, StandardCharsets.UTF_8)) != null
                        && state.userForAccessToken(new String(password, StandardCharsets.UTF_8)).accountDN.equals(username),
                new PermitAllAuthorizatorPolicy());
        port = sslPort;
    }

    int port() {
        return port;
    }

    void stop() {
        server.stopServer();
        worker.shutdownNow();
    }

    /** Publishes a payload, wrapped as {"p":[payload]}, to a topic. */
    void publish(String topic, JSONObject payload) {
        publish(topic, payload, false);
    }

    /** A retained message is also given to whoever subscribes later. */
    @SneakyThrows
    void publish(String topic, JSONObject payload, boolean retained) {
        JSONObject wrapped = new JSONObject().put("p", new JSONArray().put(payload));
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(retained)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(wrapped.toString().getBytes(StandardCharsets.UTF_8)))
                .build(), "standin");
    }

    /** Tells the vehicle's status channel its connection state (kept for later subscribers). */
    @SneakyThrows
    void publishStatus(BackendState.Vehicle vehicle) {
        publish("/status/" + vehicle.vin, new JSONObject().put("vin", vehicle.vin).put("cst", vehicle.connectionState), true);
    }

    /** Tells an account's earlier client that another client signed in. */
    @SneakyThrows
    private void publishLogout(String account, String client) {
        publish("/control/" + account, new JSONObject().put("action", "logout").put("clientId", client));
    }

    /** The client registration answer: the account's control channel and its vehicles. */
    @SneakyThrows
    JSONObject registration(BackendState.User user) {
        JSONObject answer = new JSONObject();
        answer.put("control", new JSONObject().put("topic", "/control/" + user.accountDN).put("qos", 1));
        JSONArray vehicles = new JSONArray();
        for (String vin : user.vins) {
            BackendState.Vehicle vehicle = state.vehicle(vin);
            JSONObject v = new JSONObject();
            v.put("vin", vin);
            v.put("sessionKey", vehicle.sessionKey);
            v.put("statusChange", new JSONObject().put("topic", "/status/" + vin).put("qos", 1));
            v.put("chKeyExpiration", 3600);
            v.put("config", new JSONObject().put("roToOnline", 90).put("roToOffline", 90).put("tspPinTo", 180)
                    .put("customerCare", "care@localhost").put("customerScreenUrl", "https://localhost/care"));
            JSONArray operations = new JSONArray();
            for (String name : HttpApi.operations(vehicle.model, vehicle.year)) {
                operations.put(new JSONObject().put("name", name).put("displayName", name)
                        .put("request", new JSONObject().put("topic", "/ro/" + vin + "/" + name).put("qos", 1).put("signature", 0)
                                .put("keyFields", new JSONArray().put(new JSONObject().put("field", "vin")).put(new JSONObject().put("field", "op"))))
                        .put("response", new JSONObject().put("topic", "/roresponse/" + vin + "/" + name).put("qos", 1)));
            }
            v.put("operations", operations);
            vehicles.put(v);
        }
        answer.put("vehicles", vehicles);
        return answer;
    }

    private final class Handler extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "standin";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }

        /** A second client of the same account: the first one is told to sign out. */
        @Override
        @SneakyThrows
        public void onConnect(InterceptConnectMessage message) {
            String account = message.getUsername();
            String client = message.getClientID();
            if (account == null) {
                return;
            }
            String previous = clients.put(account, client);
            if (previous != null && !previous.equals(client)) {
                worker.execute(() -> publishLogout(account, client));
            }
        }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            String topic = message.getTopicName();
            ByteBuf payload = message.getPayload();
            byte[] bytes = new byte[payload.readableBytes()];
            payload.getBytes(payload.readerIndex(), bytes);
            if (!topic.startsWith(REGISTRATION)) {
                return;
            }
            String accountDN = topic.substring(REGISTRATION.length());
            worker.execute(() -> {
                BackendState.User user = state.userByDN(accountDN);
                if (user != null) {
                    publish(REGISTRATION_RESPONSE + accountDN, registration(user));
                }
            });
        }
    }
}
