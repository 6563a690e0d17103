/*
 * Row for a typed phone number or email address. bind shows the value and a localized type label,
 * chosen from a static two-level map keyed first by the entity's concrete class name and then by
 * its type string. A type with no entry of its own falls back to that class's DefaultType label. A
 * class with no map gets a null label and a warning log.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JiveGenericTypedObject;
import com.mirolor.android.sdk.impl.api.JiveEmailImpl;
import com.mirolor.android.sdk.impl.api.JivePhoneNumberImpl;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Encapsulates logic for displaying a {@link com.mirolor.android.sdk.api.JiveGenericTypedObject}
 */
public class ProfileViewTypedItemLayout extends LinearLayout {

  /**
   * Outer key is a concrete class name, inner key a type string, and the value a string resource
   * id. The lookup uses getClass(), so only JivePhoneNumberImpl and JiveEmailImpl instances match.
   */
  private static final ImmutableMap<String, ImmutableMap<String, Integer>> OBJECT_NAME_RESOURCE_MAP;
  /**
   * Inner-map key for the fallback label used when an entity's type has no entry.
   */
  private static final String DEFAULT_TYPE = "DefaultType";
  private static final String WORK_TYPE = "work";
  private static final String MOBILE_TYPE = "mobile";
  private static final String HOME_TYPE = "home";
  private static final String FAX_TYPE = "fax";
  private static final String PAGER_TYPE = "pager";
  private static final String OTHER_TYPE = "other";
  private final String TAG = getClass().getName();
  protected RobotoTextView type;
  protected RobotoTextView value;

  static {
    OBJECT_NAME_RESOURCE_MAP = new ImmutableMap.Builder<String, ImmutableMap<String, Integer>>()
        .put(JivePhoneNumberImpl.class.getName(), new ImmutableMap.Builder()
            .put(WORK_TYPE, R.string.profile_phone_work)
            .put(MOBILE_TYPE, R.string.profile_phone_mobile)
            .put(HOME_TYPE, R.string.profile_phone_home)
            .put(FAX_TYPE, R.string.profile_phone_fax)
            .put(PAGER_TYPE, R.string.profile_phone_pager)
            .put(DEFAULT_TYPE, R.string.profile_phone_alternate)
            .build()

        )
        .put(JiveEmailImpl.class.getName(), new ImmutableMap.Builder()
            .put(WORK_TYPE, R.string.profile_email_work)
            .put(HOME_TYPE, R.string.profile_email_home)
            .put(OTHER_TYPE, R.string.profile_email_other)
            .put(DEFAULT_TYPE, R.string.profile_email_alternate)
            .build())
        .build();
  }

  public ProfileViewTypedItemLayout(Context context) {
    super(context);
    init();
  }

  public ProfileViewTypedItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ProfileViewTypedItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.profile_view_typed_item, this);

    value = (RobotoTextView) findViewById(R.id.profile_view_typed_item_value);
    type = (RobotoTextView) findViewById(R.id.profile_view_typed_item_type);
  }

  public void bind(final JiveGenericTypedObject<String> entity, final View.OnClickListener valueClickListener) {
    // The label is null when the class has no map, and the type view then shows no text.
    type.setText(getTypedLabel(entity));
    value.setText(entity.getValue());

    // The listener is only set when one is given, so a null argument leaves any earlier listener
    // on the value in place.
    if (valueClickListener != null) {
      value.setOnClickListener(valueClickListener);
    }
  }

  private String getTypedLabel(final JiveGenericTypedObject<String> entity) {
    String localizedLabel = null;
    final String type = entity.getType();

    // -1 marks that no resource id has been found yet.
    int resId    = -1;

    final String objectName = entity.getClass().getName();

    final Map<String, Integer> objectTypeMap = OBJECT_NAME_RESOURCE_MAP.get(objectName);

    if (objectTypeMap != null) {
      // For example, a phone of type "fax" maps to profile_phone_fax, while type "car" has no
      // entry and falls back through DefaultType to profile_phone_alternate. A null type also
      // falls back, since the map returns null for it.
      Integer mappedId = objectTypeMap.get(type);
      if (mappedId == null) {
        mappedId = objectTypeMap.get(DEFAULT_TYPE);
      }

      if (mappedId != null) {
        resId = mappedId;

      } else {
        JiveLogger.GENERIC_LOGGER.w(TAG, "String Resource ID value not found for  objectName=%s type=%s", objectName, type);
      }
    } else {
      JiveLogger.GENERIC_LOGGER.w(TAG, "String Resource ID map not found for objectName=%s", objectName);
    }

    // Only a found id is resolved against the context; otherwise the method returns null.
    if (resId != -1) {
      localizedLabel = getContext().getString(resId);
    }
    return localizedLabel;
  }
}
