package unnamed;

/**
 * Passes itself so FakePinPresenter can start sign-in from this fragment.
 */
public class FakePinSettingsFragment extends BaseFakePinSettingsFragment<FakePinViewImpl, FakePinPresenter> implements FakePinViewImpl {
    @Override
    protected PresenterHolder<FakePinViewImpl, FakePinPresenter> createPresenter() {
        return new PresenterHolder<FakePinViewImpl, FakePinPresenter>(this, new FakePinPresenter(getMvpActivity(), this));
    }
}
