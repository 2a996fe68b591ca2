/*
 * Stand-in for android.support.v4.app.Fragment (the old Android support library, not served on
 * Maven Central). Glide 3.7.0 (PreviewPager) names it in a Glide.with(...) overload; the app never
 * passes one, so the class only has to exist.
 */
package android.support.v4.app;

public class Fragment {
}
