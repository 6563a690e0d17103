/*
 * A compound view that inflates a checkbox layout into itself and flips that checkbox whenever the
 * view is clicked; callers read the result through isChecked.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;

public class PublishAsQuestionView extends LinearLayout {

    private CheckBox checkBox;

    public PublishAsQuestionView(Context context) {
        super(context);
        init();
    }
    public PublishAsQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishAsQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.publish_as_question_view, this);
        checkBox = (CheckBox)findViewById(R.id.publish_as_question_checkbox);
        // The listener goes on the whole layout, so a tap anywhere in it toggles the box; the
        // field initializer has already run by this point, so the listener is never null here.
        setOnClickListener(onClickListener);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }


    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkBox.toggle();
        }
    };
}
