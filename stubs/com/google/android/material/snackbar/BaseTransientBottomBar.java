// Stand-in for Material's com.google.android.material.snackbar.BaseTransientBottomBar (not served
// by Maven Central): show() adds the bar's view at the bottom of its parent and, unless the
// duration is LENGTH_INDEFINITE, removes it after the duration through the main looper (a positive
// duration is milliseconds; LENGTH_SHORT 1500 ms, LENGTH_LONG 2750 ms, as the real manager).
// Showing a bar dismisses the one shown before it; callbacks hear onDismissed with the event.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    private static WeakReference<BaseTransientBottomBar<?>> currentBar;

    private final ViewGroup targetParent;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseCallback<B>> callbacks = new ArrayList<>();
    private final Runnable timeout = () -> dismissWithEvent(BaseCallback.DISMISS_EVENT_TIMEOUT);
    private int duration;
    private boolean shown;

    protected BaseTransientBottomBar(ViewGroup parent, View content) {
        this.targetParent = parent;
        this.view = content;
    }

    public B setDuration(int duration) {
        this.duration = duration;
        return self();
    }

    public B addCallback(BaseCallback<B> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return self();
    }

    public void show() {
        runOnMain(this::showView);
    }

    private void showView() {
        if (shown) {
            return;
        }
        BaseTransientBottomBar<?> previous = currentBar == null ? null : currentBar.get();
        if (previous != null && previous != this) {
            previous.dismissWithEvent(BaseCallback.DISMISS_EVENT_CONSECUTIVE);
        }
        currentBar = new WeakReference<>(this);
        shown = true;
        // The view is added and later removed at once, with no slide animation, unlike Material's
        // bar, which slides in on show and out on dismissal.
        targetParent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            int millis = duration > 0 ? duration : duration == LENGTH_SHORT ? SHORT_DURATION_MS : LONG_DURATION_MS;
            handler.postDelayed(timeout, millis);
        }
    }

    private void dismissWithEvent(int event) {
        if (!shown) {
            return;
        }
        shown = false;
        handler.removeCallbacks(timeout);
        if (currentBar != null && currentBar.get() == this) {
            currentBar = null;
        }
        targetParent.removeView(view);
        for (BaseCallback<B> callback : new ArrayList<>(callbacks)) {
            callback.onDismissed(self(), event);
        }
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public abstract static class BaseCallback<B> {
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        public void onDismissed(B transientBottomBar, int event) {
        }
    }
}
