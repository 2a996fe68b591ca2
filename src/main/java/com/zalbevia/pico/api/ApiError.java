package com.zalbevia.pico.api;

/**
 * An error reported by the account server or by {@link ApiClient}. {@link #code} is one of
 * {@link ErrorCodes}; {@link #message} is the server's text, when it sent one.
 */
public class ApiError {

    /**
     * The codes are plain Strings, not an enum, so a code outside this list can still be carried
     * in code and printed.
     */
    public static class ErrorCodes {
        // Produced by the client
        public static final String userNotAuthed = "userNotAuthed";
        public static final String networkError = "networkError";
        public static final String jsonRequest = "jsonRequest";
        public static final String unknownError = "unknownError";
        // Sent by the server
        public static final String userUnverified = "userUnverified";
        public static final String emailAlreadyExists = "emailAlreadyExists";
        public static final String invalidPassword = "invalidPassword";
        public static final String invalidCode = "invalidCode";
        public static final String limitExceeded = "limitExceeded";
        public static final String authGateway = "authGateway";
        public static final String invalidCard = "invalidCard";
        public static final String alreadyExists = "alreadyExists";
    }

    public final String code;
    public final String message;

    /**
     * message stays null here, so toString prints only the code.
     */
    public ApiError(String code) {
        this(code, null);
    }

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // With no message the result is the bare code, e.g. "invalidCode"; with one, "invalidCode:
        // " followed by the message.
        return message != null ? code + ": " + message : code;
    }
}
