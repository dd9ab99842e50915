/*
 * Redeclares BaseCalculatorView's four methods with other parameter names; one set of methods in
 * an implementation satisfies both interfaces.
 */
package unnamed;

/**
 * View contract for showing the expression, its result or an error, and for clearing the display.
 */
public interface CalculatorMvpView extends BaseCalculatorView {

    void showExpression(String newExpression);

    void showResult(String newResult);

    void showError(String errorMessage);

    void clearDisplay();

}
