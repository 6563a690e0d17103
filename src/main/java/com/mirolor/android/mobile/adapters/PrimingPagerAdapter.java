/*
 * Wraps another PagerAdapter and forwards every call to it, adding the idea of one primed page.
 * Subclasses get prime when a page becomes the pager's primary item, and unprime when it stops
 * being primary or is destroyed. A small state machine in uiState tracks whether an update is open
 * (between startUpdate and finishUpdate) and which page, if any, is primed; calls arriving out of
 * that order are rejected through throwDefaultIllegalStateException. Only the ViewGroup overloads
 * of startUpdate, destroyItem, setPrimaryItem and finishUpdate drive the states; the View
 * overloads just forward to the delegate.
 */
package com.mirolor.android.mobile.adapters;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.utils.UiState;

import org.apache.http.util.LangUtils;

public abstract class PrimingPagerAdapter<I> extends PagerAdapter {

	/**
	 * Returned by getPrimaryPosition while no page is primed.
	 */
	public static final int UNDEFINED_PRIMARY_POSITION = -1;

	private final PagerAdapter delegatePagerAdapter;
	/**
	 * Current state object; each transition swaps it for a new one through the holder set up in
	 * PrimingPagerAdapterUiState's constructor.
	 */
	private PrimingPagerAdapterUiState uiState;
	private final Class<I> itemType;

	public PrimingPagerAdapter(Class<I> itemType, PagerAdapter delegatePagerAdapter) {
		this.itemType = itemType;
		this.delegatePagerAdapter = delegatePagerAdapter;
		// Starts with no update open and nothing primed, so a ViewGroup startUpdate must come
		// first; setPrimaryItem, destroyItem and finishUpdate are rejected in this state.
		this.uiState = new NotStartedNotPrimedPrimingPagerAdapterUiState();
		this.uiState.begin();
	}

	public int getPrimaryPosition() {
		return uiState.getPrimaryPosition();
	}

	public Object getPrimaryItem() {
		return uiState.getPrimaryItem();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		uiState.preStartUpdate(container);
		delegatePagerAdapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return delegatePagerAdapter.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Class.cast throws ClassCastException if the delegate's page object is not an I; null
		// passes through.
		I item = itemType.cast(object);
		// The state is told first, so unprime runs before the delegate's own destroyItem.
		uiState.destroyedItem(container, position, item);
		delegatePagerAdapter.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		I item = itemType.cast(object);
		// The old page is unprimed before the delegate sees the new primary item, and the new page
		// is primed after, so at most one page is primed at a time.
		uiState.preSetPrimaryItem(container, position, item);
		delegatePagerAdapter.setPrimaryItem(container, position, object);
		uiState.postSetPrimaryItem(container, position, item);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		delegatePagerAdapter.finishUpdate(container);
		// The state changes only after the delegate's finishUpdate, so the update counts as open
		// until the delegate is done.
		uiState.postFinishUpdate(container);
	}

	@Override
	public void startUpdate(View container) {
		delegatePagerAdapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return delegatePagerAdapter.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		delegatePagerAdapter.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		delegatePagerAdapter.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(View container) {
		delegatePagerAdapter.finishUpdate(container);
	}

	@Override
	public Parcelable saveState() {
		return delegatePagerAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		delegatePagerAdapter.restoreState(state, loader);
	}

	@Override
	public int getItemPosition(Object object) {
		return delegatePagerAdapter.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		delegatePagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		delegatePagerAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		delegatePagerAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return delegatePagerAdapter.getPageTitle(position);
	}

	@Override
	public float getPageWidth(int position) {
		return delegatePagerAdapter.getPageWidth(position);
	}

	@Override
	public int getCount() {
		return delegatePagerAdapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return delegatePagerAdapter.isViewFromObject(view, object);
	}

	/**
	 * Called when a page becomes primary during an update; the matching unprime receives the same
	 * position before any other page is primed.
	 */
	public abstract void prime(ViewGroup containerViewGroup, int position, I item);
	public abstract void unprime(ViewGroup containerViewGroup, int position, I item);

	private abstract class PrimingPagerAdapterUiState extends UiState<PrimingPagerAdapterUiState> {

		public abstract void preStartUpdate(ViewGroup containerViewGroup);
		public abstract void preSetPrimaryItem(ViewGroup container, int position, I item);
		public abstract void postSetPrimaryItem(ViewGroup container, int position, I item);
		public abstract void postFinishUpdate(ViewGroup container);
		public abstract void destroyedItem(ViewGroup containerViewGroup, int position, I item);

		public abstract int getPrimaryPosition();
		public abstract Object getPrimaryItem();

		protected PrimingPagerAdapterUiState() {
			// The holder gives the UiState base class read and write access to the outer adapter's
			// uiState field; each transition below goes through changeState with the current and
			// next state.
			super(new UiStateHolder<PrimingPagerAdapterUiState>() {
				@Override
				public PrimingPagerAdapterUiState getUiState() {
					return uiState;
				}

				@Override
				public void setUiState(PrimingPagerAdapterUiState state) {
					uiState = state;
				}
			});
		}

		@Override
		public void begin() {
			// No operation by default; override at will
		}

		@Override
		public void end() {
			// No operation by default; override at will
		}
	}

	/**
	 * Marker bases that split the states into those with no primed page and those that remember
	 * the primed page's container, position and item.
	 */
	private abstract class NotPrimedPrimingPagerAdapterUiState extends PrimingPagerAdapterUiState {
	}

	private abstract class PrimedPrimingPagerAdapterUiState extends PrimingPagerAdapterUiState {

		protected final ViewGroup containerViewGroup;
		protected final int position;
		protected final I item;

		protected PrimedPrimingPagerAdapterUiState(ViewGroup containerViewGroup, int position, I item) {
			this.containerViewGroup = containerViewGroup;
			this.position = position;
			this.item = item;
		}
	}

	/**
	 * Idle with nothing primed: only startUpdate is accepted, and the getters report -1 and null.
	 */
	private class NotStartedNotPrimedPrimingPagerAdapterUiState extends NotPrimedPrimingPagerAdapterUiState {

		@Override
		public void preStartUpdate(ViewGroup containerViewGroup) {
			changeState(this, new StartedNotPrimedPrimingPagerAdapterUiState());
		}

		@Override
		public void preSetPrimaryItem(ViewGroup container, int position, I item) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void postSetPrimaryItem(ViewGroup container, int position, I item) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void postFinishUpdate(ViewGroup container) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void destroyedItem(ViewGroup containerViewGroup, int position, I item) {
			throwDefaultIllegalStateException();
		}

		@Override
		public int getPrimaryPosition() {
			return UNDEFINED_PRIMARY_POSITION;
		}

		@Override
		public Object getPrimaryItem() {
			return null;
		}

	}

	/**
	 * Update open, nothing primed: the next setPrimaryItem primes its page, and finishing without
	 * one returns to the idle, unprimed state.
	 */
	private class StartedNotPrimedPrimingPagerAdapterUiState extends NotPrimedPrimingPagerAdapterUiState {

		@Override
		public void preStartUpdate(ViewGroup containerViewGroup) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void preSetPrimaryItem(ViewGroup container, int position, I item) {
			// Do nothing
		}

		@Override
		public void postSetPrimaryItem(ViewGroup containerViewGroup, int position, I item) {
			// prime runs before the state changes, so if prime throws, the adapter stays unprimed.
			prime(containerViewGroup, position, item);
			changeState(this, new StartedPrimedPrimingPagerAdapterUiState(containerViewGroup, position, item));
		}

		@Override
		public void postFinishUpdate(ViewGroup container) {
			changeState(this, new NotStartedNotPrimedPrimingPagerAdapterUiState());
		}

		/**
		 * Destroying pages while nothing is primed needs no unpriming.
		 */
		@Override
		public void destroyedItem(ViewGroup containerViewGroup, int position, I item) {
			// Do nothing
		}

		@Override
		public int getPrimaryPosition() {
			return UNDEFINED_PRIMARY_POSITION;
		}

		@Override
		public Object getPrimaryItem() {
			return null;
		}

	}

	/**
	 * Idle with a page primed: the primed page is kept between updates.
	 */
	private class NotStartedPrimedPrimingPagerAdapterUiState extends PrimedPrimingPagerAdapterUiState {

		protected NotStartedPrimedPrimingPagerAdapterUiState(ViewGroup containerViewGroup, int position, I item) {
			super(containerViewGroup, position, item);
		}

		@Override
		public void preStartUpdate(ViewGroup containerViewGroup) {
			// The new update's container replaces the stored one, while the position and item
			// carry over.
			changeState(this, new StartedPrimedPrimingPagerAdapterUiState(containerViewGroup, position, item));
		}

		@Override
		public void preSetPrimaryItem(ViewGroup container, int position, I item) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void postSetPrimaryItem(ViewGroup container, int position, I item) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void postFinishUpdate(ViewGroup container) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void destroyedItem(ViewGroup containerViewGroup, int position, I item) {
			throwDefaultIllegalStateException();
		}

		@Override
		public int getPrimaryPosition() {
			return position;
		}

		@Override
		public Object getPrimaryItem() {
			return item;
		}

	}

	/**
	 * Update open with a page primed. Example: with page 0 primed, a swipe to page 1 works like
	 * this. startUpdate turns NotStartedPrimed(0) into this state. setPrimaryItem(1) unprimes 0 in
	 * preSetPrimaryItem, and the resulting StartedNotPrimed state's postSetPrimaryItem primes 1,
	 * giving StartedPrimed(1). finishUpdate then leaves NotStartedPrimed(1).
	 */
	private class StartedPrimedPrimingPagerAdapterUiState extends PrimedPrimingPagerAdapterUiState {

		protected StartedPrimedPrimingPagerAdapterUiState(ViewGroup containerViewGroup, int position, I item) {
			super(containerViewGroup, position, item);
		}

		@Override
		public void preStartUpdate(ViewGroup containerViewGroup) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void preSetPrimaryItem(ViewGroup containerViewGroup, int position, I item) {
			// Repeating the current primary page (same position, and an item equal under
			// LangUtils' null-aware equals) keeps it primed; any change unprimes the old page
			// first.
			if ((this.position != position) || (!LangUtils.equals(this.item, item))) {
				unprime(this.containerViewGroup, this.position, this.item);
				changeState(this, new StartedNotPrimedPrimingPagerAdapterUiState());
			}
		}

		@Override
		public void postSetPrimaryItem(ViewGroup containerViewGroup, int position, I item) {
			// Reached only when preSetPrimaryItem kept this state, so the page must still match; a
			// mismatch means the state changed between the two calls.
			if ((this.position != position) || (!LangUtils.equals(this.item, item))) {
				throwDefaultIllegalStateException();
			}
		}

		@Override
		public void postFinishUpdate(ViewGroup containerViewGroup) {
			changeState(this, new NotStartedPrimedPrimingPagerAdapterUiState(containerViewGroup, position, item));
		}

		@Override
		public void destroyedItem(ViewGroup containerViewGroup, int position, I item) {
			// Only the position is compared; destroying the primary page unprimes it with the item
			// passed in, and the update stays unprimed until setPrimaryItem picks a new page.
			if (position == this.position) {
				unprime(containerViewGroup, position, item);
				changeState(this, new StartedNotPrimedPrimingPagerAdapterUiState());
			}
		}

		@Override
		public int getPrimaryPosition() {
			return position;
		}

		@Override
		public Object getPrimaryItem() {
			return item;
		}

	}

}
