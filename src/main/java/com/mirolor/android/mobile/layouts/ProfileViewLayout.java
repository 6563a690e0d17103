/*
 * Scrollable profile page for a person. refreshProfile fills the name, title, department and
 * location fields, rebuilds the phone, email and profile-field sections from child row views, and
 * decides whether to offer the send-message action. The picture is set separately, through
 * refreshBitmap or setNoImageDisplay, and stopProgressBar hides the spinner. The rounded avatar
 * drawable is kept in a field, so each new bitmap passes the old drawable to Destroyer and destroy
 * releases the last one.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirolor.android.mobile.EmailAddressItemClickListener;
import com.mirolor.android.mobile.PhoneNumberItemClickListener;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.sdk.api.JiveGenericTypedObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveProfileEntry;
import com.mirolor.android.sdk.api.JiveResource;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Layout for a Profile page of a {@link com.mirolor.android.sdk.api.JivePerson}
 */
public class ProfileViewLayout extends ScrollView implements IDestroyable {

  private static final String TAG = ProfileViewLayout.class.getName();

  private LinearLayout emailAddressesView;
  private LinearLayout phoneNumbersView;
  private LinearLayout profileFieldsView;
  private RobotoTextView displayName;
  private RobotoTextView title;
  private RobotoTextView location;
  private RobotoTextView department;
  private RobotoTextView sendMessage;
  private View sendMessageTopLine;
  private View sendMessageBottomLine;
  private ProgressBar progressBar;
  private ImageView profilePic;
  /**
   * Made visible only for external contributors, in refreshProfile.
   */
  private ImageView eyeOfRaPic;
  private RobotoTextView emailSectionLabel;
  private RobotoTextView phoneSectionLabel;
  private RobotoTextView profileSectionLabel;
  private RoundedAvatarDrawable profilePicDrawable; // Need to keep a reference so we can clear/destroy the bitmap later
  private ImageUtils imageUtils;
  private JiveObjectCache objectCache;
  private UserCache userCache;
  private IntentUtils intentUtils;

  public ProfileViewLayout(Context context) {
    super(context);
    initialize(context);
  }

  public ProfileViewLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public ProfileViewLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  /**
   * Public, but each constructor calls it. It inflates R.layout.profile_view into this ScrollView
   * before the lookups, which find nothing without that step.
   */
  public void initialize(Context context) {
    inflate(context, R.layout.profile_view, this);

    objectCache = JiveObjectCache.SINGLETON;
    imageUtils = new ImageUtils(context);
    userCache = UserCache.getInstance(context);
    intentUtils = IntentUtils.getInstance(context);

    emailAddressesView = (LinearLayout) findViewById(R.id.profile_view_emails);
    phoneNumbersView = (LinearLayout) findViewById(R.id.profile_view_phone_numbers);
    profileFieldsView = (LinearLayout) findViewById(R.id.profile_view_fields);
    displayName = (RobotoTextView) findViewById(R.id.profile_view_display_name);
    title = (RobotoTextView) findViewById(R.id.profile_view_title);
    location = (RobotoTextView) findViewById(R.id.profile_view_location);
    department = (RobotoTextView) findViewById(R.id.profile_view_department);
    sendMessageTopLine = this.findViewById(R.id.profile_send_message_top_line);
    sendMessage = (RobotoTextView) findViewById(R.id.profile_view_send_message);
    sendMessageBottomLine = this.findViewById(R.id.profile_send_message_bottom_line);

    progressBar = (ProgressBar) findViewById(R.id.profile_view_progress_bar);
    profilePic = (ImageView) findViewById(R.id.profile_view_pic);
    eyeOfRaPic = (ImageView) findViewById(R.id.eye_of_ra_profile);
    emailSectionLabel = (RobotoTextView) findViewById(R.id.profile_view_email_label);
    phoneSectionLabel = (RobotoTextView) findViewById(R.id.profile_view_phone_label);
    profileSectionLabel = (RobotoTextView) findViewById(R.id.profile_view_profile_label);

    // Render the profile picture in a software layer
    profilePic.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // Make sure the contents are as large as the scroll view.
    setFillViewport(true);
  }

  @Override
  public void destroy() {
    Destroyer.destroy(profilePicDrawable);
  }

  /**
   * The sections are cleared and rebuilt on every call, so the method can run again with newer
   * data. person must not be null.
   */
  public void refreshProfile(final JivePerson person) {

    setSendMessageVisibility(person);

    setTextView(displayName, person.getDisplayName());
    setTextView(title, person.getTitle());
    setTextView(department, person.getDepartment());
    setTextView(location, person.getLocation());
    // Each section gets one click listener instance, shared by all its rows, so every number or
    // every address goes through the same handler.
    populateTypedView(phoneNumbersView, person.getPhoneNumbers(), phoneSectionLabel,
        new PhoneNumberItemClickListener(getContext()));
    populateTypedView(emailAddressesView, person.getEmails(), emailSectionLabel,
        new EmailAddressItemClickListener(getContext()));
    populateProfileView(profileFieldsView, person.getProfileFields(), profileSectionLabel);

    if (person.isExternalContributor()) {
      eyeOfRaPic.setVisibility(View.VISIBLE);
    } else {
      eyeOfRaPic.setVisibility(View.GONE);
    }
  }

  private void setSendMessageVisibility(final JivePerson person) {
    // The "self" resource supplies the person's URL. The action is hidden when that resource is
    // missing, or when its URL is the signed-in user's, as on one's own profile.
    final JiveResource selfResource = person.getResource("self");
    final boolean canSendMessage = selfResource != null && !userCache.isThisMe(selfResource.getRefUrl());

    final int visibility = canSendMessage? View.VISIBLE:View.GONE;
    sendMessageTopLine.setVisibility(visibility);
    sendMessage.setVisibility(visibility);
    sendMessageBottomLine.setVisibility(visibility);

    // The click listener is attached only when the three views are made visible.
    if (canSendMessage) {
      sendMessage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          final String selfUrl = selfResource.getRefUrl();

          // The person is stored in the object cache under the same URL that the direct-message
          // intent carries, before that activity starts.
          objectCache.putObject(selfUrl, person);

          final Intent dmCreateActivity = intentUtils.getCreateDirectMessageActivityIntent(getContext(), selfUrl);
          getContext().startActivity(dmCreateActivity);
        }
      });
    }
  }

  public void refreshBitmap(final Bitmap bitmap) {
    final int borderWidth = getResources().getDimensionPixelSize(R.dimen.profile_view_pic_border_size);
    final int borderColor = getResources().getColor(R.color.jive_light_gray);
    // The radius is half the picture dimension; for example, a 100 px picture gives a 50 px
    // radius.
    final int radius = getResources().getDimensionPixelSize(R.dimen.profile_view_pic_size) / 2;

    // The old drawable is passed to Destroyer together with its replacement. The returned drawable
    // becomes the field that destroy later releases.
    profilePicDrawable =
        (RoundedAvatarDrawable) Destroyer.destroyAndReturn(profilePicDrawable,
            new RoundedAvatarDrawable(bitmap, borderWidth, borderColor, radius, imageUtils));

    profilePic.setImageDrawable(profilePicDrawable);
  }


  public void setNoImageDisplay() {
    // Decodes a fresh bitmap from resources on each call. The rounded drawable field is not
    // touched.
    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_profile_no_photo);
    profilePic.setImageBitmap(bm);
  }

  public void stopProgressBar() {
    // INVISIBLE keeps the bar's space in the layout, whereas the other hidden views in this class
    // use GONE.
    progressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * Clears the old rows first, so repeated refreshes do not duplicate them. The section and its
   * label are made visible only when there is at least one entry; a null or empty list leaves them
   * as they were.
   */
  private void populateProfileView(final LinearLayout linearLayout, final List<JiveProfileEntry> values,
      @Nonnull final RobotoTextView label) {

    linearLayout.removeAllViews();
    final boolean visible = (values != null) && (values.size() > 0);

    if (visible) {
      for (final JiveProfileEntry entity : values) {
        final ProfileViewItemLayout view = new ProfileViewItemLayout(getContext());
        view.bind(entity);
        linearLayout.addView(view);
      }
      linearLayout.setVisibility(View.VISIBLE);
      label.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Works like populateProfileView, but builds typed rows that show a type label and attach the
   * given click listener to each value.
   */
  private <T extends JiveGenericTypedObject<String>> void populateTypedView(final LinearLayout linearLayout,
      final List<T> values, @Nonnull final RobotoTextView label, final View.OnClickListener valueClickListener) {

    linearLayout.removeAllViews();
    final boolean visible = (values != null) && (values.size() > 0);

    if (visible) {
      for (final T entity : values) {
        final ProfileViewTypedItemLayout view = new ProfileViewTypedItemLayout(getContext());
        view.bind(entity, valueClickListener);
        linearLayout.addView(view);
      }
      linearLayout.setVisibility(View.VISIBLE);
      label.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A null, empty or whitespace-only value hides the field. For example, a title of "  " leaves
   * the title view GONE.
   */
  private void setTextView(final TextView textView, final String value) {
    if (!StringUtils.isNullOrEmptyOrWhitespace(value)) {
      textView.setText(value);
      textView.setVisibility(View.VISIBLE);
    } else {
      // Value is empty. Hide the field that would otherwise display this value
      textView.setVisibility(View.GONE);
    }
  }

}
