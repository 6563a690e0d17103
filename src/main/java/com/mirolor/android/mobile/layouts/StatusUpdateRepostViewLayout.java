/*
 * Shows a reposted status update as an author line above a plain-text summary, both inflated from
 * status_update_repost_view into this LinearLayout. The author line collapses when no name is
 * given. A tap on the summary goes to an optional OnViewRepostListener, which the host can attach
 * at any time after construction.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.NullAttributeSet;

public class StatusUpdateRepostViewLayout extends LinearLayout {
    private TextView repostAuthorTextView;
    private TextView repostContentPlainTextSummaryTextView;

    /**
     * Read only at click time, so it may be set, replaced or cleared with null after the click
     * handler is wired.
     */
    private OnViewRepostListener onViewRepostListener;

    public StatusUpdateRepostViewLayout(Context context) {
        // Passes the shared NullAttributeSet instead of a null AttributeSet, then continues down
        // the constructor chain with a zero third argument.
        this(context, NullAttributeSet.SINGLETON);
    }

    public StatusUpdateRepostViewLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StatusUpdateRepostViewLayout(Context context, AttributeSet attributeSet, int themeResourceId) {
        super(context, attributeSet, themeResourceId);

        // Attaches the inflated children to this layout, so the findViewById lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.status_update_repost_view, this);

        repostAuthorTextView = (TextView) findViewById(R.id.repostAuthorTextView);
        repostContentPlainTextSummaryTextView = (TextView) findViewById(R.id.repostContentPlainTextSummaryTextView);

        repostContentPlainTextSummaryTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onViewRepostListener != null) {
                    onViewRepostListener.onViewRepost();
                }
            }
        });
    }

    public void setRepostContentPlainTextSummary(String repostContentPlainTextSummary) {
        repostContentPlainTextSummaryTextView.setText(repostContentPlainTextSummary);
    }

    public void setRepostAuthorName(String repostAuthorName) {
        // Null and empty names both clear the text and collapse the line with GONE. A later
        // non-empty name must set VISIBLE again, because an earlier call may have hidden the view.
        if (TextUtils.isEmpty(repostAuthorName)) {
            repostAuthorTextView.setText(null);
            repostAuthorTextView.setVisibility(View.GONE);
        } else {
            repostAuthorTextView.setText(repostAuthorName);
            repostAuthorTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnViewRepostListener(OnViewRepostListener onViewRepostListener) {
        this.onViewRepostListener = onViewRepostListener;
    }

    public interface OnViewRepostListener {
        void onViewRepost();
    }
}
