package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.listener.TypeListenable;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.events.FollowListUpdate;
import com.mirolor.android.mobile.models.events.UserStreamsUpdate;
import com.mirolor.android.mobile.sdk.entity.StreamEntity;
import com.mirolor.android.mobile.sdk.util.StringUtil;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JiveStream;
import com.mirolor.android.sdk.api.JiveStreamList;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * MVC: Model
 *
 */
public class FollowingModel implements IDestroyable {

    /**
     * Listeners get REFRESH with a FollowListUpdate and ERROR with a Throwable. A failed fetch
     * posts the raw throwable; a failed update() posts a JiveSDKException wrapping it.
     */
    @Nonnull
    public TypeListenable listenable = new TypeListenable();
    private final String TAG = this.getClass().getName();
    private GlobalBus bus;
    private Context context;
    private UserCache userCache;
    private JiveConnectionIon connectionIon;
    private String selfUrl;
    private String followingInUrl;
    private JiveStreamList availableStreams;
    private JiveStreamList followedInStreams;
    private ArrayList<SelectableStreamEntity> streamsList;
    /**
     * Source value that marks the inbox stream. It is compared with equals, so a null source never
     * matches.
     */
    private final String INBOX_STREAM_SOURCE = "communications";

    public enum Type {
        REFRESH,
        ERROR
    }

    /**
     * Constructor
     *
     * @param bus main bus
     * @param context context derived from an activity
     * @param userCache usercache
     * @param connectionIon the connection ion
     * @param selfUrl url for self resource of the dataObject we are actually following
     * @param followingInUrl url for followingIn resource of the dataObject we are actually following
     */
    private FollowingModel(@Nonnull GlobalBus bus, @Nonnull Context context, @Nonnull UserCache userCache, @Nonnull JiveConnectionIon connectionIon, @Nullable String selfUrl, @Nullable String followingInUrl) {
        this.bus = bus;
        this.context = context;
        this.userCache = userCache;
        this.connectionIon = connectionIon;
        this.selfUrl = selfUrl;
        this.followingInUrl = followingInUrl;
        // Registering here lets updateAvailableStreams receive UserStreamsUpdate posts. destroy()
        // must run, or the bus keeps a reference to this model.
        bus.register(this);
    }

    /**
     * Constructor without an object to follow
     *
     * @param bus main bus
     * @param context context derived from an activity
     * @param userCache usercache
     * @param connectionIon the connection ion
     */
    public FollowingModel(@Nonnull GlobalBus bus, @Nonnull Context context, @Nonnull UserCache userCache, @Nonnull JiveConnectionIon connectionIon) {
        this(bus, context, userCache, connectionIon, (String) null, (String) null);
    }

    /**
     * Constructor for a JiveObject with possible "self" and "followingIn" resources
     *
     * @param bus main bus
     * @param context context derived from an activity
     * @param userCache usercache
     * @param connectionIon the connection ion
     * @param objectToFollow the object that acts as the base for following (all following actions will go to / from this objects respective resources)
     */
    public FollowingModel(@Nonnull GlobalBus bus, @Nonnull Context context, @Nonnull UserCache userCache, @Nonnull JiveConnectionIon connectionIon, @Nonnull JiveObject objectToFollow) {
        // Either resource may be missing. Its URL then stays null, and a null followingIn URL
        // turns refreshFollowedInStreams into a no-op.
        this(bus, context, userCache, connectionIon,
                objectToFollow.getResource("self") != null ? objectToFollow.getResource("self").getRefUrl() : null,
                objectToFollow.getResource("followingIn") != null ? objectToFollow.getResource("followingIn").getRefUrl() : null);
    }

    @Override
    public void destroy() {
        listenable.destroy();
        bus.unregister(this);
    }

    /**
     * Fetches the streams the followed object is followed in and posts the resulting update
     */
    public void refreshFollowedInStreams() {
        // Without a followingIn URL nothing is fetched, and no REFRESH or ERROR is posted.
        if (followingInUrl != null)
        {
            connectionIon.getUserStreams(followingInUrl, new FutureCallback<JiveStreamList>() {
                @Override
                public void onSuccess(@Nullable JiveStreamList result) {
                    // A null result is dropped and the list is not recalculated.
                    if (result != null) {
                        followedInStreams = result;
                        calculateFollowListUpdate();
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable t) {
                    JiveLogger.GENERIC_LOGGER.e(TAG, t, "Failure updating following status");
                    listenable.post(t, Type.ERROR);
                }
            });
        }
    }

    /**
     * Sets the inbox entry's selection and sends the list only if that selection changed. With no
     * inbox entry or no change, nothing is sent. streamsList must already have been built by a
     * REFRESH or by update().
     */
    public void updateFollowingInInbox(boolean isFollowedIn) {
        boolean actuallyFollowing = false;
        for (SelectableStreamEntity selectableStreamEntity : streamsList) {
            if (INBOX_STREAM_SOURCE.equals(selectableStreamEntity.source)) {
                if (selectableStreamEntity.selected != isFollowedIn) {
                    selectableStreamEntity.selected = isFollowedIn;
                    actuallyFollowing = true;
                }
                // Only the first inbox entry is considered.
                break;
            }
        }
        if (actuallyFollowing) {
            update(streamsList);
        }
    }

        /**
         * Updates the list of streams we are "followingIn" and fetches the update afterwards
         *
         * @param selectableEntities list of all stream entities available from the API / with selection status
         */
    public void update(List<SelectableStreamEntity> selectableEntities) {
        // Copies the list but shares its entities, so later toggles still change the caller's
        // objects.
        streamsList = new ArrayList<>(selectableEntities);
        // Only selected streams are sent. The server's reply then drives the next REFRESH.
        List<StreamEntity> streamsToPost = getSelectedStreamEntities();

        ListenableFuture<JiveStreamList> followingIn = connectionIon.updateFollowingInEntitiesForUrl(followingInUrl, streamsToPost);
        Futures.addCallback(followingIn, new FutureCallback<JiveStreamList>() {
            @Override
            public void onSuccess(@Nullable JiveStreamList result) {
                if (result != null) {
                    followedInStreams = result;
                    calculateFollowListUpdate();
                }
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                JiveLogger.GENERIC_LOGGER.e(TAG, t, "Failure updating following status");
                // Wrapped here, unlike the raw throwable posted by refreshFollowedInStreams.
                listenable.post(new JiveSDKException(t), Type.ERROR);
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Changes only the local selection and sends nothing. REFRESH is posted even when no id
     * matches.
     */
    public void toggleStreamSelectedWithId(String streamId, boolean isSelected)
    {
        Iterator<SelectableStreamEntity> iterator = streamsList.iterator();
        while (iterator.hasNext())
        {
            SelectableStreamEntity nextEntity = iterator.next();
            if (nextEntity.id.equals(streamId))
            {
                nextEntity.selected = isSelected;
                break;
            }
        }
        listenable.post(new FollowListUpdate(streamsList), Type.REFRESH);
    }

    /**
     * True as soon as any stream is selected; an empty list gives false.
     */
    public boolean isFollowing() {
        for (SelectableStreamEntity selectableStreamEntity : streamsList) {
            if (selectableStreamEntity.selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Response on everything arriving from API.  Check all streams for selection status and post update through the
     * internal listenable object
     */
    private void calculateFollowListUpdate() {
        // Rebuilt from scratch, so selections made by toggleStreamSelectedWithId are lost. Only
        // followedInStreams sets them again.
        streamsList = new ArrayList<>();
        // Until a UserStreamsUpdate arrives the list stays empty, and an empty REFRESH is still
        // posted.
        if (availableStreams != null) {
            for (JiveStream stream : availableStreams.getUnfilteredStreams()) {
                // When the followed object is the current user, the inbox stream is left out.
                if (userCache.isThisMe(selfUrl) && INBOX_STREAM_SOURCE.equals(stream.getSource())) {
                    continue;
                }
                SelectableStreamEntity selectableEntity = new SelectableStreamEntity();
                // The numeric id is kept as a decimal string, e.g. 42 becomes "42". The followedIn
                // match below parses it back to compare.
                selectableEntity.id = Long.valueOf(stream.getId()).toString();
                // A blank server name falls back to the stream's string resource.
                selectableEntity.name = !StringUtil.isNullOrEmptyOrWhitespace(stream.getName()) ? stream.getName() : context.getString(stream.getNameResourceId());
                selectableEntity.source = stream.getSource();
                streamsList.add(selectableEntity);
            }
        }
        if (followedInStreams != null) {
            for (JiveStream stream : followedInStreams.getUnfilteredStreams()) {
                for (SelectableStreamEntity selectableStreamEntity : streamsList) {
                    // Matching is by numeric id. Streams followed in but not in the available list
                    // are ignored.
                    if (stream.getId() == Long.valueOf(selectableStreamEntity.id)) {
                        selectableStreamEntity.selected = true;
                    }
                }
            }
        }

        // Posted after each fetch, update or bus event, so listeners may see several REFRESH
        // events in a row.
        listenable.post(new FollowListUpdate(streamsList), Type.REFRESH);
    }

    @Nonnull
    private List<StreamEntity> getSelectedStreamEntities() {
        List<StreamEntity> selectedEntitiesList = new ArrayList<>();
        Iterator<SelectableStreamEntity> iterator = streamsList.iterator();
        while (iterator.hasNext()) {
            SelectableStreamEntity selectableStreamEntity = iterator.next();
            if (selectableStreamEntity.selected) {
                selectedEntitiesList.add(selectableStreamEntity);
            }
        }
        return selectedEntitiesList;
    }

    /**
     * Called by the bus with the available streams. Recomputes selections against the last
     * followedIn result.
     */
    @Subscribe
    public void updateAvailableStreams(UserStreamsUpdate userStreamsUpdate) {
        availableStreams = userStreamsUpdate.streamList;
        calculateFollowListUpdate();
    }

    /**
     * Replaces only the followingIn URL; selfUrl keeps the value from construction.
     */
    public void setObjectToFollow(JiveObject objectToFollow)
    {
        followingInUrl = objectToFollow.getResource("followingIn") != null ? objectToFollow.getResource("followingIn").getRefUrl() : null;
    }

    public static class SelectableStreamEntity extends StreamEntity {
        /**
         * transient keeps this flag out of serialization that honours the modifier. Selection is
         * sent as list membership instead.
         */
        public transient boolean selected;
    }

}
