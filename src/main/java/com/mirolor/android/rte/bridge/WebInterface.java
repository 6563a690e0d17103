package com.mirolor.android.rte.bridge;

import com.mirolor.android.rte.command.WebCommand;

/**
 * Entry point into the RteFragment for operations intended to manipulate the contents of the web
 * view. There are different implementations that differ in their handling of the commands that are
 * being received.
 */
public interface WebInterface {
    /**
     * The result may be null, since an implementation can drop a command, for example when no
     * fragment has focus.
     */
    WebCommandResult execute(WebCommand webCommand);
}
