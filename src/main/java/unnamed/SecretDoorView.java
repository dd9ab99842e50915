/*
 * View for the secret-door screen that lets the presenter set the selected list index.
 */
package unnamed;

public interface SecretDoorView extends SettingsView {
    void setSecretDoorIndex(int secretDoorIndex);
}
