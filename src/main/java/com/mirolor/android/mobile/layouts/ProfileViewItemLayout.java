/*
 * Shows one label and value row of a person's profile. bind localizes the label through the
 * metadata cache and turns any links in the value into tappable, un-underlined spans. init
 * inflates the row and fetches the cache instance, so bind only works after construction.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.MetadataObjectCache;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.SpannableUtils;
import com.mirolor.android.sdk.api.JiveProfileEntry;

public class ProfileViewItemLayout extends LinearLayout {

  private RobotoTextView label;
  private RobotoTextView value;
  private final SpannableUtils spannableUtils = new SpannableUtils();
  private MetadataObjectCache metadataObjectCache;

  public ProfileViewItemLayout(Context context) {
    super(context);
    init(context);
  }

  public ProfileViewItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ProfileViewItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    inflate(getContext(), R.layout.profile_view_item, this);

    metadataObjectCache = MetadataObjectCache.getInstance(context);
    label = (RobotoTextView) findViewById(R.id.profile_view_item_label);
    value = (RobotoTextView) findViewById(R.id.profile_view_item_value);
  }

  public void bind(final JiveProfileEntry profileEntry) {
    // The raw label is the cache key. A null result means there is no localized text, so an entry
    // whose label has no cache entry is shown with its raw label.
    String localizedLabel = metadataObjectCache.get(profileEntry.getLabel());

    if (localizedLabel == null) {
      localizedLabel = profileEntry.getLabel();
    }

    label.setText(localizedLabel);

    final SpannableStringBuilder valueSpannableStringBuilder = new SpannableStringBuilder(profileEntry.getValue());
    // Linkify.ALL adds URL spans for web addresses, email addresses, phone numbers and map
    // addresses; the underlines are then stripped, so only the link color marks them.
    Linkify.addLinks(valueSpannableStringBuilder, Linkify.ALL);

    spannableUtils.stripUnderlines(valueSpannableStringBuilder);

    value.setLinkTextColor(getResources().getColor(R.color.jive_darker_gray));
    // Without LinkMovementMethod the spans would render, but tapping them would not open anything.
    value.setMovementMethod(LinkMovementMethod.getInstance());
    value.setText(valueSpannableStringBuilder);
  }
}
