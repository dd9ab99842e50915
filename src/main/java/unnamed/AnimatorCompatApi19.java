/*
 * The adapter is registered through the base class as the animator's ordinary listener, then again
 * as its pause listener. That works because AnimatorListenerAdapter implements both listener
 * interfaces.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;

/**
 * From API 19 on the adapter also hears pauses and resumes.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class AnimatorCompatApi19 extends AnimatorCompatBase {

    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter adapter) {
        super.addListener(animator, adapter);
        animator.addPauseListener(adapter);
    }
}
