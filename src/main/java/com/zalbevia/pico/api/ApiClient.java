/*
 * Sends one HTTP request per call and turns the reply into a JSONObject or an ApiError. request
 * reads the base URL and body text on the caller's thread, runs send on a daemon thread from a
 * shared pool, and posts the outcome through the main-thread handler. requestNow runs send on the
 * calling thread instead. send builds the URL, writes any body, reads the status and reply, and
 * throws ApiException for failures, with parseError choosing the code of a non-2xx reply.
 */
package com.zalbevia.pico.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalbevia.pico.R;
import com.zalbevia.pico.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON over HTTP to the account server. The base URL is the setting "apiBaseUrl" in the
 * preferences "settingsApiClient", or else the string resource api_base_url. GET and DELETE carry
 * the body's fields as query parameters, POST and PUT as a JSON body. Callbacks run on the main
 * thread; an empty reply is onSuccess(null). A failed reply's {"code", "message"} becomes the
 * ApiError.
 */
public final class ApiClient {

    /**
     * verb is the method string handed to setRequestMethod and used in log and exception text.
     */
    public enum HttpMethod {
        Get("GET"), Post("POST"), Put("PUT"), Delete("DELETE");

        final String verb;

        HttpMethod(String verb) {
            this.verb = verb;
        }
    }

    /**
     * For each request, request posts one of these two calls: onError when an error was produced,
     * otherwise onSuccess.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(ApiError error);
    }

    /**
     * A non-empty stored value here replaces the built-in base URL for every later call.
     */
    public static final String PREFERENCES = "settingsApiClient";
    public static final String PREF_BASE_URL = "apiBaseUrl";

    /**
     * 15 s to open the connection and 30 s for each read; a timeout surfaces as an IOException,
     * which request reports as networkError.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * The cached pool reuses idle threads and makes new ones only when requests overlap; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ApiClient");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiClient() {
    }

    public static void get(Context context, String endpoint, JSONObject body, ApiCallback callback) {
        request(context, endpoint, HttpMethod.Get, body, callback);
    }

    public static void post(Context context, String endpoint, JSONObject body, ApiCallback callback) {
        request(context, endpoint, HttpMethod.Post, body, callback);
    }

    public static void request(Context context, String endpoint, HttpMethod method, JSONObject body,
                               ApiCallback callback) {
        // Resolved now, so a preference change made after this call does not affect a request that
        // is already queued.
        final String baseUrl = getBaseUrl(context);
        // The body is copied on the calling thread, since the caller may change it afterwards.
        final String bodyText = body != null ? body.toString() : null;
        executor.execute(() -> {
            JSONObject response = null;
            ApiError error = null;
            try {
                response = send(baseUrl, endpoint, method, bodyText);
            } catch (ApiException e) {
                error = e.error;
            } catch (IOException e) {
                // IOException covers connection, timeout and stream failures; its message becomes
                // the ApiError message.
                Log.i("Pico-ApiClient", method.verb + " " + endpoint + " failed: " + e);
                error = new ApiError(ApiError.ErrorCodes.networkError, e.getMessage());
            }
            // Copied into finals because the posted lambda can only capture effectively final
            // locals.
            final JSONObject result = response;
            final ApiError failure = error;
            mainHandler.post(() -> {
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(result);
                }
            });
        });
    }

    /**
     * The same request made on the calling thread, for work already running in the background; an
     * error reply or a failure comes as an IOException, and an empty reply as null.
     */
    public static JSONObject requestNow(Context context, String endpoint, HttpMethod method, JSONObject body)
            throws IOException {
        // The ApiException becomes an IOException whose message is the verb, the endpoint and the
        // error code, for example "GET user: userNotAuthed".
        try {
            return send(getBaseUrl(context), endpoint, method, body != null ? body.toString() : null);
        } catch (ApiException e) {
            throw new IOException(method.verb + " " + endpoint + ": " + e.error.code);
        }
    }

    public static String getBaseUrl(Context context) {
        String url = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(PREF_BASE_URL, null);
        if (url == null || url.isEmpty()) {
            url = context.getString(R.string.api_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static JSONObject send(String baseUrl, String endpoint, HttpMethod method, String bodyText)
            throws IOException, ApiException {
        boolean hasBody = method == HttpMethod.Post || method == HttpMethod.Put;
        Uri.Builder uri = Uri.parse(baseUrl + endpoint).buildUpon();
        // Null fields are skipped and other values go through String.valueOf, so
        // {"page":2,"q":null} gives "?page=2", and a nested object is sent as its JSON text.
        if (!hasBody && bodyText != null) {
            try {
                JSONObject fields = new JSONObject(bodyText);
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!fields.isNull(key)) {
                        uri.appendQueryParameter(key, String.valueOf(fields.get(key)));
                    }
                }
            } catch (JSONException e) {
                throw new ApiException(new ApiError(ApiError.ErrorCodes.jsonRequest));
            }
        }

        // The Uri builder has already percent-encoded the query values.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            connection.setRequestMethod(method.verb);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (hasBody) {
                // A POST or PUT with no body sends "{}". The length is the UTF-8 byte count, not
                // the character count, so multi-byte text still matches the fixed-length mode.
                byte[] bytes = (bodyText != null ? bodyText : "{}").getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }

            // getResponseCode sends the request. Only 2xx counts as success, and a non-2xx reply
            // is read from the error stream, which can be null, giving "".
            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? FileUtils.readText(in) : "";

            if (ok) {
                // A whitespace-only reply counts as empty.
                if (text.trim().isEmpty()) {
                    return null;
                }
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    // A 2xx reply that is not a JSON object fails as unknownError, with the raw
                    // text as its message.
                    throw new ApiException(new ApiError(ApiError.ErrorCodes.unknownError, text));
                }
            }
            throw new ApiException(parseError(status, text));
        } finally {
            // Runs on every path, including the returns and the throws above.
            connection.disconnect();
        }
    }

    /**
     * If the reply has no "code", a 401 becomes userNotAuthed and any other status becomes
     * unknownError. For example, 401 with the plain body "Unauthorized" is not JSON, so it gives
     * userNotAuthed with no message. A JSON "message" is kept even when "code" is missing.
     */
    private static ApiError parseError(int status, String text) {
        String code = null;
        String message = null;
        try {
            JSONObject json = new JSONObject(text);
            code = json.optString("code", null);
            message = json.optString("message", null);
        } catch (JSONException ignored) {
            // not a JSON error reply
        }
        if (code == null) {
            code = status == HttpURLConnection.HTTP_UNAUTHORIZED
                    ? ApiError.ErrorCodes.userNotAuthed : ApiError.ErrorCodes.unknownError;
        }
        return new ApiError(code, message);
    }

    /**
     * Carries an ApiError out of send to the catch blocks in request and requestNow; its message
     * is the error code.
     */
    private static final class ApiException extends Exception {
        final ApiError error;

        ApiException(ApiError error) {
            super(error.code);
            this.error = error;
        }
    }
}
