/*
 * The host calls each on method at the matching point of its lifecycle, and the holder forwards it
 * to the presenter; view and presenter are fixed at construction. The bundle given to onCreate is
 * kept and passed again to attach and start, so onCreate has to run before onViewCreated and
 * onStart, or they receive null.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * Joins a view to its presenter and passes the host's lifecycle on to the presenter.
 */
public class PresenterHolder<V extends MvpView, P extends BasePresenter> {

    private final V view;
    private final P presenter;
    /**
     * Keeps whatever onCreate received, including across later onStart calls.
     */
    private Bundle savedState;

    public PresenterHolder(V view, P presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public void onCreate(Bundle savedState) {
        this.savedState = savedState;
        presenter.create(savedState);
    }

    public void onViewCreated() {
        presenter.attach(view, savedState);
    }

    public void onStart() {
        presenter.start(savedState);
    }

    public void onResume() {
        presenter.onResume();
    }

    public void onPause() {
        presenter.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        presenter.save(outState);
    }

    public void onStop() {
        presenter.stop();
    }

    public void onViewDestroyed() {
        presenter.detachView();
    }

    public void onDestroy() {
        presenter.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
