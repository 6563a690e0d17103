package com.mirolor.android.rte.bridge;

import com.mirolor.android.rte.command.WebCommand;

/**
 * Entry point into the RteFragment for operations intended to manipulate the contents of the web
 * view. All of the commands are queued for later processing (once the RteFragment is fully loaded)
 * and are delivered in order. This class will then proxy any web commands to the queue for later
 * processing.
 */
public class QueuingWebInterface implements WebInterface {
    private WebCommandQueue webCommandQueue;

    @Override
    public WebCommandResult execute(WebCommand webCommand) {
        // Nothing executes here. The command is queued and the returned result completes once the
        // page reports back. setWebCommandQueue must be called before the first execute.
        return webCommandQueue.addWebCommand(webCommand);
    }

    public void setWebCommandQueue(WebCommandQueue webCommandQueue){
        this.webCommandQueue = webCommandQueue;
    }
}
