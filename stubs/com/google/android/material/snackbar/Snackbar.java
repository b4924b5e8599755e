// Stand-in for Material's com.google.android.material.snackbar.Snackbar (not served by Maven
// Central): a bar holding one TextView with the message, shown at the bottom of the activity's
// content view (the first FrameLayout with id android.R.id.content above the given view, else the
// outermost FrameLayout), as the real one picks its parent.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar extends BaseTransientBottomBar<Snackbar> {

    private Snackbar(ViewGroup parent, View content) {
        super(parent, content);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }
        TextView content = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xFF323232);
        content.setTextColor(Color.WHITE);
        content.setText(text);
        Snackbar snackbar = new Snackbar(parent, content);
        snackbar.setDuration(duration);
        return snackbar;
    }

    /**
     * Unlike the real search, a CoordinatorLayout on the way is not preferred; only FrameLayouts
     * count.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }
}
