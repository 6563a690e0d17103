/*
 * Drives a FollowingModel so that the content behind an activity item is followed, or not, in the
 * inbox stream, and reports the result as FOLLOW or FOLLOW_ERROR on its own listenable. refresh
 * loads the root content, points the following model at it and calls refreshInbox, which listens
 * for REFRESH events and uses the once flag to tell the first stream list from the one returned
 * after the inbox choice is saved.
 */
package com.mirolor.android.mobile.models;

import com.mirolor.android.mobile.listener.IValueListener;
import com.mirolor.android.mobile.listener.TypeListenable;
import com.mirolor.android.mobile.models.events.FollowListUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreContentRequestOptions;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.google.common.util.concurrent.FutureCallback;

import javax.annotation.Nullable;

/**
 * MVC: Model
 *
 */
public class InboxFollowModel {

    public TypeListenable listenable = new TypeListenable();

    private JiveConnectionIon connectionIon;
    private FollowingModel followingModel;
    /**
     * Set after the first REFRESH is handled and never reset, so later refreshInbox calls skip the
     * fetch and go straight to the update.
     */
    private boolean once;

    public enum Type {
        FOLLOW,
        FOLLOW_ERROR
    }

    public InboxFollowModel(JiveConnectionIon connectionIon, FollowingModel followingModel) {
        this.connectionIon = connectionIon;
        this.followingModel = followingModel;
    }

    public void refresh(JiveActivityItem onViewActivityItem, final boolean followInInbox) {

        connectionIon.getContentWithOptions(onViewActivityItem.getRootItemAPIUrl(),
                new JiveCoreContentRequestOptions(), new FutureCallback<JiveContentObject>() {
                    @Override
                    public void onSuccess(@Nullable JiveContentObject result) {
                        followingModel.setObjectToFollow(result);
                        refreshInbox(followInInbox);
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {
                        listenable.post(Type.FOLLOW_ERROR);
                    }
                });
    }

    public void refreshInbox(final boolean followInInbox) {
        followingModel.listenable.setListener(new IValueListener<FollowListUpdate>() {
            @Override
            public void onPost(FollowListUpdate value) {
                // The first REFRESH only applies the inbox choice; if that changes the selection,
                // the save triggers another REFRESH, which posts FOLLOW. If the selection already
                // matched, nothing is saved and FOLLOW is not posted.
                if (!once) {
                    followingModel.updateFollowingInInbox(followInInbox);
                    once = true;
                } else {
                    listenable.post(Type.FOLLOW);
                }
            }
        }, FollowingModel.Type.REFRESH);

        if (!once) {
            followingModel.refreshFollowedInStreams();
        } else {
            followingModel.updateFollowingInInbox(followInInbox);
        }
    }
}
