package com.mirolor.android.mobile.fragments;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

/**
 * Base drawer fragment class that handles custom animation override for the
 * drawer fragments
 */
public abstract class JiveDrawerFragment extends JiveFragment {
    /**
     * Static, so one switch turns animations off for every drawer fragment in the process until it
     * is reset.
     */
    public static boolean disableFragmentAnimations = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation result = null;

        if (disableFragmentAnimations) {

            // an empty animation when the fragment is enter/exit so it looks
            // like there's no animation from the user's perspective
            result = new Animation() {
            };
            // A zero-length animation ends at once, so the transaction shows no visible movement.
            result.setDuration(0);
        } else {

            // we don't need any animations if the next animation to apply is 0
            if (nextAnim != 0) {
                // The subclass listener is attached to every loaded animation. When nextAnim is 0,
                // null is returned and no animation runs.
                result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                result.setAnimationListener(getAnimationListener());
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(result);
            }

        }
        return result;
    }

    public abstract Animation.AnimationListener getAnimationListener();

}
