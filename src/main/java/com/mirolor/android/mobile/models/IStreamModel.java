/*
 * Declares a destroyable stream model whose refresh, paging and empty or error display checks are
 * each asked for one StreamViewMode.
 */
package com.mirolor.android.mobile.models;

import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.interfaces.IDestroyable;

public interface IStreamModel extends IDestroyable {

	boolean isRefreshing();

	void refreshStream(StreamViewMode mode);

	boolean hasLoadPreviousUrl(StreamViewMode mode);

	boolean hasLoadNextUrl(StreamViewMode mode);

	void appendOlderStream(StreamViewMode mode);

	boolean shouldDisplayEmpty(StreamViewMode mode);

	boolean shouldDisplayError(StreamViewMode mode);

}
