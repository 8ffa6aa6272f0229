package com.obnerel.www.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the house-book menus: the top menu slides in from above the screen and the bottom
 * menu from below it, and each slides back out the way it came. Every call returns a new
 * animation, since an animation keeps its own running state.
 */
public class HousebookAnimationSet {

    /**
     * Shared by every menu animation, so showing and hiding both take 300 ms.
     */
    private static final long DURATION = 300L;

    /**
     * Top menu appearing: moves down from one own height above its place.
     */
    public static Animation slideInTop() {
        // Offsets are fractions of the view's own height (RELATIVE_TO_SELF): -1 starts one full
        // height above the laid-out position.
        return slide(-1f, 0f, true);
    }

    /**
     * Top menu leaving: moves up by its own height.
     */
    public static Animation slideOutTop() {
        return slide(0f, -1f, false);
    }

    /**
     * Bottom menu appearing: moves up from one own height below its place.
     */
    public static Animation slideInBottom() {
        return slide(1f, 0f, true);
    }

    /**
     * Bottom menu leaving: moves down by its own height.
     */
    public static Animation slideOutBottom() {
        return slide(0f, 1f, false);
    }

    /**
     * Menu of the H5 book viewer appearing: slides down from above while fading in.
     */
    public static Animation getShowAnimation() {
        // true shares one interpolator, so the DecelerateInterpolator set below drives both the
        // move and the fade.
        AnimationSet set = new AnimationSet(true);
        // X stays at 0; only Y goes from one height above to its place.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(DURATION);
        return set;
    }

    /**
     * Vertical move between two offsets given in the view's own height; showing decelerates into
     * place, hiding accelerates away.
     */
    private static Animation slide(float fromYDelta, float toYDelta, boolean showing) {
        // X is fixed at 0 in both slides; only the vertical offset changes.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(DURATION);
        // Decelerating in and accelerating out keeps the menu moving fastest at the screen edge.
        animation.setInterpolator(showing ? new DecelerateInterpolator() : new AccelerateInterpolator());
        return animation;
    }
}
