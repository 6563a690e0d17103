/*
 * Screen for composing a direct message. onCreate builds the request facilitator, restoring its
 * error notification id and the model state from saved state. It creates a direct-messages model,
 * a people-search model and a presenter that share one LocalBus, then sets the layout and starts
 * bootstrap. The presenter is initialized with the launching Intent only in onBootStrapComplete.
 * Up, back and successful mention results go to the presenter, and errors are shown as messages
 * attached to the recipients container.
 */
package com.mirolor.android.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.JiveSearchPeopleAdapter;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.intents.IntentRequestCodes;
import com.mirolor.android.mobile.layouts.DirectMessagesLayout;
import com.mirolor.android.mobile.models.ContentObjectCollator;
import com.mirolor.android.mobile.models.DirectMessagesModel;
import com.mirolor.android.mobile.models.SearchPeopleModel;
import com.mirolor.android.mobile.models.StreamRefreshStateModel;
import com.mirolor.android.mobile.presenters.DirectMessagesPresenter;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.mobile.views.ActionBarRefresher;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;

/**
 * Activity for creating a direct message.
 */
public class CreateDirectMessageActivity extends JiveActivityBase {

    /**
     * Bundle key for the facilitator's error notification id across recreation.
     */
    private static final String ERROR_DM_NOTIFICATION_ID_KEY = "jive:errorCreateDirectMessageNotificationId";

    private final JiveObjectCache objectCache = JiveObjectCache.SINGLETON;
    private JiveBackgroundRestServiceRequestFacilitator facilitator;
    private DirectMessagesModel model;
    private DirectMessagesPresenter presenter;
    private DisplayUtils displayUtils;
    private HtmlUtils htmlUtils;
    /**
     * One bus per activity instance, handed to the model, the search model and the presenter so
     * all three use the same channel.
     */
    private LocalBus localBus = new LocalBus();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the inherited intentUtils before the model and presenter are given it.
        intentUtils = IntentUtils.getInstance(this);
        displayUtils = new DisplayUtils(this);
        htmlUtils = new HtmlUtils(this);

        // Turns the home icon into an Up control; its clicks reach onOptionsItemSelected as
        // android.R.id.home.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        String errorNotificationId = null;
        if (savedInstanceState != null) {
            errorNotificationId = savedInstanceState.getString(ERROR_DM_NOTIFICATION_ID_KEY);
        }

        facilitator = new JiveBackgroundRestServiceRequestFacilitator(this, new JiveUUIDGenerator(), errorNotificationId);

        model = new DirectMessagesModel(this, localBus, userCache, jiveConnectionIon, facilitator,
                                        objectCache, new ContentObjectCollator(),
                                        displayUtils, intentUtils, htmlUtils, StreamRefreshStateModel.SINGLETON);

        // State is restored only after the model is built and before the presenter receives it.
        if (savedInstanceState != null) {
            model.onRestoreInstanceState(savedInstanceState);
        }

        DirectMessagesLayout layout = new DirectMessagesLayout(this);

        // The people-search cache holds at most 40 entries, evicting the least recently used
        // beyond that.
        SearchPeopleModel searchPeopleModel = new SearchPeopleModel(this, localBus, jiveConnectionIon, new LruCache<>(40));
        // The scroll listener wraps the same model instance the presenter receives.
        presenter = new DirectMessagesPresenter(localBus, new ActionBarRefresher(getActionBar()),
                                                new LoadingMoreScrollListener(model), model, layout,
                                                intentUtils, this, this,
                                                new AlertDialogUtil(), new ViewUtils(),
                                                searchPeopleModel, new JiveSearchPeopleAdapter(this, searchPeopleModel),
                                                true);

        setContentView(layout);

        // Comes after setContentView and the presenter assignment, because onBootStrapComplete
        // calls presenter.initialize.
        bootStrapIfNecessary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ERROR_DM_NOTIFICATION_ID_KEY, facilitator.getErrorNotificationId());
        model.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance; home goes to the presenter only when the base left
        // the item unhandled.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    presenter.upPressed();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    @Override
    protected void onBootStrapComplete() {
        presenter.initialize(getIntent());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so any default finishing happens only through
        // the presenter.
        presenter.backPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the facilitator and presenter before the base teardown runs.
        Destroyer.destroy(facilitator, presenter);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful mention result is handled here; a cancelled mention and every other
        // request code go to the base class.
        if (requestCode == IntentRequestCodes.MENTION_REQUEST && resultCode == Activity.RESULT_OK) {
            presenter.insertMention(intentUtils.mentionInfoFromMentionIntent(data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showError(JiveSDKException e) {
        // Shows the exception's message through MessageUtil.
        MessageUtil.makeMessage(this, e.getMessage());
    }

    @Override
    public ViewGroup getErrorAttachViewGroup() {
        // Errors attach to the recipients container; the cast assumes that view is a ViewGroup,
        // and the lookup yields null if the layout lacks that id.
        return (ViewGroup) findViewById(R.id.dm_recipients_container);
    }
}
