/*
 * Shows a person's profile with a follow action in the options menu. The fragment builds its own
 * LocalBus on attach and reads an optional "avatarUrl" argument into a view-profile intent on
 * create. Once the view exists, it wires a ProfileViewPresenter to a ProfileModel, the
 * ProfileViewLayout and itself, all sharing that bus. The presenter must exist before the menu is
 * built, because onCreateOptionsMenu asks it to prepare the follow item. The fragment is
 * registered on the bus only while resumed.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityBase;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.layouts.ProfileViewLayout;
import com.mirolor.android.mobile.models.ProfileModel;
import com.mirolor.android.mobile.presenters.ProfileViewPresenter;
import com.mirolor.android.mobile.presenters.factory.FollowingPresenterFactory;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.sdk.api.JiveConnectionIon;

public class ProfileViewFragment extends JiveFragment {
    protected Intent profileViewIntent;
    protected LocalBus localBus;
    protected ProfileViewPresenter presenter;
    protected ProfileViewLayout layout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only activities derived from JiveActivityBase can show the network dialog; any other
        // host skips it.
        if (activity instanceof JiveActivityBase) {
            JiveActivityBase activityBase = (JiveActivityBase) activity;
            activityBase.showNetworkDialogIfNecessary();
        }

        // A new bus on every attach; the model and presenter created in onViewCreated share this
        // instance with the fragment.
        localBus = new LocalBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle argumentsBundle = getArguments();
        if (argumentsBundle!=null && argumentsBundle.containsKey("avatarUrl")) {
            // The argument's value becomes the URL of the view-profile intent; without an
            // "avatarUrl" argument profileViewIntent stays null and is passed to ProfileModel as
            // null.
            profileViewIntent = IntentUtils.getInstance(getActivity()).getViewProfileIntent(argumentsBundle.getString("avatarUrl"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new ProfileViewLayout(inflater.getContext());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        presenter = new ProfileViewPresenter(getActivity(),
                new FollowingPresenterFactory(),
                localBus,
                new ProfileModel(getActivity(),
                        localBus,
                        JiveConnectionIon.getInstance(getActivity()),
                        new ImageLoader(getActivity()),
                        IntentUtils.getInstance(getActivity()),
                        new UrlHandler(getActivity()),
                        profileViewIntent),
                layout,
                this);

        // Requested only after the presenter is built, so onCreateOptionsMenu, which dereferences
        // presenter, never runs before it exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.follow, menu);
        MenuItem item = menu.findItem(R.id.action_follow);
        presenter.prepareFollowMenuItem(getResources(), item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The follow item is handed to the presenter and reported as consumed; every other item
        // falls through to the base class.
        if (R.id.action_follow == item.getItemId()) {
            presenter.followPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events reach this fragment only while it is
        // resumed.
        localBus.register(this);
    }

    @Override
    public void onPause() {
        localBus.unregister(this);
        super.onPause();
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return AnalyticsUtils.ScreenType.PROFILE_INFO;
    }
}
