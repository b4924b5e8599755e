package activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts activities for a result on behalf of an activity and hands each result to the callback
 * given with its launch. It sits in the activity as a fragment without a view, so results reach
 * it without the activity's help.
 */
public final class ResultRegistry extends Fragment {
    public static final Companion Companion = new Companion();
    private static final String TAG = "activityresult.ResultRegistry";

    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
    /**
     * Codes start at 1 and only grow, so no two launches from one instance share a code.
     */
    private int nextRequestCode = 1;

    public final void launch(Intent intent, ResultCallback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A code with no entry is dropped without a call, as after the fragment is recreated with
        // an empty map. Removing first lets each callback run at most once.
        ResultCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The activity's registry, added on first use.
         */
        public final ResultRegistry register(Activity activity) {
            FragmentManager manager = activity.getFragmentManager();
            // Any other fragment added under this tag makes this cast throw ClassCastException.
            ResultRegistry registry = (ResultRegistry) manager.findFragmentByTag(TAG);
            if (registry == null) {
                registry = new ResultRegistry();
                // commitNow adds it at once, so a later register call finds it by tag instead of
                // adding a second one. It throws IllegalStateException once the activity's state
                // is saved.
                manager.beginTransaction().add(registry, TAG).commitNow();
            }
            return registry;
        }
    }
}
