/*
 * Four view commands with no return values, so the presenter never reads state back.
 */
package unnamed;

/**
 * Surface driven by PinPresenter; shake accompanies vibration on errors.
 */
public interface PinMvpView extends MvpView {

    void showMessage(String message);

    void showError(String errorMessage);

    void resetInput();

    void shake();
}
