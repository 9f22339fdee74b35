/*
 * Makes a view bob: it moves 5 pixels up over 100 ms, then back down over 100 ms. Each animation's
 * end listener starts the other, so the motion repeats until something else replaces the view's
 * animation.
 */
package com.aldero.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	public static void setViewAnimation(final View view) {
		final Animation animationUp = new TranslateAnimation(0,
				0, 0, -5);
		animationUp.setDuration(100);

		final Animation animationDown = new TranslateAnimation(0,
				0, -5, 0);
		animationDown.setDuration(100);

		animationUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starting the other animation replaces this one on the view, which turns the pair
				// into an endless up-down cycle.
				view.startAnimation(animationDown);
			}
		});

		animationDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(animationUp);
			}
		});

		// Passing true makes both children share the set's interpolator, and the set runs the down
		// and up translations at the same time.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animationDown);
		animationSet.addAnimation(animationUp);

		view.setAnimation(animationSet);
		view.startAnimation(animationSet);

	}
}
