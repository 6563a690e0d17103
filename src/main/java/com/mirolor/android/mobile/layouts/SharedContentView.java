/*
 * Shows a shared item's summary, consisting of its place line, subject, author and a type icon. It
 * reuses the activity-stream layout ideas and string format. displayShare splits a JiveShare into
 * its place and its content object and hands each to a protected method, so subclasses can
 * override either part. Both parts accept null.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ObjectTypeIconMapper;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.api.JiveShare;
import com.google.common.base.Strings;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SharedContentView extends LinearLayout {

    /**
     * These are protected so subclasses can restyle or rebind the text views.
     */
    protected TextView contentSubject;
    protected TextView contentContainer;
    protected TextView contentContainerCreator;
    private ImageView contentIcon;
    private String inContainer;

    private DisplayUtils displayUtils;
    private final ObjectTypeIconMapper objectTypeIconMapper = ObjectTypeIconMapper.SINGLETON;

    public SharedContentView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        inflate(context, R.layout.shared_content, this);
        inContainer = context.getResources().getString(R.string.activity_stream_container_name_html_format);
        contentSubject = (TextView) findViewById(R.id.contentSubject);
        contentContainer = (TextView) findViewById(R.id.contentContainer);
        contentContainerCreator = (TextView) findViewById(R.id.contentContainerCreator);
        contentIcon = (ImageView) findViewById(R.id.contentIcon);
        displayUtils = new DisplayUtils(context);
    }

    public void displayShare(@Nonnull final JiveShare share) {
        displayPlace(share.getSharedPlace());
        displayContentObject(share.getSharedContent());
    }

    protected void displayPlace(@Nullable final JivePlace sharedPlace) {
        // The place line is shown only for a non-null place whose type reports itself as a place
        // type. Anything else collapses the line and clears its padding.
        if (sharedPlace != null && sharedPlace.getType() != null && sharedPlace.getType().isPlaceType()) {
            // The place name is coloured with the author colour resource, inserted as the first
            // format argument before the name.
            contentContainer.setText(Html.fromHtml(String.format(inContainer, displayUtils.get32BitHexColorById(R.color.jive_activity_stream_author), sharedPlace.getName())));
            contentContainer.setPadding(0, 0, 5, 0);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setText("");
            contentContainer.setPadding(0, 0, 0, 0);
            contentContainer.setVisibility(View.GONE);
        }
    }

    protected void displayContentObject(@Nullable final JiveContentObject contentObject) {
        // A null content object leaves the subject, author and icon exactly as they were.
        if (contentObject != null) {
            displayUtils.applyText(contentSubject, contentObject.getSubject());
            JivePerson person = contentObject.getAuthor();
            // The author line is written only for a person with a non-empty display name.
            if (person != null && !Strings.isNullOrEmpty(person.getDisplayName())) {
                contentContainerCreator.setText(Html.fromHtml(displayUtils.getColorHtmlString(person.getDisplayName(), R.color.jive_activity_stream_author)));
            }
            objectTypeIconMapper.applyItemTypeToImageViewNoPlaceholder(contentObject.getType(), contentIcon, View.GONE);
        }
    }

}
