package com.google.firebase.j;

/** Looks up the version of an optional runtime on the classpath. */
public final class e_2 {

  /**
   * Returns the runtime's current version as a string, or null if its classes are not available.
   */
  public static String a() {
    // When the runtime's classes are absent, the failure surfaces as an error at first use rather
    // than as an exception, so that is what is caught.
    try {
      return runtime.RuntimeVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
