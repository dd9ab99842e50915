/*
 * View for a calculator presenter that tracks the angle unit, with one call to show each unit.
 */
package unnamed;

public interface AngleModeView extends CalculatorMvpView {

    void showRadians();

    void showDegrees();

}
