package unnamed;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.support.transition.VisibilityPropagation;
import android.view.View;
import android.view.ViewGroup;

/**
 * Class that specifies from where transition should begin.
 */
public class EpicenterPropagation extends VisibilityPropagation {

    /**
     * Divisor applied to the transition duration when computing the start delay.
     */
    private float speed = 3;

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }

        final boolean useStart;
        // Start values are used when there are no end values or the start view is visible.
        // Otherwise the end values replace them, so the position below is read from the end state.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            useStart = true;
        } else {
            useStart = false;
            startValues = endValues;
        }

        int viewX = getViewX(startValues);
        int viewY = getViewY(startValues);

        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            epicenterX = Math.round((loc[0] + sceneRoot.getWidth() / 2 + sceneRoot.getTranslationX()));
            epicenterY = Math.round((loc[1] + sceneRoot.getHeight() / 2 + sceneRoot.getTranslationY()));
        }

        // Distance from the epicenter as a fraction of the scene diagonal. It is 0 at the
        // epicenter and can exceed 1 for views outside the scene.
        float distanceFraction = distance(viewX, viewY, epicenterX, epicenterY)
                / distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        long duration = transition.getDuration();
        if (duration < 0) {
            // Fall back to 300 ms when no duration is set.
            duration = 300;
        }

        // Example: duration 300, speed 3 and fraction 0.5 give 50 ms, or -50 ms when the start
        // values are used.
        return Math.round((duration * (useStart ? -1 : 1)) / speed * distanceFraction);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }
}
