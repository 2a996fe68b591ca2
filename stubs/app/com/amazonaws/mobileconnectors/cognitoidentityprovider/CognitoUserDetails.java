/*
 * STAND-IN for the AWS Cognito user pool SDK (a sign-in service that cannot be had here). It holds
 * a small in-memory user directory: the account server's stand-in (or a test) registers users with
 * CognitoUserPool.putUser; nothing is fetched from AWS. Members are the ones the app calls.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserDetails {

    private final CognitoUserAttributes attributes;

    public CognitoUserDetails(CognitoUserAttributes attributes) {
        this.attributes = attributes;
    }

    public CognitoUserAttributes getAttributes() {
        return attributes;
    }
}
