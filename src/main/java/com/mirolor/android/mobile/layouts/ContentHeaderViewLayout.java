/*
 * Shows a header for one piece of content: an author avatar and name, a date line, and like and
 * reply buttons with counters. It inflates a layout resource and styles it from the content_header
 * attributes. Callers push data in through the setters, which change the visibility, state and
 * counters of the child views. Clicks on the avatar, the author name or the reply button go to an
 * optional ContentHeaderViewListener. The like button has its own listener, which reads the
 * likable last passed to setLikeable and redraws through that same method.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.images.transformations.PrettyBitmapTransformation;
import com.mirolor.android.mobile.models.LikeOnClickListenerModel;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.mobile.utils.NullAttributeSet;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.sdk.api.JiveLikable;
import com.mirolor.android.sdk.api.JiveRepliable;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.Date;

/**
 * A layout to display content specific data
 */
public class ContentHeaderViewLayout extends LinearLayout {

    private final String TAG = getClass().getName();

    protected final RobotoTextView authorTextView;
    private final ImageView authorAvatarImageView;
    private final ImageView eyeOfRaImageView;
    private final RobotoTextView dateTextView;
    private final IconWithCountView likeIconWithCountView;
    private final IconWithCountView replyIconWithCountView;
    private final View authorLayout;
    private final ImageLoader imageLoader;
    private final ImageUtils imageUtils;
    protected final ViewUtils viewUtils;
    /**
     * Holds the likable last passed to setLikeable. The like button's listener reads it when
     * clicked, so it is null until the first setLikeable call.
     */
    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    protected final DisplayUtils displayUtils;
    private JiveLikable jiveLikable;
    /**
     * Null until setContentHeaderViewListener is called, and it may be set back to null. Each
     * click handler checks it before forwarding.
     */
    protected ContentHeaderViewListener contentHeaderViewListener;

    public ContentHeaderViewLayout(final Context context) {
        // Each shorter constructor fills in a default and delegates, ending at the four-argument
        // constructor with the standard header layout.
        this(context, NullAttributeSet.SINGLETON);
    }

    public ContentHeaderViewLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor that initializes the view with the default header layout.
     */
    public ContentHeaderViewLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, R.layout.content_header_layout);
    }
    /**
     * Constructor that initializes the view from the given layout.
     */
    public ContentHeaderViewLayout(final Context context, final AttributeSet attrs, final int defStyle, final int layoutIdentifier) {
        super(context, attrs, defStyle);

        // The layout must be inflated into this view first, because every findViewById call below
        // looks up the children it adds.
        inflate(context, layoutIdentifier, this);

        // The styled attributes are read for the two font sizes and must stay open until the
        // recycle call at the end of the constructor.
        final TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.content_header);

        imageLoader = new ImageLoader(context);
        imageUtils = new ImageUtils(context);
        displayUtils = new DisplayUtils(this.getContext());
        viewUtils = new ViewUtils();
        // This size is the fallback when the author or date font size attribute is not set.
        final int nonSubjectFontSize = getResources().getDimensionPixelSize(R.dimen.content_header_view_layout_non_subject_font_size);

        authorLayout  = findViewById(R.id.avatarLayout);
        authorAvatarImageView = (ImageView)findViewById(R.id.authorAvatar);
        authorAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The avatar starts hidden and only setAuthorAvatarUrl makes it visible again.
        authorAvatarImageView.setVisibility(View.GONE);
        authorAvatarImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentHeaderViewListener != null) {
                    contentHeaderViewListener.onClickAuthor(ContentHeaderViewLayout.this);
                }
            }
        });
        eyeOfRaImageView = (ImageView)findViewById(R.id.eyeOfRa);
        authorTextView = (RobotoTextView)findViewById(R.id.contentContainerCreator);
        // styleable index 1: author font size
        authorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrArray.getDimensionPixelSize(1, nonSubjectFontSize));
        // The author name also starts hidden until text is supplied.
        authorTextView.setVisibility(View.GONE);
        authorTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentHeaderViewListener != null) {
                    contentHeaderViewListener.onClickAuthor(ContentHeaderViewLayout.this);
                }
            }
        });
        dateTextView = (RobotoTextView)findViewById(R.id.contentTime);
        // styleable index 3: date font size
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrArray.getDimensionPixelSize(3, nonSubjectFontSize));
        likeIconWithCountView = (IconWithCountView)findViewById(R.id.likeView);

        likeIconWithCountView.setClickable(true);
        likeIconWithCountView.setContentDescription(getResources().getString(R.string.likeButton_contentDescription));
        likeIconWithCountView.setCounterTitle(getResources().getString(R.string.like_button_count_title));
        likeIconWithCountView.setVisibility(View.VISIBLE);
        // getLikable returns the field at click time, so a later setLikeable call takes effect
        // without rebinding the listener. updateView reapplies the stored likable to refresh the
        // button's state and counter.
        likeIconWithCountView.setOnClickListener(new LikeOnClickListenerModel(IntentUtils.getInstance(getContext()), new JiveBackgroundRestServiceRequestFacilitator(getContext(), new JiveUUIDGenerator())) {
            @Override
            protected JiveLikable getLikable() {
                return jiveLikable;
            }

            @Override
            protected void updateView() {
                setLikeable(jiveLikable);
            }
        });

        replyIconWithCountView = (IconWithCountView)findViewById(R.id.replyView);
        replyIconWithCountView.setClickable(true);
        replyIconWithCountView.setContentDescription(getResources().getString(R.string.replyButton_contentDescription));
        replyIconWithCountView.setCounterTitle(getResources().getString(R.string.reply_button_count_title));
        replyIconWithCountView.setVisibility(View.VISIBLE);
        replyIconWithCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentHeaderViewListener != null) {
                    contentHeaderViewListener.onClickReply(ContentHeaderViewLayout.this);
                }
            }
        });

        // The attributes are recycled only after the last read. Any attribute read added later
        // must come before this call.
        attrArray.recycle();
    }

    public void setLikeable(JiveLikable likeable) {
        jiveLikable = likeable;
        // The button is enabled and selected when the user either can like or already has liked.
        // Activated marks only the user's own like. For example, canLike false and haveLiked true
        // gives enabled, selected and activated. A null argument throws when its methods are
        // called.
        likeIconWithCountView.setEnabled(jiveLikable.canLike() || jiveLikable.haveLiked());
        likeIconWithCountView.setSelected(jiveLikable.canLike() || jiveLikable.haveLiked());
        likeIconWithCountView.setActivated(jiveLikable.haveLiked());
        // When hasLikes is false the counter shows 0, whatever getLikeCount returns.
        likeIconWithCountView.setCounter(jiveLikable.hasLikes() ? jiveLikable.getLikeCount() : 0);
    }

    public void setRepliable(JiveRepliable repliable) {
        replyIconWithCountView.setEnabled(repliable.canReply());
        // With no replies the counter receives null, not 0 as the like counter does.
        replyIconWithCountView.setCounter(repliable.hasReplies() ? Integer.valueOf(repliable.getReplyCount()) : null);
        // The button is hidden only when the user can neither reply nor has replies to see. For
        // example, canReply false with hasReplies true leaves it visible but disabled.
        replyIconWithCountView.setVisibility(!repliable.canReply() && !repliable.hasReplies() ? View.GONE : View.VISIBLE);
    }

    public void setAuthorAvatarBitmap(final Bitmap authorAvatarBitmap, final boolean keepPlaceHolder) {
        // A null bitmap without keepPlaceHolder hides the whole avatar block. The other branch
        // does not change visibility, so an avatar hidden earlier stays hidden.
        if(authorAvatarBitmap == null  && !keepPlaceHolder) {
            authorLayout.setVisibility(View.GONE);
            authorAvatarImageView.setVisibility(View.GONE);
            eyeOfRaImageView.setVisibility(View.GONE);
        }
        else {
            viewUtils.setImageBitmapOrClearIfNull(authorAvatarImageView, authorAvatarBitmap);
        }
    }

    /**
     * Caps the loaded image to avatarSize in both dimensions, shows transparency on a load error,
     * and applies a single PrettyBitmapTransformation. The avatar block is made visible before
     * loading starts, and eyeOfRaImageView is shown only when isExternalContributor is true.
     */
    public void setAuthorAvatarUrl(final String authorAvatarUrl, int avatarSize, boolean isExternalContributor) {
        final Transformation prettyBitmapTransform = new PrettyBitmapTransformation(imageUtils, avatarSize);
        final ImageLoadingOptions imageLoadingOptions = new ImageLoadingOptions();
        imageLoadingOptions.setMaxHeight(avatarSize);
        imageLoadingOptions.setMaxWidth(avatarSize);
        imageLoadingOptions.setLoadErrorImageId(android.R.color.transparent);
        imageLoadingOptions.setTransforms(Collections.singletonList(prettyBitmapTransform));
        authorLayout.setVisibility(View.VISIBLE);
        authorAvatarImageView.setVisibility(View.VISIBLE);
        eyeOfRaImageView.setVisibility(isExternalContributor ? View.VISIBLE : View.GONE);
        imageLoader.loadImageView(authorAvatarUrl, authorAvatarImageView, imageLoadingOptions);
    }

    public void setContentHeaderViewListener(final ContentHeaderViewListener contentHeaderViewListener) {
        this.contentHeaderViewListener = contentHeaderViewListener;
    }

    public void updateReplyCount(int replyCount) {
        // Unlike setRepliable, this always makes the reply button visible, even when replying is
        // not allowed.
        replyIconWithCountView.setCounter(replyCount);
        replyIconWithCountView.setVisibility(View.VISIBLE);
    }

    public void setAuthorWrittenByText(final CharSequence nameText) {
        // The name is wrapped in an HTML string coloured with the jive_link colour and then parsed
        // into a Spanned. nameText must not be null because toString is called on it.
        final Spanned authorHtml = Html.fromHtml(displayUtils.getColorHtmlString(nameText.toString(), R.color.jive_link));
        setRawAuthorText(authorHtml);
    }

    public void setRawAuthorText(final CharSequence rawAuthorText) {
        viewUtils.setTextOrPoofIfEmpty(authorTextView, rawAuthorText);
    }

    public void setRawDateText(final CharSequence rawDateText) {
        viewUtils.setTextOrPoofIfEmpty(dateTextView, rawDateText);
    }

    public interface ContentHeaderViewListener {
        /**
         * Each callback receives this layout, so one listener can serve several headers.
         */
        void onClickAuthor(final ContentHeaderViewLayout contentHeaderViewLayout);
        void onClickContainer(final ContentHeaderViewLayout contentHeaderViewLayout);
        void onClickReply(final ContentHeaderViewLayout contentHeaderViewLayout);
    }

    public void setUpdatedDate(final Date updatedDate) {
        // A null date skips formatting and passes null on, so empty-text handling is left to
        // viewUtils.
        if(updatedDate == null) {
            setRawDateText(null);
        }
        else {
            final String rawDateText = jiveDateUtils.formatContentHeaderDateTime(getContext(), updatedDate);
            setRawDateText(rawDateText);
        }
    }
}
