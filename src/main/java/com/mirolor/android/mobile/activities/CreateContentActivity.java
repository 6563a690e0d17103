/*
 * Screen that composes new content. onCreate carries the error-notification id and the
 * recent-choices model over from saved state and builds a background request facilitator. It then
 * builds the layout, model and presenter from Intent extras and calls bootStrapIfNecessary. The
 * presenter's view is initialized only in onBootStrapComplete. Back presses and visibility or
 * mention results go to the presenter, and the facilitator and presenter are released together on
 * destroy.
 */
package com.mirolor.android.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.intents.IntentRequestCodes;
import com.mirolor.android.mobile.layouts.CreateContentLayout;
import com.mirolor.android.mobile.models.CreateContentModel;
import com.mirolor.android.mobile.presenters.CreateContentPresenter;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.sdk.api.JiveVisibilityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;

/**
 * Activity for creating content.
 */
public class CreateContentActivity extends JiveActivityBase {

    /**
     * Bundle key under which the facilitator's error notification id survives recreation;
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String ERROR_NOTIFICATION_ID_KEY = "jive:errorNotificationId";

    /**
     * Assigned only at the end of createModelViewPresenter, so it stays null if anything before
     * that assignment throws, which is what the null check in onBackPressed covers.
     */
    private CreateContentPresenter presenter;
    protected JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator;

    @Override
    public void onBackPressed() {
        // Use default back button with no parameters in case of failure to initialize the create content presenter
        if (presenter != null) {
            // The presenter decides what back means here and can return control through the
            // listener's onDefaultBack.
            presenter.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String errorNotificationId = null;
        if (savedInstanceState != null) {
            // Hands the id saved by the previous instance to the facilitator built below; on a
            // fresh start it stays null.
            errorNotificationId = savedInstanceState.getString(ERROR_NOTIFICATION_ID_KEY);
            getJiveApplication().getRecentJiveChoicesModel().restore(savedInstanceState);
        }

        // Must exist before createModelViewPresenter, because the model's constructor receives it.
        bgRequestFacilitator = new JiveBackgroundRestServiceRequestFacilitator(this, new JiveUUIDGenerator(), errorNotificationId);

        createModelViewPresenter();

        // Must run after the presenter is assigned, since onBootStrapComplete dereferences it.
        bootStrapIfNecessary();
    }

    protected void createModelViewPresenter() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("postReplyToUrl");
        boolean externallyVisibleIntent = intent.getBooleanExtra("postReplyExternalVisibility", false);
        // A missing extra defaults to UNKNOWN's ordinal, which getItemTypeFromOrdinal rejects, so
        // callers must always supply itemTypeOrdinal.
        ItemType itemTypeFromOrdinal = getItemTypeFromOrdinal(intent.getIntExtra("itemTypeOrdinal", ItemType.UNKNOWN.ordinal()));

        CreateContentLayout layout = new CreateContentLayout(this).initialize();
        CreateContentModel model = new CreateContentModel(url, itemTypeFromOrdinal, externallyVisibleIntent,
                                                          metadataPropertyCache, bgRequestFacilitator, new DisplayUtils(this));
        presenter = new CreateContentPresenter(this, layout, model, new ViewUtils(),
                                               intentUtils, communityInfoPrefs,
                                               new CreateContentPresenter.OnCreateContentPresenterListener() {
                                                // Calls super.onBackPressed directly rather than
                                                // this class's override, which would route straight
                                                // back into presenter.handleBack.
                                                @Override
                                                public void onDefaultBack() {
                                                    // Defer back to the default, when the presenter signals to do so
                                                    CreateContentActivity.super.onBackPressed();
                                                }
                                               });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ERROR_NOTIFICATION_ID_KEY, bgRequestFacilitator.getErrorNotificationId());
        getJiveApplication().getRecentJiveChoicesModel().save(outState);
    }

    @Override
    protected void onBootStrapComplete() {
        presenter.initializeView();
    }

    /**
     * Maps a stored ordinal back to its enum value; with N values, an ordinal of -1 or N throws
     * IndexOutOfBoundsException, and a valid ordinal naming UNKNOWN throws
     * UnsupportedOperationException.
     */
    protected ItemType getItemTypeFromOrdinal(int ordinal) {
        ItemType itemType;
        if ((ordinal < 0) || (ordinal >= ItemType.values().length)) {
            throw new IndexOutOfBoundsException();
        } else {
            itemType = ItemType.values()[ordinal];
            if (itemType == ItemType.UNKNOWN) {
                throw new UnsupportedOperationException("No itemTypeOrdinal provided in the Intent");
            }
        }
        return itemType;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including a return from the visibility or mention screens, so the
        // application listener hears about each time the creator is shown again.
        super.onResume();
        ((JiveApplication)this.getApplication()).getListener().showedContentCreator();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK for the visibility and mention requests are dropped. All
        // other request codes go to the base class.
        switch (requestCode) {

            // external visibility request
            case IntentRequestCodes.VISIBILITY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the data intent is dereferenced without a null check; the full
                    // intent is also passed on with the cast visibility value.
                    JiveVisibilityType visibilityType = (JiveVisibilityType) data.getSerializableExtra("visibilityType");
                    presenter.updateVisibility(visibilityType, data);
                }
                break;

            // mention request
            case IntentRequestCodes.MENTION_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.insertMention(intentUtils.mentionInfoFromMentionIntent(data));
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the two objects built in onCreate after the base class has finished its own
        // teardown.
        Destroyer.destroy(bgRequestFacilitator, presenter);
    }
}
