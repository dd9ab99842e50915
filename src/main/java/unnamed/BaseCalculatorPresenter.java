/*
 * Holds the calculator's state in three fields: expression, result and inputMode. Every change
 * reaches the view through startOver, append, showValue or showError. onKeyPressed only checks for
 * the door. handleKey edits the expression, calculate evaluates it and convertAngle sets the unit
 * for functions; handleKey and calculate are protected and not called from this class. The state
 * survives recreation through saveState and is redrawn in onViewAttached.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.main.MainActivity;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The calculator behind the secret door. Keys build an expression that "=" evaluates; the PIN of
 * either profile followed by "=" opens the door instead. Keys are told apart by their tag:
 * "digit", "point", "operator", "function", "delete", "clear" and "equals".
 */
public abstract class BaseCalculatorPresenter<V extends BaseCalculatorView> extends BasePresenter<V> {

    /**
     * DEFAULT while an expression is typed; RESULT and ERROR after "=", when the next key starts
     * over (an operator goes on from the result).
     */
    public enum InputMode {DEFAULT, RESULT, ERROR}

    /**
     * Saved by ordinal, so reordering the enum constants would restore the wrong mode.
     */
    protected InputMode inputMode = InputMode.DEFAULT;
    /**
     * The expression as shown, with the keys' own operator signs.
     */
    private String expression = "";
    /**
     * The last value shown, as plain decimal text, or empty when there is none.
     */
    private String result = "";

    public BaseCalculatorPresenter(MVPActivity activity) {
        super(activity);
    }

    /**
     * @return true when the key opened the door, which leaves the key to no one else
     */
    public boolean onKeyPressed(String text, String tag) {
        // Only "=" can open the door, and only when the whole expression matches a PIN. Any other
        // key, or a failed check, returns false and leaves the state untouched.
        return "equals".equals(tag) && openDoor(expression);
    }

    /**
     * Must return radians, since Math.sin, cos and tan take radians; the subclass decides what
     * unit the input is in.
     */
    public abstract double convertAngle(double angle);

    protected void handleKey(String text, String tag) {
        switch (tag) {
            case "clear":
                startOver("");
                break;
            case "delete":
                // After a result or an error, delete clears everything instead of trimming. For
                // example, "12+3" being typed becomes "12+", but pressing "=" and then delete
                // leaves an empty display.
                if (inputMode != InputMode.DEFAULT || expression.isEmpty()) {
                    startOver("");
                } else {
                    startOver(expression.substring(0, expression.length() - 1));
                }
                break;
            case "operator":
                // An operator after "=" continues from the result: result 5 then "+" gives "5+".
                // After an error it starts from empty.
                if (inputMode == InputMode.RESULT) {
                    startOver(result);
                } else if (inputMode == InputMode.ERROR) {
                    startOver("");
                }
                append(text);
                break;
            case "function":
                applyFunction(text);
                break;
            default:
                // Digits, the point and any other tag start a fresh expression after a result or
                // an error: with 5 shown after "=", pressing "7" gives "7", not "57".
                if (inputMode != InputMode.DEFAULT) {
                    startOver("");
                }
                append(text);
                break;
        }
    }

    protected void calculate() {
        // An empty expression leaves result and mode untouched.
        if (expression.isEmpty()) {
            return;
        }
        try {
            showValue(evaluate());
        } catch (RuntimeException e) {
            showError();
        }
    }

    /**
     * sin, cos or tan of the whole expression, the angle in the presenter's angle unit.
     */
    private void applyFunction(String function) {
        if (inputMode == InputMode.RESULT) {
            // A function after "=" applies to the result: result 30 then "sin" takes the sine of
            // 30 in the subclass's unit.
            startOver(result);
        }
        // With nothing to apply to, or an error showing, the function key is ignored.
        if (expression.isEmpty() || inputMode == InputMode.ERROR) {
            return;
        }
        try {
            // The angle is the value of the whole expression, so sin on "20+10" works on 30.
            double angle = convertAngle(evaluate());
            double value = "sin".equals(function) ? Math.sin(angle)
                    : "cos".equals(function) ? Math.cos(angle) : Math.tan(angle);
            // The display is rewritten first, for example to "sin(20+10)". startOver clears result
            // and sets DEFAULT, and showValue then sets result and RESULT; the reverse order would
            // wipe the value.
            startOver(function + "(" + expression + ")");
            showValue(value);
        } catch (RuntimeException e) {
            showError();
        }
    }

    private double evaluate() {
        // The display signs ×, ÷ and − are swapped for the ASCII operators the evaluator reads;
        // the stored expression keeps the display signs.
        return ExpressionEvaluator.evaluate(expression.replace('×', '*').replace('÷', '/').replace('−', '-'));
    }

    /**
     * Shows the value rounded to 15 significant digits, about what a double holds. NaN and
     * infinity throw NumberFormatException.
     */
    private void showValue(double value) {
        // For example, 0.1+0.2 is 0.30000000000000004, which rounds to 0.300000000000000 and
        // strips to 0.3. toPlainString then writes 1000 rather than 1E+3.
        result = new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toPlainString();
        inputMode = InputMode.RESULT;
        getView().showResult(result);
    }

    private void showError() {
        inputMode = InputMode.ERROR;
        // The result line is blanked and the error text is shown separately; the expression stays
        // on screen.
        getView().showResult("");
        getView().showError(getActivity().getString(R.string.error));
    }

    private void append(String text) {
        // The view gets only the new text and appends it itself; startOver is what redraws the
        // whole expression.
        expression += text;
        getView().showExpression(text);
    }

    private void startOver(String newExpression) {
        expression = newExpression;
        result = "";
        inputMode = InputMode.DEFAULT;
        // Clearing first and then redrawing keeps the view in step with the three fields reset
        // above.
        getView().clearDisplay();
        getView().showExpression(expression);
        getView().showResult(result);
    }

    /**
     * Checks the PIN as PinPresenter does: the real PIN first, the fake one only for premium users.
     * The other profile's PIN switches profiles and restarts MainActivity; the current one's opens
     * the app (mode 0) or confirms the setup (mode 1). Anything else is a number.
     */
    private boolean openDoor(String pin) {
        SecurePreferences preferences = SecureApp.getPreferences();
        // An empty expression is refused before either comparison.
        boolean real = !TextUtils.isEmpty(pin) && TextUtils.equals(pin, preferences.getPinCode());
        // If the expression matches the real PIN, the fake check is skipped, so the real profile
        // wins when both PINs are equal.
        boolean fake = !real && !TextUtils.isEmpty(pin) && TextUtils.equals(pin, preferences.getFakePinCode())
                && User.isPremium();
        if (!real && !fake) {
            return false;
        }
        MVPActivity activity = getActivity();
        // Any accepted PIN resets the wrong-attempt counter.
        preferences.setWrongPinAttemptsNumber(0);
        // On a profile switch the album list cache is dropped so the other profile's albums load,
        // and MainActivity starts in a new task that replaces the current one.
        if (fake != preferences.isFakeUser()) {
            preferences.setFakeUser(fake);
            SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else if (activity.getIntent().getIntExtra("mode", 0) == 1) {
            activity.setResult(Activity.RESULT_OK);
        } else if (activity.isTaskRoot()) {
            // Opened at launch: nothing of the app is under the door. Opened by the lock, the
            // screen under it comes back.
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        // Every accepted PIN closes the calculator, whichever branch ran.
        activity.finish();
        return true;
    }

    @Override
    protected void onViewAttached(V view, Bundle savedState) {
        // A null state means first creation: the fields keep their initial values and nothing is
        // redrawn.
        if (savedState != null) {
            // Reads the ordinal that saveState wrote; a missing entry gives 0, which is DEFAULT.
            inputMode = InputMode.values()[savedState.getInt("input_mode")];
            expression = savedState.getString("expression", "");
            result = savedState.getString("result", "");
            view.clearDisplay();
            view.showExpression(expression);
            view.showResult(result);
            // The error text is not among the saved fields, so ERROR mode has to show it again.
            if (inputMode == InputMode.ERROR) {
                view.showError(getActivity().getString(R.string.error));
            }
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        // These keys must match the ones onViewAttached reads.
        outState.putInt("input_mode", inputMode.ordinal());
        outState.putString("expression", expression);
        outState.putString("result", result);
    }
}
