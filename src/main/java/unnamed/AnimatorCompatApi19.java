package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * From API 19 on the adapter also hears pauses and resumes.
 */
@TargetApi(19)
class AnimatorCompatApi19 extends AnimatorCompatBase {

    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter adapter) {
        super.addListener(animator, adapter);
        animator.addPauseListener(adapter);
    }
}
