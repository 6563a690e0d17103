package com.mirolor.android.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.JiveChoicesAdapter;
import com.mirolor.android.mobile.models.ContentSearchModel;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.models.MentionModel;
import com.mirolor.android.mobile.models.PeopleSearchModel;
import com.mirolor.android.mobile.models.PlacesSearchModel;
import com.mirolor.android.mobile.models.events.MentionModelUpdate;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.squareup.otto.Subscribe;

import java.util.EnumMap;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The Mention Activity allows the user to search for people, places, or content, to "mention"
 * They can also select from "recent" jive choices.
 * At initial launch we launch into "recent" mode.  Once we start typing we go into search mode.
 * <p>
 * Upon an item selection we return the item to who launched us
 * through {@link android.app.Activity#setResult(int, android.content.Intent)}.
 * Navigating up finishes without setting a result.
 */
public class MentionActivity extends JiveActivityBase {

  /**
   * Maps a Type to a CSS class string.
   */
  private static final Function<ItemType, String> ITEM_TYPE_TO_CSS_FUNCTION;
  static {
    // Keys are ItemType values. BLOG and POST share one class, so both kinds of item get the same
    // link style.
    EnumMap<ItemType, String> map = Maps.newEnumMap(ItemType.class);
    map.put(ItemType.PERSON, "jive-link-profile-small");
    map.put(ItemType.DISCUSSION, "jive-link-thread-small");
    map.put(ItemType.MESSAGE, "jive-link-message-small");
    map.put(ItemType.DOCUMENT, "jive-link-wiki-small");
    map.put(ItemType.GROUP, "jive-link-socialgroup-small");
    map.put(ItemType.SPACE, "jive-link-community-small");
    map.put(ItemType.UPDATE, "jive-link-status-small");
    map.put(ItemType.BLOG, "jive-link-blog-small");
    map.put(ItemType.POST, "jive-link-blog-small");
    map.put(ItemType.POLL, "jive-link-poll-small");
    map.put(ItemType.TASK, "jive-link-task-small");
    map.put(ItemType.PROJECT, "jive-link-project-small");
    map.put(ItemType.VIDEO, "jive-link-video-small");
    // Types with no entry, such as any ItemType not listed above, map to an empty string instead
    // of throwing.
    ITEM_TYPE_TO_CSS_FUNCTION = Functions.forMap(map, "");
  }

  /** Application wide bus, handed to the mention model. */
  private final GlobalBus globalBus = GlobalBus.SINGLETON;

  /** Do the mention work of searching and resolving a mention */
  private MentionModel mentionModel;

  /** The search view.  The user enters filter text here */
  private SearchView searchView;

  /** The progress bar used to inform the user an async operation is in progress */
  private ProgressBar progressBar;

  /** Displays the result jive choices */
  private JiveChoicesAdapter resultJiveChoicesAdapter;

  /**
   * Displays the empty state / default state.  Displayed when there is no search filter.
   */
  private ListView recentJiveChoicesListView;

  /**
   * Displayed when there is a search filter.  Could be empty results.
   */
  private ListView resultJiveChoicesListView;

  /**
   * Exceptions which occurred during a search.
   */
  private Set<JiveSDKException> sdkExceptions;

  /**
   * Used to register to events from {@link com.mirolor.android.mobile.models.MentionModel}
   */
  private LocalBus localBus;

  /**
   * Runs for every update the mention model posts on localBus. The whole UI is rebuilt from the
   * model's current state each time.
   */
  @Subscribe
  public void mentionModelUpdated(@Nonnull MentionModelUpdate mentionModelUpdate) {
    updateUi();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mention_activity);

    progressBar = (ProgressBar) findViewById(R.id.mention_progress_bar);

    resultJiveChoicesListView =
        (ListView) findViewById(R.id.mention_result_jive_choices_list_view);
    recentJiveChoicesListView =
        (ListView) findViewById(R.id.mention_recent_jive_choices_list_view);

    resultJiveChoicesListView.setDividerHeight(0);
    recentJiveChoicesListView.setDividerHeight(0);

    // Setup the result view list view which can display search results
    resultJiveChoicesAdapter = new JiveChoicesAdapter(this, 8);
    resultJiveChoicesListView.setAdapter(resultJiveChoicesAdapter);
    resultJiveChoicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Results are read from the adapter because its items are replaced on every update.
        JiveChoice jiveChoice = resultJiveChoicesAdapter.getItem(position);
        jiveChoiceClicked(jiveChoice);
      }
    });

    // Setup the recent jive choices list view
    final ImmutableList<JiveChoice> recentJiveChoices =
        ImmutableList.copyOf(getJiveApplication().getRecentJiveChoicesModel().getJiveChoices());
    JiveChoicesAdapter jiveChoicesAdapter = new JiveChoicesAdapter(this, 8);
    jiveChoicesAdapter.setItems(recentJiveChoices);
    recentJiveChoicesListView.setAdapter(jiveChoicesAdapter);
    recentJiveChoicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the same immutable list given to the adapter, so list positions always match
        // adapter positions.
        JiveChoice jiveChoice = recentJiveChoices.get(position);
        jiveChoiceClicked(jiveChoice);
      }
    });

    // Enable the up button
    getActionBar().setDisplayHomeAsUpEnabled(true);

    // The bus must exist before the model and the three search models, which all share it.
    localBus = new LocalBus();

    mentionModel = new MentionModel(globalBus, localBus, ImmutableList.of(
        new PeopleSearchModel(localBus, jiveConnectionIon, this),
        new PlacesSearchModel(localBus, jiveConnectionIon, this, userCache),
        new ContentSearchModel(localBus, jiveConnectionIon, this, userCache, false)
    ));

    // Must be set before registering and before the first updateUi, because updateUi calls addAll
    // on it.
    sdkExceptions = Sets.newHashSet();
    localBus.register(this);

    // Renders the initial state directly rather than waiting for a model event.
    updateUi();
  }

  @Override
  protected void onDestroy() {
    // Stops any search still running so it does not outlive the activity.
    mentionModel.cancelSearch();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_view_only_menu, menu);

    searchView =
        (SearchView) menu.findItem(R.id.search_view_only_view_item).getActionView();
    searchView.setQueryHint(getString(R.string.mention_search_hint));
    searchView.setIconifiedByDefault(false);
    searchView.requestFocus();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Cancels the previous query first so its late results cannot replace those of the newer
        // text.
        mentionModel.cancelSearch();
        mentionModel.search(newText);
        return true;
      }
    });

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onBootStrapComplete() {
    // unused
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      case android.R.id.home: {
        // Pressed the up button
        finish();
        break;
      }
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  /**
   * Nothing is returned here. The model records the choice, and updateUi returns it and finishes
   * once getMentionedJiveChoice is non-null.
   */
  private void jiveChoiceClicked(JiveChoice jiveChoice) {
    // They want to mention this jive choice
    mentionModel.mention(jiveChoice);
  }

  /**
   * Rule: the recent list and the result list are never both visible. The mode decides which one
   * shows.
   */
  private void updateUi() {
    if (mentionModel.isSearching()) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }

    if (mentionModel.getMode() == MentionModel.Mode.RECENT_JIVE_CHOICES) {
      recentJiveChoicesListView.setVisibility(View.VISIBLE);
      resultJiveChoicesListView.setVisibility(View.GONE);
    } else {
      recentJiveChoicesListView.setVisibility(View.GONE);
      resultJiveChoicesListView.setVisibility(View.VISIBLE);
    }

    // Update the search results drop down list
    resultJiveChoicesAdapter.setItems(mentionModel.getResultJiveChoices());
    // addAll is true only when the set grows. So errors already reported are not shown again, and
    // several new errors in one update show one message. The set keeps growing for the activity's
    // lifetime.
    if (sdkExceptions.addAll(mentionModel.getSDKExceptions())) {
      // Show a single message for any new errors
      MessageUtil.makeMessage(this, R.string.mention_search_error);
    }

    JiveChoice mentionedJiveChoice = mentionModel.getMentionedJiveChoice();
    // A non-null mentioned choice ends the activity with RESULT_OK. The up button finishes without
    // any result.
    if (mentionedJiveChoice != null) {
      // They selected a result to mention!
      // Put the result in the intent data and return
      Intent resultIntent = new Intent();
      // The caller reads the extras "resourceUrl", "name" and "cssClass". Renaming a key breaks
      // the caller.
      resultIntent.putExtra("resourceUrl", mentionedJiveChoice.htmlUrl);
      resultIntent.putExtra("name", mentionedJiveChoice.getTitle());

      String css = ITEM_TYPE_TO_CSS_FUNCTION.apply(mentionedJiveChoice.apiType);
      resultIntent.putExtra("cssClass", css);

      // setResult must come before finish, or the caller does not receive the result.
      setResult(RESULT_OK, resultIntent);
      finish();
    }
  }

}
