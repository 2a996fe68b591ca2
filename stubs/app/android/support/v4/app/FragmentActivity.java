/*
 * Stand-in for android.support.v4.app.FragmentActivity (the old Android support library, not served
 * on Maven Central). Glide 3.7.0 (PreviewPager) names it: Glide.with(...) has an overload taking it,
 * and Glide.with(Context) tests "context instanceof FragmentActivity" before falling back to the
 * framework Activity path. The app's activities are AndroidX ones, so nothing extends this class;
 * it only has to exist.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
