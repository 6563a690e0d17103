/*
 * A single row that shows a followable stream's name with a checkbox. refresh binds one entity to
 * the row and installs the listener. Each checkbox change writes the new state into that entity
 * and posts the entity under Type.CHECKED through the row's TypeListenable.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.listener.IValueListener;
import com.mirolor.android.mobile.listener.TypeListenable;
import com.mirolor.android.mobile.models.FollowingModel;

import javax.annotation.Nonnull;

public class FollowingLayout extends LinearLayout {
    @Nonnull
    public TypeListenable listenable;
    private RobotoTextView textView;
    private CheckBox checkBox;

    public FollowingLayout(Context context) {
        super(context);
        initialize(context);
    }

    public FollowingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FollowingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(final Context context) {
        inflate(context, R.layout.follow_layout, this);
        listenable = new TypeListenable();
        textView = (RobotoTextView) findViewById(R.id.follow_title);
        checkBox = (CheckBox) findViewById(R.id.follow_checkbox);
    }

    public void refresh(final FollowingModel.SelectableStreamEntity entity, IValueListener<FollowingModel.SelectableStreamEntity> listener) {
        textView.setText(entity.name);
        // The listener is set again on every refresh, so a reused row reports to the latest
        // listener.
        listenable.setListener(listener, Type.CHECKED);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The entity is changed in place, so whoever holds it sees the new selection
                // without reading the event.
                entity.selected = isChecked;
                listenable.post(entity, Type.CHECKED);
            }
        });

        // Runs after the new checkbox listener is installed. If a reused row is checked and the
        // new entity is unselected, the listener fires and posts that entity with selected false.
        checkBox.setChecked(entity.selected);
    }

    public enum Type {
        CHECKED
    }
}
