/*
 * A list header row that inflates header_list_item_view into itself and shows text through its
 * single text view.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;

public class HeaderListItemView extends LinearLayout {
    private TextView textView;

    public HeaderListItemView(Context context) {
        super(context);
        init();
    }

    public HeaderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors. It reads the context from getContext because none is
     * passed in.
     */
    private void init() {
        inflate(getContext(), R.layout.header_list_item_view,
                this);
        textView = (TextView) findViewById(R.id.header_list_item_text_view);
    }

    public void setText(final CharSequence charSequence) {
        // textView is set in init during construction, so this works on any instance.
        textView.setText(charSequence);
    }
}
