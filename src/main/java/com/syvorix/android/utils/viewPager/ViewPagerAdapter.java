package com.syvorix.android.utils.viewPager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.syvorix.androidSupport.java8.util.function.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Improved version of {@link PagerAdapter} without deprecated methods and handling also state saving and restoring.
 */
public abstract class ViewPagerAdapter extends PagerAdapter{

    /**
     * Views created in instantiateItem wait here until finishUpdate adds them to the container.
     * The list is emptied after every update.
     */
    private final List<View> viewsToAdd=new ArrayList<>();
    /**
     * Saved view hierarchy state, keyed by page position. destroyItem fills it, instantiateItem
     * reads it back, and saveState persists it.
     */
    private final SparseArray<SparseArray<Parcelable>> states=new SparseArray<>();

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull View container, int position) {
        // Only a ViewGroup can hold the page view. This deprecated overload forwards to the
        // ViewGroup variant.
        if(!(container instanceof ViewGroup)) {
            throw new UnsupportedOperationException();
        }
        return instantiateItem((ViewGroup) container, position);
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view=instantiateView(container, position);

        // The state is restored before the view is added, so the page comes back as it was when
        // destroyed. The entry stays in the map after use.
        SparseArray<Parcelable> state=this.states.get(position);
        if(state!=null)
            view.restoreHierarchyState(state);

        viewsToAdd.add(view);//Added to the container in finishUpdate

        return view;
    }

    @Override
    public final void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);

        //Add all not already added views
        for(int i=0;i< viewsToAdd.size();i++) {
            // Views that already have a parent are skipped, because addView throws for a child
            // that is attached elsewhere.
            if(viewsToAdd.get(i).getParent()==null) {
                container.addView(viewsToAdd.get(i));
            }
        }
        viewsToAdd.clear();
    }

    /**
     * Instances the object, which will be immediately added to the <code>ViewPager</code>.
     *
     * @param container The parent container for which the object must be instantiated
     * @param position  The position, in the <code>ViewPager</code>, of the object which must be instantiated
     * @return The newly instantiated object
     */
    @NonNull
    protected abstract View instantiateView(@NonNull ViewGroup container, int position);


    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o; //The object returned by instantiateItem is a view
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        final View view = (View) object;
        final SparseArray<Parcelable> array = new SparseArray<>();
        view.saveHierarchyState(array);
        // Replaces any state saved earlier for this position.
        states.put(position, array);
        container.removeView(view);
    }

    @Override
    @Nullable
    public Parcelable saveState() {
        //noinspection ConstantConditions
        return toBundle(states, arg -> toBundle(arg, p -> p));
    }

    @NotNull
    private static <T> Bundle toBundle(@NotNull SparseArray<T> array, @NotNull Function<T, Parcelable> savingFunction) {
        // Keys become decimal strings, so position 3 is stored under "3". Null values are omitted.
        final Bundle bundle=new Bundle();
        for(int i=0;i<array.size();i++) {
            final int key=array.keyAt(i);
            final T value=array.valueAt(i);
            if(value!=null) {
                bundle.putParcelable(String.valueOf(key), savingFunction.apply(value));
            }
        }
        return bundle;
    }

    @Nullable
    private static <T> SparseArray<T> fromBundle(@NotNull Bundle bundle, @NotNull Function<Parcelable, T> restoringFunction) {
        final SparseArray<T> result = new SparseArray<>();
        for(String keyStr:bundle.keySet()) {
            Integer key;
            try {
                key = Integer.valueOf(keyStr);
            }catch(NumberFormatException e) {
                // One non-numeric key discards the whole bundle. The null result makes
                // restoreState keep its current states.
                return null;
            }

            final T value=restoringFunction.apply(bundle.getParcelable(keyStr));

            result.put(key, value);
        }
        return result;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        // The pages' own state classes are read with the given loader.
        if(state instanceof Bundle)
            ((Bundle) state).setClassLoader(loader);
        //noinspection ConstantConditions
        final SparseArray<SparseArray<Parcelable>> savedStates=(state instanceof Bundle ? fromBundle(((Bundle) state), p -> {
            // Entries that are not Bundles become null and are dropped when copied into states.
            if(p instanceof Bundle) {
                ((Bundle) p).setClassLoader(loader);
                //noinspection ConstantConditions
                return fromBundle(((Bundle) p), arg -> arg);
            } else {
                return null;
            }
        }) : null);
        // A null or unrecognised state leaves the existing states untouched. A valid one replaces
        // them entirely.
        if(savedStates!=null) {
            this.states.clear();
            for(int i=0;i<savedStates.size();i++) {
                final SparseArray<Parcelable> array=savedStates.valueAt(i);
                if(array!=null) {
                    this.states.put(savedStates.keyAt(i), array);
                }
            }
        }
    }
}
