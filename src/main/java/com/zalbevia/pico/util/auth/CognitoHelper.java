package com.zalbevia.pico.util.auth;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

/** Access to the Cognito user pool of the app's users: the signed-in user and signing out. */
public final class CognitoHelper {

    private static CognitoHelper instance;

    private final CognitoUserPool userPool;

    private CognitoHelper(Context context) {
        // The application context is kept, so the pool holds no activity and later calls with
        // other contexts reuse it.
        userPool = new CognitoUserPool(context.getApplicationContext());
    }

    public static synchronized CognitoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CognitoHelper(context);
        }
        return instance;
    }

    /** The user that signed in last. */
    public CognitoUser getUser() {
        return userPool.getCurrentUser();
    }

    public static void signOut(Context context) {
        // Signs out whichever user getUser returns, the one that signed in last.
        getInstance(context).getUser().signOut();
    }
}
