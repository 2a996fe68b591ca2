/*
 * STAND-IN for the AWS Cognito user pool SDK (a sign-in service that cannot be had here). It holds
 * a small in-memory user directory: the account server's stand-in (or a test) registers users with
 * CognitoUserPool.putUser; nothing is fetched from AWS. Members are the ones the app calls.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {

    private final Map<String, String> attributes;

    public CognitoUserAttributes(Map<String, String> attributes) {
        this.attributes = new HashMap<>(attributes);
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }
}
