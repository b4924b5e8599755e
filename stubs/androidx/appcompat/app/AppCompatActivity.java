// Stand-in for androidx.appcompat.app.AppCompatActivity (AppCompat, not served by Maven Central):
// a FragmentActivity (a LifecycleOwner with getSupportFragmentManager) with nothing added; views,
// inflater, theme and permission results are the framework Activity's.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * There is no Theme.AppCompat check here, while AppCompat throws without such a theme.
 */
public class AppCompatActivity extends FragmentActivity {

    public AppCompatActivity() {
    }
}
