/*
 * Base of the bootstrap state chain, whose subclasses hand over from the user cache to the
 * metadata properties, then to the profile metadata object, and finally to completion. All states
 * share one BootStrapStateHelper, which stores the current state and provides the caches,
 * connection, progress dialog and listener. Subclasses override begin() and end(). Both fail() and
 * cancel() end the state, close the dialog and notify the listener.
 */
package com.mirolor.android.mobile.uistates;

import com.mirolor.android.mobile.BootStrapStateHelper;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.utils.UiState;

public abstract class JiveAppBootStrapUIState extends UiState<JiveAppBootStrapUIState> implements IDestroyable {
    protected final BootStrapStateHelper bootStrapStateHelper;

    protected JiveAppBootStrapUIState(final BootStrapStateHelper bootStrapStateHelper) {
        // The holder reads and writes the current state through the helper, so every state in the
        // chain sees the same current state.
        super(new UiState.UiStateHolder<JiveAppBootStrapUIState>() {
            @Override
            public JiveAppBootStrapUIState getUiState() {
                return bootStrapStateHelper.getUIState();
            }
            @Override
            public void setUiState(JiveAppBootStrapUIState jiveAppBootStrapUIState) {
                bootStrapStateHelper.setUIState(jiveAppBootStrapUIState);
            }
        });
        this.bootStrapStateHelper = bootStrapStateHelper;
    }

    @Override
    public void end() {
    }

    protected JiveAppBootStrappingMetaDataCacheUIState createBootStrappingMetadataCacheState() {
        return new JiveAppBootStrappingMetaDataCacheUIState(bootStrapStateHelper);
    }

    protected JiveAppBootStrappingMetaDataObjectCacheUIState createBootStrappingMetadataObjectCacheState() {
        return new JiveAppBootStrappingMetaDataObjectCacheUIState(bootStrapStateHelper);
    }

    protected JiveAppBootStrappingUserCacheUIState createBootStrappingUserCacheState() {
        return new JiveAppBootStrappingUserCacheUIState(bootStrapStateHelper);
    }

    protected JiveAppBootStrapCompleteUIState createBootStrappingCompleteState() {
        return new JiveAppBootStrapCompleteUIState(bootStrapStateHelper);
    }

    public void fail() {
        // end() runs first so that a subclass can cancel its pending request before the listener
        // hears of the failure.
        this.end();

        bootStrapStateHelper.closeProgressDialog();

        bootStrapStateHelper.getBootStrapStateListener().onBootStrapFailed();
    }

    public void cancel() {
        this.end();

        bootStrapStateHelper.closeProgressDialog();

        bootStrapStateHelper.getBootStrapStateListener().onBootStrapCancelled();
    }

    @Override
    public void destroy() {
        bootStrapStateHelper.destroy();
    }

}
