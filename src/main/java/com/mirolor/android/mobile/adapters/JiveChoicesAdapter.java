/*
 * Shows choice items as rows with an avatar, a title, a subtitle and an externally-visible marker.
 * Each row is built with a checked text view visibility that is fixed when the adapter is made.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.mobile.views.JiveChoiceListItemView;

public class JiveChoicesAdapter extends ImmutableListAdapter<JiveChoice> {

    private final Context context;
    private final AvatarUtils avatarUtils;
    /**
     * Pixel size read once from the large-avatar dimension and used for every avatar load.
     */
    private final int avatarSize;
    private final int checkedTextViewVisibility;
    private final ViewUtils viewUtils = new ViewUtils();

    /**
     * @param context                   Context
     * @param visibility                the visibility of the checked text view, can be View.VISIBLE, View.GONE or View.INVISIBLE
     */
    public JiveChoicesAdapter(Context context, int visibility) {
        this.context = context;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size);
        avatarUtils = AvatarUtils.getInstance(context);
        checkedTextViewVisibility = visibility;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JiveChoice jiveChoice = getItem(position);
        JiveChoiceListItemView choiceListItemView;
        // The visibility is passed only when a row is first built; recycled rows keep the value
        // they were built with, which is the same because it never changes.
        if (convertView == null) {
            choiceListItemView = new JiveChoiceListItemView(context, checkedTextViewVisibility);
        } else {
            choiceListItemView = (JiveChoiceListItemView) convertView;
        }

        ImageView imageView = choiceListItemView.getImageView();
        // Sets a null bitmap before asking for the avatar, so a recycled row is not left with the
        // previous choice's picture.
        viewUtils.setImageBitmapOrClearIfNull(imageView, null);
        avatarUtils.loadAvatarIntoView(jiveChoice.imageUrl, imageView, avatarSize);

        TextView titleTextView = choiceListItemView.getTitleTextView();
        titleTextView.setText(jiveChoice.getTitle());

        TextView subtitleTextView = choiceListItemView.getSubtitleTextView();
        subtitleTextView.setText(jiveChoice.subtitle);

        choiceListItemView.setExternallyVisible(jiveChoice.externallyAccessible);

        return choiceListItemView;
    }

}
