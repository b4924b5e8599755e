// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment, not served by Maven
// Central): a handle on the host activity's framework FragmentManager, which holds and runs the
// fragments (androidx Fragment stand-ins are framework fragments). FragmentActivity makes it;
// DialogFragment and FragmentPagerAdapter run their transactions on the framework manager.
package androidx.fragment.app;

/**
 * Unlike androidx, this has no public beginTransaction or findFragmentByTag.
 */
public class FragmentManager {

    private final android.app.FragmentManager frameworkManager;

    FragmentManager(android.app.FragmentManager frameworkManager) {
        this.frameworkManager = frameworkManager;
    }

    android.app.FragmentManager getFrameworkManager() {
        return frameworkManager;
    }
}
