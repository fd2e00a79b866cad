/*
 * Placeholder for android.support.v4.app.FragmentActivity of the old support library. Glide 3.8.0
 * names it in its Glide.with(...) overloads, so javac must find the class (and see that it is an
 * Activity) to pick an overload; the app never uses it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
