// Stand-in for androidx.fragment.app.FragmentPagerAdapter (androidx.fragment, not served by Maven
// Central): each page is a fragment added to the pager's container (the ViewPager) under the tag
// "android:switcher:<pager id>:<position>"; a page that goes away is detached (its view is
// destroyed, the fragment kept) and attached again when it comes back, so getItem runs once per
// page. Transactions run at once in finishUpdate.
package androidx.fragment.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;

    @Deprecated
    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        android.app.FragmentManager manager = fragmentManager.getFrameworkManager();
        if (curTransaction == null) {
            curTransaction = manager.beginTransaction();
        }
        // The tag uses the position itself; the real adapter uses getItemId(position), which a
        // subclass may override.
        String name = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.getFrameworkManager().beginTransaction();
        }
        curTransaction.detach((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }
}
