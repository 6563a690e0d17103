package com.mirolor.android.mobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.ScreenshotUtils;
import com.squareup.seismic.ShakeDetector;

/**
 * Listens for device shakes while resumed and opens a bug report with a screenshot. In debug mode
 * a broadcast can trigger the same flow.
 */
public class JiveActivityShakeListenerBase extends JiveActivityTrackedByApplicationBase implements ShakeDetector.Listener {

    private IntentFilter rageShakeDebugIntentFilter;
    private BroadcastReceiver debugBroadcastReceiver;
    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Created once here, started in onResume and stopped in onPause.
        shakeDetector = new ShakeDetector(this);
        // only allow the debug intent to trigger the rage shake if the app is in debug mode
        if (shouldAllowIntentToTriggerRageShake()) {
            // this class receives this intent; it's used to test the UI
            rageShakeDebugIntentFilter = new IntentFilter();
            // Only this action triggers the receiver, which lets UI tests start the flow without
            // shaking.
            rageShakeDebugIntentFilter.addAction("com.mirolor.android.mobile.RAGE_SHAKE");

            // create receiver that just calls 'hearShake' to initiate UI
            debugBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    hearShake();
                }
            };
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeDetector.start(sensorManager);
        // if the app is in debug mode, then register the broadcast receiver
        // that initiates rage shake via intent
        if (shouldAllowIntentToTriggerRageShake()) {
            // The debug check must give the same answer here as in onCreate and onPause: the
            // receiver exists only if it was true at creation, and each register needs a matching
            // unregister.
            this.registerReceiver(debugBroadcastReceiver, rageShakeDebugIntentFilter);
        }
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause so no shake is handled while the activity is leaving the
        // foreground.
        shakeDetector.stop();
        // if the app is in debug mode, then unregister the broadcast receiver
        // that initiates rage shake via intent
        if (shouldAllowIntentToTriggerRageShake()) {
            this.unregisterReceiver(debugBroadcastReceiver);
        }
        super.onPause();
    }

    /**
     * Called when the shake sensor is triggered. This method stops the shake detector, captures
     * a screenshot and then launches the bug report intent.
     */
    @Override
    public void hearShake() {
        // stop listening for shakes; the detector is restarted in onResume
        shakeDetector.stop();
        // The screenshot finishes asynchronously; the bug report starts only from the completion
        // callback, once the file URI exists.
        ScreenshotUtils screenshotUtils = new ScreenshotUtils(this);

        //capture screenshot of the contents of this activity
        screenshotUtils.rootViewScreenshot(new ScreenshotUtils.ScreenShotCompressCompleteListener() {
            @Override
            public void onScreenShotCompressComplete(Uri fileUri) {
                // launch send bug report intent now that image capture is completed
                startActivity(IntentUtils.getInstance(JiveActivityShakeListenerBase.this).getBugReportIntent(JiveActivityShakeListenerBase.this, fileUri));
            }
        });
    }

    /**
     * Whether an intent may trigger the rage shake debugging logic.
     * @return True if the application is in debug mode; false otherwise.
     */
    private boolean shouldAllowIntentToTriggerRageShake() {
        // Assumes the application context is a JiveApplication; the cast fails otherwise.
        return ((JiveApplication) this.getApplicationContext()).isDebugMode();
    }

}
