/*
 * Base presenter holding its MVPActivity and, while attached, its view. Package-level dispatchers
 * (create, attach, detachView, start, stop, destroy, save) each call a fixed series of empty
 * hooks, so a subclass overrides whichever name it uses. The view is set before any attach hook
 * runs and cleared only after onViewDetached, so getView is non-null inside both and null outside
 * them. Restore hooks run only when there is saved state.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.octo.android.robospice.SpiceManager;

/**
 * A screen's logic. Its host drives the hooks through a PresenterHolder; each hook is called under
 * every name the presenters use for it, first the one with the view and state.
 */
public abstract class BasePresenter<V extends MvpView> {

    private final MVPActivity activity;
    private V view;

    public BasePresenter(MVPActivity activity) {
        this.activity = activity;
    }

    public MVPActivity getActivity() {
        return activity;
    }

    public V getView() {
        return view;
    }

    public SpiceManager getTaskManager() {
        // Every presenter of one activity gets the same manager, the one that activity returns.
        return activity.getTaskManager();
    }

    void create(Bundle savedState) {
        onCreate(savedState);
        // A null bundle means there is nothing to restore; then restoreState, onRestoreState and
        // onRestoreInstanceState never run, while onCreate always does.
        if (savedState != null) {
            restoreState(savedState);
            onRestoreState(savedState);
            onRestoreInstanceState(savedState);
        }
    }

    void attach(V view, Bundle savedState) {
        this.view = view;
        attachView(view, savedState);
        onViewReady(view, savedState);
        onViewReady();
    }

    /**
     * A subclass that overrides this without calling super skips onViewAttached and onViewCreated,
     * though onViewReady still runs from attach.
     */
    protected void attachView(V view, Bundle savedState) {
        onViewAttached(view, savedState);
        onViewAttached();
        onViewCreated(view, savedState);
    }

    void detachView() {
        onViewDetached();
        view = null;
    }

    void start(Bundle savedState) {
        onStart();
        onStart(savedState);
        onPresenterStart();
    }

    void stop() {
        onStop();
        onPresenterStop();
    }

    void destroy() {
        onDestroy();
        onDestroyPresenter();
    }

    void save(Bundle outState) {
        saveState(outState);
        onSaveState(outState);
        onSaveInstanceState(outState);
    }

    protected void onCreate(Bundle savedState) {
    }

    protected void restoreState(Bundle savedState) {
    }

    protected void onRestoreState(Bundle savedState) {
    }

    protected void onRestoreInstanceState(Bundle savedState) {
    }

    protected void onViewAttached(V view, Bundle savedState) {
    }

    protected void onViewAttached() {
    }

    protected void onViewCreated(V view, Bundle savedState) {
    }

    protected void onViewReady(V view, Bundle savedState) {
    }

    protected void onViewReady() {
    }

    protected void onViewDetached() {
    }

    protected void onStart() {
    }

    protected void onStart(Bundle savedState) {
    }

    protected void onPresenterStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onPresenterStop() {
    }

    protected void onDestroy() {
    }

    protected void onDestroyPresenter() {
    }

    protected void saveState(Bundle outState) {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
