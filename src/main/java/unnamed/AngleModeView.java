package unnamed;

/**
 * View that can show whether radians or degrees are active.
 */
public interface AngleModeView extends CalculatorView2 {

    void showRadians();

    void showDegrees();

}
