package com.belrelix.securedocs.impl.enter.signin.fingerprint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.BaseMvpDialogFragment;
import unnamed.FingerprintPresenter;
import unnamed.FingerprintView;
import unnamed.PresenterHolder;

/**
 * Fingerprint sign-in screen: asks for a finger and shows the presenter's error messages.
 */
public class FingerprintFragment extends BaseMvpDialogFragment<FingerprintView, FingerprintPresenter> implements FingerprintView {
    @BindView(R.id.vTvFingerprintError)
    TextView vTvFingerprintError;
    private Unbinder unbinder;

    @Override protected PresenterHolder<FingerprintView, FingerprintPresenter> createPresenter() {
        return new PresenterHolder<>(this, new FingerprintPresenter(getBaseActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_fingerprint, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void showError(String message) {
        vTvFingerprintError.setText(message);
    }
}
