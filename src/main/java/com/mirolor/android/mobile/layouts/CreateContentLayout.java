package com.mirolor.android.mobile.layouts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.CreateContentModel;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.FileUtils;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.mobile.views.VisibilityView;
import com.mirolor.android.rte.exceptions.ContentUnavailableException;
import com.mirolor.android.rte.fragments.RteBarFragment;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.rte.web.RteWebView;
import com.mirolor.android.sdk.api.FileAttachment;
import com.mirolor.android.sdk.api.JiveVisibility;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Layout for creating content; a caller must call initialize() and then refreshContent() before
 * the other methods, because those read fields that only these two calls assign.
 */
public class CreateContentLayout extends LinearLayout implements IDestroyable {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();
    protected ProgressBar progressBar;
    protected RteFragment rteFragment;
    protected RteBarFragment rteBarFragment;
    protected EditText subjectEditText;
    protected VisibilityView visibilityView;
    protected AttachedImagesEditView attachedImagesEditView;
    private AttachedImagesEditView.AttachedImagesObserver attachedImagesObserver;
    protected PublishAsQuestionView publishAsQuestionView;

    /**
     * Image count used for validity and for the insert-image limit; the editor reports it, and in
     * ATTACH mode updateAttachedImageCount replaces it with the attached-image count.
     */
    protected int embeddedImageCount;
    /**
     * Text length last reported by the editor; validity and the maximum-length check both read it.
     */
    protected int contentTextLength;
    protected CreateContentModel.CreateContentViewOptions createContentViewOption;
    protected TextView externalVisibilityView;
    protected View publishBarView;
    protected LinearLayout actionBarCancel, actionBarPublish;
    private OnCreateContentLayoutListener onCreateContentLayoutListener;
    /**
     * Created only in refreshContent when images are allowed, so it stays null otherwise unless
     * onRestoreInstanceState supplies a list.
     */
    private ArrayList<FileAttachment> pendingAttachedImages;
    private DisplayUtils displayUtils;
    /**
     * Compared with embeddedImageCount to decide whether the toolbar may insert another image in
     * ATTACH mode.
     */
    protected int maxAttachedImageCount;
    protected int jiveBlue, jiveMediumGray, jiveBlack, jiveRed;

    public CreateContentLayout(Context context) {
        super(context);
    }

    public CreateContentLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CreateContentLayout(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the content create layout and scaffolds but does not populate state until the call to
     * refreshContent.
     * @return this CreateContentLayout
     */
    public CreateContentLayout initialize() {
        // The fragments are looked up through the support fragment manager, so any other kind of
        // context is rejected before anything is inflated.
        if (!(getContext() instanceof FragmentActivity)) {
            JiveLogger.GENERIC_LOGGER.e(TAG, "Context must be a Fragment Activity");
            throw new UnsupportedOperationException("Context must be a Fragment Activity");
        }
        displayUtils = new DisplayUtils(getContext());

        // Inflation has to happen before the findViewById and findFragmentById calls below, or
        // they return null.
        inflate(getContext(), R.layout.create_content_layout, this);
        // Android saves view state only for views that have an id, so the fixed id here is what
        // lets onSaveInstanceState and onRestoreInstanceState run for this layout.
        setId(getResources().getInteger(R.integer.create_content_layout_id));

        FragmentActivity fragmentActivity = ((FragmentActivity)getContext());
        rteFragment = (RteFragment) (fragmentActivity).getSupportFragmentManager().findFragmentById(R.id.rteFragment);
        rteBarFragment = (RteBarFragment) (fragmentActivity).getSupportFragmentManager().findFragmentById(R.id.rteBarFragment);
        subjectEditText = (EditText) findViewById(R.id.subject_edit_text);
        externalVisibilityView = ((TextView) findViewById(R.id.externalVisibilityView));
        publishAsQuestionView = (PublishAsQuestionView)findViewById(R.id.publish_as_question_view);
        visibilityView = (VisibilityView) findViewById(R.id.visibility_view);
        attachedImagesEditView = (AttachedImagesEditView) findViewById(R.id.attachedImagesEditView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Colors are cached here because validate, the publish action tints and doPublish read
        // them, and validate runs as early as refreshContent.
        initializeColors();
        return this;
    }

    /**
     * Protected, so a subclass can override it to load different colors.
     */
    protected void initializeColors(){
        jiveBlue = getResources().getColor(R.color.jive_blue);
        jiveMediumGray = getResources().getColor(R.color.jive_medium_gray);
        jiveBlack = getResources().getColor(R.color.jive_black);
        jiveRed = getResources().getColor(R.color.jive_red);
    }

    /**
     * Populates the create content layout
     * @param createContentViewOption the view options defined for the current content type create operation.
     * @param externallyVisible true if the content is externally visible
     * @param publishBarView the view holding the publish and cancel actions
     * @param maxAttachedImageCount the maximum number of attached images allowed
     * @param onCreateContentLayoutListener as defined by the interface
     */
    public void refreshContent(@Nonnull final CreateContentModel.CreateContentViewOptions createContentViewOption,
                               boolean externallyVisible,
                               final @Nonnull View publishBarView,
                               int maxAttachedImageCount,
                               @Nonnull final OnCreateContentLayoutListener onCreateContentLayoutListener) {
        // These fields are stored first because setUpCancelOption and setUpPublishOption read
        // publishBarView and createContentViewOption.
        this.createContentViewOption = createContentViewOption;
        this.onCreateContentLayoutListener = onCreateContentLayoutListener;
        this.publishBarView = publishBarView;
        this.maxAttachedImageCount = maxAttachedImageCount;

        // setUpPublishOption assigns actionBarPublish, which enablePublishAction and
        // disablePublishAction dereference, so it must run before enableUI and before any listener
        // can call validate.
        setUpCancelOption();
        setUpPublishOption();

        // Only afterTextChanged does anything: each subject edit revalidates the form.
        TextWatcher validatingTextWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                validate();
            }
        };

        // The editor pushes its current text length and embedded image count; both overwrite the
        // fields before the form is revalidated.
        rteFragment.setOnUpdateContentChangeListener(new RteFragment.OnUpdateContentChangeListener() {
            public void onUpdateContentChange(int contentTextLength, int embeddedImageCount) {
                CreateContentLayout.this.contentTextLength = contentTextLength;
                CreateContentLayout.this.embeddedImageCount = embeddedImageCount;
                validate();
            }
        });

        rteFragment.setOnMentionListener(new RteFragment.OnMentionListener() {
            public void onMentionStart() {
                CreateContentLayout.this.onCreateContentLayoutListener.onMentionStart();
            }
        });

        // This first setting only checks imagesAreAllowed; enableUI at the end of refreshContent
        // refines it through setRteBarInsertImageEnabled.
        rteBarFragment.setInsertImageEnabled(this.createContentViewOption.imagesAreAllowed());
        // The toolbar asks this layout before inserting a processed image; a true return lets the
        // editor insert it, false means it was attached or rejected.
        rteBarFragment.setOnInterceptImageInsertingListener(new RteBarFragment.OnInterceptImageInsertingListener() {
            public boolean onInterceptImageInserting(File image, String contentType, Bitmap thumbnailBitmap) {
                return CreateContentLayout.this.onInterceptImageInserting(image, contentType, thumbnailBitmap);
            }
        });

        // The observer is registered only in ATTACH mode, and destroy unregisters it under the
        // same condition.
        if (this.createContentViewOption.getItemTypeOptions().imageModeIsAttach()) {
            attachedImagesObserver = new AttachedImagesEditView.AttachedImagesObserver(){
                public void attachedImageSetDidChange() {
                    CreateContentLayout.this.updateAttachedImageCount(attachedImagesEditView.attachedImageCount());
                }
            };
            attachedImagesEditView.registerAttachedImagesObserver(attachedImagesObserver);
        }
        // This is the only place the pending list is created, and the attached-images strip is
        // shown whenever images are allowed, whatever the image mode.
        if (this.createContentViewOption.imagesAreAllowed()) {
            pendingAttachedImages = new ArrayList<FileAttachment>();
            attachedImagesEditView.setVisibility(View.VISIBLE);
        }

        if (this.createContentViewOption.getItemTypeOptions().isAllowQuestion()) {
            publishAsQuestionView.setVisibility(View.VISIBLE);
        }

        if (this.createContentViewOption.getItemTypeOptions().isAllowSubject()) {
            subjectEditText.setVisibility(View.VISIBLE);
            subjectEditText.setHint(this.createContentViewOption.getItemTypeOptions().getHintSubjectResId());
            subjectEditText.addTextChangedListener(validatingTextWatcher);
            // Surrounding whitespace is trimmed when the subject loses focus, and only if trimming
            // changes the text. The setText call then fires the watcher again, which revalidates
            // the form.
            subjectEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String text = CreateContentLayout.this.subjectEditText.getText().toString();
                        String trimmedText = text.trim();
                        if (text.length() != trimmedText.length()) {
                            CreateContentLayout.this.subjectEditText.setText(trimmedText);
                        }
                    }
                }
            });
        }
        // The default visibility is applied only when the view has not been initialized yet, so a
        // selection already made is not reset by a second refreshContent call.
        if (this.createContentViewOption.getItemTypeOptions().isAllowVisibility()) {
            if (!visibilityView.isInitialized()) {
                setVisibilityOptions(this.createContentViewOption.getItemTypeOptions().getDefaultVisibility(), new ArrayList<JiveChoice>());
            }
            // Taps on the visibility control are forwarded to the listener along with the current
            // visibility and choices; this layout does not change them itself.
            visibilityView.setOnClickChangeVisibility(new VisibilityView.OnClickChangeVisibility() {
                public void onClickChangeVisibility(JiveVisibility currentVisibility, ArrayList<JiveChoice> currentChoices) {
                    CreateContentLayout.this.onCreateContentLayoutListener.onChangeVisibility(currentVisibility, currentChoices);
                }
            });
            visibilityView.setVisibility(View.VISIBLE);
        }
        setExternalVisibilityWarning(externallyVisible);
        // The editor takes focus only when the item type options ask for it.
        if (this.createContentViewOption.getItemTypeOptions().isRteFocus()) {
            rteFragment.requestFocus();
        }
        // enableUI runs validate, so the publish action starts out in the correct state, and it
        // hides the progress bar.
        enableUI();
    }

    public void destroy() {
        // If refreshContent never ran, the options are null and nothing is cleaned up, since the
        // observer and pending list were never set up.
        if (createContentViewOption != null) {
            if (createContentViewOption.getItemTypeOptions().imageModeIsAttach()) {
                attachedImagesEditView.unregisterAttachedImagesObserver();
            }
            if (createContentViewOption.imagesAreAllowed()) {
                // Pending temporary image files are handed off for deletion, and any image still
                // being processed by the toolbar is cancelled.
                FileUtils.deleteTemporaryFileAttachments(pendingAttachedImages);
                rteBarFragment.cancelImageProcessing();
            }
        }
    }

    /**
     * @return true if the content entered into this layout has changed from its initial state.
     */
    public boolean isChanged() {
        // && binds tighter than ||, so the visibility test is one whole alternative: it counts as
        // a change only when a visibility is set and its type differs from the default. For
        // example, no text, a blank subject, no images and the default visibility type together
        // give false.
        return (
            contentTextLength > 0 ||
            !StringUtils.isNullOrEmptyOrWhitespace(subjectEditText.getText().toString()) ||
            embeddedImageCount > 0 ||
            visibilityView.getJiveVisibility() != null &&
            visibilityView.getJiveVisibility().getVisibilityType() != createContentViewOption.getItemTypeOptions().getDefaultVisibility().getVisibilityType()
        );
    }

    /**
     * @return true if the content is valid for published, false otherwise.
     */
    public boolean isValid() {
        // The subject is required only when the options allow a subject. For example, a subject of
        // "  " makes this false even with text, while with no subject field, contentTextLength 0
        // and embeddedImageCount 1 it is true as long as the maximum length is not exceeded.
        return (!createContentViewOption.getItemTypeOptions().isAllowSubject()||
               !StringUtils.isNullOrEmptyOrWhitespace(subjectEditText.getText().toString())) &&
               (contentTextLength > 0 || embeddedImageCount > 0) &&
               !isMaxContentLengthExceeded();
    }

    /**
     * A maximum size of zero or less means there is no limit. For example, with a maximum of 100,
     * a length of 100 passes and 101 exceeds it.
     */
    protected boolean isMaxContentLengthExceeded() {
        return  createContentViewOption.getMaximumContentSize() > 0 &&
                contentTextLength > createContentViewOption.getMaximumContentSize();
    }

    /**
     * Sets the color of the RTE text based on whether the maximum content length is exceeded.
     */
    protected void setRteTextColor(){
        // The editor text turns red once the limit is exceeded and back to black otherwise, so the
        // user can see why publishing is disabled.
        int color = (isMaxContentLengthExceeded())? jiveRed : jiveBlack;
        rteFragment.setTextColor(color);
    }

    /**
     * Runs after each subject edit, each editor content update, and from enableUI; it is the only
     * path here that sets the publish action from isValid().
     */
    protected void validate() {
        if (isValid()) {
            enablePublishAction();
        } else {
            disablePublishAction();
        }
        setRteTextColor();
    }

    /**
     * MULTIPLY tints the send icon with the given color, and the label gets the same color, so the
     * publish action looks active.
     */
    protected void enablePublishAction(){
        TextView actionBarPublishText = (TextView) actionBarPublish.findViewById(R.id.action_bar_publish_text);
        actionBarPublishText.setTextColor(jiveBlue);
        ImageView actionBarPublishImage = (ImageView) actionBarPublish.findViewById(R.id.action_bar_publish_image);
        Drawable publishImage = getResources().getDrawable(R.drawable.ic_action_send_now);
        publishImage.setColorFilter(new PorterDuffColorFilter(jiveBlue, PorterDuff.Mode.MULTIPLY));
        actionBarPublishImage.setImageDrawable(publishImage);
        // Making it clickable again lets the click listener from setUpPublishOption reach
        // doPublish.
        actionBarPublish.setClickable(true);
    }

    /**
     * Mirrors enablePublishAction in gray, and turning clickability off keeps taps from starting
     * doPublish.
     */
    protected void disablePublishAction(){
        TextView actionBarPublishText = (TextView) actionBarPublish.findViewById(R.id.action_bar_publish_text);
        actionBarPublishText.setTextColor(jiveMediumGray);
        ImageView actionBarPublishImage = (ImageView) actionBarPublish.findViewById(R.id.action_bar_publish_image);
        Drawable publishImage = getResources().getDrawable(R.drawable.ic_action_send_now);
        publishImage.setColorFilter(new PorterDuffColorFilter(jiveMediumGray, PorterDuff.Mode.MULTIPLY));
        actionBarPublishImage.setImageDrawable(publishImage);
        actionBarPublish.setClickable(false);
    }

    /**
     * Undoes what doPublish disables and reapplies the publish state and insert-image limit, then
     * hides the progress bar.
     */
    public void enableUI() {
        validate();
        setRteBarInsertImageEnabled();
        subjectEditText.setEnabled(true);
        publishAsQuestionView.setEnabled(true);
        visibilityView.setEnabled(true);
        rteFragment.enable();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The publish action is disabled first, so a second tap cannot start another publish while
     * this one is in progress.
     */
    protected void doPublish() {
        disablePublishAction();
        subjectEditText.setEnabled(false);
        publishAsQuestionView.setEnabled(false);
        visibilityView.setEnabled(false);
        rteBarFragment.setInsertImageEnabled(false);
        // The text color is reset to black, so text shown in red for excess length is not left red
        // while publishing.
        rteFragment.setTextColor(jiveBlack);
        progressBar.setVisibility(View.VISIBLE);
        // The content is read only after the editor reports that it has finished disabling,
        // through this completion callback.
        rteFragment.disable(new RteFragment.CompletionCallback() {
            public void complete() {
                // If the content is unavailable, the error is logged and passed to the listener;
                // the controls stay disabled here until enableUI runs.
                try {
                    rteFragment.getContent(new RteFragment.OnContentReceivedListener() {
                        public void onContentReceived(CharSequence content) {
                            String subject = subjectEditText.getText().toString();
                            boolean isQuestion = publishAsQuestionView.isChecked();
                            // The subject, question flag and visibility are read at the moment the
                            // content arrives. pendingAttachedImages is passed as it is, so it can
                            // be null when images were not allowed.
                            onCreateContentLayoutListener.onPublish(content.toString(), subject, isQuestion, visibilityView.getJiveVisibility(), attachedImagesEditView.attachedImageList(), pendingAttachedImages);
                        }
                    });
                } catch (ContentUnavailableException e) {
                    JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error rteFragment.getContent");
                    onCreateContentLayoutListener.onError(e);
                }
            }
        });
    }

    /**
     * Wires the cancel action in the external publish bar to the listener and tints its icon
     * medium gray.
     */
    private void setUpCancelOption() {
        actionBarCancel = (LinearLayout) publishBarView.findViewById(R.id.action_bar_cancel);
        actionBarCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateContentLayoutListener.onCancel();
            }
        });
        ImageView actionBarCancelImage = (ImageView) actionBarCancel.findViewById(R.id.action_bar_cancel_image);
        Drawable cancelImage = getResources().getDrawable(R.drawable.ic_action_cancel);
        cancelImage.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.jive_medium_gray), PorterDuff.Mode.MULTIPLY));
        actionBarCancelImage.setImageDrawable(cancelImage);
    }

    private void setUpPublishOption() {
        // The publish label comes from a string resource chosen by the item type options.
        final String publishStr = getResources().getString(createContentViewOption.getItemTypeOptions().getPublishStrRes());

        actionBarPublish = (LinearLayout) publishBarView.findViewById(R.id.action_bar_publish);
        actionBarPublish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doPublish();
            }
        });
        // The label is looked up on publishBarView here, while the enable and disable methods look
        // it up under actionBarPublish.
        TextView actionBarPublishText = (TextView) publishBarView.findViewById(R.id.action_bar_publish_text);
        actionBarPublishText.setText(publishStr);
    }

    /**
     * Sets whether the rte bar insert image should be enabled based on whether attached images are allowed
     * and if the image mode is ATTACH, if there are not max attached images.
     */
    protected void setRteBarInsertImageEnabled() {
        // When images are allowed, EMBED mode always permits insertion, while ATTACH mode permits
        // it only under the limit. For example, with a maximum of 3 and 3 attached images it is
        // disabled, and with 2 it is enabled.
        boolean enabled = createContentViewOption.imagesAreAllowed() &&
                (!createContentViewOption.getItemTypeOptions().imageModeIsAttach() || embeddedImageCount < maxAttachedImageCount);
        rteBarFragment.setInsertImageEnabled(enabled);
    }
    /**
     * May be called when the image count changes to update the embeddedImageCount.
     *
     * @param attachedImageCount the new attached image count.
     */
    protected final void updateAttachedImageCount(int attachedImageCount) {
        // Only ATTACH mode replaces the count with the attached-image count; in other modes the
        // value reported by the editor is kept.
        embeddedImageCount = (createContentViewOption.getItemTypeOptions().imageModeIsAttach()) ? attachedImageCount : embeddedImageCount;
        ((RteWebView)rteFragment.getWebView()).notifyAttachedImageCountChange(attachedImageCount);
        setRteBarInsertImageEnabled();
    }

    /**
     * Called by the rteBarFragment when an image is inserting into the rte. Normally this will result in the image being
     * inserted into the web view. If the image mode is set to ATTACH, the image will be attached in the attached images view and
     * in the model, instead of being inserted into the web view.
     *
     * @param image the processed image file.
     * @param contentType the image content type
     * @param thumbnailBitmap bitmap to use for the thumbnail in the attached image view.
     * @return true is the image should be inserted into the rte, false if it has been intercepted for attached image handling.
     */
    protected boolean onInterceptImageInserting(File image, String contentType, Bitmap thumbnailBitmap) {
        // Starts as false, so a missing, disallowed or oversized image is never inserted into the
        // editor.
        boolean insert = false;
        if (image != null && createContentViewOption.imagesAreAllowed()) {
            long imageSize = image.length();
            // A null maximum means no size limit. Because the test is strictly greater, an image
            // exactly at the maximum size is accepted.
            if (createContentViewOption.getJiveMaxImageSize() != null && createContentViewOption.getJiveMaxImageSize() < imageSize) {
                String imageSizeString = displayUtils.formatFileSizeForReadability(imageSize);
                String message = getResources().getString(R.string.create_content_image_size_exceeded_format,
                        imageSizeString, createContentViewOption.getJiveMaxImageSizeString());
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.create_content_image_size_exceeded)
                        .setMessage(message)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                // The oversized file is deleted right after the dialog is shown; it is never
                // attached or added to the pending list.
                image.delete();
            } else {
                // The image is recorded first; the return value then tells the toolbar to insert
                // it only in EMBED mode, and in ATTACH mode it stays only in the attached-images
                // strip.
                attachImage(image, contentType, thumbnailBitmap);
                insert = createContentViewOption.getItemTypeOptions().imageModeIsEmbed();
            }
        } else {
            // This branch covers both a null image and an image that arrives when images are not
            // allowed.
            MessageUtil.makeMessage(getContext(), getResources().getString(R.string.create_content_error_loading_image));
        }
        return insert;
    }

    /**
     * Wraps the file once and records it in up to two places: the attached-images strip in ATTACH
     * mode, and the pending list for temporary file handling.
     */
    protected void attachImage(File image, String contentType, Bitmap thumbnailBitmap) {
        FileAttachment imageAttachment = new FileAttachment(image, contentType);

        // Add the FileAttachment to the model via the AttachedImagesEditView only if image mode is ATTACH.
        if (createContentViewOption.getItemTypeOptions().imageModeIsAttach()) {
            ArrayList<FileAttachment> imageList = attachedImagesEditView.attachedImageList();
            // Duplicate detection relies on FileAttachment equality; a duplicate only shows a
            // message and is not added to the strip again.
            if (imageList.contains(imageAttachment)) {
                MessageUtil.makeMessage(getContext(), R.string.create_content_activity_image_already_attached);
            } else {
                attachedImagesEditView.addImage(imageAttachment, thumbnailBitmap);
            }
        }
        // Always add the FileAttachment to the pending attached images for temporary file management if images are allowed.
        if (createContentViewOption.imagesAreAllowed() && !pendingAttachedImages.contains(imageAttachment)) {
            pendingAttachedImages.add(imageAttachment);
        }
    }

    public void insertMention(MentionInfo mention) {
        // The mention's resource URL, name and CSS class are passed to the editor, which inserts
        // the mention.
        rteFragment.insertMention(mention.resourceUrl, mention.name, mention.cssClass);
    }

    public void setVisibilityOptions(JiveVisibility visibility, ArrayList<JiveChoice> currentChoices) {
        visibilityView.setVisibilityOptions(visibility, currentChoices);
    }

    /**
     * The external-visibility warning is shown for true and removed from layout with GONE for
     * false.
     */
    public void setExternalVisibilityWarning(boolean externallyVisible) {
        externalVisibilityView.setVisibility(externallyVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        JiveLogger.GENERIC_LOGGER.d(TAG, "CreateContentLayout:onSaveInstanceState");
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.contentTextLength = contentTextLength;
        ss.embeddedImageCount = embeddedImageCount;
        ss.pendingAttachedImages = pendingAttachedImages;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        JiveLogger.GENERIC_LOGGER.d(TAG, "CreateContentLayout:onRestoreInstanceState");

        // State that is not a SavedState is passed straight to the superclass and none of the
        // fields are touched.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        contentTextLength = ss.contentTextLength;
        embeddedImageCount = ss.embeddedImageCount;
        // The restored list replaces the one created in refreshContent; after a parcel round trip
        // a saved null comes back as an empty list.
        pendingAttachedImages = ss.pendingAttachedImages;
    }

    /**
     * Callbacks through which the layout hands publish, cancel, visibility changes, errors and
     * mention starts to its host, which does the actual work for each.
     */
    public interface OnCreateContentLayoutListener {
        /**
         * Called when the publish option is activated.
         * @param content the rich text entered or loaded into the rte fragment.
         * @param subject an optional subject based on the item type options
         * @param question used for replies publish as question
         * @param visibility the jive visibility
         * @param attachedImages list of the attached images based on the item type options
         *
         * @param pendingAttachedImages list of 'temporary' images that may or may not be removed from the content.
         */
        void onPublish(String content, String subject, boolean question, JiveVisibility visibility,
                       ArrayList<FileAttachment> attachedImages, ArrayList<FileAttachment> pendingAttachedImages);
        /**
         * Called when the cancel option is activated.
         */
        void onCancel();

        /**
         * Called when the change visibility option is activated.
         * @param currentVisibility current visibility object
         */
        void onChangeVisibility(JiveVisibility currentVisibility, ArrayList<JiveChoice> currentChoices);

        /**
         * Called when an error should be logged and displayed.
         * @param error the exception that was thrown.
         */
        void onError(Exception error);

        /**
         * Called when the user types the @ mention character.
         */
        void onMentionStart();
    }

    /**
     * Parcelable state for the two counters and the pending image list, layered on the superclass
     * state.
     */
    public static class SavedState extends BaseSavedState
    {
        private int contentTextLength;
        private int embeddedImageCount;
        private java.util.ArrayList<FileAttachment> pendingAttachedImages;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order here (text length, image count, attachment array) must match the
            // read order in the Parcel constructor.
            out.writeInt(contentTextLength);
            out.writeInt(embeddedImageCount);
            // A null list is written as a null array, which the Parcel constructor then turns into
            // an empty list.
            out.writeParcelableArray(pendingAttachedImages == null ? null
                    : pendingAttachedImages.toArray(new FileAttachment[pendingAttachedImages.size()]), flags);
        }

        /**
         * Android requires this static CREATOR field to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            contentTextLength = in.readInt();
            embeddedImageCount = in.readInt();

            // FileAttachment's class loader is passed so its parcelable entries can be
            // unmarshalled.
            Parcelable[] fileAttachments = in.readParcelableArray(FileAttachment.class.getClassLoader());
            // readParcelableArray returns Parcelable[], so Arrays.copyOf with
            // FileAttachment[].class gives it the element type before it is wrapped in an
            // ArrayList.
            pendingAttachedImages = (fileAttachments == null)
                    ? new ArrayList<FileAttachment>()
                    : Lists.newArrayList(Arrays.copyOf(fileAttachments, fileAttachments.length, FileAttachment[].class));
        }
    }
}
