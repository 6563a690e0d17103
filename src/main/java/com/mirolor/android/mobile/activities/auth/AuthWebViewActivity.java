/*
 * Loads the community sign-in flow in a WebView, starting at the base URL from the "initialUrl"
 * extra plus a fixed success-page path. Script on the pages signals completion by calling
 * onLoginSuccess on the "jiveForAndroid" bridge. The activity then reads the WebView cookies for
 * that start URL and returns them as the "authWebViewRequestCookieHeaderValue" extra with
 * RESULT_OK. AuthWebViewClient sends any navigation to the instance root back to the start URL,
 * accepts or rejects SSL errors by a client pref, and asks for HTTP auth credentials in a dialog.
 * On destroy, the WebView is given a client that only logs and cancels, and all WebView cookies
 * are cleared.
 */
package com.mirolor.android.mobile.activities.auth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityShakeListenerBase;
import com.mirolor.android.mobile.activities.SettingsActivity;
import com.mirolor.android.mobile.layouts.UsernamePasswordDialogContent;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

public class AuthWebViewActivity extends JiveActivityShakeListenerBase {

	private WebView webView;
	private ProgressBar progressBar;
	private String initialUrlStringExtra;
	
	private JiveClientPrefs jiveClientPrefs;
	private CommunityInfoPrefs communityInfoPrefs;
	
	private static final String TAG = "MobileAuth";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_auth_web_view_activity);
        
        // Shows the up arrow; pressing it is treated as cancel in onOptionsItemSelected.
        this.getActionBar().setHomeButtonEnabled(true);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        
        jiveClientPrefs = JiveClientPrefs.getInstance(this);
        communityInfoPrefs = CommunityInfoPrefs.getInstance(this);
        
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            initialUrlStringExtra = extras.getString("initialUrl");
        }
        
        webView = (WebView) this.findViewById(R.id.webView);  
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        
        setJavascriptEnabled();
        disableSavePassword();
        
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(new AuthWebChromeClient());
        // Exposes MyJavascriptInterface to page script as the global object jiveForAndroid. Only
        // its @JavascriptInterface methods can be called from script.
        webView.addJavascriptInterface(new MyJavascriptInterface(), "jiveForAndroid");
        
        String initialUrl = getInitialUrl();
        webView.loadUrl(initialUrl);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void setJavascriptEnabled() {
        webView.getSettings().setJavaScriptEnabled(true);        
    }
    
    private String getInitialUrl() {
    	// The start URL is also the URL whose cookies are returned on success, and the page loaded
    	// in place of the instance root.
    	String initialUrl = initialUrlStringExtra + "/mobile/mobile-auth-success.jspa";
    	return initialUrl;
    }
    
    @Override
    protected void onDestroy() {
    	if (webView != null) {
	        // The client is swapped first, so the loads triggered during teardown are neither
	        // redirected nor answered with prompts.
	        webView.setWebViewClient(new WhileDestryoingWebViewClient());
	        webView.stopLoading();
	    	// Leaves the current page by loading a blank one, and the second stopLoading halts
	    	// that load too.
	    	webView.loadUrl("about:blank");
	    	webView.stopLoading();
    	}
    	
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every WebView cookie when the activity goes away. On success, the cookies were
        // already copied into the result intent.
        cookieManager.removeAllCookie();
        
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.settings_only, menu);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	// Starts as handled, so any item that super handles, or that matches settings or home,
    	// returns true. Only unrecognised items return false.
    	boolean handled = true;
    	if (super.onOptionsItemSelected(item) == false) {
	      if (item.getItemId() == R.id.menu_settings) {
	        startActivity(new Intent(this, SettingsActivity.class));
	      } else if (item.getItemId() == android.R.id.home) {
	          setResult(RESULT_CANCELED);
	          finish();
	      } else {
	          handled = false;
	      }
    	}
      return handled;
    }
    
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history and only leaves the activity on the
        // first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
             super.onBackPressed();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        JiveApplication app = (JiveApplication) getApplication();
        app.getListener().loadingSamlAuth();
    }
    
    @SuppressWarnings("deprecation")
	private void disableSavePassword() {
        webView.getSettings().setSavePassword(false);
    }

    private class AuthWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            JiveLogger.AUTH_LOGGER.d(TAG, "[%s] %s:%d -- %s", consoleMessage.messageLevel().name(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message());
            // Returning true marks the console message as handled after it is sent to the auth
            // log.
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar hides once progress equals its max and shows again when a new load reports
            // less.
            progressBar.setVisibility(newProgress == progressBar.getMax() ? View.GONE : View.VISIBLE);
        }
    }
    
    private class MyJavascriptInterface {

        public MyJavascriptInterface() {
        }

        @JavascriptInterface
        public void onLoginSuccess() {
        	JiveLogger.AUTH_LOGGER.d(TAG, "onLoginSuccess");
        	// Bridge methods are called on a WebView background thread, so reading cookies and
        	// finishing are posted to the UI thread.
        	AuthWebViewActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AnalyticsUtils.getInstance(AuthWebViewActivity.this).logSaml();
					String initialUrl = getInitialUrl();
		        	CookieManager cookieManager = CookieManager.getInstance();
		        	// This is a Cookie header value such as "a=1; b=2" for the start URL, or null
		        	// when the WebView holds no cookies for it.
		        	String cookieRequestHeaderValue = cookieManager.getCookie(initialUrl);
		        	
		        	Intent intent = new Intent();
		    		intent.putExtra("authWebViewRequestCookieHeaderValue", cookieRequestHeaderValue);
		        	AuthWebViewActivity.this.setResult(RESULT_OK, intent);
		            AuthWebViewActivity.this.finish();
				}});
        }
    }
    
    private class AuthWebViewClient extends WebViewClient {
    	    	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			JiveLogger.AUTH_LOGGER.d(TAG, "shouldOverrideUrlLoading: %s", url);

			boolean result = false;
			// When the URL is the community's root page, returning true cancels that load and the
			// start URL is loaded instead. All other URLs return false and load normally.
			boolean isJiveInstanceRootUrl = JiveURLUtils.isInstanceRootUrl(communityInfoPrefs, url);
			if (isJiveInstanceRootUrl) {
				webView.loadUrl(getInitialUrl());
				result = true;
			}
			return result;
		}

    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		JiveLogger.AUTH_LOGGER.d(TAG, "onPageStarted: %s", url);
    		super.onPageStarted(view, url, favicon);
		}
    	
		@Override
		public void onPageFinished(WebView view, String url) {
    		JiveLogger.AUTH_LOGGER.d(TAG, "onPageFinished: %s", url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		JiveLogger.AUTH_LOGGER.d(TAG, "onReceivedSslError: %s", error);

			// The client pref alone decides whether a page with a certificate error keeps loading
			// or is cancelled.
			if (jiveClientPrefs.getDisableTlsVerification()) {
				handler.proceed();
			} else {
				handler.cancel();
			}
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
			JiveLogger.AUTH_LOGGER.d(TAG, "onReceivedHttpAuthRequest: %s, realm: %s", host, realm);

			AnalyticsUtils.getInstance(AuthWebViewActivity.this).logHttpAuth();
			
			final UsernamePasswordDialogContent usernamePasswordDialogContent = new UsernamePasswordDialogContent(AuthWebViewActivity.this);
			usernamePasswordDialogContent.setHostRealm(host, realm);
			
			// Dismissing the dialog or pressing Cancel rejects the auth request. OK passes the
			// entered username and password to the handler, and only the username is logged.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (AuthWebViewActivity.this)
												.setOnCancelListener(
													new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(DialogInterface dialog) {
											        		JiveLogger.AUTH_LOGGER.i(TAG, "User cancelled HTTP Auth dialog");
															handler.cancel();
														}
													}
												)
												.setNegativeButton(
													R.string.cancel, 
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
											        		JiveLogger.AUTH_LOGGER.i(TAG, "User clicked negative on HTTP Auth dialog");
															handler.cancel();
														}
													}
												)
												.setPositiveButton(
													R.string.ok, 
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															String username = usernamePasswordDialogContent.getUsername().toString();
															String password = usernamePasswordDialogContent.getPassword().toString();
											        		JiveLogger.AUTH_LOGGER.i(TAG, "User clicked positive on HTTP Auth dialog. username: %s", username);
															handler.proceed(username, password);
														}
													}
												)
												.setTitle(getText(R.string.username_password_dialog_title))
												.setView(usernamePasswordDialogContent);
			
			AlertDialog alertDialog = dialogBuilder.create();
			
			// The dialog is built but not shown once the activity is finishing.
			if (!AuthWebViewActivity.this.isFinishing()) {
				alertDialog.show();
			}
		}
    }

    /**
     * Used only during onDestroy. It lets URLs load unchanged, calls no super methods, and cancels
     * every SSL error and HTTP auth request.
     */
    private class WhileDestryoingWebViewClient extends WebViewClient {
    	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			JiveLogger.AUTH_LOGGER.d(TAG, "while destroying, shouldOverrideUrlLoading: %s", url);
			return false;
		}

    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		JiveLogger.AUTH_LOGGER.d(TAG, "while destroying, onPageStarted: %s", url);
		}
    	
		@Override
		public void onPageFinished(WebView view, String url) {
    		JiveLogger.AUTH_LOGGER.d(TAG, "while destroying, onPageFinished: %s", url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		JiveLogger.AUTH_LOGGER.d(TAG, "while destroying, onReceivedSslError: %s", error);
			handler.cancel();
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
			JiveLogger.AUTH_LOGGER.d(TAG, "while destroying, onReceivedHttpAuthRequest: %s, realm: %s", host, realm);
			handler.cancel();
		}
    }
}
