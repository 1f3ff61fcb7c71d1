/*
 * Stand-in for android.support.v4.preference.PreferenceFragment, which no served package holds
 * under this name: it hands all its work on to the served
 * com.github.machinarius:preferencefragment library.
 */
package android.support.v4.preference;

public abstract class PreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
