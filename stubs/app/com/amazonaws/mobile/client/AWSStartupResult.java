/*
 * STAND-IN for the AWS Mobile Client (start-up of the AWS SDK, which cannot be had here). It
 * reports a completed start-up with no AWS identity; members are the ones the app calls.
 */
package com.amazonaws.mobile.client;

public class AWSStartupResult {
}
