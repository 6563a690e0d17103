/*
 * Drives a mention picker as a small state machine. MentionModel keeps one current
 * MentionModelUiState and forwards every public call to it. Each state answers a call by building
 * a successor and handing it to changeState. Depending on the state, the successor starts search
 * models, cancels them, or posts the chosen item on the global bus. Each state's begin ends by
 * posting MentionModelUpdate on the local bus so listeners re-read the getters. Search progress
 * arrives as AbstractSearchUpdate events on the local bus and is merged across all search models.
 */
package com.mirolor.android.mobile.models;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.models.events.AbstractSearchUpdate;
import com.mirolor.android.mobile.models.events.MentionModelUpdate;
import com.mirolor.android.mobile.models.events.RecentJiveChoiceUpdate;
import com.mirolor.android.mobile.utils.UiState;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MentionModel {

    @Nonnull
    private final GlobalBus globalBus;

    @Nonnull
    private final LocalBus localBus;

    /**
     * Fixed set of models queried on every non-empty search; copyOf copies the caller's list, so
     * later changes to that list do not affect this model.
     */
    @Nonnull
    private final ImmutableList<AbstractSearchModel<?,?>> searchModels;

    /**
     * Starts as an empty RECENT_JIVE_CHOICES results state; after construction it is replaced
     * through the UiStateHolder created in MentionModelUiState.
     */
    @Nonnull
    protected MentionModelUiState uiState;

    public MentionModel(@Nonnull GlobalBus globalBus, @Nonnull LocalBus localBus, @Nonnull List<AbstractSearchModel<?,?>> searchModels) {

        this.globalBus = globalBus;

        this.localBus = localBus;

        this.searchModels = ImmutableList.copyOf(searchModels);

        // The initial state is assigned directly rather than through changeState, so its begin
        // does not run and no MentionModelUpdate is posted for it.
        this.uiState = new ResultsMentionModelUiState(Mode.RECENT_JIVE_CHOICES, ImmutableList.<JiveChoice>of(), ImmutableList.<JiveSDKException>of());

        // Registration lets searchUpdated receive AbstractSearchUpdate events; without it a
        // searching state would never move on to results.
        localBus.register(this);
    }

    /**
     * RECENT_JIVE_CHOICES marks the empty or cancelled view, RESULT_JIVE_CHOICES a view built from
     * a search.
     */
    public enum Mode {
        RECENT_JIVE_CHOICES,
        RESULT_JIVE_CHOICES
    }

    public boolean isSearching() {
        return uiState.isSearching();
    }

    public void search(@Nonnull final String text) {
        uiState.search(text);
    }

    @Nonnull
    public ImmutableList<JiveChoice> getResultJiveChoices() {
        return uiState.getResultJiveChoices();
    }

    @Nonnull
    public ImmutableList<JiveSDKException> getSDKExceptions() {
        return uiState.getSDKExceptions();
    }

    public void mention(@Nonnull final JiveChoice jiveChoice) {
        uiState.mention(jiveChoice);
    }

    public void cancelSearch() {
        uiState.cancelSearch();
    }

    @Nullable
    public JiveChoice getMentionedJiveChoice() {
        return uiState.getMentionedJiveChoice();
    }

    /**
     * Otto handler; the current state decides whether the update is merged, ignored or rejected.
     */
    @Subscribe
    public void searchUpdated(@Nonnull final AbstractSearchUpdate<?,?> searchUpdate) {
        uiState.searchUpdated(searchUpdate);
    }

    @Nonnull
    public MentionModel.Mode getMode() {
        return uiState.getMode();
    }

    /**
     * State while search models run. willSearchSearchModels are started by begin, while
     * alreadySearchingSearchModels were started by an earlier state. In every construction here
     * one of the two lists is empty, so their concatenation never names a model twice.
     */
    protected class SearchingMentionModelUiState extends MentionModelUiState {

        @Nonnull
        private final String searchText;

        @Nonnull
        private final ImmutableList<AbstractSearchModel<?,?>> willSearchSearchModels;

        @Nonnull
        private final ImmutableList<AbstractSearchModel<?,?>> alreadySearchingSearchModels;

        @Nonnull
        private final ImmutableList<JiveChoice> resultJiveChoices;

        @Nonnull
        private final ImmutableList<JiveSDKException> sdkExceptions;

        public SearchingMentionModelUiState(@Nonnull final String searchText, @Nonnull final ImmutableList<AbstractSearchModel<?,?>> willSearchSearchModels, @Nonnull final ImmutableList<AbstractSearchModel<?,?>> alreadySearchingSearchModels, @Nonnull final ImmutableList<JiveChoice> resultJiveChoices, final ImmutableList<JiveSDKException> sdkExceptions) {

            super();

            this.searchText = searchText;

            this.willSearchSearchModels = willSearchSearchModels;

            this.alreadySearchingSearchModels = alreadySearchingSearchModels;

            this.resultJiveChoices = resultJiveChoices;

            this.sdkExceptions = sdkExceptions;
        }

        @Override
        public void begin() {

            // Models are started before super.begin posts the update, so listeners see this state
            // only after its searches are launched.
            for (final AbstractSearchModel<?,?> willSearchSearchModel : willSearchSearchModels) {

                willSearchSearchModel.search(searchText);
            }

            super.begin();
        }

        @Override
        public boolean isSearching() {
            return true;
        }

        @Override
        public void search(@Nonnull final String text) {

            throwDefaultIllegalStateException();
        }

        @Nonnull
        @Override
        public ImmutableList<JiveChoice> getResultJiveChoices() {
            return resultJiveChoices;
        }

        @Nonnull
        @Override
        public ImmutableList<JiveSDKException> getSDKExceptions() {
            return sdkExceptions;
        }

        /**
         * Picking a choice mid-search keeps the partial results and hands every running model to
         * the mentioned state, whose inherited begin cancels them.
         */
        @Override
        public void mention(@Nonnull final JiveChoice jiveChoice) {

            final ImmutableList<AbstractSearchModel<?,?>> cancellingSearchModels = getSearchingSearchModels();

            changeState(this, new MentionedMentionModelUiState(Mode.RESULT_JIVE_CHOICES, resultJiveChoices, cancellingSearchModels, jiveChoice));
        }

        /**
         * Cancelling drops partial results and returns to recent mode, still cancelling every
         * running model.
         */
        @Override
        public void cancelSearch() {

            final ImmutableList<AbstractSearchModel<?,?>> newSearchingSearchModels = getSearchingSearchModels();

            changeState(this, new PartialCancelledMentionModelUiState(Mode.RECENT_JIVE_CHOICES, ImmutableList.<JiveChoice>of(), newSearchingSearchModels));
        }

        private ImmutableList<AbstractSearchModel<?, ?>> getSearchingSearchModels() {

            final ImmutableList.Builder<AbstractSearchModel<?,?>> searchingSearchModelsImmutableListBuilder = ImmutableList.builder();

            searchingSearchModelsImmutableListBuilder.addAll(willSearchSearchModels);

            searchingSearchModelsImmutableListBuilder.addAll(alreadySearchingSearchModels);

            final  ImmutableList<AbstractSearchModel<?,?>> searchingSearchModels = searchingSearchModelsImmutableListBuilder.build();
            return searchingSearchModels;
        }

        /**
         * Rebuilds results from scratch over all search models instead of appending to the current
         * lists, so earlier updates are not added twice. Example: A finished with two choices, B
         * still running and C failed with an exception. This gives a new searching state with B in
         * alreadySearching, A's two choices and C's exception.
         */
        @Override
        public void searchUpdated(@Nonnull final AbstractSearchUpdate<?,?> searchUpdate) {

            final ImmutableList.Builder<AbstractSearchModel<?,?>> newSearchingSearchModelsImmutableSetBuilder = ImmutableList.builder();

            final ImmutableList.Builder<JiveChoice> newResultJiveChoicesImmutableListBuilder = ImmutableList.builder();

            final ImmutableList.Builder<JiveSDKException> newSDKExceptionsImmutableListBuilder = ImmutableList.builder();

            for (final AbstractSearchModel<?,?> searchModel : MentionModel.this.searchModels) {

                if (searchModel.isSearching()) {
                    newSearchingSearchModelsImmutableSetBuilder.add(searchModel);
                } else {

                    // A finished model may yield no list; null is skipped rather than treated as
                    // an error.
                    final List<JiveChoice> resultJiveChoices = searchModel.getItemsAsJiveChoices();

                    if (resultJiveChoices != null) {

                        newResultJiveChoicesImmutableListBuilder.addAll(resultJiveChoices);
                    }

                    final JiveSDKException sdkException = searchModel.getSDKException();

                    if (sdkException != null) {

                        newSDKExceptionsImmutableListBuilder.add(sdkException);
                    }
                }
            }

            final ImmutableList<JiveChoice> newResultJiveChoices = newResultJiveChoicesImmutableListBuilder.build();

            final ImmutableList<AbstractSearchModel<?,?>> newSearchingSearchModels = newSearchingSearchModelsImmutableSetBuilder.build();

            final ImmutableList<JiveSDKException> newSDKExceptions = newSDKExceptionsImmutableListBuilder.build();

            // When nothing runs any more, the results become final. Otherwise the next state lists
            // no models to start, so its begin does not launch the running ones again.
            if (newSearchingSearchModels.isEmpty()) {

                changeState(this, new ResultsMentionModelUiState(Mode.RESULT_JIVE_CHOICES, newResultJiveChoices, newSDKExceptions));

            } else {

                changeState(this, new SearchingMentionModelUiState(searchText, ImmutableList.<AbstractSearchModel<?,?>>of(), newSearchingSearchModels, newResultJiveChoices, newSDKExceptions));
            }
        }

        /**
         * Searching always reports result mode, even before any model has finished.
         */
        @Nonnull
        @Override
        public Mode getMode() {
            return Mode.RESULT_JIVE_CHOICES;
        }

        @Nullable
        @Override
        public JiveChoice getMentionedJiveChoice() {
            return null;
        }
    }

    /**
     * Holds the picked item. It extends the partial-cancel state, so its begin also cancels
     * whatever was still searching. Further search or mention calls are rejected. cancelSearch,
     * inherited from the results state, returns to an empty recent state.
     */
    protected class MentionedMentionModelUiState extends PartialCancelledMentionModelUiState {

        @Nonnull
        private final JiveChoice mentionedJiveChoice;

        public MentionedMentionModelUiState(@Nonnull final MentionModel.Mode mode, @Nonnull final ImmutableList<JiveChoice> resultJiveChoices, @Nonnull final ImmutableList<AbstractSearchModel<?,?>> cancellingSearchModels, final JiveChoice mentionedJiveChoice) {
            super(mode, resultJiveChoices, cancellingSearchModels);
            this.mentionedJiveChoice = mentionedJiveChoice;
        }

        /**
         * Order in begin: the chosen item is posted on the global bus first, then running models
         * are cancelled, and the base class posts the local update last.
         */
        @Override
        public void begin() {

            globalBus.post(new RecentJiveChoiceUpdate(mentionedJiveChoice));

            super.begin();
        }

        @Override
        public void search(@Nonnull final String searchText) {

            throwDefaultIllegalStateException();
        }

        @Override
        public void mention(@Nonnull final JiveChoice jiveChoice) {

            throwDefaultIllegalStateException();
        }

        @Nonnull
        @Override
        public JiveChoice getMentionedJiveChoice() {
            return mentionedJiveChoice;
        }
    }

    /**
     * Results state whose begin first cancels the given models; it carries no SDK exceptions even
     * if some models had failed.
     */
    protected class PartialCancelledMentionModelUiState extends ResultsMentionModelUiState {

        @Nonnull
        private final ImmutableList<AbstractSearchModel<?,?>> cancellingSearchModels;

        public PartialCancelledMentionModelUiState(@Nonnull final MentionModel.Mode mode, @Nonnull final ImmutableList<JiveChoice> resultJiveChoices, final ImmutableList<AbstractSearchModel<?,?>> cancellingSearchModels) {
            super(mode, resultJiveChoices, ImmutableList.<JiveSDKException>of());
            this.cancellingSearchModels = cancellingSearchModels;
        }

        @Override
        public void begin() {

            for (final AbstractSearchModel<?,?> searchingSearchModel : cancellingSearchModels) {

                searchingSearchModel.cancel();
            }

            super.begin();
        }
    }

    /**
     * Idle state with no model running, showing either the recent view or finished results.
     */
    protected class ResultsMentionModelUiState extends MentionModelUiState {

        @Nonnull
        private final MentionModel.Mode mode;

        @Nonnull
        private final ImmutableList<JiveChoice> resultJiveChoices;

        @Nonnull
        private final ImmutableList<JiveSDKException> sdkExceptions;

        public ResultsMentionModelUiState(@Nonnull final MentionModel.Mode mode, @Nonnull final ImmutableList<JiveChoice> resultJiveChoices, final ImmutableList<JiveSDKException> sdkExceptions) {
            this.mode = mode;
            this.resultJiveChoices = resultJiveChoices;
            this.sdkExceptions = sdkExceptions;
        }

        @Override
        public boolean isSearching() {
            return false;
        }

        /**
         * Empty text resets to the empty recent state instead of searching; any other text starts
         * every search model. Example: text "a" yields a searching state with all models in
         * willSearchSearchModels and empty results.
         */
        @Override
        public void search(@Nonnull final String text) {

            if (text.length() == 0) {

                changeState(this, new ResultsMentionModelUiState(Mode.RECENT_JIVE_CHOICES, ImmutableList.<JiveChoice>of(), ImmutableList.<JiveSDKException>of()));

            } else {

                changeState(this, new SearchingMentionModelUiState(text, searchModels, ImmutableList.<AbstractSearchModel<?,?>>of(), ImmutableList.<JiveChoice>of(), ImmutableList.<JiveSDKException>of()));
            }
        }

        @Nonnull
        @Override
        public ImmutableList<JiveChoice> getResultJiveChoices() {
            return resultJiveChoices;
        }

        @Nonnull
        @Override
        public ImmutableList<JiveSDKException> getSDKExceptions() {
            return sdkExceptions;
        }

        /**
         * Nothing runs here, so the mentioned state cancels no models and keeps this state's mode
         * and results.
         */
        @Override
        public void mention(@Nonnull final JiveChoice jiveChoice) {

            changeState(this, new MentionedMentionModelUiState(mode, resultJiveChoices, ImmutableList.<AbstractSearchModel<?,?>>of(), jiveChoice));
        }

        @Override
        public void cancelSearch() {

            changeState(this, new ResultsMentionModelUiState(Mode.RECENT_JIVE_CHOICES, ImmutableList.<JiveChoice>of(), ImmutableList.<JiveSDKException>of()));
        }

        /**
         * Updates from finished or cancelled models are ignored. An update whose model still
         * reports searching goes to throwDefaultIllegalStateException, since this state expects no
         * running search.
         */
        @Override
        public void searchUpdated(@Nonnull final AbstractSearchUpdate<?,?> searchUpdate) {

            if (searchUpdate.model.isSearching()) {

                throwDefaultIllegalStateException();
            }
        }

        @Nonnull
        @Override
        public MentionModel.Mode getMode() {
            return mode;
        }

        @Nullable
        @Override
        public JiveChoice getMentionedJiveChoice() {
            return null;
        }
    }

    /**
     * Base for every state; the holder gives the UiState base class read and write access to the
     * enclosing model's uiState field.
     */
    protected abstract class MentionModelUiState extends UiState<MentionModelUiState> {

        /**
         * Private, yet reachable by the state subclasses because they are nested in the same outer
         * class.
         */
        private MentionModelUiState() {

            super(new UiState.UiStateHolder<MentionModelUiState>() {

                @Override
                public MentionModelUiState getUiState() {
                    return MentionModel.this.uiState;
                }

                @Override
                public void setUiState(final MentionModelUiState uiState) {
                    MentionModel.this.uiState = uiState;
                }
            });
        }

        /**
         * Subclasses do their side effects first and call this last, so the MentionModelUpdate
         * goes out once the new state is set up.
         */
        @Override
        public void begin() {

            localBus.post(MentionModelUpdate.SINGLETON);
        }

        /**
         * Final and empty: no state does cleanup here; work such as cancelling models lives in the
         * next state's begin.
         */
        @Override
        public final void end() {
        }

        public abstract boolean isSearching();

        public abstract void search(@Nonnull String searchText);

        @Nonnull
        public abstract ImmutableList<JiveChoice> getResultJiveChoices();

        @Nonnull
        public abstract ImmutableList<JiveSDKException> getSDKExceptions();

        public abstract void mention(@Nonnull JiveChoice jiveChoice);

        public abstract void cancelSearch();

        public abstract void searchUpdated(@Nonnull AbstractSearchUpdate<?,?> searchUpdate);

        @Nonnull
        public abstract MentionModel.Mode getMode();

        @Nullable
        public abstract JiveChoice getMentionedJiveChoice();
    }
}
