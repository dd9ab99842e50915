/*
 * Same lifecycle forwarding as BaseMvpFragment, for a PreferenceFragmentCompat screen: each
 * callback reaches the PresenterHolder after super while coming up and before super while going
 * down.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.belrelix.securedocs.core.mvp.MVPActivity;

/**
 * A preference screen with a presenter, made in createPresenter.
 */
public abstract class BaseMvpPreferenceFragment<V extends MvpView, P extends BasePresenter<V>> extends PreferenceFragmentCompat {

    private PresenterHolder<V, P> presenterHolder;

    protected abstract PresenterHolder<V, P> createPresenter();

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    public MVPActivity getMvpActivity() {
        // Casts the host, so a host that is not an MVPActivity throws ClassCastException, and a
        // detached fragment gets null.
        return (MVPActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The holder is made before super.onCreate because PreferenceFragmentCompat builds its
        // preferences inside onCreate through onCreatePreferences; a subclass calling getPresenter
        // there finds it ready, whereas creating it afterwards would leave the field null and
        // throw.
        presenterHolder = createPresenter();
        presenterHolder.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenterHolder.onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenterHolder.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterHolder.onResume();
    }

    @Override
    public void onPause() {
        presenterHolder.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The holder writes after super into the same outState, which comes back to onCreate as
        // savedInstanceState.
        presenterHolder.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        presenterHolder.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        presenterHolder.onViewDestroyed();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenterHolder.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenterHolder.onActivityResult(requestCode, resultCode, data);
    }
}
