/*
 * Implements AnimatorCompatImpl by calling the Animator directly. It adds the adapter only as a
 * plain listener, so pause and resume events don't reach it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorCompatBase implements AnimatorCompatImpl {

    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter adapter) {
        animator.addListener(adapter);
    }

    @Override
    public void start(Animator animator) {
        animator.start();
    }

    @Override
    public void cancel(Animator animator) {
        animator.cancel();
    }
}
