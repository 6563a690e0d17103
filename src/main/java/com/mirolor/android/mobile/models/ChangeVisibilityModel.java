/*
 * Tracks a visibility selection as a state machine: a default type (ALL or HIDDEN), one parent
 * place, or a set of people, with the current state object held in uiState. Every public method
 * forwards to that state, which either answers from its own immutable fields or replaces itself
 * through changeState with a newly built successor. The constructor checks that the initial type
 * and choices agree and begins the chosen state with NullPoster, so setup posts no event, while
 * states built later carry busPoster and post on begin. Adding a choice passes through a
 * short-lived updating state that posts a RecentJiveChoiceUpdate before handing over to the real
 * next state.
 */
package com.mirolor.android.mobile.models;

import com.mirolor.android.mobile.models.events.ChangeVisibilityUpdate;
import com.mirolor.android.mobile.models.events.RecentJiveChoiceUpdate;
import com.mirolor.android.mobile.utils.ImmutableUtils;
import com.mirolor.android.mobile.utils.UiState;
import com.mirolor.android.sdk.api.JiveVisibilityType;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Bus;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChangeVisibilityModel {

	/**
	 * Event sink that lets a state post either to the bus or nowhere.
	 */
	public interface Poster {
		void post(@Nonnull Object event);
	}

	/**
	 * Forwards events to the Otto bus; every state built after construction posts through the
	 * model's single instance.
	 */
	public static class BusPoster implements Poster {
		@Nonnull private final Bus bus;

		public BusPoster(@Nonnull Bus bus) {
			this.bus = bus;
		}

		@Override
		public void post(@Nonnull Object event) {
			bus.post(event);
		}
	}

	/**
	 * Discards every event; the constructor gives it to the initial state so that state's begin()
	 * posts nothing during setup, and one shared INSTANCE suffices since it holds no data.
	 */
	public static class NullPoster implements Poster {
		private static final NullPoster INSTANCE = new NullPoster();

		private NullPoster() {}

		@Override
		public void post(@Nonnull Object event) {}
	}

	/**
	 * Visibility types that can be picked on their own, without choices; each wraps one
	 * JiveVisibilityType.
	 */
	public static enum DefaultVisibilityType {
		ALL(JiveVisibilityType.ALL),
		HIDDEN(JiveVisibilityType.HIDDEN),
		;

		public final JiveVisibilityType jiveVisibilityType;

		DefaultVisibilityType(JiveVisibilityType jiveVisibilityType) {
			this.jiveVisibilityType = jiveVisibilityType;
		}

		/**
		 * Linear search for the entry wrapping the given type, e.g. JiveVisibilityType.HIDDEN
		 * gives HIDDEN.
		 */
		public static DefaultVisibilityType getDefaultVisibilityType(JiveVisibilityType jiveVisibilityType) {
			for (DefaultVisibilityType jiveVisibilityMode : values()) {
				if (jiveVisibilityMode.jiveVisibilityType == jiveVisibilityType) {
					return jiveVisibilityMode;
				}
			}

			// Reached for any type with no entry here, such as PARENT_PLACE or PEOPLE; the
			// constructor uses this null to switch to its choice-based checks.
			return null;
		}
	}

	/**
	 * Person and place states report JIVE_CHOICES, the incomplete and default states report
	 * DEFAULT, and a complete state reports whatever mode it was built with.
	 */
	public static enum Mode {
		DEFAULT,
		JIVE_CHOICES,
	}

	/**
	 * COMPLETE is returned only by CompleteChangeVisibilityModelUiState, whose mutators all fail;
	 * COMPLETABLE marks a valid selection that can still change; INCOMPLETE marks no selection or
	 * the updating state.
	 */
	public static enum Completion {
		COMPLETE,

		COMPLETABLE,

		INCOMPLETE,
	}

	@Nonnull
	private final ImmutableUtils immutableUtils = new ImmutableUtils();
	@Nonnull
	private final BusPoster busPoster;
	/**
	 * Not final because each state swaps it through the UiStateHolder built in
	 * ChangeVisibilityModelUiState, so public calls always reach the latest state.
	 */
	@Nonnull
	protected ChangeVisibilityModelUiState uiState;

	/**
	 * Picks the starting state from the initial type and choices and throws
	 * IllegalArgumentException for any mismatched pair; e.g. (HIDDEN, []) starts in the default
	 * state, (PEOPLE, [two persons]) in the person state, and (ALL, [one place]) throws.
	 */
	public ChangeVisibilityModel(@Nonnull Bus bus,
								 @Nonnull JiveVisibilityType initialJiveVisibilityType,
								 @Nonnull List<JiveChoice> initialJiveChoices)
	{
		busPoster = new BusPoster(bus);

		final ChangeVisibilityModelUiState uiState;
		final DefaultVisibilityType defaultVisibilityType;
		defaultVisibilityType = DefaultVisibilityType.getDefaultVisibilityType(initialJiveVisibilityType);
		if (defaultVisibilityType == null) {
			// A parent-place visibility needs exactly one initial choice, and it must be a PLACE.
			if (initialJiveVisibilityType == JiveVisibilityType.PARENT_PLACE) {
				if (initialJiveChoices.size() != 1) {
					throw new IllegalArgumentException("Can't have place jive visibility with more than one initial choice");
				}
				final JiveChoice jiveChoice = initialJiveChoices.iterator().next();
				if (jiveChoice.type != JiveChoice.Type.PLACE) {
					throw new IllegalArgumentException("Can't have place jive visibility with a non-place initial choice");
				}
				uiState = new PlaceJiveChoiceChangeVisibilityModelUiState(NullPoster.INSTANCE, jiveChoice);
			}
			else if (initialJiveVisibilityType == JiveVisibilityType.PEOPLE) {
				if (initialJiveChoices.isEmpty()) {
					throw new IllegalArgumentException("Can't have people jive visibility without initial choices");
				}
				final Collection<JiveChoice> nonPersonJiveChoices;
				// The filtered view holds the choices that are not PERSON; any such choice rejects
				// the PEOPLE start and is listed in the exception message.
				nonPersonJiveChoices = Collections2.filter(initialJiveChoices, new Predicate<JiveChoice>() {
					@Override
					public boolean apply(@Nullable JiveChoice input) {
						return input.type != JiveChoice.Type.PERSON;
					}
				});
				if (nonPersonJiveChoices.isEmpty()) {
					// The state keeps an immutable copy, so later changes to the caller's list
					// don't reach it.
					uiState = new PersonJiveChoicesChangeVisibilityModelUiState(NullPoster.INSTANCE, ImmutableList.copyOf(initialJiveChoices));
				} else {
					throw new IllegalArgumentException("Can't have non-person choices with people visibility: " + nonPersonJiveChoices);
				}
			}
			else {
				throw new IllegalArgumentException("Unexpected jive visibility type: " + initialJiveVisibilityType);
			}
		} else {
			// A default type stands alone: it is accepted only with no initial choices.
			if (initialJiveChoices.isEmpty()) {
				uiState = new DefaultVisibilityTypeChangeVisibilityModelUiState(NullPoster.INSTANCE, defaultVisibilityType);
			} else {
				throw new IllegalArgumentException("Can't have a default jive visibility type and initial choices");
			}
		}
		this.uiState = uiState;
		// Begins the initial state; with NullPoster this posts no ChangeVisibilityUpdate during
		// construction.
		this.uiState.begin();
	}

	public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
		uiState.selectDefaultVisibilityType(defaultVisibilityType);
	}

	@Nullable
	public DefaultVisibilityType getDefaultVisibilityType() {
		return uiState.getDefaultVisibilityType();
	}

	@Nullable
	public JiveVisibilityType getJiveVisibilityType() {
		return uiState.getJiveVisibilityType();
	}

	public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
		uiState.addJiveChoice(jiveChoice);
	}

	public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
		uiState.removeJiveChoice(jiveChoice);
	}

	@Nonnull
	public Mode getMode() {
		return uiState.getMode();
	}

	@Nonnull
	public List<JiveChoice> getJiveChoices() {
		return uiState.getJiveChoices();
	}

	@Nonnull
	public Completion getCompletion() {
		return uiState.getCompletion();
	}

	public boolean shouldAllowPlaceChoices() {
		return uiState.shouldAllowPlaceChoices();
	}

	/**
	 * Base of every state: each subclass answers the model's queries for one situation and moves
	 * on by calling changeState, inherited from UiState, with a freshly built successor.
	 */
	protected abstract class ChangeVisibilityModelUiState extends UiState<ChangeVisibilityModelUiState> {
		@Nonnull private final Poster poster;

		public ChangeVisibilityModelUiState(Poster poster) {
			// The holder reads and writes the outer model's uiState field, which is how UiState
			// swaps the state the model delegates to.
			super(new UiStateHolder<ChangeVisibilityModelUiState>() {
				@Override
				public ChangeVisibilityModelUiState getUiState() {
					return uiState;
				}

				@Override
				public void setUiState(ChangeVisibilityModelUiState uiState) {
					ChangeVisibilityModel.this.uiState = uiState;
				}
			});
			this.poster = poster;
		}

		public abstract void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType);

		@Nullable
		public abstract JiveVisibilityType getJiveVisibilityType();

		@Nullable
		public abstract DefaultVisibilityType getDefaultVisibilityType();

		public abstract void addJiveChoice(@Nonnull JiveChoice jiveChoice);

		public abstract void removeJiveChoice(@Nonnull JiveChoice jiveChoice);

		@Nonnull
		public abstract Mode getMode();

		@Nonnull
		public abstract ImmutableList<JiveChoice> getJiveChoices();

		@Nonnull
		public abstract Completion getCompletion();

		public abstract boolean shouldAllowPlaceChoices();

		@Override
		public void begin() {
			poster.post(ChangeVisibilityUpdate.SINGLETON);
		}

		@Override
		public final void end() {}

		/**
		 * Shared add path: a PLACE yields a complete PARENT_PLACE state holding just that place
		 * with the caller's mode and no default type, a PERSON yields a person state with a
		 * one-element list, and any other type throws.
		 */
		protected final void doAddChoice(@Nonnull JiveChoice jiveChoice, Mode mode) {
			final ChangeVisibilityModelUiState nextState;
			if (jiveChoice.type == JiveChoice.Type.PLACE) {
				nextState = new CompleteChangeVisibilityModelUiState(
					busPoster,
					JiveVisibilityType.PARENT_PLACE,
					null,
					ImmutableList.of(jiveChoice),
					mode);
			} else if (jiveChoice.type == JiveChoice.Type.PERSON) {
				nextState = new PersonJiveChoicesChangeVisibilityModelUiState(busPoster, ImmutableList.of(jiveChoice));
			} else {
				throw new IllegalArgumentException("Unexpected choice type: " + jiveChoice);
			}
			// The move goes through the updating state so RecentJiveChoiceUpdate is posted for the
			// added choice before nextState takes over.
			changeState(this, new JiveChoiceUpdatingChangeVisibilityModelUiState(busPoster, jiveChoice, nextState));
		}
	}

	/**
	 * Nothing selected: a default type or a first choice may be picked, but there is nothing to
	 * remove.
	 */
	protected class IncompleteChangeVisibilityModelUiState extends ChangeVisibilityModelUiState {
		public IncompleteChangeVisibilityModelUiState(Poster poster) {
			super(poster);
		}

		@Override
		public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
			// Picking a default type here completes at once with that type and no choices.
			changeState(this, new CompleteChangeVisibilityModelUiState(
					busPoster,
					defaultVisibilityType.jiveVisibilityType,
					defaultVisibilityType,
					ImmutableList.<JiveChoice>of(),
					Mode.DEFAULT));
		}

		@Nullable
		@Override
		public JiveVisibilityType getJiveVisibilityType() {
			return null;
		}

		@Nullable
		@Override
		public DefaultVisibilityType getDefaultVisibilityType() {
			return null;
		}

		@Override
		public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
			doAddChoice(jiveChoice, Mode.DEFAULT);
		}

		@Override
		public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
			throwDefaultIllegalStateException();
		}

		@Nonnull
		@Override
		public Mode getMode() {
			return Mode.DEFAULT;
		}

		@Nonnull
		@Override
		public ImmutableList<JiveChoice> getJiveChoices() {
			return ImmutableList.of();
		}

		@Nonnull
		@Override
		public Completion getCompletion() {
			return Completion.INCOMPLETE;
		}

		@Override
		public boolean shouldAllowPlaceChoices() {
			return true;
		}
	}

	/**
	 * Short-lived state between adding a choice and its successor; while current, most queries and
	 * all mutators fail, and it reports no choices, INCOMPLETE and no place choices.
	 */
	protected class JiveChoiceUpdatingChangeVisibilityModelUiState extends ChangeVisibilityModelUiState {
		@Nonnull private final JiveChoice jiveChoice;
		@Nonnull private final ChangeVisibilityModelUiState nextState;

		private JiveChoiceUpdatingChangeVisibilityModelUiState(Poster poster, @Nonnull JiveChoice jiveChoice, ChangeVisibilityModelUiState nextState) {
			super(poster);
			this.jiveChoice = jiveChoice;
			this.nextState = nextState;
		}

		@Override
		public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
			throwDefaultIllegalStateException();
		}

		@Nullable
		@Override
		public JiveVisibilityType getJiveVisibilityType() {
			throwDefaultIllegalStateException();
			return null;
		}

		@Nullable
		@Override
		public DefaultVisibilityType getDefaultVisibilityType() {
			throwDefaultIllegalStateException();
			return null;
		}

		@Override
		public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
			throwDefaultIllegalStateException();
		}

		@Nonnull
		@Override
		public Mode getMode() {
			throwDefaultIllegalStateException();
			return Mode.DEFAULT;
		}

		@Nonnull
		@Override
		public ImmutableList<JiveChoice> getJiveChoices() {
			return ImmutableList.of();
		}

		@Nonnull
		@Override
		public Completion getCompletion() {
			return Completion.INCOMPLETE;
		}

		@Override
		public boolean shouldAllowPlaceChoices() {
			return false;
		}

		@Override
		public void begin() {
			busPoster.post(new RecentJiveChoiceUpdate(jiveChoice));
			changeState(this, nextState);
		}
	}

	/**
	 * A default type is selected; selecting it again clears it, and adding a choice replaces it.
	 */
	protected class DefaultVisibilityTypeChangeVisibilityModelUiState extends ChangeVisibilityModelUiState {
		@Nonnull private final DefaultVisibilityType defaultVisibilityType;

		public DefaultVisibilityTypeChangeVisibilityModelUiState(Poster poster, DefaultVisibilityType defaultVisibilityType) {
			super(poster);
			this.defaultVisibilityType = defaultVisibilityType;
		}

		@Override
		public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
			// Selecting the held type twice clears the selection: with ALL held, ALL gives the
			// incomplete state while HIDDEN completes with HIDDEN.
			if (this.defaultVisibilityType == defaultVisibilityType) {
				changeState(this, new IncompleteChangeVisibilityModelUiState(busPoster));
			} else {
				changeState(this, new CompleteChangeVisibilityModelUiState(
						busPoster,
						defaultVisibilityType.jiveVisibilityType,
						defaultVisibilityType,
						ImmutableList.<JiveChoice>of(),
						Mode.DEFAULT));
			}
		}

		@Nullable
		@Override
		public JiveVisibilityType getJiveVisibilityType() {
			return defaultVisibilityType.jiveVisibilityType;
		}

		@Nullable
		@Override
		public DefaultVisibilityType getDefaultVisibilityType() {
			return defaultVisibilityType;
		}

		@Override
		public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
			doAddChoice(jiveChoice, Mode.DEFAULT);
		}

		@Override
		public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
			throwDefaultIllegalStateException();
		}

		@Nonnull
		@Override
		public Mode getMode() {
			return Mode.DEFAULT;
		}

		@Nonnull
		@Override
		public ImmutableList<JiveChoice> getJiveChoices() {
			return ImmutableList.of();
		}

		@Nonnull
		@Override
		public Completion getCompletion() {
			return Completion.COMPLETABLE;
		}

		@Override
		public boolean shouldAllowPlaceChoices() {
			return true;
		}

	}

	/**
	 * One or more persons chosen; as built in this class the list is never empty, since removing
	 * the last person returns to the incomplete state.
	 */
	protected class PersonJiveChoicesChangeVisibilityModelUiState extends ChangeVisibilityModelUiState {
		@Nonnull private final ImmutableList<JiveChoice> jiveChoices;

		public PersonJiveChoicesChangeVisibilityModelUiState(Poster poster, ImmutableList<JiveChoice> jiveChoices) {
			super(poster);
			this.jiveChoices = jiveChoices;
		}

		@Override
		public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
			throwDefaultIllegalStateException();
		}

		@Nullable
		@Override
		public JiveVisibilityType getJiveVisibilityType() {
			return JiveVisibilityType.PEOPLE;
		}

		@Nullable
		@Override
		public DefaultVisibilityType getDefaultVisibilityType() {
			return null;
		}

		@Override
		public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
			// Only persons grow the list, each through the updating state; CONTENT is rejected
			// with IllegalArgumentException, and any other type, such as a PLACE, hits the default
			// illegal-state failure.
			if (jiveChoice.type == JiveChoice.Type.PERSON) {
				final ImmutableList<JiveChoice> newJiveChoices = immutableUtils.add(jiveChoices, jiveChoice).asList();
				final PersonJiveChoicesChangeVisibilityModelUiState nextState = new PersonJiveChoicesChangeVisibilityModelUiState(busPoster, newJiveChoices);
				changeState(this, new JiveChoiceUpdatingChangeVisibilityModelUiState(busPoster, jiveChoice, nextState));
			} else if (jiveChoice.type == JiveChoice.Type.CONTENT) {
				throw new IllegalArgumentException("ChangeVisibility doesn't accept content choices");
			} else {
				throwDefaultIllegalStateException();
			}
		}

		@Override
		public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
			if (jiveChoices.contains(jiveChoice)) {
				// Removing the last person leaves nothing chosen, so the model returns to
				// incomplete rather than holding an empty list; e.g. [a, b] minus a gives [b], and
				// [b] minus b gives incomplete.
				if (jiveChoices.size() == 1) {
					changeState(this, new IncompleteChangeVisibilityModelUiState(busPoster));
				} else {
					final ImmutableList<JiveChoice> newJiveChoices = immutableUtils.remove(jiveChoices, jiveChoice).asList();
					changeState(this, new PersonJiveChoicesChangeVisibilityModelUiState(busPoster, newJiveChoices));
				}
			} else {
				// Removing a person that isn't in the list fails.
				throwDefaultIllegalStateException();
			}
		}

		@Nonnull
		@Override
		public Mode getMode() {
			return Mode.JIVE_CHOICES;
		}

		@Nonnull
		@Override
		public ImmutableList<JiveChoice> getJiveChoices() {
			return jiveChoices;
		}

		@Nonnull
		@Override
		public Completion getCompletion() {
			return Completion.COMPLETABLE;
		}

		@Override
		public boolean shouldAllowPlaceChoices() {
			return false;
		}
	}

	/**
	 * Exactly one place chosen; another choice replaces it through doAddChoice, and removing it
	 * returns to incomplete.
	 */
	protected class PlaceJiveChoiceChangeVisibilityModelUiState extends ChangeVisibilityModelUiState {
		@Nonnull private final JiveChoice placeJiveChoice;

		public PlaceJiveChoiceChangeVisibilityModelUiState(Poster poster, JiveChoice placeJiveChoice) {
			super(poster);
			this.placeJiveChoice = placeJiveChoice;
		}

		@Override
		public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
			throwDefaultIllegalStateException();
		}

		@Nullable
		@Override
		public JiveVisibilityType getJiveVisibilityType() {
			return JiveVisibilityType.PARENT_PLACE;
		}

		@Nullable
		@Override
		public DefaultVisibilityType getDefaultVisibilityType() {
			return null;
		}

		@Override
		public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
			// Unlike the incomplete and default states, a place added here yields a complete state
			// in JIVE_CHOICES mode; a person yields a new one-person state, dropping the place.
			doAddChoice(jiveChoice, Mode.JIVE_CHOICES);
		}

		@Override
		public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
			// Only the held place can be removed, matched by equals rather than identity.
			if (jiveChoice.equals(placeJiveChoice)) {
				changeState(this, new IncompleteChangeVisibilityModelUiState(busPoster));
			} else {
				throwDefaultIllegalStateException();
			}
		}

		@Nonnull
		@Override
		public Mode getMode() {
			return Mode.JIVE_CHOICES;
		}

		@Nonnull
		@Override
		public ImmutableList<JiveChoice> getJiveChoices() {
			return ImmutableList.of(placeJiveChoice);
		}

		@Nonnull
		@Override
		public Completion getCompletion() {
			return Completion.COMPLETABLE;
		}

		@Override
		public boolean shouldAllowPlaceChoices() {
			return true;
		}
	}

	/**
	 * Encapsulates a complete state.
	 */
	protected class CompleteChangeVisibilityModelUiState extends ChangeVisibilityModelUiState {
		/**
		 * Every field is fixed at construction and every mutator fails, so no method here leads to
		 * another state.
		 */
		@Nonnull private final JiveVisibilityType jiveVisibilityType;
		/**
		 * Null when this state came from adding a place in doAddChoice; set when a default type
		 * was selected.
		 */
		@Nullable private final DefaultVisibilityType defaultVisibilityType;
		@Nonnull private final ImmutableList<JiveChoice> jiveChoices;
		@Nonnull private final Mode mode;

		private CompleteChangeVisibilityModelUiState(Poster poster,
													 @Nullable JiveVisibilityType jiveVisibilityType,
													 @Nonnull DefaultVisibilityType defaultVisibilityType,
													 @Nonnull ImmutableList<JiveChoice> jiveChoices,
													 Mode mode)
		{
			super(poster);
			this.jiveVisibilityType = jiveVisibilityType;
			this.defaultVisibilityType = defaultVisibilityType;
			this.jiveChoices = jiveChoices;
			this.mode = mode;
		}

		@Override
		public void selectDefaultVisibilityType(@Nonnull DefaultVisibilityType defaultVisibilityType) {
			throwDefaultIllegalStateException();
		}

		@Nullable
		@Override
		public JiveVisibilityType getJiveVisibilityType() {
			return jiveVisibilityType;
		}

		@Nullable
		@Override
		public DefaultVisibilityType getDefaultVisibilityType() {
			return defaultVisibilityType;
		}

		@Override
		public void addJiveChoice(@Nonnull JiveChoice jiveChoice) {
			throwDefaultIllegalStateException();
		}

		@Override
		public void removeJiveChoice(@Nonnull JiveChoice jiveChoice) {
			throwDefaultIllegalStateException();
		}

		@Nonnull
		@Override
		public Mode getMode() {
			return mode;
		}

		@Nonnull
		@Override
		public ImmutableList<JiveChoice> getJiveChoices() {
			return jiveChoices;
		}

		@Nonnull
		@Override
		public Completion getCompletion() {
			return Completion.COMPLETE;
		}

		@Override
		public boolean shouldAllowPlaceChoices() {
			return false;
		}
	}
}
