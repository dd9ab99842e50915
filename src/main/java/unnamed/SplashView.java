/*
 * Launch view type used by LaunchPresenter, adding nothing to LaunchView.
 */
package unnamed;

public interface SplashView extends LaunchView {
}
