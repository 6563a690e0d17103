package com.mirolor.android.mobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * This class behaves just like {@link FragmentStatePagerAdapter} except it keeps track of which views have currently been
 * instantiated so that they can be accessed from outside the adapter.
 */
public abstract class FragmentStatePagerWithCurrentAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

    private final Class<F> fragmentClass;
    /**
     * Maps position to live fragment. It holds only pages between instantiateItem and destroyItem.
     */
    private final SparseArray<F> pageReferenceMap = new SparseArray<F>();

    public FragmentStatePagerWithCurrentAdapter(FragmentManager fm, Class<F> fragmentClass) {
        super(fm);
        this.fragmentClass = fragmentClass;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragmentObject = super.instantiateItem(container, position);
        // Fails fast with a clear message, before the cast, if a page is not of fragmentClass.
        // This matters because super.instantiateItem may return a fragment restored from saved
        // state rather than one from getItem.
        if (!fragmentClass.isInstance(fragmentObject)) {
            throw new AssertionError("super.instantiateItem should call getItem, which should return an instance of " + fragmentClass);
        }
        F fragment = fragmentClass.cast(fragmentObject);
        pageReferenceMap.put(position, fragment);
        return fragmentObject;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the page is destroyed, so getInstantiatedItem returns null
        // for this position from now on.
        pageReferenceMap.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Return the instantiated pages based on the give position.
     *
     * @param position Index of the pages available.
     * @return Return the {@link F} if already exist otherwise null.
     */
    public F getInstantiatedItem(int position) {
        return pageReferenceMap.get(position);
    }

    @Override
    public abstract F getItem(int position);
}
