/*
 * Host stand-in (stubs/host): part of the loopback server (see LoopbackServer). It replaces the
 * account side of the app's own server, which can't be had here: accounts with salted, hashed
 * passwords, email verification and password reset codes, access and refresh tokens that expire,
 * and the profile (name, user type, permissions). No mail goes out: each message is put in a
 * mailbox that the start and the tests read (mailbox(), lastCode()) and is printed to the log.
 * An account is put in the Cognito stand-in's user pool when it signs in, not when it only signs up.
 */
package com.zalbevia.pico.host;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers account requests picked by method and path, and returns null for any other pair.
 * Sign-up, sign-in, refresh, email verification and password reset need no token; profile read and
 * update, sign-out and password change first turn an unexpired access token into its account, or
 * reply 401. Accounts are keyed by trimmed lower-case email, and each password is kept as SHA-256
 * over a random 16-byte salt followed by the password. Sign-in needs a verified address, issues a
 * thirty-day refresh token with a one-hour access token tied to it, and copies email and name into
 * CognitoUserPool. Six-digit codes go to an in-memory mailbox and standard output.
 */
public final class AccountService implements LoopbackServer.Service {
    public static final int MIN_PASSWORD_LENGTH = 8;
    /** How long an access token is good for; a refresh token lasts thirty days. */
    public static final long ACCESS_TOKEN_SECONDS = 3600;
    public static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 3600;

    /** A message that would have been mailed: to whom, its subject and the code it carries. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String code;

        Mail(String to, String subject, String code) {
            this.to = to;
            this.subject = subject;
            this.code = code;
        }

        @Override
        public String toString() {
            return "Mail to " + to + ": " + subject + ", code " + code;
        }
    }

    private static final class Account {
        final String username;
        final String email;
        byte[] salt;
        byte[] passwordHash;
        String name;
        String userType;
        boolean verified;
        String verifyCode;
        String resetCode;
        /** permission name -> expiry (Unix seconds) */
        final Map<String, Long> permissions = new LinkedHashMap<>();

        Account(String username, String email) {
            this.username = username;
            this.email = email;
        }
    }

    private static final class Token {
        final String email;
        long expiresAt;
        /** The refresh token an access token was issued with, so signing out ends both; null for a refresh token. */
        final String refreshToken;

        Token(String email, long expiresAt, String refreshToken) {
            this.email = email;
            this.expiresAt = expiresAt;
            this.refreshToken = refreshToken;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final List<Mail> mailbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public synchronized LoopbackServer.Reply handle(LoopbackServer.Request request) throws Exception {
        JSONObject body = request.body;
        String key = request.method + " " + request.path;
        switch (key) {
            case "POST sign_up":
                return signUp(body);
            case "POST sign_in":
                return signIn(body);
            case "POST sign_in_refresh":
                return refresh(body);
            case "POST email/verify_request":
                return requestVerification(body);
            case "POST email/verify":
                return verify(body);
            case "POST password/reset_request":
                return requestReset(body);
            case "POST password/reset":
                return reset(body);
            case "GET user":
            case "PUT user":
            case "POST user/sign_out":
            case "POST user/password/change":
                break;
            default:
                return null;
        }
        Account account = accountFor(body.optString("access_token", null));
        if (account == null) {
            return LoopbackServer.Reply.error(401, "userNotAuthed", "The access token is missing or has expired.");
        }
        switch (key) {
            case "GET user":
                return LoopbackServer.Reply.ok(profile(account));
            case "PUT user":
                return updateProfile(account, body);
            case "POST user/sign_out":
                signOut(account, body.getString("access_token"));
                return LoopbackServer.Reply.ok(null);
            default:
                return changePassword(account, body);
        }
    }

    // ---- for the other services, the start and the tests ----

    /** The email of the account an access token belongs to; null when the token is unknown or expired. */
    public synchronized String emailForToken(String accessToken) {
        Account account = accountFor(accessToken);
        return account != null ? account.email : null;
    }

    /** Grants a permission (e.g. "ncs") to the account until expiryEpochSeconds (Unix seconds). */
    synchronized void setPermission(String email, String permission, long expiryEpochSeconds) {
        Account account = accounts.get(normalize(email));
        if (account != null) {
            account.permissions.put(permission, expiryEpochSeconds);
        }
    }

    synchronized void removePermission(String email, String permission) {
        Account account = accounts.get(normalize(email));
        if (account != null) {
            account.permissions.remove(permission);
        }
    }

    /** Every message sent to the address, oldest first. */
    public synchronized List<Mail> mailbox(String email) {
        List<Mail> mails = new ArrayList<>();
        for (Mail mail : mailbox) {
            if (mail.to.equals(normalize(email))) {
                mails.add(mail);
            }
        }
        return mails;
    }

    /** The code of the last message sent to the address, or null. */
    public synchronized String lastCode(String email) {
        List<Mail> mails = mailbox(email);
        return mails.isEmpty() ? null : mails.get(mails.size() - 1).code;
    }

    /** Lets every access token given out so far run out now, as time would. */
    public synchronized void expireAccessTokens() {
        long now = now();
        for (Token token : accessTokens.values()) {
            token.expiresAt = Math.min(token.expiresAt, now - 1);
        }
    }

    // ---- endpoints ----

    private LoopbackServer.Reply signUp(JSONObject body) {
        String email = normalize(body.optString("email"));
        String password = body.optString("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return LoopbackServer.Reply.error(400, "invalidParameter", "Please enter a valid email address.");
        }
        if (accounts.containsKey(email)) {
            return LoopbackServer.Reply.error(409, "emailAlreadyExists", "An account with this email already exists.");
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return LoopbackServer.Reply.error(400, "invalidParameter",
                    "The password must be at least " + MIN_PASSWORD_LENGTH + " characters long.");
        }
        Account account = new Account("user-" + (accounts.size() + 1), email);
        account.name = body.optString("name");
        setPassword(account, password);
        accounts.put(email, account);
        sendVerification(account);
        return LoopbackServer.Reply.ok(null);
    }

    private LoopbackServer.Reply signIn(JSONObject body) {
        Account account = accounts.get(normalize(body.optString("email")));
        if (account == null || !checkPassword(account, body.optString("password"))) {
            return LoopbackServer.Reply.error(401, "userNotAuthed", "Incorrect email or password.");
        }
        if (!account.verified) {
            return LoopbackServer.Reply.error(403, "userUnverified", "The email address has not been verified.");
        }
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, new Token(account.email, now() + REFRESH_TOKEN_SECONDS, null));
        String accessToken = issueAccessToken(account, refreshToken);
        publish(account);
        return LoopbackServer.Reply.ok(json("access_token", accessToken, "refresh_token", refreshToken));
    }

    private LoopbackServer.Reply refresh(JSONObject body) {
        String refreshToken = body.optString("refresh_token");
        Token token = refreshTokens.get(refreshToken);
        if (token == null || token.expiresAt <= now() || !token.email.equals(normalize(body.optString("email")))) {
            return LoopbackServer.Reply.error(401, "userNotAuthed", "The refresh token is not valid.");
        }
        return LoopbackServer.Reply.ok(json("access_token", issueAccessToken(accounts.get(token.email), refreshToken)));
    }

    private LoopbackServer.Reply requestVerification(JSONObject body) {
        Account account = accounts.get(normalize(body.optString("email")));
        if (account == null) {
            return LoopbackServer.Reply.error(404, "userNotFound", "No account uses this email address.");
        }
        if (account.verified) {
            return LoopbackServer.Reply.error(400, "alreadyVerified", "The email address is already verified.");
        }
        sendVerification(account);
        return LoopbackServer.Reply.ok(null);
    }

    private LoopbackServer.Reply verify(JSONObject body) {
        Account account = accounts.get(normalize(body.optString("email")));
        if (account == null) {
            return LoopbackServer.Reply.error(404, "userNotFound", "No account uses this email address.");
        }
        if (account.verified) {
            return LoopbackServer.Reply.ok(null);
        }
        if (account.verifyCode == null || !account.verifyCode.equals(body.optString("code").trim())) {
            return LoopbackServer.Reply.error(400, "invalidCode", "The code is not correct.");
        }
        account.verified = true;
        account.verifyCode = null;
        return LoopbackServer.Reply.ok(null);
    }

    private LoopbackServer.Reply requestReset(JSONObject body) {
        Account account = accounts.get(normalize(body.optString("email")));
        if (account == null) {
            return LoopbackServer.Reply.error(404, "userNotFound", "No account uses this email address.");
        }
        if (!account.verified) {
            return LoopbackServer.Reply.error(403, "userUnverified", "The email address has not been verified.");
        }
        account.resetCode = newCode();
        mail(account, "Reset your password", account.resetCode);
        return LoopbackServer.Reply.ok(null);
    }

    private LoopbackServer.Reply reset(JSONObject body) {
        Account account = accounts.get(normalize(body.optString("email")));
        if (account == null) {
            return LoopbackServer.Reply.error(404, "userNotFound", "No account uses this email address.");
        }
        if (account.resetCode == null || !account.resetCode.equals(body.optString("code").trim())) {
            return LoopbackServer.Reply.error(400, "invalidCode", "The code is not correct.");
        }
        String password = body.optString("password");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return LoopbackServer.Reply.error(400, "invalidParameter",
                    "The password must be at least " + MIN_PASSWORD_LENGTH + " characters long.");
        }
        setPassword(account, password);
        account.resetCode = null;
        return LoopbackServer.Reply.ok(null);
    }

    private LoopbackServer.Reply updateProfile(Account account, JSONObject body) throws Exception {
        if (body.has("name")) {
            account.name = body.getString("name");
        }
        if (body.has("user_type")) {
            account.userType = body.isNull("user_type") ? null : body.getString("user_type");
        }
        publish(account);
        return LoopbackServer.Reply.ok(profile(account));
    }

    /** Ends a valid access token, the refresh token it came with and every access token issued with that. */
    private void signOut(Account account, String accessToken) {
        Token token = accessTokens.remove(accessToken);
        new CognitoUserPool(null).getUser(account.username).signOut();
        refreshTokens.remove(token.refreshToken);
        accessTokens.values().removeIf(other -> token.refreshToken.equals(other.refreshToken));
    }

    private LoopbackServer.Reply changePassword(Account account, JSONObject body) {
        if (!checkPassword(account, body.optString("old_password"))) {
            return LoopbackServer.Reply.error(400, "invalidPassword", "The current password is not correct.");
        }
        String password = body.optString("new_password");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return LoopbackServer.Reply.error(400, "invalidParameter",
                    "The password must be at least " + MIN_PASSWORD_LENGTH + " characters long.");
        }
        setPassword(account, password);
        return LoopbackServer.Reply.ok(null);
    }

    // ---- helpers ----

    private JSONObject profile(Account account) {
        try {
            JSONArray permissions = new JSONArray();
            long now = now();
            for (Map.Entry<String, Long> entry : account.permissions.entrySet()) {
                if (entry.getValue() > now) {
                    permissions.put(json("permission", entry.getKey()).put("token_expiry", entry.getValue()));
                }
            }
            return new JSONObject()
                    .put("username", account.username)
                    .put("email", account.email)
                    .put("name", account.name != null ? account.name : "")
                    .put("user_type", account.userType != null ? account.userType : JSONObject.NULL)
                    .put("permissions", permissions);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Account accountFor(String accessToken) {
        Token token = accessToken != null ? accessTokens.get(accessToken) : null;
        if (token == null || token.expiresAt <= now()) {
            return null;
        }
        return accounts.get(token.email);
    }

    private String issueAccessToken(Account account, String refreshToken) {
        String token = newToken();
        accessTokens.put(token, new Token(account.email, now() + ACCESS_TOKEN_SECONDS, refreshToken));
        return token;
    }

    private void sendVerification(Account account) {
        account.verifyCode = newCode();
        mail(account, "Verify your email address", account.verifyCode);
    }

    private void mail(Account account, String subject, String code) {
        Mail mail = new Mail(account.email, subject, code);
        mailbox.add(mail);
        System.out.println("LoopbackServer: " + mail);
    }

    /** Keeps the user pool of the Cognito stand-in in step with the account. */
    private static void publish(Account account) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("email", account.email);
        attributes.put("name", account.name != null ? account.name : "");
        CognitoUserPool.putUser(account.username, attributes);
    }

    private void setPassword(Account account, String password) {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.passwordHash = hash(account.salt, password);
    }

    private static boolean checkPassword(Account account, String password) {
        return MessageDigest.isEqual(account.passwordHash, hash(account.salt, password));
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private String newCode() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private static JSONObject json(String... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
