// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (not served by Maven Central):
// a FrameLayout around the scrolling content. A downward drag that starts while the content is
// scrolled to its top and is released more than 64 dp below its start begins a refresh: the layout
// becomes refreshing and the OnRefreshListener is called. setRefreshing only sets the state (no
// spinner is drawn) and does not call the listener, as in the real one.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    private static final int TRIGGER_DISTANCE_DP = 64;

    private OnRefreshListener listener;
    private boolean refreshing;
    private final int touchSlop;
    private float downY;
    private boolean tracking;
    private boolean beingDragged;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean canChildScrollUp() {
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && ev.getY() - downY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (canChildScrollUp()) {
                    return false;
                }
                downY = ev.getY();
                tracking = true;
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulledFarEnough = tracking
                        && ev.getY() - downY > TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
                tracking = false;
                beingDragged = false;
                if (pulledFarEnough) {
                    refreshing = true;
                    if (listener != null) {
                        // This is called at once on release; the real layout calls it after the
                        // spinner animation ends.
                        listener.onRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                beingDragged = false;
                return true;
            default:
                return tracking;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
