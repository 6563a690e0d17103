/*
 * Copies text sent from the editor onto the system clipboard as a plain-text clip labelled RTE
 * Content, replacing the current primary clip.
 */
package com.mirolor.android.rte.command.strategy;

import android.content.ClipData;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

public class UpdateLegacyClipboard implements NativeCommand.Strategy {

    private static final String DATA_KEY = "data";
    private static final String MIME_TYPE = "text/plain";
    private static final String CLIP_DATA_LABEL = "RTE Content";

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data) {

    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data) {
        // Because optString is used, a missing data key falls back to a default value instead of
        // throwing, so this strategy does not raise InvalidRteCommandException.
        final ClipData clipData = ClipData.newPlainText(CLIP_DATA_LABEL,
                data.optString(DATA_KEY));
        rte.getClipboardManager().setPrimaryClip(clipData);
    }
}
