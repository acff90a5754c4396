/*
 * Both public methods build one vertical TranslateAnimation, measured in fractions of the view's
 * own height, and call the optional listener when it ends. Only the drawing moves; the view's
 * layout position and visibility are left unchanged.
 */
package com.evtelio.bike.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom bar in from below or out downwards.
 */
public class AnimationUtils {

    /**
     * Length of each slide in milliseconds.
     */
    private static final long DURATION = 300;

    public interface AnimationActionListener {
        void onAnimationEnd();
    }

    public static void pluginBottomShow(View view, AnimationActionListener listener) {
        // Moves from one full height below its place (1.0) up to its laid-out place (0.0).
        slide(view, 1.0f, 0.0f, listener);
    }

    public static void pluginBottomHide(View view, AnimationActionListener listener) {
        // The reverse path: from its place down by one full height of the view.
        slide(view, 0.0f, 1.0f, listener);
    }

    private static void slide(View view, float fromY, float toY, final AnimationActionListener listener) {
        // X stays at 0, and Y is a fraction of the view's own height, so the same code works for a
        // bar of any size.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null listener is allowed and simply gets no call.
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Without fillAfter the view is drawn back at its place once the slide ends, so hiding it
        // for good has to happen in the listener.
        view.startAnimation(animation);
    }
}
