/*
 * Marker interface: a ConfirmationView that declares nothing of its own.
 */
package unnamed;

public interface ErrorView extends ConfirmationView {
}
