package com.mirolor.android.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Collections;
import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

/**
 * Singleton class for storing the user and the user avatar.
 *
 */
public class UserCache {
    
    private final String TAG = this.getClass().getName();
    
    private final Context context;
    private final ImageLoader imageLoader;
    
    private JivePerson user;
    private Bitmap avatar;
    
    private static UserCache SINGLETON;
    
    UserCache(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
    }
    
    public static synchronized UserCache getInstance(Context context) {
        if(SINGLETON == null) {
            SINGLETON = new UserCache(context.getApplicationContext());
        }
        return SINGLETON;
    }
    
    /**
     * Asynchronously updates the avatar.
     */
    public void updateAvatar() {
        // Does nothing when there is no user or the avatar URL is empty. The current avatar is
        // kept.
        if(getUser() != null && !TextUtils.isEmpty(getUser().getAvatarUrl())) {
            try {
                // The load is asynchronous and the bitmap arrives later through setAvatar. A
                // JiveSDKException thrown when starting the load is only logged.
                imageLoader.loadImageAsBitmap(context, getUser().getAvatarUrl(), null, null, 
                        Collections.emptyList(), new FutureCallback<Bitmap>() {
                    
                    @Override
                    public void onSuccess(@javax.annotation.Nullable Bitmap result) {
                        // A null bitmap keeps the old avatar and sends no broadcast.
                        if(result != null) {
                            setAvatar(result);
                        }
                    }
                    
                    @Override
                    public void onFailure(@javax.annotation.Nullable Throwable t) {
                        // A cancelled load is logged as a warning, not as an error.
                        if(t instanceof CancellationException) {
                            JiveLogger.GENERIC_LOGGER.w(TAG, "Avatar loading cancelled");
                        } else {
                            JiveLogger.GENERIC_LOGGER.e(TAG, t, "Failed to load user avatar");
                        }
                    }
                });
            } catch (JiveSDKException e) {
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error loading user avatar");
            }
        }
    }
    
    /**
     * Sets the currently logged in user.
     * @param user
     */
    public void setUser(JivePerson user) {
        this.user = user;
    }
    
    /**
     * Gets the current logged in user.
     * @return
     */
    public JivePerson getUser() {
        return user;
    }
    
    /**
     * Gets the current logged in user's resource self url.
     * @return
     */
    @javax.annotation.Nullable
    public String getUserSelfUrl() {
        // Null when no user is set.
        return user == null ? null : user.getSelfUrl();
    }
    
    /**
     * Gets the current logged in user's avatar.
     * @return
     */
    public Bitmap getAvatar() {
        return avatar;
    }
    
    /**
     * Sets the user's avatar.
     * @param avatar
     */
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
        // Sent on every call, including a null avatar. Receivers must filter on this exact action
        // string and then read getAvatar.
        context.sendBroadcast(new Intent("com.mirolor.android.mobile.AVATAR_UPDATED"));
    }
    
    /**
     * Finds out if the person url is equal to the user's 'self' URL found in the resources.
     * @param personUrl
     * @return
     */
    public boolean isThisMe(String personUrl) {
        if(user != null) {
            // Only an exact string match against the "self" resource's ref URL counts. A missing
            // user, a missing self resource or a null personUrl gives false.
            JiveResource self = user.getResource("self");
            return self != null && personUrl != null && personUrl.equals(self.getRefUrl());
        }
        return false;
    }

    /**
     * Clear all cached objects.
     */
    public void clear() {
        this.user = null;
        // No broadcast is sent here, so avatar listeners are not told the avatar is gone.
        this.avatar = null;
    }
}
