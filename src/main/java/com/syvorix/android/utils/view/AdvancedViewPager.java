/*
 * A ViewPager that publishes its page count and its fractional scroll position as read-only
 * observable fields. Each adapter passed to setAdapter is wrapped in a PassthroughAdapter. The
 * wrapper forwards each PagerAdapter call it overrides to the wrapped adapter and remembers the
 * object created at each position, so a child view can be mapped back to its position. It also
 * writes the count into this pager's field whenever the wrapped adapter reports a change. The
 * position field is fed by a scroll listener that both constructors install, and by setCurrentItem
 * when it jumps without smooth scrolling.
 */
package com.syvorix.android.utils.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import java.lang.ref.SoftReference;

import org.jetbrains.annotations.Nullable;

public class AdvancedViewPager extends ViewPager {
	
	/**
	 * Starts at 0. It is written by the adapter wrapper when the wrapper is attached and on every
	 * change notification from the wrapped adapter.
	 */
	private final Field<Integer> pageCount = new Field<>(0);
	/**
	 * Holds the page index plus the scroll offset. For example, it reads 2.25 when the pager is a
	 * quarter of the way from page 2 to page 3.
	 */
	private final Field<Float> pagerPosition = new Field<>(0f);
	/**
	 * True from construction or attachment until a layout pass finishes. The one-argument
	 * setCurrentItem reads it to decide whether to animate.
	 */
	private boolean isFirstLayout = true;
	private final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float offset, int i1) {
			// ViewPager reports the leftmost visible page and an offset in [0, 1), so page 1 with
			// offset 0.5 gives 1.5.
			pagerPosition.setValue(i + offset);
		}

		@Override
		public void onPageSelected(int i) {
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	};
	
	public AdvancedViewPager(Context context) {
		super(context);
		addOnPageChangeListener(onPageChangeListener);
	}
	
	public AdvancedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(onPageChangeListener);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After the first layout the pages have real sizes, so later one-argument setCurrentItem
		// calls scroll smoothly.
		isFirstLayout = false;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reset on each attach, so that a setCurrentItem made before the next layout jumps instead
		// of animating.
		isFirstLayout = true;
	}
	
	public ReadField<Integer> getPageCount(){
		return pageCount;
	}
	
	public ReadField<Float> getPagerPosition(){
		return pagerPosition;
	}
	
	/**
	 * The constructor is private, so instances come only from setAdapter. That is what lets
	 * getAdapter cast the pager's adapter to this type.
	 */
	public static final class PassthroughAdapter extends PagerAdapter{
		
		/**
		 * Maps each position to a soft reference to the object that instantiateItem returned for
		 * it, and destroyItem removes the entry. If memory pressure clears a reference,
		 * getViewPosition skips that entry.
		 */
		private final LongSparseArray<SoftReference<Object>> positionReferenceMap = new LongSparseArray<>();
		private final PagerAdapter adap;
		private AdvancedViewPager viewPager;
		
		private PassthroughAdapter(PagerAdapter adap) {
			this.adap = adap;
			// Changes notified on the wrapped adapter reach the pager, which observes this wrapper.
			adap.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Calls the base-class notify rather than this class's override. The override
					// forwards to the wrapped adapter, which would notify this same observer again
					// and loop.
					PassthroughAdapter.super.notifyDataSetChanged();
					if(viewPager != null) {
						viewPager.pageCount.setValue(getCount());
					}
				}
			});
		}
		
		private void detach(){
			this.viewPager = null;
		}
		
		private void attach(AdvancedViewPager viewPager){
			if(this.viewPager != null)
				detach();
			// The count is pushed before the pager reference is stored, so the pager's field
			// matches the adapter from the start.
			viewPager.pageCount.setValue(getCount());
			this.viewPager = viewPager;
		}
		
		/**
		 * Scans the live entries and asks the wrapped adapter whether the view belongs to each
		 * object, returning the first position that matches. It throws if nothing matches, which
		 * includes a view whose object has already been cleared from memory.
		 */
		public int getViewPosition(View view){
			for(int i = 0; i < positionReferenceMap.size(); i++){
				long position = positionReferenceMap.keyAt(i);
				Object object = positionReferenceMap.get(position).get();
				if(object != null)
					if(isViewFromObject(view, object)) return (int) position;
			}
			throw new IllegalStateException("View cannot be found");
		}
		
		@Override
		public int getCount() {
			return adap.getCount();
		}

		@Override
		public void startUpdate(@NonNull ViewGroup container) {
			adap.startUpdate(container);
		}
		
		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			Object obj = adap.instantiateItem(container, position);
			// Putting a position that is already present replaces its earlier reference.
			positionReferenceMap.put(position, new SoftReference<>(obj));
			return obj;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			adap.destroyItem(container, position, object);
			positionReferenceMap.remove(position);
		}
		
		@Override
		public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			adap.setPrimaryItem(container, position, object);
		}
		
		@Override
		public void finishUpdate(@NonNull ViewGroup container) {
			adap.finishUpdate(container);
		}
		
		@Override
		@Deprecated
		public void startUpdate(@NonNull View container) {
			adap.startUpdate(container);
		}

		@Override
		@Deprecated
		@NonNull
		public Object instantiateItem(@NonNull View container, int position) {
			Object obj = adap.instantiateItem(container, position);
			positionReferenceMap.put(position, new SoftReference<>(obj));
			return obj;
		}

		@Override
		@Deprecated
		public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
			adap.destroyItem(container, position, object);
			positionReferenceMap.remove(position);
		}
		
		@Override
		@Deprecated
		public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {
			adap.setPrimaryItem(container, position, object);
		}
		
		@Override
		@Deprecated
		public void finishUpdate(@NonNull View container) {
			adap.finishUpdate(container);
		}
		
		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return adap.isViewFromObject(view, object);
		}
		
		@Override
		public Parcelable saveState() {
			return adap.saveState();
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			adap.restoreState(state, loader);
		}
		
		@Override
		public int getItemPosition(@NonNull Object object) {
			return adap.getItemPosition(object);
		}
		
		@Override
		public void notifyDataSetChanged() {
			// The observer registered on the wrapped adapter refreshes the pager and its page count.
			adap.notifyDataSetChanged();
		}
		
		/**
		 * Observers registered on the wrapper are stored on the wrapped adapter, so the wrapped
		 * adapter's own notifications reach them.
		 */
		@Override
		public void registerDataSetObserver(@NonNull DataSetObserver observer) {
			adap.registerDataSetObserver(observer);
		}
		
		@Override
		public void unregisterDataSetObserver(@NonNull DataSetObserver observer) {
			adap.unregisterDataSetObserver(observer);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return adap.getPageTitle(position);
		}
		
		@Override
		public float getPageWidth(int position) {
			return adap.getPageWidth(position);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Detaching the old wrapper stops its observer from writing this pager's page count.
		if(getAdapter() != null)
			getAdapter().detach();
		if(adapter == null)
			super.setAdapter(null);
		else {
			PassthroughAdapter newPassthroughAdapter = new PassthroughAdapter(adapter);
			super.setAdapter(newPassthroughAdapter);
			// Attached after super.setAdapter, so the page count is published once the wrapper is
			// installed.
			newPassthroughAdapter.attach(this);
		}
	}

	@Override
	public PassthroughAdapter getAdapter() {
		// The cast holds because setAdapter only ever installs a PassthroughAdapter or null.
		return (PassthroughAdapter) super.getAdapter();
	}
	
	@Override
	public void setCurrentItem(int item) {
		// Animates only once the first layout since attachment is done.
		setCurrentItem(item, !isFirstLayout);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		// A jump sets the position field to the whole page directly, so item 3 gives 3.0. Smooth
		// scrolls rely on the listener's onPageScrolled updates.
		if(!smoothScroll){
			this.pagerPosition.setValue((float) item);
		}
	}
	
	/**
	 * Returns the currently selected {@link View}, or null if none is found
	 */
	@Nullable
	public View getCurrentSelectedView() {
		// Compares each child's adapter position with the current item. getAdapterPosition throws
		// when there is no adapter or a child has no live entry, so this method can throw rather
		// than return null.
		for(int i = 0; i < getChildCount(); i++) {
			if(getAdapterPosition(getChildAt(i)) == getCurrentItem())
				return getChildAt(i);
		}
		return null;
	}
	
	/**
	 * Returns the position in the adapter of the given View.
	 * Throws an {@link IllegalStateException} if there is no adapter or the View cannot be found
	 */
	public int getAdapterPosition(View view) {
		PassthroughAdapter adapter = getAdapter();
		if(adapter == null)
			throw new IllegalStateException();
		return adapter.getViewPosition(view);
	}
}
