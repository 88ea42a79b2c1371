/*
 * Stand-in for the Android support library's Fragment: the framework's own android.app.Fragment
 * already has everything the app's fragments call (getActivity, getContext, getResources,
 * onActivityCreated, ...), and the activity adds them through getFragmentManager.
 */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one extends the framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
