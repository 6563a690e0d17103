/*
 * Drives the screen for writing and publishing a new content item. The constructor sets the layout
 * as content and replaces the action bar with a custom view. initializeView() must follow, since
 * it hands that custom view, the model's options and a listener to the layout. Layout events come
 * back here: mentions and visibility changes open other activities for a result, meant for
 * insertMention() and updateVisibility(); cancel goes through handleBack(). Publish goes to the
 * model, and success finishes the activity with the new item's URL, while failures map HTTP status
 * codes to message resources.
 */
package com.mirolor.android.mobile.presenters;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityBase;
import com.mirolor.android.mobile.activities.MentionActivity;
import com.mirolor.android.mobile.activities.options.CreateContentOption;
import com.mirolor.android.mobile.intents.IntentRequestCodes;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.layouts.CreateContentLayout;
import com.mirolor.android.mobile.models.CreateContentModel;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.services.handlers.JiveBackgroundServiceResponseHandler;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.sdk.api.FileAttachment;
import com.mirolor.android.sdk.api.JiveVisibility;
import com.mirolor.android.sdk.api.JiveVisibilityType;
import com.mirolor.android.sdk.api.exceptions.JiveSDKAPIException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.CoreAPIErrorType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class CreateContentPresenter implements IDestroyable
{

//----------------------------------------------------------------------------------------------------
// Constants
//----------------------------------------------------------------------------------------------------
    /** The max number of images allowed to be uploaded with a content item. **/
    private static final int MAX_ATTACHED_IMAGE_COUNT = 10;

//----------------------------------------------------------------------------------------------------
// Private members
//----------------------------------------------------------------------------------------------------
    protected final Activity activity;
    protected final CreateContentLayout layout;
    protected final CreateContentModel model;
    protected final ViewUtils viewUtils;
    protected final IntentUtils intentUtils;
    /**
     * Supplies the current community base URL that updateVisibility() puts in front of relative
     * URLs.
     */
    protected final CommunityInfoPrefs communityInfoPrefs;

    /**
     * Told through onDefaultBack() when the screen should close without publishing.
     */
    private final OnCreateContentPresenterListener onCreateContentPresenterListener;

//----------------------------------------------------------------------------------------------------
// Construction
//----------------------------------------------------------------------------------------------------
    public CreateContentPresenter(
            @Nonnull Activity activity,
            @Nonnull CreateContentLayout layout,
            @Nonnull CreateContentModel model,
            @Nonnull ViewUtils viewUtils,
            @Nonnull IntentUtils intentUtils,
            @Nonnull CommunityInfoPrefs communityInfoPrefs,
            @Nonnull OnCreateContentPresenterListener onCreateContentPresenterListener)
    {
        this.activity = activity;
        this.layout = layout;
        this.model = model;
        this.viewUtils = viewUtils;
        this.intentUtils = intentUtils;
        this.communityInfoPrefs = communityInfoPrefs;
        this.onCreateContentPresenterListener = onCreateContentPresenterListener;

        // The content view is set before setUpActionBar(); initializeView() later reads the custom
        // view that setUpActionBar() installs.
        this.activity.setContentView(this.layout);
        this.setUpActionBar();
    }

//----------------------------------------------------------------------------------------------------
// Overrides / Implements
//----------------------------------------------------------------------------------------------------
    @Override
    public void destroy()
    {
        // Only the layout is handed to Destroyer; the model is left as it is.
        Destroyer.destroy(this.layout);
    }

    public void initializeView()
    {
        // The action bar's custom view must already be set, which the constructor's
        // setUpActionBar() ensures; MAX_ATTACHED_IMAGE_COUNT (10) tells the layout how many images
        // it may accept.
        this.layout.refreshContent(
                model.getCreateContentViewOptions(),
                model.isExternallyVisible(),
                this.activity.getActionBar().getCustomView(),
                MAX_ATTACHED_IMAGE_COUNT, new CreateContentLayout.OnCreateContentLayoutListener()
        {
            @Override
            public void onMentionStart()
            {
                // The request code identifies the mention pick when the result comes back to the
                // activity. The chosen mention is meant for insertMention().
                CreateContentPresenter.this.activity.startActivityForResult(
                        new Intent(CreateContentPresenter.this.activity, MentionActivity.class), IntentRequestCodes.MENTION_REQUEST);
            }

            @Override
            public void onChangeVisibility(JiveVisibility currentVisibility, ArrayList<JiveChoice> currentChoices)
            {
                // Each callback forwards to the presenter method of the same role, so a subclass
                // that overrides onChangeVisibility(), onPublish() or onError() also changes what
                // these layout events do.
                CreateContentPresenter.this.onChangeVisibility(currentVisibility, currentChoices);
            }

            @Override
            public void onCancel()
            {
                // Cancel from the layout takes the same path as the back button.
                CreateContentPresenter.this.handleBack();
            }

            @Override
            public void onError(Exception ex)
            {
                CreateContentPresenter.this.onError(ex);
            }

            @Override
            public void onPublish(String content, String subject, boolean isQuestion, JiveVisibility visibility, ArrayList<FileAttachment> attachedImageList, ArrayList<FileAttachment> pendingAttachedImages)
            {
                CreateContentPresenter.this.onPublish(
                        content,
                        subject,
                        isQuestion,
                        visibility,
                        attachedImageList,
                        pendingAttachedImages);
            }
        });
    }

//----------------------------------------------------------------------------------------------------
// Event Handlers
//----------------------------------------------------------------------------------------------------
    /**
     * Handles the back button, either by showing a dialog (when content has been created)
     * or ending the activity
     */
    public void handleBack()
    {
        // Example: with edits, the user sees the discard dialog; with none, the keyboard closes
        // and the listener is told straight away.
        if (this.layout.isChanged())
        {
            this.showBackAlertDialog();
        }
        else
        {
            this.dismissKeyboardAndActivity();
        }
    }

    /**
     * Dismisses the keyboard for the activity and ends it
     */
    private void dismissKeyboardAndActivity()
    {
        // The keyboard is dismissed before the listener is asked to end the screen.
        this.viewUtils.dismissKeyboard(this.activity);
        this.onCreateContentPresenterListener.onDefaultBack();
    }

    /**
     * Shows a dialog that ask the user if they really want to exit the content creation screen
     */
    private void showBackAlertDialog()
    {
        // The message and discard button text come from the item type's options, so each type can
        // word the dialog its own way.
        CreateContentOption option = this.model.getCreateContentViewOptions().getItemTypeOptions();

        new AlertDialog.Builder(this.activity)
                .setMessage(option.getDiscardMessageResId())
                .setNegativeButton(R.string.create_content_activity_keep_editing_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Keep editing: only the dialog closes, and the layout keeps its content.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(option.getDiscardButtonResId(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Discard takes the same exit as a back press with no changes.
                        CreateContentPresenter.this.dismissKeyboardAndActivity();
                    }
                }).show();
    }

    private void setUpActionBar()
    {
        ActionBar actionBar = this.activity.getActionBar();

        // Title and home are hidden and the custom layout is shown instead; that custom view is
        // what initializeView() passes to the layout.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_create_content_activity);
    }

    /**
     * Launches a change visibility view
     * @param currentVisibility current visibility for the item which will be modified
     */
    protected void onChangeVisibility(JiveVisibility currentVisibility, ArrayList<JiveChoice> currentChoices)
    {
        CreateContentOption option = this.model.getCreateContentViewOptions().getItemTypeOptions();

        // The item type's options decide whether hidden, people and blog visibility are allowed in
        // the picker; the current type and choices are passed along with them.
        Intent changeVisibilityIntent = this.intentUtils.getChangeVisibilityIntent(
                this.activity,
                currentVisibility.getVisibilityType(),
                option.isAllowHiddenVisibility(),
                option.isAllowPeopleVisibility(),
                option.isAllowBlogVisibility(),
                currentChoices);

        // The request code identifies the visibility result. Its data is what updateVisibility()
        // reads.
        this.activity.startActivityForResult(changeVisibilityIntent, IntentRequestCodes.VISIBILITY_REQUEST);
    }

    /**
     * Handles publishing the item
     * @param content the main text body
     * @param subject subject line for the content (if applicable)
     * @param isQuestion whether this is a question or not (only for messages)
     * @param visibility visibility options for the content  (if applicable)
     * @param attachedImageList image attachments
     */
    protected void onPublish(
            String content,
            String subject,
            boolean isQuestion,
            JiveVisibility visibility,
            ArrayList<FileAttachment> attachedImageList,
            ArrayList<FileAttachment> pendingAttachedImages)
    {
        // Logged before doPublish(), so an attempt is counted even if publishing later fails.
        AnalyticsUtils.getInstance(this.activity).logContentCreated(this.model.getItemType());
        model.doPublish(
                activity,
                content,
                subject,
                isQuestion,
                visibility,
                attachedImageList,
                pendingAttachedImages,
                new JiveBackgroundServiceResponseHandler()
        {
            // Request IDs and cancellation need no handling here, so those callbacks are empty.
            @Override
            public void onRequestIdCreated(String requestId) {}

            @Override
            public void onSuccess(String newSelfUrl)
            {
                // The new item's self URL goes back to the caller under "newlyCreatedSelfUrl" with
                // RESULT_OK before the activity finishes.
                Intent dataIntent = new Intent();
                dataIntent.putExtra("newlyCreatedSelfUrl", newSelfUrl);
                CreateContentPresenter.this.activity.setResult(Activity.RESULT_OK, dataIntent);
                CreateContentPresenter.this.activity.finish();
            }

            @Override
            public void onError(JiveSDKException exception)
            {
                CreateContentPresenter.this.onError(exception);
                // After the error is reported, enableUI() lets the user edit and try publishing
                // again.
                layout.enableUI();
            }

            @Override
            public void onCancel() {}

            @Override
            public void onFinish()
            {
                CreateContentPresenter.this.viewUtils.dismissKeyboard(CreateContentPresenter.this.activity);
            }
        });
    }

    public void onError(Exception e)
    {
        // A network dialog from the base activity takes priority; when it is shown, the error
        // dialog below is skipped, so the user sees only one.
        if (this.activity instanceof JiveActivityBase)
        {
            JiveActivityBase jiveActivityBase = (JiveActivityBase) this.activity;
            if (jiveActivityBase.showNetworkDialogIfNecessary())
            {
                return;
            }
        }

        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.presentDialog(
                activity,
                R.string.content_create_error_dialog_title,
                errorMessageResourceIdForException(e),
                R.string.ok);
    }

    protected int errorMessageResourceIdForException(Exception exception)
    {
        // The generic message stays unless a case below matches; non-API exceptions and other
        // statuses such as 500 keep it.
        int messageId = R.string.content_create_error_dialog_message_generic;
        if (exception instanceof JiveSDKAPIException)
        {
            int responseCode = ((JiveSDKAPIException) exception).getHttpResponseCode();

            // For 400, the attachment-type message is chosen only when the detail text contains a
            // minus sign followed by INVALID_ATTACHMENT_TYPE's ordinal, matched as a substring
            // anywhere in the message; other 400 errors keep the generic text.
            if(responseCode == 400)
            {
                String detailMessage = exception.getMessage();

                if (detailMessage != null && detailMessage.contains("-" + CoreAPIErrorType.INVALID_ATTACHMENT_TYPE.ordinal()))
                {
                    messageId = R.string.invalid_attachment_type;
                }
            }
            else if (responseCode == 403)
            {
                // 403 is reported as a permission problem for every item type.
                messageId = R.string.content_create_error_dialog_message_permission;
            }
            else if (responseCode == 409 && ItemType.DOCUMENT.equals(model.getItemType()))
            {
                // 409 is read as a title conflict only for documents; a 409 on any other item type
                // stays generic.
                messageId = R.string.content_create_error_dialog_message_document_title_conflict;
            }
        }
        return messageId;
    }

//----------------------------------------------------------------------------------------------------
// Public methods
//----------------------------------------------------------------------------------------------------
    /**
     * Handles when a mention is selected from the list by passing it to the layout
     * @param mention mention information
     */
    public void insertMention(MentionInfo mention)
    {
        // Expected to receive the result of the MENTION_REQUEST started in onMentionStart().
        this.layout.insertMention(mention);
    }

    /**
     * Handles updating the visibility based off of returned data when launching
     * Change Visibility activity
     * @param visibilityType the selected visibility type
     * @param data returned data bundle
     */
    public void updateVisibility(JiveVisibilityType visibilityType, Intent data)
    {
        // ALL and HIDDEN need no data and clear the choice list; PARENT_PLACE and PEOPLE read the
        // picker's result from data, which must then be present.
        switch (visibilityType)
        {
            case ALL:
                this.layout.setVisibilityOptions(
                        JiveVisibility.ALL,
                        new ArrayList<JiveChoice>());
                return;
            case HIDDEN:
                this.layout.setVisibilityOptions(
                        JiveVisibility.HIDDEN,
                        new ArrayList<JiveChoice>());
                return;
            case PARENT_PLACE:
                JiveChoice parentPlaceJiveChoice = this.intentUtils.getPlaceJiveChoice(data);
                // Place URLs in the choice are relative; the community URL is put in front to make
                // them absolute, e.g. base "B" and relative "/p" become "B/p".
                String parentPlaceUrl = this.communityInfoPrefs.getCurrentJiveUrl() + parentPlaceJiveChoice.url;
                this.layout.setVisibilityOptions(
                        new JiveVisibility(parentPlaceUrl),
                        Lists.newArrayList(parentPlaceJiveChoice));
                // The place's externallyAccessible flag drives the layout's external-visibility
                // warning.
                this.layout.setExternalVisibilityWarning(parentPlaceJiveChoice.externallyAccessible);
                return;
            case PEOPLE:
                // data must carry a "jiveChoices" list, since the loop below walks it.
                ArrayList<JiveChoice> peopleJiveChoices = data.getParcelableArrayListExtra("jiveChoices");

                // Convert relative URLs to absolute ones
                ImmutableSet.Builder<String> personSelfUrlsImmutableSetBuilder = ImmutableSet.builder();
                String jiveUrl = this.communityInfoPrefs.getCurrentJiveUrl();
                for (JiveChoice jiveChoice : peopleJiveChoices)
                {
                    String personSelfUrl = jiveUrl + jiveChoice.url;
                    personSelfUrlsImmutableSetBuilder.add(personSelfUrl);
                }
                // The set drops duplicate URLs, while the choice list handed to the layout keeps
                // every entry as returned.
                ImmutableSet<String> personSelfUrls = personSelfUrlsImmutableSetBuilder.build();

                this.layout.setVisibilityOptions(
                        new JiveVisibility(personSelfUrls),
                        peopleJiveChoices);
                return;
            default:
                // Any other JiveVisibilityType reaching this switch throws instead of leaving the
                // visibility unchanged.
                throw new IllegalStateException("Unexpected visibility type: " + visibilityType);
        }
    }


//----------------------------------------------------------------------------------------------------
// Inner Types
//----------------------------------------------------------------------------------------------------
    public interface OnCreateContentPresenterListener
    {
        /**
         * Called when the user leaves without publishing, after the keyboard is dismissed; the
         * implementer decides how the screen closes.
         */
        void onDefaultBack();
    }
}
