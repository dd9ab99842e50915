/*
 * Lets callers add listeners, start animators and cancel them without knowing which implementation
 * runs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

interface AnimatorCompatImpl {

    void addListener(Animator animator, AnimatorListenerAdapter adapter);

    void start(Animator animator);

    void cancel(Animator animator);
}
