// Replacement server (stands in for the app's backend on loopback): phone-code sign-in.
package stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Sign-in by a code sent to a phone. The app encrypts the phone number (country code and number
 * as digits) with the public key in its assets (rsa_public_key.pem); this server holds the
 * matching private key.
 * POST /api/user/account/phone_code {phone, country_type, secret = md5(digits), type} sends a
 * six-digit code: it is kept in state table "sms" (digits to the last code, what the phone
 * receives) and in "phone_codes" (request_id to {phone, code}); the answer carries request_id.
 * POST /api/user/account/phone_login {request_id, phone, code, secret = md5(digits#code),
 * relieve_uid} signs the phone's account in (a new account, first_login, when the phone has none;
 * table "accounts" maps digits to uid), with a fresh session (table "sessions": session to uid,
 * flag "uid" names the signed-in user) and the login signature the app checks:
 * md5("IKLOGIN#YOUR_LOGIN_SIGN_PREFIX#session#uid#YOUR_LOGIN_SIGN_SUFFIX"). With relieve_uid the
 * phone is bound to that account (an account locked until a phone verifies it) unless another
 * account has it. Errors: 1101 a bad request (secret or phone unreadable), 1102 an unknown or used
 * request_id, 1103 a wrong code, 1104 a phone bound to another account. Flag "login_error" makes
 * both answer HTTP 500. POST /api/user/account/token_login {token} signs in the phone that state
 * table "onekey_tokens" holds for the carrier's token (used once; 1105 when unknown). POST /api/user/update_info saves the signed-in user's profile fields.
 */
public final class LoginEndpoints {
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAMagkxFV76erRvFzxF1QFr3XRox3HrasApl291c+L71Qk6RTydx56Jpm4xs/npoemd2KPqac815U6T+rkd8TYW76HJ1jWMNSfmbq2IUBxJMQZrF1GryswvwOa/SLAVRlzdeSk2oWzSZeNrCPPpHNd9B5/MLCU8nXYI8YK6KQEKBtAgMBAAECgYAFVMP9wB+5kVhLHL9VfdPObpu/I2dYoc9EDTRgTBP98c60p2cQmtkKY96OmauJGW8pyg8aa7YAfyjvg4xbv2prAvc1J0doJPFk2pLu2bWxKpAqEyjpNM1aDhsneazg8SuBD1MPYq3YViEVIYIb1VIqn2Ly90d+r1yBfMPeuK03YQJBAPXJj/uGTIXinrAfq181ZqhQQxdpcZeyfHVIlhe4146ZSE2SR1xUC9MKUZLi1PN3IqfyY2XybCCpbNkYdGCtQ2kCQQDO4V7V6Yr6X9my0kHkQ13aJATN52E+5eB1mLuedMli2yqVLZEVZnkARRMTLD4r8K2YLdURN0+eF4BemsAUU8hlAkBDikzniEMU82455an48rqv+8ZD87TEQ8bRj8223RNW2yY0MsMrSuko6Af8fhqYgJ9kWUYZKKGv4/7GNWMdgd8pAkAfzCIAbPHwg7T5ODnqdLRDKBAY+bxHp5t1V7FWrIqbiCYmYaeQC30DnppM8xrnNAnqfvjluYOiP+h6Ifzt4ubFAkACr/DqzbU8LLr9yTvDFgmJeFgpCtIo3f+mcWZi3gHOSVOegu4YqtHzvn84jhO+gt0qMxzvGoUFw/ufTWJTW6KF";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/api/user/account/phone_code", LoginEndpoints::phoneCode);
        routes.add("POST", "/api/user/account/phone_login", LoginEndpoints::phoneLogin);
        routes.add("POST", "/api/user/account/token_login", LoginEndpoints::tokenLogin);
        routes.add("POST", "/api/user/update_info", LoginEndpoints::updateInfo);
    }

    static Response phoneCode(Request request, ServerState state) throws Exception {
        if (state.flag("login_error")) {
            return Response.error(500, 500, "account service unavailable");
        }
        String phone = decryptPhone(request.param("phone"));
        if (phone == null || !md5(phone).equals(request.param("secret"))) {
            return Response.error(200, 1101, "bad request");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String requestId = UUID.randomUUID().toString();
        state.table("sms").put(phone, code);
        state.table("phone_codes").put(requestId, new JSONObject().put("phone", phone).put("code", code).toString());
        return Response.ok(new JSONObject().put("request_id", requestId));
    }

    static Response phoneLogin(Request request, ServerState state) throws Exception {
        if (state.flag("login_error")) {
            return Response.error(500, 500, "account service unavailable");
        }
        String phone = decryptPhone(request.param("phone"));
        String code = request.param("code");
        if (phone == null || code == null || !md5(phone + "#" + code).equals(request.param("secret"))) {
            return Response.error(200, 1101, "bad request");
        }
        String requestId = request.param("request_id");
        Object stored = requestId == null ? null : state.table("phone_codes").get(requestId);
        JSONObject sent = stored == null ? null : new JSONObject(stored.toString());
        if (sent == null || !phone.equals(sent.optString("phone"))) {
            return Response.error(200, 1102, "the code has expired, request a new one");
        }
        if (!code.equals(sent.optString("code"))) {
            return Response.error(200, 1103, "wrong verification code");
        }
        state.table("phone_codes").remove(requestId);
        return signIn(state, phone, parseInt(request.param("relieve_uid")));
    }

    /** One-key login: the carrier's token (state table "onekey_tokens": token to phone digits) signs the phone in. */
    static Response tokenLogin(Request request, ServerState state) throws Exception {
        if (state.flag("login_error")) {
            return Response.error(500, 500, "account service unavailable");
        }
        String token = request.param("token");
        Object phone = token == null ? null : state.table("onekey_tokens").remove(token);
        if (phone == null) {
            return Response.error(200, 1105, "one-key login is not available, sign in with a code");
        }
        return signIn(state, phone.toString(), 0);
    }

    private static Response signIn(ServerState state, String phone, int relieveUid) throws Exception {
        return signIn(state, phone, relieveUid, phone);
    }

    /** Signs in the account kept under key (phone digits, or platform:open_id with no phone). */
    static Response signIn(ServerState state, String key, int relieveUid, String phone) throws Exception {
        Map<String, Object> accounts = state.table("accounts");
        Object owner = accounts.get(key);
        boolean firstLogin = false;
        int uid;
        if (relieveUid != 0) {
            if (owner != null && parseInt(owner.toString()) != relieveUid) {
                return Response.error(200, 1104, "this phone is bound to another account");
            }
            uid = relieveUid;
            accounts.put(key, String.valueOf(uid));
        } else if (owner == null) {
            uid = 100_000 + accounts.size() + 1;
            accounts.put(key, String.valueOf(uid));
            firstLogin = true;
        } else {
            uid = parseInt(owner.toString());
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        state.table("sessions").put(session, String.valueOf(uid));
        state.flags.put("uid", String.valueOf(uid));
        String secret = md5("IKLOGIN#YOUR_LOGIN_SIGN_PREFIX#" + session + "#" + uid + "#YOUR_LOGIN_SIGN_SUFFIX");
        return Response.ok(new JSONObject().put("uid", uid).put("session", session).put("phone", phone)
                .put("secret", secret).put("first_login", firstLogin).put("open_bind_phone", 0));
    }

    /**
     * The signed-in user's profile fields (nick, gender...) into state table "users" (uid to JSON),
     * answering the user as stored; a nick another user has answers dm_error 1401.
     */
    static Response updateInfo(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        Map<String, Object> users = state.table("users");
        String nick = request.param("nick");
        for (Map.Entry<String, Object> other : users.entrySet()) {
            if (nick != null && !other.getKey().equals(String.valueOf(uid))
                    && nick.equals(new JSONObject(other.getValue().toString()).optString("nick"))) {
                return Response.error(200, 1401, "nick taken");
            }
        }
        Object stored = users.get(String.valueOf(uid));
        JSONObject user = stored == null ? new JSONObject().put("id", uid) : new JSONObject(stored.toString());
        for (String field : new String[]{"nick", "gender", "portrait", "location", "description", "birth", "profession"}) {
            String value = request.param(field);
            if (value != null) {
                user.put(field, value);
            }
        }
        users.put(String.valueOf(uid), user.toString());
        return Response.ok(new JSONObject().put("user", user));
    }

    /** The phone digits the app encrypted, or null when the field is missing or not readable. */
    static String decryptPhone(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getMimeDecoder().decode(base64);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int block = 128;
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
