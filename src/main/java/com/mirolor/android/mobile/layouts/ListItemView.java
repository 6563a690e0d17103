package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;

/**
 * A ListItemView provides representation of a single row in a list.
 * It contains an image, a title, a subtitle and a checked text view.
 */
public class ListItemView extends LinearLayout implements Checkable {

    private ImageView imageView;
    private ImageView eyeOfRaView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private CheckedTextView checkedTextView;
    private LinearLayout separatorLinearLayout;

    /**
     * @param context the context attached to this view.
     */
    public ListItemView(final Context context) {
        super(context);
        init();
    }

    public ListItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Image, indicator, subtitle and check views all start GONE. Callers show the ones they use.
     */
    private void init() {

        inflate(getContext(), R.layout.list_item_view, this);
        separatorLinearLayout = (LinearLayout)findViewById(R.id.list_item_separator_linear_layout);
        imageView = (ImageView) this.findViewById(R.id.list_item_image_view);
        eyeOfRaView = (ImageView) this.findViewById(R.id.eye_of_ra_place);
        titleTextView = (TextView) this.findViewById(R.id.list_item_title_text_view);
        subtitleTextView = (TextView) this.findViewById(R.id.list_item_subtitle_text_view);
        checkedTextView = (CheckedTextView) this.findViewById(R.id.list_item_checked_text_view);

        imageView.setVisibility(GONE);
        eyeOfRaView.setVisibility(GONE);
        subtitleTextView.setVisibility(GONE);
        checkedTextView.setVisibility(GONE);
    }

    /**
     * Get the image view from this view.
     *
     * @return an ImageView
     */
    public ImageView getImageView() {
        return imageView;
    }
    /**
     * Set Externally Visible state
     *
     * @param isExternallyVisible whether the external visibility indicator is shown
     */
    public void setExternallyVisible(final boolean isExternallyVisible) {
        // GONE frees the indicator's space when it is hidden.
        eyeOfRaView.setVisibility(isExternallyVisible ? VISIBLE : GONE);
    }
    /**
     * Get the title text view from this view.
     *
     * @return a TextView representing the title text view.
     */
    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Get the subtitle text view from this view.
     *
     * @return a TextView representing the subtitle text view.
     */
    public TextView getSubtitleTextView() {
        return subtitleTextView;
    }

    /**
     * Get the checked text view from this view.
     *
     * @return a CheckedTextView representing the checked text view.
     */
    public CheckedTextView getCheckedTextView() {
        return checkedTextView;
    }

    /**
     * Checkable is delegated to the check view, so list choice modes mark the row through it. The
     * state is kept even while that view is GONE.
     */
    @Override
    public void setChecked(final boolean checked) {
        checkedTextView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        final boolean isChecked = checkedTextView.isChecked();
        return isChecked;
    }

    @Override
    public void toggle() {
        checkedTextView.toggle();
    }

    /**
     * Set the height and width of the image view.
     *
     * @param imageSize
     */
    public void setImageViewSize(final int imageSize) {
        // Size is in pixels and applies to both sides. Re-setting the params makes the new size
        // take effect.
        final ViewGroup.LayoutParams imageViewLayout = imageView.getLayoutParams() ;
        imageViewLayout.width = imageSize;
        imageViewLayout.height = imageSize;
        imageView.setLayoutParams(imageViewLayout);
    }

    /**
     * Show the separator line under the list item.
     *
     * @param shouldShowSeparator Determines whether to show the separator line or not.
     */

    public void setShowingSeparator(final boolean shouldShowSeparator) {
        if (shouldShowSeparator) {
            // The separator is drawn as this background, and null removes it.
            separatorLinearLayout.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_white_selector_light_gray));
        } else {
            separatorLinearLayout.setBackgroundDrawable(null);
        }
    }

    /**
     * Set the horizontal margins of the separator line.
     *
     * @param hasPadding Determines whether to use inner padding or not.
     */
    public void setUsingInnerPadding(final boolean hasPadding) {
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) separatorLinearLayout.getLayoutParams();
        // Both horizontal margins get the same pixel inset. False sets both to 0.
        final int padding = (hasPadding) ? getResources()
                .getDimensionPixelSize(R.dimen.list_item_inner_padding_horizontal) : 0;
        layoutParams.setMargins(padding, 0, padding, 0);
    }
    /**Set the space above the subtitle
     */
    public void setTitleLeading(final int topMargin) {
        // The cast requires the subtitle's parent to be a LinearLayout. Only the top margin is
        // set; left, right and bottom become 0.
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) subtitleTextView.getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, 0);
        subtitleTextView.setLayoutParams(layoutParams);
    }
}
