/*
 * Displays the trial offer in the states its presenter drives through FreeTrialView. hideProgress
 * and showContent reveal the offer, showMessage sets its text, and showError shows the error line.
 * Both buttons call straight into the presenter. The fragment keeps no state besides the bound
 * views and the unbinder that onDestroyView releases.
 */
package com.belrelix.securedocs.impl.inapp.trial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.BaseMvpFragment;
import unnamed.FreeTrialPresenter;
import unnamed.FreeTrialView;
import unnamed.PresenterHolder;

/**
 * The free trial offer at the top of the premium screen: the trial SKU's days, a button that hands
 * that SKU to the host's PurchasePresenter, and one that goes on to the main screen without buying.
 */
public class FreeTrialFragment extends BaseMvpFragment<FreeTrialView, FreeTrialPresenter> implements FreeTrialView {

    @BindView(R.id.vPbProgress) ProgressBar vPbProgress;
    @BindView(R.id.vTvError) TextView vTvError;
    @BindView(R.id.vLlContent) View vLlContent;
    @BindView(R.id.vTvMessage) TextView vTvMessage;
    private Unbinder unbinder;

    @Override
    protected PresenterHolder<FreeTrialView, FreeTrialPresenter> createPresenter() {
        // As with the subscription list, the presenter is given the host activity rather than the
        // fragment.
        return new PresenterHolder<>(this, new FreeTrialPresenter(getBaseActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_free_trial, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the view fields are null; the presenter callbacks below need the view to
        // exist.
        unbinder.unbind();
    }

    @OnClick(R.id.vBtnStartTrial)
    void onStartTrialClick() {
        // The click reaches this method through a debouncing listener set up at bind time, so a
        // quick second tap is dropped rather than starting a second purchase.
        getPresenter().purchaseFreeTrial();
    }

    @OnClick(R.id.vBtnContinueFree)
    void onContinueFreeClick() {
        getPresenter().goToMain();
    }

    @Override
    public void showMessage(String message) {
        vTvMessage.setText(message);
    }

    @Override
    public void showError(String message) {
        vTvError.setText(message);
        // The error line is only ever made visible here; this fragment never hides it again.
        vTvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        vPbProgress.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        vLlContent.setVisibility(View.VISIBLE);
    }
}
