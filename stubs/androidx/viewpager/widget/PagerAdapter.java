package androidx.viewpager.widget;

import android.view.ViewGroup;

/**
 * Stand-in for androidx.viewpager's PagerAdapter (not served as a jar here).
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
