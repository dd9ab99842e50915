/*
 * Hosts the premium screen and serves as the purchase view. The presenter it creates reports back
 * through showProgress, hideProgress and showError, which map to a progress dialog kept in the
 * support fragment manager and a long toast. The trial offer and the subscription list are added
 * to their containers only on a fresh start. A recreated activity reuses the fragments it already
 * had.
 */
package com.belrelix.securedocs.impl.inapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;
import com.belrelix.securedocs.impl.inapp.subscription.SubscriptionFragment;
import com.belrelix.securedocs.impl.inapp.trial.FreeTrialFragment;

import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;
import unnamed.PurchasePresenter;
import unnamed.PurchaseView;

/**
 * The premium screen: FreeTrialFragment offers the trial SKU above SubscriptionFragment, which lists
 * the subscriptions and the trial features; the trial or a chosen subscription reaches
 * PurchasePresenter, which buys or restores it (buy flow under request 1212).
 */
public class InAppActivity extends BaseActivity<PurchaseView, PurchasePresenter> implements PurchaseView {

    /**
     * The intent carries no extras; nothing in this screen reads any from its caller.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, InAppActivity.class);
    }

    @Override
    protected PresenterHolder<PurchaseView, PurchasePresenter> createPresenter() {
        // The activity is passed both as the view the holder pairs with the presenter and as the
        // presenter's constructor argument.
        return new PresenterHolder<>(this, new PurchasePresenter(this));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inapp);
        setTitle(R.string.inapp_title);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.vFlTrial, new FreeTrialFragment())
                    .add(R.id.container, new SubscriptionFragment())
                    .commit();
        }
    }

    @Override
    public void showProgress(String message) {
        ProgressDialogFragment.showProgress(message, getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress(getSupportFragmentManager());
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
