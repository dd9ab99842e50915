/*
 * View contract for the fake PIN screen, adding nothing to FakePinView.
 */
package unnamed;

public interface FakePinSettingsView extends FakePinView {
}
