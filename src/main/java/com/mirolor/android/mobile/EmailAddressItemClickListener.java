/*
 * Turns the tapped TextView's text into a mailto URI and offers a chooser of mail apps, or shows a
 * message when no app can take it.
 */
package com.mirolor.android.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;

/**
 * A tap on a profile's e-mail address starts a message to it in a mail app the user picks.
 */
public class EmailAddressItemClickListener implements View.OnClickListener {

    private final Context context;

    public EmailAddressItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The view must be a TextView, or the cast throws; Uri.fromParts encodes the address, so
        // characters such as spaces or '?' stay part of it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", ((TextView) v).getText().toString(), null));
        // Checked first because startActivity throws when no app matches the intent.
        if (IntentUtils.intentCanBeHandled(intent, context)) {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.chooser_email_address)));
        } else {
            MessageUtil.makeMessage(context, R.string.chooser_email_address_no_activity);
        }
    }
}
