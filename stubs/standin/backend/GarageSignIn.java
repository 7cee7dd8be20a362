package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the garage-door account's sign-in service (a sign-in service isn't rebuilt): it signs
 * in the one garage-door account it knows and gives out its tokens, at the address the app's
 * sign-in settings name (https://localhost:8444). /oauth/authorize answers with a redirect to the
 * app carrying a code; /oauth/token trades a code, or a refresh token, for a token pair.
 */
public final class GarageSignIn {
    public static final int PORT = 8444;
    /** The garage-door account that signs in. */
    public static final String ACCOUNT = "garage-account-1";

    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private GarageSignIn() {
    }

    /** Starts the sign-in service once for this process, with the stand-in backend's certificate. */
    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin/backend/standin.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (java.net.BindException alreadyServed) {
            return; // another test run (or sandbox) on this machine serves it already
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/oauth/authorize", GarageSignIn::authorize);
        server.createContext("/oauth/token", GarageSignIn::token);
        server.start();
    }

    /** The garage-door account an access token belongs to, or null. */
    static String accountForToken(String accessToken) {
        return accessToken == null ? null : ACCESS_TOKENS.get(accessToken);
    }

    private static void authorize(HttpExchange exchange) {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String code = UUID.randomUUID().toString();
        CODES.put(code, ACCOUNT);
        try {
            String location = query.get("redirect_uri") + "?code=" + code + "&state="
                    + URLEncoder.encode(String.valueOf(query.get("state")), "UTF-8");
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static void token(HttpExchange exchange) {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = form(read(exchange.getRequestBody()));
            String account = "refresh_token".equals(form.get("grant_type"))
                    ? REFRESH_TOKENS.remove(String.valueOf(form.get("refresh_token")))
                    : CODES.remove(String.valueOf(form.get("code")));
            if (account == null) {
                status = 400;
                answer.put("error", "invalid_grant");
            } else {
                String access = UUID.randomUUID().toString();
                String refresh = UUID.randomUUID().toString();
                ACCESS_TOKENS.put(access, account);
                REFRESH_TOKENS.put(refresh, account);
                answer.put("access_token", access).put("refresh_token", refresh)
                        .put("token_type", "Bearer").put("expires_in", 3600);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
        }
        return values;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
