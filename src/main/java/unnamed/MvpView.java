/*
 * An empty type that bounds the view parameter of PresenterHolder and the view interfaces.
 */
package unnamed;

public interface MvpView {
}
