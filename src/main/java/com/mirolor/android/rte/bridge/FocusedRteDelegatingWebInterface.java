package com.mirolor.android.rte.bridge;

import com.mirolor.android.rte.command.WebCommand;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.rte.state.FocusedRteHolder;

/**
 * Wraps an WebInterface whose lifecycle is controlled by a Fragment that lives
 * inside a RTE Fragment. In order for communication to continue only when needed
 */
public class FocusedRteDelegatingWebInterface implements WebInterface {

    @Override
    public WebCommandResult execute(WebCommand webCommand) {
        WebCommandResult result = null;
        // The focused fragment is looked up on every call rather than cached, so commands reach
        // whichever fragment the holder returns at that moment.
        RteFragment rte = FocusedRteHolder.get();
        if (rte != null) {
            WebInterface delegate = rte.getWebInterface();
            result = delegate.execute(webCommand);
        }

        // Stays null when no fragment is held, so callers must handle a null result.
        return result;
    }
}
