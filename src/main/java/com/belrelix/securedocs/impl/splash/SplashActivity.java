/*
 * Shows the launch screen while LaunchPresenter decides where to go, and displays the presenter's
 * error dialogs. Dialog answers come back as EventBus events, and the activity is registered only
 * between onStart and onStop. An answer posted while it is stopped therefore does not reach
 * onMessageEvent.
 */
package com.belrelix.securedocs.impl.splash;

import android.os.Bundle;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AlertDialogFragment;
import unnamed.LaunchPresenter;
import unnamed.PresenterHolder;
import unnamed.SplashView;

/**
 * The launcher: shows the splash while LaunchPresenter checks the account and picks the next
 * screen.
 */
public class SplashActivity extends BaseActivity<SplashView, LaunchPresenter> implements SplashView {

    @Override
    protected PresenterHolder<SplashView, LaunchPresenter> createPresenter() {
        return new PresenterHolder<>(this, new LaunchPresenter(this));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.ac_splash);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        // Code 100 labels the positive button OK and any other code labels it Retry; the negative
        // button always reads Cancel.
        AlertDialogFragment.showTitledPositiveNegative(title, message,
                getString(requestCode == 100 ? R.string.ok : R.string.retry),
                getString(R.string.cancel), getSupportFragmentManager(), requestCode);
    }

    /**
     * 101 (no connection) offers a retry; every other answer closes the app.
     */
    @Subscribe
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // Only the positive answer to 101 runs the account check again. The negative answer to 101
        // falls through to the range test below.
        if (event.requestCode == 101 && event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
            getPresenter().checkAccount();
        } else if (event.requestCode >= 100 && event.requestCode <= 102) {
            finish();
        }
    }
}
