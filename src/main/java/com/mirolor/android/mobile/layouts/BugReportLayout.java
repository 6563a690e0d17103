/*
 * Inflates the bug report screen into this LinearLayout, shows or hides a screenshot preview with
 * its label, and forwards taps on the send-email button to a listener supplied by the host. Every
 * constructor stores the context and calls init, so the widget fields are set as soon as
 * construction ends.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;

/**
 * View class to display and interact with bug report layout.
 */
public class BugReportLayout extends LinearLayout {

    /**
     * Listeners interface to handles Bug report view's clicks
     */
    public interface BugReportLayoutListener {

        /**
         * Called from the send button's click handler, and only after a listener has been set.
         */
        public void emailButtonClicked();

    }

    /**
     * inflate with this layout as the parent returns that parent, so getView hands back the layout
     * itself.
     */
    private View myView;

    private TextView screenshotLabelTextView;
    private ImageView screenshotImageView;
    private Button bugReportButton;
    private BugReportLayoutListener layoutListener;
    /**
     * Kept so init can build a LayoutInflater; every constructor assigns it before init runs.
     */
    private Context context;

    public BugReportLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BugReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BugReportLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public View getView() {
        return myView;
    }

    public void setLayoutListener(BugReportLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * A null Uri hides both the image and its label with GONE, so they take no space; a non-null
     * Uri shows both.
     */
    public void setScreenshotImageViewContents(Uri imageUri) {
        if (imageUri != null) {
            screenshotImageView.setImageURI(imageUri);
            screenshotImageView.setVisibility(View.VISIBLE);
            screenshotLabelTextView.setVisibility(View.VISIBLE);
        } else {
            screenshotImageView.setVisibility(View.GONE);
            screenshotLabelTextView.setVisibility(View.GONE);
        }

    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        myView = inflater.inflate(R.layout.bug_report_activity, this);
        screenshotImageView = (ImageView) myView.findViewById(R.id.screenshot_image_view);
        screenshotLabelTextView = (TextView) myView.findViewById(R.id.screenshot_title);

        bugReportButton = (Button) myView.findViewById(R.id.send_email_button);
        bugReportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setLayoutListener has been called are ignored.
                if (layoutListener != null) {
                    layoutListener.emailButtonClicked();
                }

            }
        });

    }

}
