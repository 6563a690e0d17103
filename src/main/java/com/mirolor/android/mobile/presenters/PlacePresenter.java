/*
 * Controls the place screen and its activity, content and people tabs. The constructor checks its
 * dependencies, sets the layout as the content view, registers on the bus, logs the activity-tab
 * screen, asks the model to refresh, and wires three scroll listeners plus a tab listener that
 * logs a screen view for each tab. Bus events from the model fill each tab's list or show an
 * inaccessible message, toggle refresh indicators and show errors. Each PlaceUpdate sets the title
 * and replaces the follow presenter. The latest PlaceMembershipUpdate is kept for the options menu
 * and the join/leave action.
 */
package com.mirolor.android.mobile.presenters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.layouts.PlaceLayout;
import com.mirolor.android.mobile.models.PlaceModel;
import com.mirolor.android.mobile.models.events.PlaceActivityError;
import com.mirolor.android.mobile.models.events.PlaceActivityRefreshStatus;
import com.mirolor.android.mobile.models.events.PlaceActivityUpdate;
import com.mirolor.android.mobile.models.events.PlaceContentError;
import com.mirolor.android.mobile.models.events.PlaceContentRefreshStatus;
import com.mirolor.android.mobile.models.events.PlaceContentUpdate;
import com.mirolor.android.mobile.models.events.PlaceMembershipUpdate;
import com.mirolor.android.mobile.models.events.PlacePeopleError;
import com.mirolor.android.mobile.models.events.PlacePeopleRefreshStatus;
import com.mirolor.android.mobile.models.events.PlacePeopleUpdate;
import com.mirolor.android.mobile.models.events.PlaceUpdate;
import com.mirolor.android.mobile.presenters.factory.FollowingPresenterFactory;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.Destroyer;
import com.google.common.base.Preconditions;
import com.squareup.otto.Subscribe;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class PlacePresenter implements IDestroyable {
    @Nonnull
    private final LocalBus localBus;
    @Nonnull
    private final PlaceModel model;
    @Nonnull
    private final PlaceLayout layout;
    @Nonnull
    private final Activity activity;
    @Nonnull
    private final IErrorView errorView;
    /**
     * Starts as unknown, so prepareOptionsMenu and joinLeavePressed have a state to read before
     * the first membership event.
     */
    @Nonnull
    private PlaceMembershipUpdate membershipData = PlaceMembershipUpdate.unknown();
    /**
     * Null until the first PlaceUpdate; each use below checks for null.
     */
    private FollowingPresenter followPresenter;

    @Nonnull
    private final FollowingPresenterFactory followingPresenterFactory;

    public PlacePresenter(LocalBus localBus, FollowingPresenterFactory followingPresenterFactory, final LoadingMoreScrollListener activityScrollListener, final LoadingMoreScrollListener contentScrollListener,
            final LoadingMoreScrollListener peopleScrollListener, final Activity activity, final PlaceLayout layout,
            PlaceModel model, IErrorView errorView) {

        // checkNotNull throws NullPointerException right at construction instead of at a later
        // use.
        this.localBus = Preconditions.checkNotNull(localBus);
        this.followingPresenterFactory = Preconditions.checkNotNull(followingPresenterFactory);
        this.activity = Preconditions.checkNotNull(activity);
        this.model = Preconditions.checkNotNull(model);
        this.layout = Preconditions.checkNotNull(layout);
        this.errorView = Preconditions.checkNotNull(errorView);

        activity.setContentView(layout);
        // Registration comes before model.refresh, so the presenter is already subscribed before
        // any update from that refresh can be posted.
        localBus.register(this);
        // Logs the activity screen at start, since that tab's selection callback may not fire for
        // the initial tab.
        AnalyticsUtils.getInstance(activity).trackScreen(AnalyticsUtils.ScreenType.PLACE_ACTIVITY, true);
        model.refresh();

        layout.setActivityOnScrollListener(activityScrollListener);
        layout.setContentOnScrollListener(contentScrollListener);
        layout.setPeopleOnScrollListener(peopleScrollListener);
        // Each tab selection logs its own screen type, matching the one logged at start for the
        // activity tab.
        layout.setPlaceLayoutTabListener(new PlaceLayout.PlaceLayoutTabListener() {
            @Override
            public void activityTabSelected() {
                AnalyticsUtils.getInstance(activity).trackScreen(AnalyticsUtils.ScreenType.PLACE_ACTIVITY, true);
            }

            @Override
            public void contentTabSelected() {
                AnalyticsUtils.getInstance(activity).trackScreen(AnalyticsUtils.ScreenType.PLACE_CONTENT, true);
            }

            @Override
            public void peopleTabSelected() {
                AnalyticsUtils.getInstance(activity).trackScreen(AnalyticsUtils.ScreenType.PLACE_PEOPLE, true);
            }
        });
    }

    @Subscribe
    public void updateTitle(PlaceUpdate update) {
        //noinspection ConstantConditions
        activity.getActionBar().setTitle(update.place.getName());
        // Every PlaceUpdate destroys the previous follow presenter before creating a new one for
        // this place, so repeated updates do not leave an older one alive.
        Destroyer.destroy(followPresenter);
        followPresenter = followingPresenterFactory.create(activity, update.place, errorView, true);
        // External visibility is taken from the place on every update.
        layout.setExternalVisibility(update.place.isVisibleToExternalContributors());
    }

    /**
     * An error shows the exception and puts the activity tab back on its list view; content and
     * people errors follow the same pattern.
     */
    @Subscribe
    public void updateActivityError(PlaceActivityError update) {
        errorView.showError(update.exception);
        layout.showActivityListView();
    }

    @Subscribe
    public void updateActivityList(PlaceActivityUpdate placeActivityUpdate) {
        // An accessible update fills the list; otherwise the inaccessible text is shown. The
        // content and people handlers work the same way.
        if (placeActivityUpdate.accessible) {
            layout.setActivityList(placeActivityUpdate.activityList);
        }
        else {
            layout.showActivityInaccessibleTextView();
        }
    }

    @Subscribe
    public void updateActivityRefreshing(PlaceActivityRefreshStatus update) {
        layout.setIsActivityRefreshing(update.isRefreshing);
    }

    @Subscribe
    public void updateContentError(PlaceContentError update) {

        errorView.showError(update.exception);
        layout.showContentListView();
    }

    @Subscribe
    public void updatePlaceContentList(PlaceContentUpdate placeContentUpdate) {
        if (placeContentUpdate.accessible) {
            layout.setContentList(placeContentUpdate.contentObjectList);
        }
        else {
            layout.showContentInaccessibleTextView();
        }
    }

    @Subscribe
    public void updateContentRefreshing(PlaceContentRefreshStatus update) {

        layout.setIsContentRefreshing(update.isRefreshing);
    }

    @Subscribe
    public void updatePeopleError(PlacePeopleError update) {

        errorView.showError(update.exception);
        layout.showPeopleListView();
    }

    @Subscribe
    public void updatePlacePeopleList(PlacePeopleUpdate placePeopleUpdate) {
        if (placePeopleUpdate.accessible) {
            layout.setPeopleList(placePeopleUpdate.personObjectList);
        }
        else {
            layout.showPeopleInaccessibleTextView();
        }
    }

    @Subscribe
    public void updatePeopleRefreshing(PlacePeopleRefreshStatus update) {
        layout.setIsPeopleRefreshing(update.isRefreshing);
    }

    @Subscribe
    public void updatePlaceMembership(PlaceMembershipUpdate update) {
        // Only stored; the menu reflects it the next time prepareOptionsMenu runs.
        membershipData = update;
    }

    @Override
    public void destroy() {
        localBus.unregister(this);
        // Destroying the follow presenter also tears down its model and layout.
        Destroyer.destroy(followPresenter);
    }
    /**
     * Ignored until a PlaceUpdate has created a follow presenter; even then, the dialog shows only
     * if that presenter was made followable.
     */
    public void followPressed(){
        if(followPresenter != null){
            followPresenter.showDialog();
        }
    }


    /**
     * Visibility, enabled state and title of the join item all come from the stored membership
     * state. The follow item is configured only once a follow presenter exists.
     */
    public void prepareOptionsMenu(Menu menu) {
        MenuItem joinItem = menu.findItem(R.id.action_place_join);
        PlaceMembershipUpdate.MembershipState state = membershipData.state;
        joinItem.setVisible(state.isVisible());
        joinItem.setEnabled(state.isEnabled());
        joinItem.setTitle(state.getMenuString());

        MenuItem follow = menu.findItem(R.id.action_follow);
        Resources res = activity.getResources();
        if (followPresenter != null) {
            followPresenter.prepareFollowMenuItem(res, follow);
        }
    }

    /**
     * Leaving needs a member state, a member ref and a place id; joining needs a joinable state
     * and a place id. For example, a member state with a null memberRef fails the first branch and
     * then joins only if the state is also joinable. Otherwise nothing happens.
     */
    public void joinLeavePressed() {
        PlaceMembershipUpdate.MembershipState state = membershipData.state;
        if (state.isMember() && membershipData.memberRef != null && membershipData.placeId != null) {
            model.membershipLeave(membershipData.memberRef, membershipData.placeId);
        }
        else if (state.isJoinable() && membershipData.placeId != null) {
            model.membershipJoin(membershipData.placeId);
        }
    }
}
