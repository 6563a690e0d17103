/*
 * Holds one version of a content item. apply runs the inherited apply, then converts the entity's
 * status string to a StatusType through TypeUtils and copies its version number.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ContentVersionEntity;
import com.mirolor.android.sdk.api.JiveContentVersion;
import com.mirolor.android.sdk.api.types.StatusType;
import com.mirolor.android.sdk.api.types.TypeUtils;

/**
 * The type parameter lets subclasses bind a more specific ContentVersionEntity, while apply reads
 * only status and versionNumber.
 */
public class JiveContentVersionImpl<E extends ContentVersionEntity> extends JiveObjectImpl<E> implements JiveContentVersion {

    private StatusType status;
    private int        versionNumber;

    @Override
    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    @Override
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public void apply(E object) {
        super.apply(object);

        applyStatusType(object.status);
        Integer versionNumber = object.versionNumber;
        // A missing version number becomes 0.
        setVersionNumber((versionNumber == null) ? 0 : versionNumber.intValue());
    }

    private void applyStatusType(String statusString) {
        StatusType statusType = TypeUtils.getStatusType(statusString);
        setStatus(statusType);
    }
}
