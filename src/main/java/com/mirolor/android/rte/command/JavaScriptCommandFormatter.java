package com.mirolor.android.rte.command;

import java.util.List;

/**
 * The WebView only receives commands that are being streamed in and serializes them as a string.
 * This class provides the formatting feature to concatenate several commands that are stored
 * internally.
 */
public class JavaScriptCommandFormatter {

    public String format(List<WebCommand> commandList) {
        String separator = "<%@$jive$@%>";
        StringBuilder commandsBuilder = new StringBuilder();
        boolean commandAdded = false;
        for (WebCommand command : commandList) {
            commandsBuilder.append(command.toString()).append(separator);
            commandAdded = true;
        }

        // Trims the trailing separator: commands A and B give "A" + separator + "B", and an empty
        // list gives "".
        return commandAdded ? commandsBuilder.substring(0, commandsBuilder.length() - separator.length()) : commandsBuilder.toString();
    }
}
