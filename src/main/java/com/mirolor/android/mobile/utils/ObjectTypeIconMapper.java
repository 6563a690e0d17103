package com.mirolor.android.mobile.utils;

import android.view.View;
import android.widget.ImageView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import static com.mirolor.android.sdk.api.types.ItemType.*;

/**
 * ObjectTypeIconMapper will return the resource(s) to be applied for individual ItemType based on Functional and non-Functional needs.
 *
 */
public class ObjectTypeIconMapper {

    /**
     * Holds the icon drawable, stream color resource and mention glyph for one type. The glyph is
     * null for types that have none.
     */
    private static class IconResources {
        private final Integer iconResource;
        private final Integer iconColor;
        private final String mentionIconCharCode;

        private IconResources(Integer iconResource, Integer iconColor, String mentionIconCharCode) {
            this.iconResource = iconResource;
            this.iconColor = iconColor;
            this.mentionIconCharCode = mentionIconCharCode;
        }

        public Integer getStreamIconColor() {
            return iconColor;
        }

        public Integer getIconResource() {
            return iconResource;
        }

        public String getMentionIconCharCode() {
            return mentionIconCharCode;
        }
    }

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ObjectTypeIconMapper SINGLETON = new ObjectTypeIconMapper();

    /**
     * Returned for any ItemType missing from the map. Only this entry uses the placeholder
     * drawable, and the apply methods test for that id to spot the fallback.
     */
    private static final IconResources DEFAULT_ICON_RESOURCES = new IconResources(R.drawable.content_placeholder, R.color.jive_blue, null);
    /**
     * Each ItemType may be put only once; ImmutableMap.Builder.build throws on duplicate keys,
     * which would fail class initialization. Must stay between DEFAULT_ICON_RESOURCES and the
     * lookup function, because static fields initialize in textual order. A color of 0x00000000
     * means no stream color, and the view then gets a transparent background.
     */
    private static final Map<ItemType, IconResources> ICON_RESOURCES_BY_ITEM_TYPE = ImmutableMap.<ItemType, IconResources>builder()
            .put(DISCUSSION, new IconResources(R.drawable.icon_stream_discussion_unanswered, R.color.jive_discussion_unanswered_color, "\ue601"))
            .put(QUESTION, new IconResources(R.drawable.icon_stream_discussion_question, R.color.jive_discussion_question_color, "\ue601"))
            .put(ANSWERED_QUESTION, new IconResources(R.drawable.icon_stream_discussion_answered, R.color.jive_discussion_answered_color, "\ue601"))
            .put(DOCUMENT, new IconResources(R.drawable.icon_stream_document, R.color.jive_document_color, "\ue600"))
            //Post uses the blog icon
            .put(POST, new IconResources(R.drawable.icon_stream_blog, R.color.jive_blog_color, "\ue60d"))
            .put(POLL, new IconResources(R.drawable.icon_stream_poll, R.color.jive_poll_color, "\ue606"))
            .put(UPDATE, new IconResources(R.drawable.icon_stream_status_update, R.color.jive_status_update_color, "\ue604"))
            .put(VIDEO, new IconResources(R.drawable.icon_stream_video, R.color.jive_video_color, "\ue602"))
            .put(FILE, new IconResources(R.drawable.icon_stream_binary_upload, R.color.jive_binary_upload_color, "\ue600"))
            .put(TASK, new IconResources(R.drawable.icon_stream_task, R.color.jive_task_color, "\ue603"))
            .put(URL, new IconResources(R.drawable.icon_stream_bookmark, R.color.jive_bookmark_color, null))
            .put(BOOKMARK, new IconResources(R.drawable.icon_stream_bookmark, R.color.jive_bookmark_color, "\ue60c"))
            .put(SHARE, new IconResources(R.drawable.icon_stream_share, R.color.jive_share_color, null))
            .put(DIRECT_MESSAGE, new IconResources(R.drawable.icon_stream_message, R.color.jive_dm_color, "\ue609"))
            .put(IDEA, new IconResources(R.drawable.icon_stream_idea, R.color.jive_color_idea, "\ue60a"))
            .put(EVENT, new IconResources(R.drawable.icon_stream_event, R.color.jive_color_event, null))
            .put(GROUP, new IconResources(R.drawable.place_group, 0x00000000, "\ue60b"))
            .put(SPACE, new IconResources(R.drawable.place_space, 0x00000000, "\ue607"))
            .put(PROJECT, new IconResources(R.drawable.place_project, 0x00000000, "\ue605"))
            .put(PERSON, new IconResources(R.drawable.person, 0x00000000, "\ue608"))

            .put(MESSAGE, new IconResources(R.drawable.icon_stream_discussion_unanswered, R.color.jive_blue, "\ue601"))
            .put(COMMENT, new IconResources(R.drawable.icon_stream_document, R.color.jive_blue, "\ue601"))
            .put(BLOG, new IconResources(R.drawable.icon_stream_blog, R.color.jive_blue, "\ue60d"))
            .build();
    //This is thread safe because DEFAULT_ICON_RESOURCES and ICON_RESOURCES_BY_ITEM_TYPE are final.
    private static final Function<ItemType, IconResources> ITEM_TYPE_TO_ICON_RESOURCES_FUNCTION = Functions.forMap(ICON_RESOURCES_BY_ITEM_TYPE, DEFAULT_ICON_RESOURCES);


    ObjectTypeIconMapper() {}

    /**
     * Look up the iconResourceId by objectType
     * Return the corresponding default resource ID for the item type since
     * we don't always get a resource Id passed in
     */
    public int getResourceForObjectType(final ItemType objectType) {
        // Unboxing cannot fail, because every entry, including the default, has a drawable id.
        return ITEM_TYPE_TO_ICON_RESOURCES_FUNCTION.apply(objectType).getIconResource();
    }

    /**
     * Return the color we use for this type of item in the stream view
     */
    @SuppressWarnings("UnusedDeclaration")
	public int getColorForObjectTypeStreamView(final ItemType objectType) {
        return ITEM_TYPE_TO_ICON_RESOURCES_FUNCTION.apply(objectType).getStreamIconColor();
    }

    /**
     * Return the unicode for this icon in a mention control
     */
    public String getMentionCharCodeForObjectType(ItemType objectType) {
        // Returns null for URL, SHARE, EVENT and any unmapped type.
        return ITEM_TYPE_TO_ICON_RESOURCES_FUNCTION.apply(objectType).getMentionIconCharCode();
    }

    /**
     * Apply the defined color/iconResourceId for this itemType
     *  applied to android:background not set to a background
     * or can be applied to the fontimage
     */
    @SuppressWarnings("deprecation")
	public void applyItemTypeToImageView(final ItemType itemType, ImageView imageView) {
        int iconId;
        
        iconId = getResourceForObjectType(itemType);
        imageView.setImageResource(iconId);
        // A zero color or the placeholder icon both get a transparent background. This keeps the
        // fallback icon off the default entry's blue.
        if (getColorForObjectTypeStreamView(itemType) != 0 && iconId != R.drawable.content_placeholder) {
            imageView.setBackgroundColor(imageView.getContext().getResources().getColor(getColorForObjectTypeStreamView(itemType)));
        } else {
            imageView.setBackgroundResource(R.color.jive_transparent);
        }
    }
    
    /**
     * Apply the defined color/iconResourceId for this itemType
     *  applied to android:background not set to a background
     * or can be applied to the fontimage
     * @param noIconVisibility what should the visibility be if there is no icon?
     */
    public void applyItemTypeToImageViewNoPlaceholder(final ItemType itemType, ImageView imageView, int noIconVisibility) {
        // Matching the placeholder id means the type was not in the map.
        if (getResourceForObjectType(itemType) != R.drawable.content_placeholder) {
            imageView.setVisibility(View.VISIBLE);
            applyItemTypeToImageView(itemType, imageView);
        } else {
            imageView.setVisibility(noIconVisibility);
            // Clears the image and background, so a view used earlier for another type keeps
            // nothing of it.
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.color.jive_transparent);
        }
    }
}
