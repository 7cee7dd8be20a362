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
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import lombok.SneakyThrows;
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

    /**
     * Signs the codes and tokens it gives out (kind.account.nonce.signature), so that whichever copy
     * of this service holds the port (another test sandbox or run on this machine) knows them.
     */
    private static final byte[] KEY = "standin-garage-sign-in".getBytes(StandardCharsets.UTF_8);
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
            return; // another test run (or sandbox) on this machine serves it; tried again before each sign-in
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/oauth/authorize", GarageSignIn::authorize);
        server.createContext("/oauth/token", GarageSignIn::token);
        server.start();
    }

    /** The garage-door account an access token belongs to, or null. */
    static String accountForToken(String accessToken) {
        return verify("access", accessToken);
    }

    private static String issue(String kind, String account) {
        String body = kind + "." + account + "." + UUID.randomUUID();
        return body + "." + sign(body);
    }

    /** The account a code or token of the kind was given out for, or null. */
    private static String verify(String kind, String token) {
        int cut = token == null ? -1 : token.lastIndexOf('.');
        if (cut < 0 || !token.startsWith(kind + ".") || !sign(token.substring(0, cut)).equals(token.substring(cut + 1))) {
            return null;
        }
        return token.split("\\.")[1];
    }

    @SneakyThrows
    private static String sign(String body) {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }

    private static void authorize(HttpExchange exchange) {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String code = issue("code", ACCOUNT);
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
                    ? verify("refresh", form.get("refresh_token"))
                    : verify("code", form.get("code"));
            if (account == null) {
                status = 400;
                answer.put("error", "invalid_grant");
            } else {
                String access = issue("access", account);
                String refresh = issue("refresh", account);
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
