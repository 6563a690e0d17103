/*
 * A button that renders a two-line label: a medium-styled title, then a gray description of the
 * current visibility setting. setVisibilityOptions stores a visibility and its list of choices and
 * rebuilds the label. A click passes both back to the registered OnClickChangeVisibility listener,
 * and does nothing if no listener is set. The same two fields are written into a SavedState parcel
 * and read back on restore, and the label is rebuilt after restoring.
 */
package com.mirolor.android.mobile.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.sdk.api.JiveVisibility;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * View showing the JiveVisibility of Content. Initialized after construction by calling setVisibilityOptions.
 * Clicking it notifies the OnClickChangeVisibility listener.
 */
public class VisibilityView extends Button {

    private final String TAG = getClass().getName();

    protected JiveVisibility jiveVisibility;
    protected ArrayList<JiveChoice> currentChoices;
    protected OnClickChangeVisibility onClickChangeVisibility;

    public VisibilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisibilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VisibilityView(Context context) {
        this(context, null);
    }

    private void init() {
        // setBackgroundResource resets padding, so keep the original values
        int[] sidePadds = new int[]{getPaddingBottom(), getPaddingTop(), getPaddingRight(), getPaddingLeft()};
        setBackgroundResource(R.drawable.bg_white_selector_light_gray);
        // The array holds bottom, top, right, left, so indices 3, 1, 2, 0 match setPadding's left,
        // top, right, bottom order.
        setPadding(sidePadds[3], sidePadds[1], sidePadds[2], sidePadds[0]);
        setGravity(Gravity.START);

        // Clicks reach the visibility callback only through this listener, so calling
        // setOnClickListener again would cut that path.
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                onClickChangeVisibilityButton();
            }
        });
    }

    protected void setVisibilityDescription(String str) {
        // The trailing newline puts the description on a second line, and the appearance span
        // covers the title including that newline.
        String visibilityTtile = this.getResources().getString(R.string.create_content_activity_visibility) + "\n";
        SpannableStringBuilder spanStr = new SpannableStringBuilder(visibilityTtile);
        spanStr.setSpan(new TextAppearanceSpan(getContext(),  android.R.style.TextAppearance_Medium), 0, visibilityTtile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(str)) {
            int color = this.getResources().getColor(R.color.jive_medium_gray);
            // start is read before the append, so the color span covers exactly the appended text;
            // for example, with an 11-character title and an 8-character description, characters
            // 11 to 19 are colored.
            int start = spanStr.length();
            int end = start + str.length();
            spanStr.append(str);
            spanStr.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(spanStr);
    }

    @SuppressWarnings("fallthrough")
    protected void updateVisibilityView() {
        // Until a visibility is supplied, the existing text is left untouched.
        if (jiveVisibility != null) {
            String visibilityText = "";
            switch (jiveVisibility.getVisibilityType()) {
                case ALL:
                    visibilityText = this.getResources().getString(R.string.change_visibility_all);
                    break;
                case HIDDEN:
                    visibilityText = this.getResources().getString(R.string.change_visibility_hidden);
                    break;
                case PARENT_PLACE:
                    String parentPlaceName = "???";
                    // currentChoices must be non-null here; the first choice's title names the
                    // place, and an empty list shows "???".
                    if (currentChoices.size() > 0) {
                        parentPlaceName = currentChoices.get(0).getTitle();
                    }

                    visibilityText = this.getResources().getString(R.string.change_visibility_parent_place_foramt, parentPlaceName);
                    break;
                case PEOPLE:
                    // count selects the plural form and is also the first format argument, with
                    // the first choice's title as the second; for example, 3 choices with the
                    // first titled "Design" format with (3, "Design").
                    int count = currentChoices.size();
                    JiveChoice firstPersonJiveChoice = count > 0 ? currentChoices.get(0) : null;
                    String firstPersonName = firstPersonJiveChoice != null ? firstPersonJiveChoice.getTitle() : "???";
                    visibilityText = this.getResources()
                            .getQuantityString(R.plurals.change_visibility_people_count_format, count, count, firstPersonName);
                    break;
                default:
                    // Any visibility type without a case above throws, so a new type needs its own
                    // branch here.
                    throw new AssertionError("Unexpected visibilityType:" + jiveVisibility.getVisibilityType());
            }
            setVisibilityDescription(visibilityText);
        }
    }

    /**
     * The list reference itself is stored, so later changes to the caller's list appear in the
     * next rebuild, click or saved state.
     */
    public void setVisibilityOptions(JiveVisibility jiveVisibility, ArrayList<JiveChoice> currentChoices) {
        this.jiveVisibility = jiveVisibility;
        this.currentChoices = currentChoices;
        updateVisibilityView();
    }

    public boolean isInitialized() {
        return jiveVisibility != null;
    }

    public void setOnClickChangeVisibility(OnClickChangeVisibility onClickChangeVisibility) {
        this.onClickChangeVisibility = onClickChangeVisibility;
    }

    protected void onClickChangeVisibilityButton() {
        if (onClickChangeVisibility != null) {
            // The stored objects themselves are passed to the listener, not copies.
            onClickChangeVisibility.onClickChangeVisibility(jiveVisibility, currentChoices);
        }
    }

    public JiveVisibility getJiveVisibility() {
        return jiveVisibility;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        JiveLogger.GENERIC_LOGGER.d(TAG, "VisibilityView:onSaveInstanceState");
        Parcelable superState = super.onSaveInstanceState();
        // The Button's own state is wrapped so it is restored first, before the visibility fields.
        SavedState ss = new SavedState(superState);
        ss.jiveVisibility = jiveVisibility;
        ss.currentChoices = currentChoices;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        JiveLogger.GENERIC_LOGGER.d(TAG, "VisibilityView:onRestoreInstanceState");
        // A state that is not a SavedState goes straight to the superclass, and the label is not
        // rebuilt.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            jiveVisibility = ss.jiveVisibility;
            currentChoices = ss.currentChoices;
            updateVisibilityView();
        }
    }

    public static class SavedState extends BaseSavedState {

        protected JiveVisibility jiveVisibility;
        protected ArrayList<JiveChoice> currentChoices;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(jiveVisibility, flags);
            // A null list is written as a null array, which the Parcel constructor reads back as
            // null.
            out.writeParcelableArray(currentChoices != null ? currentChoices.toArray(new JiveChoice[currentChoices.size()]): null, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Fields must be read in the same order writeToParcel wrote them: the visibility first,
         * then the choice array.
         */
        private SavedState(Parcel in) {
            super(in);
            jiveVisibility = in.readParcelable(JiveVisibility.class.getClassLoader());
            Parcelable[] parcelableChoices = in.readParcelableArray(JiveChoice.class.getClassLoader());
            // readParcelableArray returns Parcelable[], so copyOf with JiveChoice[].class builds a
            // correctly typed array, which is then wrapped in a new ArrayList.
            currentChoices = parcelableChoices != null?
                    Lists.newArrayList(Arrays.copyOf(parcelableChoices, parcelableChoices.length, JiveChoice[].class)): null;
        }
    }

    /**
     * Implemented by the owner of the view to open a visibility editor with the current visibility
     * and choices.
     */
    public interface OnClickChangeVisibility {
        public void onClickChangeVisibility(JiveVisibility visibility, ArrayList<JiveChoice> values);
    }
}
