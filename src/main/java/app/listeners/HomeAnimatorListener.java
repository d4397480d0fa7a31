/*
 * Applies a requested duration change to the home animator when a new repeat cycle starts, so the
 * change never lands mid-cycle.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.garbeto.spywarescanner.activity.Home;

public class HomeAnimatorListener extends AnimatorListenerAdapter {
    public final Home home;
    public final ObjectAnimator animator;

    public HomeAnimatorListener(Home home, ObjectAnimator animator) {
        this.home = home;
        this.animator = animator;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (home.needsAnimation) {
            // The flag is cleared before the duration is set, so each request is applied once.
            home.needsAnimation = false;
            animator.setDuration(home.animationDuration);
        }
        super.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
