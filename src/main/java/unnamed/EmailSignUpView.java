/*
 * View type for EmailSignUpPresenter, adding nothing to BaseSignUpView.
 */
package unnamed;

public interface EmailSignUpView extends BaseSignUpView {
}
