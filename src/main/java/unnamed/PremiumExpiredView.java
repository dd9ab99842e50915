/*
 * Marker view type for the premium-expired screen; it adds nothing to MvpView.
 */
package unnamed;

public interface PremiumExpiredView extends MvpView {

}
