/*
 * Final bootstrap state: begin() records the user as logged in, closes the progress dialog and
 * tells the listener that bootstrap completed, without moving to any further state.
 */
package com.mirolor.android.mobile.uistates;

import com.mirolor.android.mobile.BootStrapStateHelper;

public class JiveAppBootStrapCompleteUIState extends JiveAppBootStrapUIState {

    protected JiveAppBootStrapCompleteUIState(BootStrapStateHelper bootStrapStateHelper) {
        super(bootStrapStateHelper);
    }

    @Override
    public void begin() {
        bootStrapStateHelper.getStatePrefs().setIsLoggedIn(true);
        bootStrapStateHelper.closeProgressDialog();

        bootStrapStateHelper.getBootStrapStateListener().onBootStrapComplete();
    }

}
