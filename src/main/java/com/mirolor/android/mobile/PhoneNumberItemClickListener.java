/*
 * Puts the tapped TextView's text into a tel URI and opens the dialer with it.
 */
package com.mirolor.android.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mirolor.android.mobile.utils.IntentUtils;

/**
 * A tap on a profile's phone number opens the dialer with it.
 */
public class PhoneNumberItemClickListener implements View.OnClickListener {

    private final Context context;

    public PhoneNumberItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills in the number; the user places the call, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ((TextView) v).getText().toString(), null));
        // With no dialer installed the tap does nothing and shows no message.
        if (IntentUtils.intentCanBeHandled(intent, context)) {
            context.startActivity(intent);
        }
    }
}
