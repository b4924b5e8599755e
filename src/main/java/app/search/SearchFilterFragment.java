package app.search;

import androidx.fragment.app.Fragment;

/**
 * The search tab: edits the list's filter.
 */
public class SearchFilterFragment extends Fragment {
}
