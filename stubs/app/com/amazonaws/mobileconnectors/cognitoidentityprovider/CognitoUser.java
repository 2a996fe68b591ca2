/*
 * STAND-IN for the AWS Cognito user pool SDK (a sign-in service that cannot be had here). It holds
 * a small in-memory user directory: the account server's stand-in (or a test) registers users with
 * CognitoUserPool.putUser; nothing is fetched from AWS. Members are the ones the app calls.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import java.util.Map;

public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    /** Reads the user's attributes; the handler is called on the main thread. */
    public void getDetailsInBackground(GetDetailsHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!pool.exists(userId)) {
                handler.onFailure(new UserNotFoundException("User does not exist."));
                return;
            }
            Map<String, String> attributes = pool.attributesOf(userId);
            if (attributes == null) {
                handler.onFailure(new CognitoNotAuthorizedException("User is not signed in."));
                return;
            }
            handler.onSuccess(new CognitoUserDetails(new CognitoUserAttributes(attributes)));
        });
    }

    public void signOut() {
        pool.signOut(userId);
    }
}
