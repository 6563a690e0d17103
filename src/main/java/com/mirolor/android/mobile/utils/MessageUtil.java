package com.mirolor.android.mobile.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.logging.JiveLogger;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows user messages as Croutons on an Activity. It falls back to a Toast when there is no
 * Activity or the Crouton is rejected.
 */
public class MessageUtil {
	public static final String TAG = "MessageUtil";
	/**
	 * volatile so a value set during start-up is seen by threads that show messages later. Null
	 * until setApplication runs.
	 */
	public static volatile JiveApplication application;

    /*
     * Minimize the calls to this method.  This should only be set once as part of the application initialization process.
     */
	public static void setApplication(JiveApplication application) {
		MessageUtil.application = application;
	}

	/**
	 * Clears the Croutons of the given Activity.
	 */
	public static void cancelMessagesForActivity(Activity activity) {
		if (activity != null) {
			Crouton.clearCroutonsForActivity(activity);
		}
	}

	public static void makeMessage(Context context, int message) {
        Context messageContext = context;
        String toastMsg;

        // A null context falls back to the application context once one has been set.
        if(messageContext == null){
            if (application == null) {
                messageContext = null;
            } else {
                messageContext = application.getApplicationContext();
            }
        }

        if (messageContext == null) {
            toastMsg = "messageContext is null. Can't get string with resource id: "+ message;
            JiveLogger.GENERIC_LOGGER.e(TAG,toastMsg);
        } else {
            toastMsg = messageContext.getResources().getString(message);
        }

        //pass the messageContext as context parameter.
        makeMessage(messageContext, toastMsg);
	}
	
	/**
	 * Make a Crouton for the specified message.
	 * 
	 * If passed Context is Activity, then create the Crouton on that Activity.  Doing the Crouton on the proper
	 * context prevents the notification from being attached to a random Activity.
	 * 
	 * If we have no application or are not attached to an Activity, just toast that baby.
	 */
	public static void makeMessage(Context context, String message) {
		Activity activity;

		// An Activity passed in wins over the application's current Activity, so the message lands
		// on the screen that asked for it.
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else if (application != null) {
			activity = application.getCurrentActivity();
		} else {
			activity = null;
		}

		ViewGroup attachViewGroup = null;
		// Activities implementing IErrorView may supply a view group to host the Crouton; null
		// keeps the default placement.
		if (activity instanceof IErrorView) {
			attachViewGroup = ((IErrorView)activity).getErrorAttachViewGroup();
		}

		if (activity != null) {
            try {
                if (attachViewGroup != null) {
                    Crouton.showText(activity, message, getStyle(), attachViewGroup);
                } else {
                    Crouton.showText(activity, message, getStyle());
                }
            } catch (IllegalArgumentException iae){
                //The Crouton could not be shown, fall back to a Toast
                Toast.makeText(application, message, Toast.LENGTH_LONG).show();
                JiveLogger.GENERIC_LOGGER.e(TAG,iae,"Illegal argument while creating Crouton ("+message+") ");
            }
		} else if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else if (application != null) {
			Toast.makeText(application, message, Toast.LENGTH_LONG).show();
		} else {
			JiveLogger.GENERIC_LOGGER.e(TAG, "No context to show message: " + message);
		}
	}
	
	public static MessageObject makeInfiniteAlertMessage(Context context, String message) {
		return makeInfiniteMessage(context, message, Style.ALERT);
	}
	
	public static MessageObject makeInfiniteInfoMessage(Context context, String message) {
		return makeInfiniteMessage(context, message, Style.INFO);
	}
	
	/**
	 * Shows a Crouton with the given style that stays until it is cancelled.
	 * 
	 * @param context
	 * @param message
	 * @param style
	 * @return a MessageObject holding the Crouton, which is null if it could not be created
	 */
	protected static MessageObject makeInfiniteMessage(Context context, String message, Style style) {
		Crouton crouton = null;
		try {
			Activity activity;
			
			if (context instanceof Activity) {
				activity = (Activity) context;
			} else if (application != null) {
				activity = application.getCurrentActivity();
			} else {
				activity = null;
			}
			// A duration of -1 keeps the Crouton on screen until cancelInfiniteMessage hides it.
			crouton = Crouton.makeText(activity, message, style).setConfiguration(new Configuration.Builder().setDuration(-1).build());
			crouton.show();
		} catch (IllegalArgumentException iae) {
			//The Crouton could not be shown, fall back to a Toast
			Toast.makeText(application, message, Toast.LENGTH_LONG).show();
			JiveLogger.GENERIC_LOGGER.e(TAG,iae,"Illegal argument while creating Crouton ("+message+") ");
        }
		
		// Always returns a MessageObject. Its Crouton is null when creation failed, which
		// cancelInfiniteMessage checks for.
		return new MessageObject(crouton);
	}
	
	/**
	 * messageObject itself must not be null.
	 */
	public static void cancelInfiniteMessage(MessageObject messageObject) {
		if (messageObject.getCrouton() != null) {
			Crouton.hide(messageObject.getCrouton());
		}
	}

	@SuppressLint("ResourceAsColor")
	private static Style getStyle() {
		return new Style.Builder().setBackgroundColor(R.color.jive_blue).build();
	}

	public static class MessageObject {
		private Crouton crouton;
		
		public MessageObject(Crouton crouton) {
			this.crouton = crouton;
		}
		
		public Crouton getCrouton() {
			return crouton;
		}
	}
	
}
