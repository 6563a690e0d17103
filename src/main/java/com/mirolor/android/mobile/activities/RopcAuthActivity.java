/*
 * Lets the user sign in with a username and password for the community URL passed in the "jiveUrl"
 * extra, and trades them for a token through JiveConnectionIon.authorizeDevice. The screen is
 * driven by two inner UiState subclasses: one waits for credentials and one shows progress while
 * the request runs. Both read and replace the activity's shared state field through a
 * UiStateHolder. The buttons and the keyboard's Go action only forward to the current state's
 * authorize or cancel. The activity finishes with RESULT_OK when a token arrives, RESULT_CANCELED
 * when the user backs out, or OAUTH_CONFIGURATION_ERROR with a detail extra.
 */
package com.mirolor.android.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.UiState;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.exceptions.JiveOAuthConfigurationException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.rest.TokenEntity;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

public class RopcAuthActivity extends JiveActivityShakeListenerBase { 
	
	/**
	 * RESULT_FIRST_USER is the first result code free for app use. It is returned when
	 * authorizeDevice fails with JiveOAuthConfigurationException, and the exception message goes
	 * in the "oauthConfigErrorDetail" extra.
	 */
	public static final int OAUTH_CONFIGURATION_ERROR = RESULT_FIRST_USER;
	
	private String jiveUrlStringExtra;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private ProgressBar progressBar;
	private View controlGroup;
	
	private JiveConnectionIon jiveConnectionIon;
	
	/**
	 * The current screen state. Each RopcAuthActivityUiState writes it through its UiStateHolder,
	 * so changeState replaces what the button and keyboard handlers call into.
	 */
	private RopcAuthActivityUiState state;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        setContentView(R.layout.ropc_auth_activity);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	jiveUrlStringExtra = extras.getString("jiveUrl");
        }
        
        jiveConnectionIon = JiveConnectionIon.getInstance(this);
        
        controlGroup = this.findViewById(R.id.controlGroup);
        passwordEditText = (EditText) this.findViewById(R.id.password);
        
        TextView jiveUrlTextView = (TextView)this.findViewById(R.id.jiveUrlTextView);
        usernameEditText = (EditText) this.findViewById(R.id.username);
        progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        
        Button authorizeButton = (Button) this.findViewById (R.id.authorize);
		authorizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onAuthorize();
			}
		});

		Button cancelButton = (Button) this.findViewById (R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCancel();
			}
		});
		
		jiveUrlTextView.setText(jiveUrlStringExtra);

		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumeKeyAction = false;
				// Go on the password field submits like the Authorize button, and returning true
				// consumes the action. Other actions return false and fall through to the default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_GO) { 
					state.authorize();
					consumeKeyAction = true;
				}
				return consumeKeyAction;
			}
		});
		
		// Starts with no prefilled username and no error, so no toast is shown on first entry.
		state = new AwaitingCredentialsRopcAuthActivityUiState(null, null);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
        JiveApplication app = (JiveApplication) getApplication();
        app.getListener().needsOAuth();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.settings_only, menu);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	// The settings item is handled only when the base activity left the item unhandled.
    	boolean returnValue = super.onOptionsItemSelected(item);
    	
    	// If super didn't handle the action
    	if (!returnValue) {
	      switch (item.getItemId()) {
	      
	        case R.id.menu_settings:
	        	Intent intent = new Intent(this, SettingsActivity.class);
	            startActivity(intent);
	            returnValue = true;
	            break;

	      }
    	}
      return returnValue;
    }
	
	private void onCancel() {
		state.cancel();
	}

	private void onAuthorize() {
		state.authorize();
	}
	
	/**
	 * Base for the screen states. By default, authorize rejects the call and cancel returns to the
	 * credentials state, keeping the username. Subclasses override these to define what is allowed
	 * in each state.
	 */
	private abstract class RopcAuthActivityUiState extends UiState<RopcAuthActivityUiState> {

		/**
		 * The username this state was built with. It is passed on to every next state so the
		 * username field is refilled after a failure or cancel.
		 */
		protected final String initialUsername;
		
		protected RopcAuthActivityUiState(final String initialUsername) {
			// The holder reads and writes the outer activity's field rather than its own copy, so
			// all state instances share one current state.
			super(new UiStateHolder<RopcAuthActivityUiState>() {
				@Override
				public RopcAuthActivityUiState getUiState() {
					return state;
				}
				@Override
				public void setUiState(RopcAuthActivityUiState state) {
					RopcAuthActivity.this.state = state;
				}});
			this.initialUsername = initialUsername;
		}
		
		public void authorize() {
			throwDefaultIllegalStateException();
		}
		
		@Override
		public void begin() {
			JiveLogger.AUTH_LOGGER.d(TAG, getClass().getName());
		}
		
		public void cancel() {
			changeState(this, new AwaitingCredentialsRopcAuthActivityUiState(initialUsername, null));
		}
	}
	
	private class AwaitingCredentialsRopcAuthActivityUiState extends RopcAuthActivityUiState {
		
		/**
		 * The failure that led back to this state, or null on a fresh entry or when the failure
		 * toast was already shown.
		 */
		private final JiveSDKException jiveSDKException;
		
		public AwaitingCredentialsRopcAuthActivityUiState(String initialUsername, JiveSDKException jiveSDKException) {
			super(initialUsername);
			this.jiveSDKException = jiveSDKException;
		}

		@Override
		public void begin() {
			super.begin();
			
			progressBar.setVisibility(View.GONE);
	        controlGroup.setVisibility(View.VISIBLE);
			
			usernameEditText.setText(initialUsername);
			// The password is always cleared on re-entry, so a rejected password must be typed
			// again.
			passwordEditText.setText(null);
			
			usernameEditText.setEnabled(true);
			passwordEditText.setEnabled(true);
			
			
			// A JiveLoginRequiredException gets the invalid-credentials toast, any other non-null
			// exception gets the generic toast, and null shows nothing.
			if (jiveSDKException instanceof JiveLoginRequiredException) {
				showErrorToast(R.string.ropc_auth_activity_invalid_username_password);
			} else if (jiveSDKException != null) {
				showErrorToast(R.string.ropc_auth_activity_unexpected_exception);
			}
		}
		
		@Override
		public void end() {
			// do nothing
		}
		
		@Override
		public void authorize() {
			JiveLogger.AUTH_LOGGER.d(TAG, "authorize()" );
			final String username = usernameEditText.getText().toString();
			final String password = passwordEditText.getText().toString();
			
			// An empty username or password only shows a toast and keeps this state. Otherwise the
			// state moves to authorizing with both values.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				showErrorToast(R.string.ropc_auth_activity_credentials_empty);
			} else {
				changeState(this, new AuthorizingRopcAuthActivityUiState(username, password));
			}
		}
		
		@Override
		public void cancel() {
			// Cancel in this state leaves the activity instead of re-entering the same state, as
			// the base implementation would.
			setResult(RESULT_CANCELED);
			finish();
		}
		
		private void showErrorToast(int resId) {
			MessageUtil.makeMessage(RopcAuthActivity.this, resId);
		}
		
	}
	
	private class AuthorizingRopcAuthActivityUiState extends RopcAuthActivityUiState {

		private final String password;
		/**
		 * The pending authorizeDevice request, kept so that cancel and end can stop it.
		 */
		private ListenableFuture authorizeDeviceFuture;
		
		protected AuthorizingRopcAuthActivityUiState(final String initialUsername, final String password) {
			super(initialUsername);
			this.password = password;
		}
		
		@Override
		public void begin() {
			super.begin();
			
			progressBar.setVisibility(View.VISIBLE);
	        controlGroup.setVisibility(View.GONE);
			
			usernameEditText.setText(initialUsername);
			passwordEditText.setText(password);
			
			// Fields are refilled and disabled so the input cannot change while the request runs.
			usernameEditText.setEnabled(false);
			passwordEditText.setEnabled(false);
			
			// On success, a non-null token sets RESULT_OK, but the activity finishes either way.
			// On failure, a cancellation is only logged. An OAuth configuration error finishes
			// with its own code. Any other JiveSDKException returns to the credentials state
			// carrying the exception. Anything else shows the generic toast here.
			authorizeDeviceFuture = jiveConnectionIon.authorizeDevice(
					getApplicationContext(), initialUsername, password, new FutureCallback<TokenEntity>() {
						@Override
						public void onSuccess(@Nullable TokenEntity tokenEntity) {
							if (tokenEntity != null) {
								JiveLogger.AUTH_LOGGER.d(TAG, "authorizeDeviceFuture onSuccess()");
								setResult(RESULT_OK);
							}
							finish();
						}
						@Override
						public void onFailure(@Nullable Throwable throwable) {
							if (throwable instanceof CancellationException) {
								JiveLogger.AUTH_LOGGER.d(TAG, "authorizeDeviceFuture onCancel");
							} else {
								JiveLogger.AUTH_LOGGER.e(TAG, throwable, "Error authorizing the device");
								if (throwable instanceof JiveOAuthConfigurationException) {
									Intent intent = new Intent();
									intent.putExtra("oauthConfigErrorDetail", throwable.getMessage());
									setResult(OAUTH_CONFIGURATION_ERROR, intent);
									finish();
								} else if (throwable instanceof JiveSDKException) {
									JiveSDKException jsdke = (JiveSDKException)throwable;
									AuthorizingRopcAuthActivityUiState.this.changeState(AuthorizingRopcAuthActivityUiState.this, new AwaitingCredentialsRopcAuthActivityUiState(initialUsername, jsdke));
								} else {
									MessageUtil.makeMessage(RopcAuthActivity.this, R.string.ropc_auth_activity_unexpected_exception);
									// Null is passed because the toast was already shown above.
									// Passing the throwable would not fit the JiveSDKException
									// parameter.
									AuthorizingRopcAuthActivityUiState.this.changeState(AuthorizingRopcAuthActivityUiState.this, new AwaitingCredentialsRopcAuthActivityUiState(initialUsername, null));
								}
							}
						}
			});
		}
		
		@Override
		public void cancel() {
			JiveLogger.AUTH_LOGGER.d(TAG, "Canceling authorizeDeviceFuture");
			// The request is stopped before moving back to the credentials state. A cancellation
			// that reaches the callback as CancellationException is only logged and does not
			// change the state again.
			cancelFutureIfNeeded();
			super.cancel();
		}
		
		@Override
		public void end() {
			cancelFutureIfNeeded();
		}
		
		protected void cancelFutureIfNeeded() {
			// Skips the cancel when no request was started or it has already ended. Passing false
			// asks the future not to interrupt a running thread.
			if (authorizeDeviceFuture != null && !authorizeDeviceFuture.isCancelled() && !authorizeDeviceFuture.isDone()) {
				authorizeDeviceFuture.cancel(false);
			}
		}
		
	}

}
