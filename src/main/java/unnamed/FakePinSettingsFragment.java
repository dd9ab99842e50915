/*
 * Concrete fake PIN settings screen that creates a FakePinPresenter with itself as both the view
 * and the launching fragment.
 */
package unnamed;

public class FakePinSettingsFragment extends BaseFakePinSettingsFragment<FakePinSettingsView, FakePinPresenter> implements FakePinSettingsView {
    @Override
    protected PresenterHolder<FakePinSettingsView, FakePinPresenter> createPresenter() {
        return new PresenterHolder<FakePinSettingsView, FakePinPresenter>(this, new FakePinPresenter(getMvpActivity(), this));
    }
}
