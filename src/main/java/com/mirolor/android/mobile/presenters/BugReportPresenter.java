/*
 * Shows a bug report screen and lets the user send it by email. The constructor installs the
 * layout as the activity's content and wires it up. The email button builds an email intent from
 * the model's subject, body and attachments, and shows a message instead when no app can handle
 * it. destroy() deletes the model's screenshot file.
 */
package com.mirolor.android.mobile.presenters;

import android.content.ActivityNotFoundException;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.BugReportActivity;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.layouts.BugReportLayout;
import com.mirolor.android.mobile.models.BugReportModel;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;

public class BugReportPresenter implements IDestroyable
{
    BugReportActivity activity;
    BugReportLayout layout;
    BugReportModel model;
    IntentUtils intentUtils;

    public BugReportPresenter(BugReportActivity activity, BugReportModel model, BugReportLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
        this.model = model;

        intentUtils = IntentUtils.getInstance(activity);

        // The content view is set before init() fills in the screenshot and the button listener.
        activity.setContentView(this.layout);

        init();
    }

    private void init() {

        layout.setScreenshotImageViewContents(model.getScreenshotUri());

        layout.setLayoutListener(new BugReportLayout.BugReportLayoutListener()
        {
            @Override
            public void emailButtonClicked()
            {
                try {
                    //Launch an email client with the report subject, body and screenshot attachments.
                    activity.startActivity(intentUtils.getEmailWithAttachmentIntent(
                            activity,
                            model.getEmailSubject(),
                            model.getEmailBody(),
                            model.getEmailAttachments()));
                } catch (ActivityNotFoundException e) {
                    //If there's no app to handle an email intent, let's drop them a toast to let them know that the bug report failed.
                    MessageUtil.makeMessage(activity, R.string.bug_report_error_no_email_client);
                }
            }
        });
    }

    @Override
    public void destroy()
    {
        model.deleteScreenshotFile();
    }
}
