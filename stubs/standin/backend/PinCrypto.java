package standin.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Stand-in backend (not the real vehicle server): the PIN checks the backend does - the hash of
 * the PIN over both nonces that buys a pin token, the pin token itself (a JWT with an expiry), and
 * a vehicle's session key, which only the account's PIN opens.
 */
final class PinCrypto {
    private static final byte[] SIGNING_KEY = BackendState.randomBase64(32).getBytes(StandardCharsets.UTF_8);

    private PinCrypto() {
    }

    /**
     * The hash a client sends for a PIN: HMAC-SHA256 of the PIN under "clientNonce:serverNonce"
     * (both decoded), folded to 16 bytes, Base64.
     */
    static String pinHash(String clientNonce, String serverNonce, String pin) throws Exception {
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        merged.write(Base64.getMimeDecoder().decode(clientNonce));
        merged.write(':');
        merged.write(Base64.getMimeDecoder().decode(serverNonce));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(merged.toByteArray(), "HmacSHA256"));
        byte[] digest = mac.doFinal(pin.getBytes(StandardCharsets.UTF_8));
        byte[] folded = new byte[16];
        for (int i = 0; i < 16; i++) {
            folded[i] = (byte) (digest[i] ^ digest[i + 16]);
        }
        return Base64.getEncoder().encodeToString(folded);
    }

    /**
     * A pin token for a VIN, valid for the given seconds: a JWT carrying "vin" and "exp", signed
     * with the backend's key (HS256).
     */
    @SneakyThrows
    static String pinToken(String vin, long seconds) {
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        String header = url.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject payload = new JSONObject();
        payload.put("vin", vin);
        payload.put("exp", System.currentTimeMillis() / 1000 + seconds);
        String signed = header + "." + url.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
            return signed + "." + url.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A session key that the PIN opens (Triple DES keyed by the PIN's MD5): "ckey:key:time", where
     * key is the Base64 signing key.
     */
    @SneakyThrows
    static String sessionKey(String pin) {
        try {
            byte[] digest = MessageDigest.getInstance("md5").digest(pin.getBytes(StandardCharsets.UTF_8));
            byte[] key = Arrays.copyOf(digest, 24);
            System.arraycopy(key, 0, key, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            String plain = "ckey:" + BackendState.randomBase64(16) + ":" + System.currentTimeMillis();
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a pin token was issued for the VIN and has not expired. */
    @SneakyThrows
    static boolean validPinToken(String token, String vin) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
            String signature = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8)));
            if (!signature.equals(parts[2])) {
                return false;
            }
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return vin.equals(payload.optString("vin")) && payload.optLong("exp") > System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return false;
        }
    }
}
