/*
 * Applies a like or unlike at once. onClick flips the likable's recorded state, logs it and
 * redraws through updateView, then sends the matching request to the background REST service
 * through the facilitator. The response handler undoes the flip on error or cancel, and shows a
 * message on error. Subclasses supply the likable and the redraw.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.services.handlers.JiveBackgroundServiceResponseHandler;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveLikable;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

/**
 * A like button: a click likes or unlikes the subclass's likable through the background service,
 * shows the new state at once, and puts the old state back if the request fails or is cancelled.
 */
public abstract class LikeOnClickListenerModel implements View.OnClickListener {

    private final IntentUtils intentUtils;
    private final JiveBackgroundRestServiceRequestFacilitator facilitator;

    public LikeOnClickListenerModel(IntentUtils intentUtils, JiveBackgroundRestServiceRequestFacilitator facilitator) {
        this.intentUtils = intentUtils;
        this.facilitator = facilitator;
    }

    /**
     * May return null, in which case the click does nothing.
     */
    protected abstract JiveLikable getLikable();

    /**
     * Called after each local change, including a revert, to redraw from the likable's state.
     */
    protected abstract void updateView();

    @Override
    public void onClick(View v) {
        final JiveLikable likable = getLikable();
        if (likable == null) {
            return;
        }
        final Context context = v.getContext();
        final boolean like;
        // Unliking comes first: a liked item is unliked even when canLike is false. An item that
        // is neither liked nor likable ignores the click.
        if (likable.haveLiked()) {
            like = false;
            likable.recordUnlike();
            AnalyticsUtils.getInstance(context).logUnliked(likable);
        } else if (likable.canLike()) {
            like = true;
            likable.recordLike();
            AnalyticsUtils.getInstance(context).logLiked(likable);
        } else {
            return;
        }
        // The view changes before the request is sent, so the user sees the new state without
        // waiting.
        updateView();
        Intent intent = intentUtils.createForContextWithClass(context, JiveBackgroundRestService.class);
        intent.setAction(like ? JiveBackgroundRestService.ACTION_REQUEST_LIKE_CONTENT : JiveBackgroundRestService.ACTION_REQUEST_UNLIKE_CONTENT);
        // The likable supplies the target URL; the action alone says whether to like or unlike.
        intent.putExtra("url", likable.getLikeRequestUrl());
        facilitator.processRequestWithHandler(intent, new JiveBackgroundServiceResponseHandler() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onRequestIdCreated(String uuid) {
            }

            @Override
            public void onError(JiveSDKException ex) {
                // Undoes the local flip before telling the user which action failed.
                revert();
                MessageUtil.makeMessage(context, like ? R.string.like_error_notification_body : R.string.unlike_error_notification_body);
            }

            @Override
            public void onCancel() {
                revert();
            }

            @Override
            public void onFinish() {
                // Releases the facilitator when the service reports the request finished.
                facilitator.destroy();
            }

            // like is the direction that was sent, so the opposite record call restores the
            // earlier state.
            private void revert() {
                if (like) {
                    likable.recordUnlike();
                } else {
                    likable.recordLike();
                }
                updateView();
            }
        });
    }
}
