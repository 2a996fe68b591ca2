/*
 * STAND-IN for the AWS Cognito user pool SDK (a sign-in service that cannot be had here). It holds
 * a small in-memory user directory: the account server's stand-in (or a test) registers users with
 * CognitoUserPool.putUser; nothing is fetched from AWS. Members are the ones the app calls.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CognitoUserPool {

    private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private static volatile String lastAuthUser;

    public CognitoUserPool(Context context) {
    }

    /** Adds or replaces a user of the pool with its attributes (e.g. "name", "email"); it becomes the signed-in user. */
    public static void putUser(String username, Map<String, String> attributes) {
        users.put(username, new HashMap<>(attributes));
        lastAuthUser = username;
    }

    public CognitoUser getUser(String username) {
        return new CognitoUser(this, username);
    }

    /** The user that signed in last, or a user with no name when nobody did. */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, lastAuthUser);
    }

    Map<String, String> attributesOf(String username) {
        return username != null && username.equals(lastAuthUser) ? users.get(username) : null;
    }

    boolean exists(String username) {
        return username != null && users.containsKey(username);
    }

    void signOut(String username) {
        if (username != null && username.equals(lastAuthUser)) {
            lastAuthUser = null;
        }
    }
}
