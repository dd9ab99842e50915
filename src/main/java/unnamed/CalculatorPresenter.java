/*
 * Adds an angle mode (radians or degrees) on top of the base calculator presenter. The mode is
 * saved as its enum ordinal and restored when the view attaches. Key presses switch it, and
 * convertAngle returns radians in either mode.
 */
package unnamed;

import android.os.Bundle;

import com.belrelix.securedocs.core.mvp.MVPActivity;

public class CalculatorPresenter extends BaseCalculatorPresenter<AngleModeView> {

    /**
     * Radians until a key or restored state says otherwise.
     */
    protected AngleMode angleMode = AngleMode.RAD;

    public enum AngleMode {RAD, DEG}

    public CalculatorPresenter(MVPActivity context) {
        super(context);
    }

    @Override
    protected void onViewAttached(AngleModeView view, Bundle bundle) {
        restoreState(view, bundle);
    }

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        // The ordinal is stored, so restoring depends on the enum keeping RAD before DEG.
        bundle.putInt("ARGUMENT", angleMode.ordinal());
    }

    protected void restoreState(AngleModeView view, Bundle bundle) {
        // Base attachment runs through restoreState, so an override of restoreState that skips
        // super also skips it.
        super.onViewAttached(view, bundle);
        if (bundle != null) {
            // A missing key reads as 0, which maps to RAD.
            angleMode = AngleMode.values()[bundle.getInt("ARGUMENT")];
            switch (angleMode) {
                case DEG:
                    setDegreeMode();
                    break;
                case RAD:
                    setRadianMode();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyPressed(String expression, String keyName) {
        boolean handled = true;
        // When the base presenter consumes the key, this method returns false; otherwise it
        // handles the key and returns true.
        if (!super.onKeyPressed(expression, keyName)) {
            final int OTHER_KEY = -1, DEFAULT_METHOD = 0, SET_DEGREE = 1, SET_RADIAN = 2;
            int option = DEFAULT_METHOD;

            switch (keyName) {
                case "rad":
                    // Pressing "rad" switches to degrees and pressing "deg" switches to radians.
                    option = SET_DEGREE;
                    break;
                case "equals":
                    option = DEFAULT_METHOD;
                    break;
                case "deg":
                    option = SET_RADIAN;
                    break;
                default:
                    option = OTHER_KEY;
                    break;
            }

            switch (option) {
                case SET_DEGREE:
                    setDegreeMode();
                    break;
                case SET_RADIAN:
                    setRadianMode();
                    break;
                case DEFAULT_METHOD:
                    // Equals resets the input mode before calculating.
                    inputMode = BaseCalculatorPresenter.InputMode.DEFAULT;
                    calculate();
                    break;
                default:
                    handleKey(expression, keyName);
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    protected void setDegreeMode() {
        angleMode = AngleMode.DEG;
        getView().showDegrees();
    }

    protected void setRadianMode() {
        angleMode = AngleMode.RAD;
        getView().showRadians();
    }

    @Override
    public double convertAngle(double angle) {
        // For example, 90 in degree mode becomes π/2 ≈ 1.5708; radian input passes through
        // unchanged.
        return (angleMode == AngleMode.DEG ? Math.toRadians(angle) : angle);
    }
}
