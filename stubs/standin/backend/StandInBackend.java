package standin.backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valrira.atsp.service.extras.CustomEnv;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in backend (not the real vehicle server, which can't be had here): a plain HTTPS server and
 * MQTT broker on this machine that answer the calls the app's service layer makes, from a small
 * in-memory state, and carry out remote operations on that state. Tests and the start command
 * start one on free ports and point the app at it through the app's own custom-environment setting
 * (customEnv()).
 */
public final class StandInBackend {
    /** The environment file the app reads; its call paths are the ones the backend answers. */
    public static final String ENVIRONMENT_FILE = "src/main/res/raw/sim_prod.txt";
    private static final String KEY_STORE = "stubs/standin/backend/standin.p12";
    private static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();

    private final BackendState state = new BackendState();
    private final MqttBroker broker = new MqttBroker(state);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpsServer server;
    private HttpServer documents;
    private HttpApi api;

    private StandInBackend() {
    }

    /** Starts a backend on free localhost ports, answering the paths of the app's environment file. */
    public static StandInBackend start() throws Exception {
        return start(new String(Files.readAllBytes(Paths.get(ENVIRONMENT_FILE)), StandardCharsets.UTF_8));
    }

    /** Starts a backend on free localhost ports, answering the call paths of the given environment text. */
    public static StandInBackend start(String environmentText) throws Exception {
        StandInBackend backend = new StandInBackend();
        backend.open(callPaths(environmentText));
        return backend;
    }

    private void open(Map<String, String> paths) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        broker.start(freePort(), keys);
        api = new HttpApi(state, broker, paths);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", api);
        server.setExecutor(executor);
        server.start();
        documents = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        documents.createContext("/legal/", new LegalDocuments());
        documents.setExecutor(executor);
        documents.start();
        state.documentsBase = "http://localhost:" + documents.getAddress().getPort() + "/legal/";
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The "http.&lt;call&gt;.path" entries of the environment text, by call. */
    static Map<String, String> callPaths(String environmentText) {
        Map<String, String> paths = new LinkedHashMap<>();
        for (String raw : environmentText.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("[")) {
                break;
            }
            int eq = line.indexOf('=');
            if (line.startsWith("http.") && eq > 0 && line.substring(0, eq).trim().endsWith(".path")) {
                String key = line.substring(0, eq).trim();
                paths.put(key.substring(5, key.length() - 5), line.substring(eq + 1).trim());
            }
        }
        return paths;
    }

    public String host() {
        return "localhost";
    }

    public int httpPort() {
        return server.getAddress().getPort();
    }

    public int mqttPort() {
        return broker.port();
    }

    /**
     * The app's custom environment that points it at this backend: its host and ports, with the
     * stand-in's certificate (that of the "sim_prod" environment).
     */
    public CustomEnv customEnv() {
        CustomEnv env = new CustomEnv();
        env.setHost(host());
        env.setHttpPort(String.valueOf(httpPort()));
        env.setMqttPort(String.valueOf(mqttPort()));
        env.setApiKey("standin-custom");
        env.setHttpCer("sim_prod");
        env.setMttqCer("sim_prod");
        return env;
    }

    /** The backend's state, to set up accounts and vehicles and to read what the app did. */
    public BackendState state() {
        return state;
    }

    /** Adds an account (email, password, PIN) owning a vehicle for each VIN. */
    public BackendState.User registerUser(String email, String password, String pin, String... vins) {
        return state.registerUser(email, password, pin, vins);
    }

    /** Changes a vehicle's connection state (0 offline, 1 online, 3 deep sleep) and tells the app. */
    public void setConnectionState(String vin, String state) {
        BackendState.Vehicle vehicle = this.state.vehicle(vin);
        vehicle.connectionState = state;
        broker.publishStatus(vehicle);
    }

    /** The vehicles' electric side (battery, charger, climate, timers, driving and charging records). */
    public EvApi.Ev ev(String vin) {
        return api.ev.ev(vin);
    }

    /** A vehicle's favourite and history destinations, planned routes and the destination it was sent. */
    public RouteApi.Trips trips(String vin) {
        return api.vehicleFinder.trips(vin);
    }

    /** The calls the backend answered, in order. */
    public List<String> callLog() {
        return api.callLog();
    }

    public void stop() {
        server.stop(0);
        documents.stop(0);
        broker.stop();
        executor.shutdownNow();
    }
}
