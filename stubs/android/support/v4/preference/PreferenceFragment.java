// Stand-in: android.support.v4.preference.PreferenceFragment is not served under this name; this
// hands on to the served com.github.machinarius:preferencefragment class, a PreferenceFragment for
// support Fragments.
package android.support.v4.preference;

public abstract class PreferenceFragment
        extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
