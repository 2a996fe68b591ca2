/*
 * STAND-IN for the AWS Cognito user pool SDK (a sign-in service that cannot be had here). It holds
 * a small in-memory user directory: the account server's stand-in (or a test) registers users with
 * CognitoUserPool.putUser; nothing is fetched from AWS. Members are the ones the app calls.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

public class CognitoNotAuthorizedException extends RuntimeException {
    public CognitoNotAuthorizedException(String message) {
        super(message);
    }
}
