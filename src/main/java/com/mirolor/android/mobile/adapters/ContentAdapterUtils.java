/*
 * Builds the subtitle line and fills the title, subtitle and type icon of a content list row for a
 * Jive content object. getView asks getBylineString for the subtitle. getBylineString gathers
 * three optional pieces from the private helpers: a localized date, a parent place name and an
 * author display name. It then picks one of four string-resource formats, or falls back to a bare
 * date or an empty string. The context supplies the string resources and is also used to build new
 * row views.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.ContentListItemView;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.mobile.utils.ObjectTypeIconMapper;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveSummaryObject;
import com.mirolor.android.sdk.api.types.ItemType;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContentAdapterUtils {

    private final Context context;
    /**
     * Formats the byline date; the one-argument constructor supplies a fresh instance, while the
     * two-argument one lets a caller pass its own.
     */
    private final JiveDateUtils jiveDateUtils;
    private final ObjectTypeIconMapper objectTypeIconMapper = ObjectTypeIconMapper.SINGLETON;

    public ContentAdapterUtils(Context context, JiveDateUtils jiveDateUtils) {
        this.context = context;
        this.jiveDateUtils = jiveDateUtils;
    }

    public ContentAdapterUtils(Context context) {
        this(context, new JiveDateUtils());
    }

    /**
     * Place takes precedence over author: once a place name is found the author is left out
     * entirely. For example, with place "Engineering" and a date, the place_with_date format
     * receives both. With no place, an author and no date, the person_no_date format gets only the
     * name. With nothing but a date, the date string is returned as is. With none of the three,
     * the result is an empty string, never null.
     */
    @Nonnull
    public String getBylineString(@Nonnull JiveContentObject jiveContentObject, boolean shouldDisplayPlaceInfoIfAvailable) {
        String bylineDateString = getBylineDateString(jiveContentObject);
        String bylinePlaceString = getBylinePlaceString(jiveContentObject, shouldDisplayPlaceInfoIfAvailable);
        String bylineAuthorString = getBylineAuthorString(jiveContentObject);
        final String byline;
        if (bylinePlaceString != null) {
            if (bylineDateString != null) {
                byline = context.getString(R.string.content_search_summary_place_with_date, bylinePlaceString, bylineDateString);
            } else {
                byline = context.getString(R.string.content_search_summary_place_no_date, bylinePlaceString);
            }
        } else if (bylineAuthorString != null) {
            if (bylineDateString != null) {
                byline = context.getString(R.string.content_search_summary_person_with_date, bylineAuthorString, bylineDateString);
            } else {
                byline = context.getString(R.string.content_search_summary_person_no_date, bylineAuthorString);
            }
        } else if (bylineDateString != null) {
            byline = bylineDateString;
        } else {
            byline = "";
        }
        return byline;
    }

    @Nullable
    private String getBylineDateString(@Nonnull JiveContentObject jiveContentObject) {
        // Updated time is preferred; published time is used only when no update time is set, and a
        // null from both leaves the byline without a date.
        Date date = jiveContentObject.getUpdatedTime();
        if (date == null) {
            date = jiveContentObject.getPublishedTime();
        }
        return date == null ? null : jiveDateUtils.getLocalizedDate(context, date);
    }

    @Nullable
    private String getBylineAuthorString(@Nonnull JiveContentObject jiveContentObject) {
        JivePerson author = jiveContentObject.getAuthor();
        return author == null ? null : author.getDisplayName();
    }

    /**
     * Returns null, so the byline falls back to the author, when the flag is false, there is no
     * parent place, the parent is a person, or its name is null, empty or whitespace only.
     */
    @Nullable
    private String getBylinePlaceString(@Nonnull JiveContentObject jiveContentObject, boolean shouldDisplayPlaceInfoIfAvailable) {
        String place;
        if (!shouldDisplayPlaceInfoIfAvailable) {
            place = null;
        } else {
            JiveSummaryObject parentPlaceSummary = jiveContentObject.getParentPlace();
            if (parentPlaceSummary == null) {
                place = null;
            } else if (ItemType.PERSON.equals(parentPlaceSummary.getType())) {
                // ignore person places
                place = null;
            } else {
                String maybeEmptyOrWhitespaceParentPlaceSummaryName = parentPlaceSummary.getName();
                if (StringUtils.isNullOrEmptyOrWhitespace(maybeEmptyOrWhitespaceParentPlaceSummaryName)) {
                    place = null;
                } else {
                    place = maybeEmptyOrWhitespaceParentPlaceSummaryName;
                }
            }
        }
        return place;
    }

    /**
     * Reuses convertView when one is given and otherwise builds a new row; parent is not read. The
     * subject is turned from HTML into plain text before it becomes the title.
     */
    public View getView(JiveContentObject jiveContentObject, boolean shouldDisplayPlaceInfoIfAvailable, ContentListItemView convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ContentListItemView(context);
        }

        TextView titleTextView = convertView.getTitleTextView();
        titleTextView.setText(HtmlUtils.htmlToPlainText(context, jiveContentObject.getSubject()));
        TextView subtitleTextView = convertView.getSubtitleTextView();
        subtitleTextView.setText(getBylineString(jiveContentObject, shouldDisplayPlaceInfoIfAvailable));
        ImageView imageView = convertView.getImageView();
        // The root type picks the icon unless it is UNKNOWN, in which case the object's own type
        // is used instead.
        ItemType itemType = ItemType.UNKNOWN.equals(jiveContentObject.getRootType()) ? jiveContentObject.getType() : jiveContentObject.getRootType();
        objectTypeIconMapper.applyItemTypeToImageView(itemType, imageView);

        return convertView;
    }
}
