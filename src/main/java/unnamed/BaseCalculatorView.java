/*
 * Contract a calculator screen implements on top of ConfirmationView; CalculatorMvpView redeclares
 * the same four methods without changing them.
 */
package unnamed;

/**
 * What a calculator screen shows: the expression as it is typed, its result, an error in place of
 * the expression, and an empty display.
 */
public interface BaseCalculatorView extends ConfirmationView {

    /**
     * Appends text to the expression shown.
     */
    void showExpression(String text);

    void showResult(String result);

    void showError(String text);

    void clearDisplay();
}
