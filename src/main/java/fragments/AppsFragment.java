/*
 * Holds an appGrid view field and has no behaviour of its own.
 */
package fragments;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The apps tab; Spark never shows it. */
public class AppsFragment extends Fragment {
    public ViewGroup appGrid;
}
