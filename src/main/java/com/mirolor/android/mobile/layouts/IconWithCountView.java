/*
 * Inflates an icon, a counter text and a title into this LinearLayout and keeps them in step.
 * Layout attributes decide whether the whole view stays visible without a counter value and which
 * icon to show. init applies those attributes after processAttrs has read them, so each
 * constructor that takes attributes calls processAttrs first. setCounter controls the visibility
 * of both the view and the counter text. Enabled, selected and activated states are passed down to
 * every child, and activation also recolors the counter and the title.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.ViewUtils;

public class IconWithCountView extends LinearLayout {

    private boolean counterSet;
    /**
     * Used only when the counter value is null: true keeps the whole view visible and false hides
     * it. It stays false for the context-only constructor, and processAttrs defaults it to true
     * when the attribute is absent.
     */
    protected boolean showWithZeroCounter = false;

    protected TextView counterValue;
    private ImageView counterIcon;
    protected TextView counterTitle;
    private final ViewUtils viewUtils = new ViewUtils();
    /**
     * -1 means no icon came from the attributes; init only applies ids greater than zero.
     */
    private int iconId = -1;

    public IconWithCountView(final Context context) {
        super(context);
        init();
    }

    public IconWithCountView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        processAttrs(context,attrs);
        init();
    }

    public IconWithCountView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        processAttrs(context,attrs);
        init();
    }

    private void processAttrs(Context context, AttributeSet attrs) {

	TypedArray a = context.obtainStyledAttributes(
		attrs, R.styleable.icon_with_counter);

	showWithZeroCounter = a.getBoolean(0, true);
	iconId = a.getResourceId(1, -1);

	a.recycle();
	}
    private void init() {
        inflate(getContext(), R.layout.icon_with_count, this);
        counterValue = (TextView) findViewById(R.id.counterValue);
        counterIcon = (ImageView) findViewById(R.id.counterIcon);
        if (iconId >0) {
            counterIcon.setImageResource(iconId);
        }
        // counterSet is still false during construction, so this always runs and the view starts
        // out showing "(0)".
        if (!counterSet) {
            setCounter(0);
        }
        counterTitle = (TextView) findViewById(R.id.counterTitle);
    }

    /**
     * Set the value to be shown in the counter.  If the value is null, the counter value
     * will be hidden.
     *
     * @param value
     */
    public void setCounter(final Integer value) {

        counterSet = true;

        final boolean valueSet = null != value;
        // A value of 0 counts as set and is shown as "(0)". Only null hides the text, and in that
        // case the whole view stays visible only if showWithZeroCounter is true.
        setVisibility( showWithZeroCounter || valueSet ? VISIBLE : GONE);
        counterValue.setVisibility(valueSet ? VISIBLE : GONE);

        if (valueSet) {
            counterValue.setText("("+value.toString()+")");
        }
    }

    /**
     * Set the value to be shown as a title.
     *
     * @param title
     */
    public void setCounterTitle(final String title) {
        counterTitle.setText(title);
    }

    /**
     * Set the icon for the counter.  Pass in something invalid to clear the current icon.
     *
     * @param iconId
     */
    public void setIconId(final int iconId) {
        viewUtils.setImageResourceOrClearIfInvalid(counterIcon, iconId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(activated);
        }
        counterValue.setTextColor(activated ? getResources().getColor(R.color.jive_blue) : getResources().getColor(R.color.jive_medium_gray));
        counterTitle.setTextColor(activated ? getResources().getColor(R.color.jive_blue) :  getResources().getColor(R.color.jive_like_reply_title) );
    }
}
