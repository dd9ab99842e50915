/*
 * Forwards each fragment lifecycle callback to the PresenterHolder that createPresenter returns
 * once per onCreate, so the presenter follows creation, view, start and resume and their reverses
 * in step with the fragment. Hooks for coming up run after super and hooks for going down run
 * before super, so the presenter acts while the fragment is still in that state. The holder is
 * null until onCreate, so getPresenter fails before then.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import com.belrelix.securedocs.core.mvp.MVPActivity;

/**
 * A fragment, or a dialog, with a presenter. Subclasses make the presenter in createPresenter.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends BasePresenter<V>> extends AppCompatDialogFragment {

    private PresenterHolder<V, P> presenterHolder;

    protected abstract PresenterHolder<V, P> createPresenter();

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    public MVPActivity getBaseActivity() {
        // Throws ClassCastException if the host is not an MVPActivity, and returns null while the
        // fragment is detached, as getActivity does.
        return (MVPActivity) getActivity();
    }

    public MVPActivity getAppCompatActivity() {
        return getBaseActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterHolder = createPresenter();
        presenterHolder.onCreate(savedInstanceState);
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
        // Results of requests started from this fragment, such as its own startActivityForResult,
        // reach the presenter here.
        presenterHolder.onActivityResult(requestCode, resultCode, data);
    }
}
