/*
 * Sends animator calls to one of two implementations, chosen once in the static initializer by SDK
 * level: AnimatorCompatApi19 from KitKat (API 19) on, AnimatorCompatBase below it. Every static
 * method delegates to that shared instance.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

public class AnimatorCompat {
    private static AnimatorCompatImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new AnimatorCompatApi19();
        } else {
            impl = new AnimatorCompatBase();
        }
    }

    public static void addListener(Animator animator, AnimatorListenerAdapter adapter) {
        impl.addListener(animator, adapter);
    }

    public static void start(Animator animator) {
        impl.start(animator);
    }

    public static void cancel(Animator animator) {
        impl.cancel(animator);
    }
}
