package com.evdetor.dev259160.app300929;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts an animation on a view when posted with a delay.
 */
final class DelayedAnimationStart implements Runnable {
    private final View view;
    private final Animation animation;

    DelayedAnimationStart(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
