/*
 * Placeholder for android.support.v4.app.Fragment of the old support library. Glide 3.8.0 names
 * it in its Glide.with(...) overloads, so javac must find the class to pick an overload; the app
 * never uses it.
 */
package android.support.v4.app;

public class Fragment {
}
