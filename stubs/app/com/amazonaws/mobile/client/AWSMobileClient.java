/*
 * STAND-IN for the AWS Mobile Client (start-up of the AWS SDK, which cannot be had here). It
 * reports a completed start-up with no AWS identity; members are the ones the app calls.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

public final class AWSMobileClient {

    private static AWSMobileClient instance;

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    /** Prepares the start-up; execute() runs it and reports to the handler. */
    public Initializer initialize(Context context, AWSStartupHandler handler) {
        // The context is unused here; the SDK loads its configuration through it.
        return new Initializer(handler);
    }

    public final class Initializer {
        private final AWSStartupHandler handler;

        Initializer(AWSStartupHandler handler) {
            this.handler = handler;
        }

        public void execute() {
            if (handler != null) {
                handler.onComplete(new AWSStartupResult());
            }
        }
    }
}
