/*
 * Dialog body that asks for a username and password for a given host and realm. The caller fills
 * the host line, may prefill the username, and reads both fields back from the text boxes.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;

public class UsernamePasswordDialogContent extends LinearLayout {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView hostRealmTextView;

    public UsernamePasswordDialogContent(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.username_password_dialog, this);
        passwordEditText = (EditText) findViewById(R.id.password);
        hostRealmTextView = (TextView) findViewById(R.id.hostRealmTextView);
        usernameEditText = (EditText) findViewById(R.id.username);
        // Places the cursor in the username field first when the dialog opens.
        usernameEditText.requestFocus();
    }

    public void setHostRealm(String host, String realm) {
        // The format string receives host, then realm, as its two arguments.
        hostRealmTextView.setText(getContext()
                .getString(R.string.username_password_dialog_host_realm_format, host, realm));

    }

    public CharSequence getUsername() {
        // Returns the EditText's live Editable, so later typing changes it; call toString for a
        // fixed copy.
        return usernameEditText.getText();
    }

    public void setUsername(CharSequence username) {
        usernameEditText.setText(username);
    }

    public CharSequence getPassword() {
        // Also returns the live Editable, so the password text changes with further typing.
        return passwordEditText.getText();
    }

}
