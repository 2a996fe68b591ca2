/*
 * Keeps one shared instance whose method a passes the given container to c_2.access$4900 and
 * returns the c_2 built there.
 */
package com.google.firebase.j;

final class b_2 implements com.google.firebase.components.g_2 {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.g_2 b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return c_2.access$4900(container);
  }
}
