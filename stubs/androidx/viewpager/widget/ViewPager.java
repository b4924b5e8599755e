// Stand-in for androidx.viewpager.widget.ViewPager (androidx.viewpager, not served by Maven
// Central): shows one page at a time, the current one. Changing the page asks the adapter to
// destroy the old page and instantiate the new one (which adds its view to this pager), so only the
// current page's view is attached; there is no swiping. The current page is kept in the saved
// view state, as the real pager does.
package androidx.viewpager.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    private PagerAdapter adapter;
    private int curItem;
    private Object curObject;
    private int restoredCurItem = -1;
    private final List<OnPageChangeListener> onPageChangeListeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && curObject != null) {
            this.adapter.destroyItem(this, curItem, curObject);
            this.adapter.finishUpdate(this);
        }
        curObject = null;
        curItem = 0;
        this.adapter = adapter;
        if (adapter != null && adapter.getCount() > 0) {
            int item = restoredCurItem >= 0 ? restoredCurItem : 0;
            restoredCurItem = -1;
            showPage(Math.min(item, adapter.getCount() - 1));
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The page switches at once here, while the real pager animates a smooth scroll to the new
     * page once it has been laid out.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && curObject != null) {
            return;
        }
        showPage(item);
        for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    private void showPage(int item) {
        if (curObject != null) {
            adapter.destroyItem(this, curItem, curObject);
        }
        curItem = item;
        curObject = adapter.instantiateItem(this, item);
        adapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        r - l - getPaddingRight(), b - t - getPaddingBottom());
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = curItem;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (adapter != null) {
            setCurrentItem(savedState.position);
        } else {
            restoredCurItem = savedState.position;
        }
    }

    /**
     * This stub only ever calls onPageSelected; the real pager also calls onPageScrolled and
     * onPageScrollStateChanged as pages move.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Only the current position is saved here, while the real SavedState also keeps the adapter's
     * saved state and a class loader and hands that state back to the adapter through
     * restoreState.
     */
    public static class SavedState extends View.BaseSavedState {
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
