/*
 * Drawer fragment that lists the kinds of content the user can create and closes itself from its
 * footer list. Each time its view is created, it rebuilds the allowed types from fixed document
 * and discussion entries plus feature flags read from the application's metadata cache. It then
 * binds the menu list to the shared creation click listener and the footer list to a back-stack
 * pop. When its opening animation ends, it tells the application listener that the create drawer
 * was shown.
 */
package com.mirolor.android.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirolor.android.mobile.CreationItemClickListener;
import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.MetadataPropertyCache;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.CreationFooterAdapter;
import com.mirolor.android.mobile.adapters.CreationMenuAdapter;
import com.mirolor.android.mobile.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CreationDrawerFragment extends JiveDrawerFragment {

    private final CreationItemClickListener creationItemClickListener = CreationItemClickListener.SINGLETON;
    private final CreationMenuAdapter creationMenuAdapter = new CreationMenuAdapter();
    private final CreationFooterAdapter creationFooterAdapter = new CreationFooterAdapter();
    private ArrayList<String> allowedCreationTypes = new ArrayList<String>(Arrays.asList("document", "discussion"));

    private ListView creationMenu;
    private ListView creationFooter;
    private JiveApplication jiveApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jiveApplication = JiveApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.create_drawer, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        creationMenu = (ListView) view.findViewById(R.id.creationMenu);
        creationFooter = (ListView) view.findViewById(R.id.creationFooter);

        // Rebuilt from scratch on every view creation so that repeated calls do not append dm or
        // status twice.
        allowedCreationTypes = new ArrayList<String>(Arrays.asList("document", "discussion"));
        MetadataPropertyCache metadata = jiveApplication.getMetadataPropertyCache();
        Object isStatusUpdateEnabled = metadata.get("feature.status_update.enabled");
        Object isStatusUpdateInPlaceEnabled = metadata.get("feature.status_update_place.enabled");
        Object isCreateDmEnabled = metadata.get("feature.direct_message.enabled");

        // Direct messages are allowed unless the flag is explicitly Boolean.FALSE, so a missing
        // flag enables them, while status needs an explicit TRUE on either status flag; with no
        // flags set, the list becomes document, discussion, dm.
        if(!Boolean.FALSE.equals(isCreateDmEnabled)) {
            allowedCreationTypes.add("dm");
        }
        if (Boolean.TRUE.equals(isStatusUpdateEnabled) || Boolean.TRUE.equals(isStatusUpdateInPlaceEnabled)) {
            allowedCreationTypes.add("status");
        }

        // The menu adapter receives the list before being attached, so the first draw already
        // reflects the flags.
        creationMenuAdapter.setAllowedCreationTypes(allowedCreationTypes);
        creationMenu.setAdapter(creationMenuAdapter);
        creationMenu.setOnItemClickListener(creationItemClickListener);

        creationFooter.setAdapter(creationFooterAdapter);
        creationFooter.setOnItemClickListener(closeCreationMenu);
    }

    /**
     * Any footer item closes the drawer by popping the fragment back stack.
     */
    AdapterView.OnItemClickListener closeCreationMenu = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            getFragmentManager().popBackStack();
        }
    };

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        // Returns null, so no analytics screen type is given for this drawer.
        return null;
    }

    @Override
    public Animation.AnimationListener getAnimationListener() {
        // Only the end of the animation triggers work; start and repeat are no-ops.
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation
                                                 animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                ((JiveApplication) getActivity().getApplication()).getListener().streamDrawerShowedCreate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        };
    }
}
