/*
 * Lets the user choose who can see an item: either a default visibility (everyone or hidden) from
 * a list that also offers recent places, or a set of places and, when allowed, people picked from
 * search suggestions. The launching Intent supplies the starting visibility type and choices,
 * which seed a ChangeVisibilityModel. The activity subscribes to the global bus, so every model
 * change reaches changeVisibilityModelChanged, which redraws both lists and rebuilds the
 * suggestions. The search setup waits until both the options menu and the connection exist. The
 * result goes back as the same two extras, "visibilityType" and "jiveChoices", that the activity
 * was started with.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityBase;
import com.mirolor.android.mobile.adapters.JiveChoicesAdapter;
import com.mirolor.android.mobile.cursor.PersonMatrixCursorFactory;
import com.mirolor.android.mobile.cursor.PlaceMatrixCursorFactory;
import com.mirolor.android.mobile.cursor.SearchModelFilterQueryFutureProvider;
import com.mirolor.android.mobile.cursor.SearchModelFilterQueryProvider;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.ChangeVisibilityModel;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.models.PeopleSearchModel;
import com.mirolor.android.mobile.models.PlacesSearchModel;
import com.mirolor.android.mobile.models.events.ChangeVisibilityUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.api.JiveVisibilityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChangeVisibilityActivity extends JiveActivityBase {

    /**
     * Place kinds allowed among the recent choices in normal mode; when placesAreBlogs is set,
     * only blogs are allowed instead.
     */
    private static final Set<ItemType> ACCEPTABLE_PLACE_ITEM_TYPES = ImmutableSet.of(ItemType.SPACE, ItemType.GROUP, ItemType.PROJECT);

    private static final Set<ItemType> ACCEPTABLE_BLOG_ITEM_TYPES = ImmutableSet.of(ItemType.BLOG);

    private final GlobalBus globalBus = GlobalBus.SINGLETON;
    /**
     * Turns the cursor row behind a clicked search suggestion into a JiveChoice for the model.
     */
    private final CursorToJiveChoiceConverter cursorToJiveChoiceConverter = new CursorToJiveChoiceConverter(this);

    private ListView defaultListView;
    private ListView jiveChoicesListView;
    private SearchView searchView;
    private ChangeVisibilityDefaultAdapter changeVisibilityDefaultAdapter;
    private JiveChoicesAdapter jiveChoicesAdapter;
    private CursorAdapter suggestionsCursorAdapter;

    private JiveVisibilityType initialVisibilityType;
    /**
     * Recent choices with disallowed place kinds removed. It is a filtered view over an immutable
     * copy, so later changes to the recent-choices model do not reach it.
     */
    private Collection<JiveChoice> recentPlaceJiveChoices;
    private ChangeVisibilityModel changeVisibilityModel;
    private PeopleSearchModel peopleSearchModel;
    private PlacesSearchModel placesSearchModel;

    private boolean placesAreBlogs;
    private boolean shouldUseHiddenVisibility;
    private boolean shouldUsePersonVisibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_visibility_activity);

        defaultListView = (ListView) findViewById(R.id.visibility_default_list_view);
        jiveChoicesListView = (ListView) findViewById(R.id.visibility_choices_list_view);

        getActionBar().setDisplayShowTitleEnabled(false);

        // Both flags default to true when the caller leaves the extra out.
        shouldUseHiddenVisibility = shouldUseVisibility("useHiddenVisibility");
        shouldUsePersonVisibility = shouldUseVisibility("usePersonVisibility");

        placesAreBlogs = getIntent().getBooleanExtra("placesAreBlogs", false);
        initialVisibilityType = (JiveVisibilityType) getIntent().getSerializableExtra("visibilityType");
        if (initialVisibilityType == null) {
            JiveLogger.GENERIC_LOGGER.e(ChangeVisibilityActivity.class.getName(), "Intent is missing visibilityType: %s", getIntent());
            finish();
        }
        ArrayList<JiveChoice> initialJiveChoices = getIntent().getParcelableArrayListExtra("jiveChoices");

        // A missing choices extra is treated as an empty starting selection.
        if (initialJiveChoices == null) {
            initialJiveChoices = new ArrayList<JiveChoice>();
        }

        final Set<ItemType> acceptableChoiceTypes = placesAreBlogs ? ACCEPTABLE_BLOG_ITEM_TYPES : ACCEPTABLE_PLACE_ITEM_TYPES;
        // Drops nulls, keeps every non-place choice, and keeps a place only if its apiType is
        // allowed. With placesAreBlogs false, a PLACE of type GROUP stays and a PLACE of type BLOG
        // is dropped.
        recentPlaceJiveChoices = Collections2.filter(ImmutableList.copyOf(getJiveApplication().getRecentJiveChoicesModel().getPlaceJiveChoices()), new Predicate<JiveChoice>() {
            @Override
            public boolean apply(@Nullable JiveChoice jiveChoice) {
                return jiveChoice != null && (JiveChoice.Type.PLACE != jiveChoice.type || acceptableChoiceTypes.contains(jiveChoice.apiType));
            }
        });

        // The model gets its own immutable copy of the starting choices.
        changeVisibilityModel = new ChangeVisibilityModel(globalBus, initialVisibilityType, ImmutableList.copyOf(initialJiveChoices));
        // Registration is paired with the unregister call in onDestroy, so bus updates stop
        // reaching this activity once it is gone.
        globalBus.register(this);
        bootStrapIfNecessary();
    }

    @Override
    protected void onDestroy() {
        globalBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view_only_menu, menu);
        // The hint says whether people can be searched or only places.
        searchView = (SearchView) menu.findItem(R.id.search_view_only_view_item).getActionView();
        if (shouldUsePersonVisibility) {
            searchView.setQueryHint(getString(R.string.change_visibility_search_hint));
        } else {
            searchView.setQueryHint(getString(R.string.place_search_hint));
        }
        // Keeps the search field expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        // Menu creation and bootstrap can finish in either order, so both call this method; the
        // setup happens on whichever call comes second.
        maybeInitSearchView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onBootStrapComplete() {
        maybeInitSearchView();
        initDefaultListView();
        initChoicesListView();
        // updateUi uses both adapters, so it must come after the two init calls.
        updateUi();
    }

    @Override
    public void onBackPressed() {
        // A COMPLETABLE selection is returned as the result. Otherwise the normal back handling
        // runs without setting a result, which leaves the caller with RESULT_CANCELED.
        ChangeVisibilityModel.Completion completion = changeVisibilityModel.getCompletion();
        if (completion == ChangeVisibilityModel.Completion.COMPLETABLE) {
            finishWithChangeVisibilityModel();
        } else {
            super.onBackPressed();
        }
    }

    private boolean shouldUseVisibility(String visibilityExtraName) {
        boolean shouldUseVisibility = getIntent().getBooleanExtra(visibilityExtraName, true);
        return shouldUseVisibility;
    }

    private void maybeInitSearchView() {
        // Needs the menu's SearchView and the connection together; until both exist, this does
        // nothing.
        if (searchView != null && jiveConnectionIon != null) {
            // Both search models share a new LocalBus that nothing in this class listens to.
            LocalBus dummyLocalBus = new LocalBus();

            placesSearchModel = new PlacesSearchModel(dummyLocalBus, jiveConnectionIon, this, placesAreBlogs ?
                    PlacesSearchModel.SEARCH_BLOGS_ONLY : PlacesSearchModel.SEARCH_PLACES, userCache);
            // peopleSearchModel stays null when person visibility is off. clearSearchView uses it
            // only under the same flag.
            if (shouldUsePersonVisibility) {
                peopleSearchModel = new PeopleSearchModel(dummyLocalBus, jiveConnectionIon, this);
            }

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // Returning true marks the click as handled, so SearchView does not apply its
                    // default suggestion action. The cleared query then rebuilds the suggestions.
                    Cursor itemCursor = (Cursor) suggestionsCursorAdapter.getItem(position);
                    JiveChoice jiveChoice = cursorToJiveChoiceConverter.getJiveChoice(itemCursor);
                    changeVisibilityModel.addJiveChoice(jiveChoice);
                    clearSearchView();
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting does nothing; a choice can only be added by tapping a suggestion.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Cancels any in-flight search whose text no longer matches the query.
                    // Returning false leaves the SearchView's default handling in place, which
                    // filters the suggestions through the adapter's filter query provider.
                    if (peopleSearchModel != null && !newText.equals(peopleSearchModel.getSearchText())) {
                        peopleSearchModel.cancel();
                    }
                    if (placesSearchModel != null && !newText.equals(placesSearchModel.getSearchText())) {
                        placesSearchModel.cancel();
                    }
                    return false;
                }
            });
            clearSearchView();
        }
    }

    private void initDefaultListView() {
        defaultListView.setDividerHeight(0);
        changeVisibilityDefaultAdapter = new ChangeVisibilityDefaultAdapter(this);
        // HIDDEN is also offered when the item already starts hidden, so the current value can
        // always be shown checked.
        if (shouldUseHiddenVisibility || initialVisibilityType == JiveVisibilityType.HIDDEN) {
            changeVisibilityDefaultAdapter.setHiddenVisible(true);
        }
        changeVisibilityDefaultAdapter.addPlaceJiveChoices(recentPlaceJiveChoices);
        defaultListView.setAdapter(changeVisibilityDefaultAdapter);
        defaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row is disabled in the adapter, so a click here is on a default type
                // or a recent place.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ChangeVisibilityModel.DefaultVisibilityType) {
                    ChangeVisibilityModel.DefaultVisibilityType defaultVisibilityType = (ChangeVisibilityModel.DefaultVisibilityType) item;
                    changeVisibilityModel.selectDefaultVisibilityType(defaultVisibilityType);
                } else if (item instanceof JiveChoice) {
                    JiveChoice jiveChoice = (JiveChoice) item;
                    changeVisibilityModel.addJiveChoice(jiveChoice);
                }
            }
        });

        // Checks the row for the starting type, if any. With HIDDEN shown, ALL is at position 0
        // and HIDDEN at 1; any other starting type leaves nothing checked.
        Integer initialSelectionPosition = null;
        if (initialVisibilityType == JiveVisibilityType.ALL) {
            initialSelectionPosition = changeVisibilityDefaultAdapter.getPosition(
                    ChangeVisibilityModel.DefaultVisibilityType.ALL);
        } else if (initialVisibilityType == JiveVisibilityType.HIDDEN) {
            initialSelectionPosition = changeVisibilityDefaultAdapter.getPosition(
                    ChangeVisibilityModel.DefaultVisibilityType.HIDDEN);
        }
        if (initialSelectionPosition != null) {
            defaultListView.setItemChecked(initialSelectionPosition, true);
        }
    }

    private void initChoicesListView() {
        jiveChoicesListView.setDividerHeight(0);
        jiveChoicesAdapter = new JiveChoicesAdapter(this, 0);
        // The header is not selectable, so clicks reach only choice rows. Tapping a choice removes
        // it from the model.
        jiveChoicesListView.addHeaderView(new VisibilityHeaderListItemView(this), null, false);
        jiveChoicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JiveChoice jiveChoice = (JiveChoice) parent.getItemAtPosition(position);
                changeVisibilityModel.removeJiveChoice(jiveChoice);
            }
        });
        jiveChoicesListView.setAdapter(jiveChoicesAdapter);
    }

    private void finishWithChangeVisibilityModel() {
        JiveVisibilityType jiveVisibilityType = changeVisibilityModel.getJiveVisibilityType();
        List<JiveChoice> jiveChoices = changeVisibilityModel.getJiveChoices();

        // Disables both lists so no further taps can change the model while the activity closes.
        defaultListView.setEnabled(false);
        jiveChoicesListView.setEnabled(false);
        Intent dataIntent = new Intent();
        dataIntent.putExtra("visibilityType", jiveVisibilityType);
        dataIntent.putParcelableArrayListExtra("jiveChoices", new ArrayList<JiveChoice>(jiveChoices));
        setResult(RESULT_OK, dataIntent);
        finish();
    }

    private void clearSearchView() {
        if (searchView != null) {
            // Empties the query without submitting it.
            searchView.setQuery("", false);

            if (suggestionsCursorAdapter != null) {
                // Invalidates the old adapter before it is replaced below.
                suggestionsCursorAdapter.notifyDataSetInvalidated();
            }
            // Rebuilt on every call because whether places may be suggested depends on the model's
            // current state. Places come first, then people.
            List<SearchModelFilterQueryFutureProvider<?, ?>> searchModelFilterQueryFutureProviders = Lists.newArrayListWithExpectedSize(2);

            if (changeVisibilityModel.shouldAllowPlaceChoices()) {
                SearchModelFilterQueryFutureProvider<PlacesSearchModel, JivePlace> placesSearchModelFilterQueryFutureProvider = new SearchModelFilterQueryFutureProvider<PlacesSearchModel, JivePlace>(
                        JivePlace.class, placesSearchModel,
                        new PlaceMatrixCursorFactory());
                searchModelFilterQueryFutureProviders.add(placesSearchModelFilterQueryFutureProvider);
            }
            if (shouldUsePersonVisibility) {
                SearchModelFilterQueryFutureProvider<PeopleSearchModel, JivePerson> peopleSearchModelFilterQueryFutureProvider =
                        new SearchModelFilterQueryFutureProvider<PeopleSearchModel, JivePerson>(
                                JivePerson.class, peopleSearchModel,
                                new PersonMatrixCursorFactory());
                // People suggestions are sorted by first name, ascending.
                peopleSearchModelFilterQueryFutureProvider.setSortOrder(JiveCoreSortedRequestOptions.Order.FIRST_NAME_ASC);
                searchModelFilterQueryFutureProviders.add(peopleSearchModelFilterQueryFutureProvider);
            }

            // With no allowed sources, the SearchView gets a null adapter and shows no
            // suggestions.
            if (searchModelFilterQueryFutureProviders.isEmpty()) {
                suggestionsCursorAdapter = null;
            } else {
                suggestionsCursorAdapter = new SuggestionsCursorAdapter(this);
                SearchModelFilterQueryProvider searchModelFilterQueryProvider =
                        new SearchModelFilterQueryProvider(ImmutableList.copyOf(searchModelFilterQueryFutureProviders));
                suggestionsCursorAdapter.setFilterQueryProvider(searchModelFilterQueryProvider);
            }
            searchView.setSuggestionsAdapter(suggestionsCursorAdapter);
        }
    }

    @Subscribe
    public void changeVisibilityModelChanged(@Nonnull ChangeVisibilityUpdate changeVisibilityUpdate) {
        // A COMPLETE model ends the activity at once, while a COMPLETABLE one waits for the back
        // press.
        updateUi();
        ChangeVisibilityModel.Completion completion = changeVisibilityModel.getCompletion();
        if (completion == ChangeVisibilityModel.Completion.COMPLETE) {
            finishWithChangeVisibilityModel();
        }
    }

    private void updateUi() {
        // Marks every choice row as checked, offset past the header. With one header and 3
        // choices, positions 1 to 3 are checked.
        jiveChoicesAdapter.setFromCopiedItems(changeVisibilityModel.getJiveChoices());
        int headerViewsCount = jiveChoicesListView.getHeaderViewsCount();
        int jiveChoiceCount = jiveChoicesAdapter.getCount();
        for (int i = 0; i < jiveChoiceCount; i++) {
            jiveChoicesListView.setItemChecked(i + headerViewsCount, true);
        }

        // When the model has no default type, for example after a place is added, any checked
        // default row is cleared.
        if (changeVisibilityModel.getDefaultVisibilityType() == null) {
            defaultListView.clearChoices();
            changeVisibilityDefaultAdapter.notifyDataSetChanged();
        }

        // The model's mode decides which of the two lists is visible.
        switch (changeVisibilityModel.getMode()) {
            case JIVE_CHOICES:
                jiveChoicesListView.setVisibility(View.VISIBLE);
                defaultListView.setVisibility(View.GONE);
                break;
            case DEFAULT:
                jiveChoicesListView.setVisibility(View.GONE);
                defaultListView.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalStateException("Unexpected mode: " + changeVisibilityModel.getMode());
        }
        // Rebuilds the suggestions so they match the updated model, and clears the query as well.
        clearSearchView();
    }
}
