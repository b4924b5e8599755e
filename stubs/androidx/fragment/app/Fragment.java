// Stand-in for androidx.fragment.app.Fragment (androidx.fragment, not served by Maven Central): a
// framework android.app.Fragment, so the framework FragmentManager creates its view and moves it
// with the host activity, plus requireActivity/requireContext and a view LifecycleOwner. The view
// lifecycle is made right before onCreateView (when the framework asks for the layout inflater),
// reaches CREATED after the view exists, follows onStart/onResume/onPause/onStop, and is
// DESTROYED in onDestroyView.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment extends android.app.Fragment {

    private ViewLifecycleOwner viewLifecycleOwner;

    public Fragment() {
    }

    public final FragmentActivity requireActivity() {
        Activity activity = getActivity();
        // Real androidx throws only when getActivity() is null. This stub also throws when the
        // host is not a FragmentActivity.
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return (FragmentActivity) activity;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (viewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner for "
                    + this + " when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        return viewLifecycleOwner;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The framework asks for the inflater right before onCreateView.
        if (viewLifecycleOwner == null) {
            viewLifecycleOwner = new ViewLifecycleOwner();
        }
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the view has just been made (or not, when onCreateView gave none).
        if (viewLifecycleOwner != null) {
            if (getView() == null) {
                viewLifecycleOwner = null;
            } else {
                viewLifecycleOwner.handle(Lifecycle.Event.ON_CREATE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.handle(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.handle(Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onPause() {
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.handle(Lifecycle.Event.ON_PAUSE);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.handle(Lifecycle.Event.ON_STOP);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (viewLifecycleOwner != null) {
            if (viewLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED) {
                viewLifecycleOwner.handle(Lifecycle.Event.ON_DESTROY);
            }
            viewLifecycleOwner = null;
        }
        super.onDestroyView();
    }

    private static final class ViewLifecycleOwner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }

        void handle(Lifecycle.Event event) {
            registry.handleLifecycleEvent(event);
        }
    }
}
