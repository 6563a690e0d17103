/*
 * Runs the follow-in dialog: it builds an OK/Cancel dialog around the stream list layout, passes
 * each checkbox toggle to the model, and listens to the model for refreshed stream lists and
 * errors. Creating the presenter starts a model refresh. Until the first refresh result arrives,
 * isReady stays false and the follow menu item stays disabled. The dialog opens only after
 * setFollowable(true). OK commits the layout's current selection through the model, and Cancel
 * reloads the followed streams from the model.
 */
package com.mirolor.android.mobile.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.MenuItem;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.layouts.FollowingListLayout;
import com.mirolor.android.mobile.listener.IValueListener;
import com.mirolor.android.mobile.models.FollowingModel;
import com.mirolor.android.mobile.models.events.FollowListUpdate;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class FollowingPresenter implements IDestroyable {

    private FollowingModel model;
    private FollowingListLayout layout;
    private final AlertDialog dialog;
    /**
     * isReady becomes true in the refresh callback and enables the menu item. isFollowable gates
     * showDialog and is false by default.
     */
    private boolean isReady, isFollowable;

    public FollowingPresenter(final Activity activity, final FollowingModel model,
                              final FollowingListLayout layout, AlertDialogUtil alertDialogUtil, final IErrorView errorView) {
        this.model = model;
        this.layout = layout;

        // The OK action passes the layout's selectable entities to model.update. The Cancel action
        // makes the model refresh its followed-in streams again.
        dialog = alertDialogUtil.createDialog(activity, layout, R.string.follow_in, R.string.ok,
                new Runnable() {
                    @Override
                    public void run() {
                        model.update(layout.getSelectableEntities());
                    }
                }, R.string.cancel,
                new Runnable() {
                    @Override
                    public void run() {
                        model.refreshFollowedInStreams();
                    }
                });

        // Each check change is passed on by stream id and selected flag, so the model's selection
        // follows the list while the dialog is open.
        layout.listenable.setListener(new IValueListener<FollowingModel.SelectableStreamEntity>() {

                                          @Override
                                          public void onPost(FollowingModel.SelectableStreamEntity value) {
                                              model.toggleStreamSelectedWithId(value.id, value.selected);
                                          }
                                      }
                , FollowingListLayout.Type.CHECKED);

        // A refresh redraws the list and invalidates the options menu. The rebuilt menu reads
        // isReady, which this same callback sets to true.
        model.listenable.setListener(new IValueListener<FollowListUpdate>() {
                                         @Override
                                         public void onPost(FollowListUpdate value) {
                                             layout.refresh(value.streams);
                                             activity.invalidateOptionsMenu();
                                             isReady = true;
                                         }
                                     }
                , FollowingModel.Type.REFRESH);

        // The model's exception is not shown; a new exception carrying the generic following_error
        // string is displayed instead.
        model.listenable.setListener(new IValueListener<JiveSDKException>() {
                                         @Override
                                         public void onPost(JiveSDKException value) {
                                             errorView.showError(new JiveSDKException(activity.getString(R.string.following_error)));
                                         }
                                     }
                , FollowingModel.Type.ERROR);

        // Loading starts at construction, so a result can arrive before the menu is first
        // prepared.
        model.refreshFollowedInStreams();
    }

    public boolean isFollowingChecked(){
        return model.isFollowing();
    }

    public void setFollowable(boolean isFollowable) {
        this.isFollowable = isFollowable;
    }

    public void showDialog(){
        if (isFollowable) {
            dialog.show();
        }
    }

    /**
     * The icon shows the model's following state, and the item stays disabled until the first
     * refresh has arrived.
     */
    public void prepareFollowMenuItem(Resources resources, MenuItem follow) {

        follow.setIcon(resources.getDrawable(isFollowingChecked() ?
                R.drawable.icon_toolbar_follow_active : R.drawable.icon_toolbar_follow_inactive));
        follow.setEnabled(isReady);
    }

    @Override
    public void destroy() {
        // Tears down both the model and the layout this presenter was given.
        Destroyer.destroy(model, layout);
    }
}
