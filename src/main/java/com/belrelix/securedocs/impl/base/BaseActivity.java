package com.belrelix.securedocs.impl.base;

import android.content.Intent;
import android.os.Bundle;

import com.belrelix.securedocs.core.mvp.MVPActivity;

import unnamed.BasePresenter;
import unnamed.MvpView;
import unnamed.PresenterHolder;

/**
 * An activity with a presenter, made in createPresenter. Subclasses set up their views in
 * initialize.
 */
public abstract class BaseActivity<V extends MvpView, P extends BasePresenter> extends MVPActivity {

    private PresenterHolder<V, P> presenterHolder;

    protected abstract PresenterHolder<V, P> createPresenter();

    protected void initialize(Bundle savedInstanceState) {
    }

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterHolder = createPresenter();
        presenterHolder.onCreate(savedInstanceState);
        initialize(savedInstanceState);
        presenterHolder.onViewCreated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenterHolder.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterHolder.onResume();
    }

    @Override
    protected void onPause() {
        presenterHolder.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterHolder.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        presenterHolder.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenterHolder.onViewDestroyed();
        presenterHolder.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenterHolder.onActivityResult(requestCode, resultCode, data);
    }
}
