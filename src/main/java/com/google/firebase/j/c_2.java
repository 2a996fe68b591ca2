/*
 * Joins f_2 items into "b()/c()" pairs separated by single spaces. The set supplied by the
 * container is joined once, in the constructor. a() re-joins the registry's b() set on every call
 * and appends it after one space.
 */
package com.google.firebase.j;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h_2 {

  private final String a;
  private final d_2 b;

  c_2(Set<f_2> versions, d_2 registry) {
    this.a = d(versions);
    this.b = registry;
  }

  public static com.google.firebase.components.d_2<h_2> b() {
    return com.google.firebase.components.d_2.a(h_2.class)
        .b(n.g(f_2.class))
        .f(b_2.b())
        .d();
  }

  static h_2 access$4900(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(f_2.class), d_2.a());
  }

  /**
   * For items ("x", "1") and ("y", "2") the result is "x/1 y/2"; an empty set gives an empty
   * string, and a single item gives no spaces.
   */
  private static String d(Set<f_2> versions) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<f_2> iterator = versions.iterator(); iterator.hasNext(); ) {
      f_2 version = iterator.next();
      builder.append(version.b()).append('/').append(version.c());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String a() {
    // Returning early here avoids a trailing space when the registry set is empty.
    if (b.b().isEmpty()) {
      return a;
    }
    return a + ' ' + d(b.b());
  }
}
