// Stand-in for Material's com.google.android.material.tabs.TabLayout (not served by Maven
// Central): a row of tabs, one per page of a ViewPager's adapter, each a TextView showing the
// page title. Clicking a tab selects its page; the tab of the pager's current page is selected.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * This is a plain LinearLayout that never scrolls, unlike Material's TabLayout, which is a
 * HorizontalScrollView.
 */
public class TabLayout extends LinearLayout {

    private ViewPager viewPager;

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Tabs are built once from the adapter's pages at this call, whereas Material's TabLayout
        // also watches the adapter and rebuilds its tabs when the data set changes.
        for (int i = 0; i < count; i++) {
            addView(createTabView(i, adapter.getPageTitle(i)),
                    new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (TabLayout.this.viewPager == viewPager) {
                    selectTabView(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        selectTabView(viewPager.getCurrentItem());
    }

    private View createTabView(int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        tab.setClickable(true);
        tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
        return tab;
    }

    private void selectTabView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
